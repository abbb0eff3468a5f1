package app.core;

/**
 * Posted (sticky) when a learn-to-use step was done and can be reviewed.
 */
public class ReviewLearnToUseStepsEvent {
}
