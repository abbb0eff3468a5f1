package g;

/**
 * Posted after the usage data changed, so the time line shows it again.
 */
public class DataChangeEvent {
}
