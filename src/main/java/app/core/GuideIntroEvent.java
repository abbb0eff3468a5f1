package app.core;

/**
 * Posted (sticky) to show the learn-to-use guide.
 */
public class GuideIntroEvent {
}
