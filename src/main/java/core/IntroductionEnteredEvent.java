package core;

/**
 * Posted when the user opens the introduction.
 */
public class IntroductionEnteredEvent {
}
