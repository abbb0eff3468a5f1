package core;

/**
 * Stand-in for the Pangle ad SDK test tool's feedback component (not served by any registry); it
 * is not part of this build, so feedback is not enabled.
 */
public class FeedbackManager {
    public static boolean isFeedbackEnabled() {
        return false;
    }
}
