package com.meizu.cloud.pushsdk.platform.a;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Meizu push SDK's platform client {@code a} (not served by any registry; the
 * callers name it {@code a_2}). There is no push server: an upload sends nothing and gives no
 * response (null).
 */
public class a_2 {
    public final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /**
     * Uploads a log file for the app; answers the server's response, here always null.
     */
    public <T> T c(String appId, String packageName, String title, File file) {
        return null;
    }
}
