package com.qihoo.appstore.common.updatesdk.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.qihoo.appstore.common.product.ApkUpdateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Qihoo 360 update SDK's UpdateTipDialogActivity (not served by any registry): the
 * screen that offers an update. There is no update server, so no update is ever offered and the
 * screen closes at once. The static accessors keep the SDK's obfuscated names.
 */
public class UpdateTipDialogActivity extends Activity {
    private final AtomicBoolean showing = new AtomicBoolean();
    private ApkUpdateInfo updateInfo;
    private int downloadState;
    private Bitmap topBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /**
     * Sets the picture at the top of the tip dialog.
     */
    public void setDialogTopBanner(Bitmap bitmap) {
        this.topBanner = bitmap;
    }

    /**
     * Whether the tip dialog is showing.
     */
    public static AtomicBoolean v(UpdateTipDialogActivity activity) {
        return activity.showing;
    }

    public static UpdateTipDialogActivity x(UpdateTipDialogActivity activity) {
        return activity;
    }

    /**
     * The offered update's package key.
     */
    public static String c(UpdateTipDialogActivity activity) {
        return activity.updateInfo == null ? null : activity.updateInfo.b();
    }

    /**
     * The offered update, or null.
     */
    public static ApkUpdateInfo r(UpdateTipDialogActivity activity) {
        return activity.updateInfo;
    }

    /**
     * Sets the download state of the offered update.
     */
    public static void j(UpdateTipDialogActivity activity, int state) {
        activity.downloadState = state;
    }

    public static Activity t(UpdateTipDialogActivity activity) {
        return activity;
    }
}
