package app.core;

import com.pl.getaway.component.GetAwayApplication;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Work that must be in place before the rest of start-up: an Rx error that reaches no subscriber
 * is reported instead of ending the process.
 */
public final class StartupPreparer {

    private StartupPreparer() {
    }

    public static void prepare(GetAwayApplication app) {
        RxJavaPlugins.setErrorHandler(app::reportThrowable);
    }
}
