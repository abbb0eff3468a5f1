package com.pl.getaway.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that can be made from an AppCompat activity on every version: on Android 5.x the
 * WebView is built on a configuration context of its own, since it fails there with the
 * activity's (AppCompat-overridden) resources.
 */
public class CompatWebView extends WebView {

    public CompatWebView(Context context) {
        super(compatContext(context));
    }

    public CompatWebView(Context context, AttributeSet attrs) {
        super(compatContext(context), attrs);
    }

    private static Context compatContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
