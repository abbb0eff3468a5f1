package core;

/**
 * Marks a screen of the app that the entry splash must never be shown over when the app comes
 * back to the foreground (SplashActivity.isAppComponentClass).
 */
public interface EntrySplashExempt {
}
