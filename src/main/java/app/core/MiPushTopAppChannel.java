/*
 * Subclass of the push library's base class. On creation it opens the "mipush_extra" shared
 * preferences in private mode, and it overrides three methods with fixed results: 9,
 * PushTarget.TopApp and null.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class MiPushTopAppChannel extends com.xiaomi.push.y {
    public SharedPreferences sharedPreferences;

    public MiPushTopAppChannel(Context context, int sdkInt) {
        super(context, sdkInt);
        sharedPreferences = context.getSharedPreferences("mipush_extra", 0);
    }

    @Override
    public int a() {
        return 9;
    }

    @Override
    public PushTarget b() {
        return PushTarget.TopApp;
    }

    @Override
    public String c() {
        return null;
    }
}
