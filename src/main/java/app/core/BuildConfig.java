package app.core;

/**
 * Constants of this build: the address of the app's own content provider, through which the
 * processes ask the main process for membership state, and whether this is the "kash" flavor
 * (the build that pulls parent commands and starts the parent mode at launch; not this one).
 * The Google and debug switches are FeatureFlags.googleBuild and FeatureFlags.debugBuild.
 */
public final class BuildConfig {
    /** Base URI of GetAwayContentProvider (authority R.string.getaway_provider). */
    public static final String Get_AUTHOR = "content://com.pl.getaway.getaway.provider";

    public static final boolean KASH = false;

    private BuildConfig() {
    }
}
