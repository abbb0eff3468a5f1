package app.core;

import com.pl.getaway.ads.AdLoader;

/**
 * The default reaction of an AdLoader.AdLoadListener to its ad being closed, for listeners that
 * take nothing further from the close: the page stays as it is.
 */
public final class AdCloseHandler {
    private AdCloseHandler() {
    }

    public static void handle(AdLoader.AdLoadListener listener) {
        // A closed ad needs no further step by default.
    }
}
