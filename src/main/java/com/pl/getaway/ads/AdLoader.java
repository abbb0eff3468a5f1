/*
 * Abstract base for full-screen ad loaders returned by AdWrapper.createLoader; the constructor
 * ignores its arguments, and subclasses report loading and show the ad.
 */
package com.pl.getaway.ads;

import android.app.Activity;

public abstract class AdLoader {
    public AdLoader(Activity activity, AdLoadListener adLoadListener) {
    }

    public abstract boolean isLoaded();

    public abstract void show();

    public interface AdContent {
    }

    public interface AdLoadListener {
        void onLoaded(AdContent adContent);

        void onAdClose();
    }
}
