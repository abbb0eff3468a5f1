package app.core;

/**
 * Posted (sticky) each time the main screen resumes.
 */
public class MainResumeEvent {
}
