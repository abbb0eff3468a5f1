package core;

/**
 * Marks a screen that gets no floating guide entrance (GuideEntranceManager skips it): screens
 * that stand in for the lock, or only flash up on top of another app.
 */
public interface NoGuideActivity {
}
