package core;

import com.pl.getaway.component.GetAwayApplication;

import java.util.concurrent.TimeUnit;

import app.core.Observable;

/**
 * Tells when the app has finished starting (GetAwayApplication.appReady): a subscriber gets
 * "ready" at once if it has, else as soon as it has (looked at every 200 ms until then).
 */
public final class AppStartSignal {
    public static final Observable<String> ready = Observable.defer(() -> GetAwayApplication.appReady
            ? Observable.just("ready")
            : Observable.interval(200, TimeUnit.MILLISECONDS)
                    .filter(tick -> GetAwayApplication.appReady)
                    .take(1)
                    .map(tick -> "ready"));

    private AppStartSignal() {
    }
}
