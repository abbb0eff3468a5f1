package core;

/**
 * Posted when the learn-to-use task progress may have changed.
 */
public class LearnToUseEvent {
}
