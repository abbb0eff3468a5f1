package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.schedulers.Schedulers;

/**
 * Loads the share SDK on a background thread, so the first share does not wait for it.
 */
public final class SharePreloader {

    private SharePreloader() {
    }

    public static void load() {
        Schedulers.io().scheduleDirect(() -> UMShareAPI.get(GetAwayApplication.getInstance()));
    }
}
