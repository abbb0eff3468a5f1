package app.core;

/**
 * How often a newbie guide shows: once for its label (remembered in the preferences), or every
 * time when alwaysShow is set.
 */
public class GuideOptions {
    public boolean alwaysShow;

    public static String shownKey(String label) {
        return "newbie_guide_shown_" + label;
    }
}
