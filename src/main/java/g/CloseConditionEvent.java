package g;

/**
 * Posted after a close condition or reserved setting changed.
 */
public class CloseConditionEvent {
}
