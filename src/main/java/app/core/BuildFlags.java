package app.core;

/**
 * Switches that tell which variant of the app this build is.
 */
public class BuildFlags {
    /**
     * The usage-statistics-only variant, which shows the main screen with the side drawer.
     */
    public static final boolean usageOnly = false;
    /**
     * Variants that only forward to another screen and close.
     */
    public static final boolean forwardOnly = false;
    /**
     * The lite variant, which shows only the account notice or the first guide at start.
     */
    public static final boolean lite = false;
    /**
     * The first guide runs in one go rather than in segments.
     */
    public static final boolean continuousGuide = false;

    /**
     * The card that invites the user to turn ads on may show only where ads exist.
     */
    public static boolean canShowOpenAdCard() {
        return com.pl.getaway.component.GetAwayApplication.adAvailable;
    }
}
