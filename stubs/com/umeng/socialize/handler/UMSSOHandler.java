package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Stand-in for Umeng share's UMSSOHandler (share-core is not served by any registry): the handler
 * of one platform. Without the platform's SDK a share fails through the listener, on the main
 * thread; subclasses that share by intent override {@link #share}.
 */
public abstract class UMSSOHandler {
    public WeakReference<Activity> mWeakAct = new WeakReference<>(null);
    private Context context;
    private PlatformConfig.Platform config;

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        this.context = context;
        this.config = platform;
        if (context instanceof Activity) {
            mWeakAct = new WeakReference<>((Activity) context);
        }
    }

    public Context getContext() {
        return context;
    }

    public PlatformConfig.Platform getConfig() {
        return config;
    }

    /**
     * Whether the platform's app is on this phone.
     */
    public abstract boolean isInstall();

    public boolean share(ShareContent shareContent, UMShareListener listener) {
        QueuedWork.runInMain(() -> listener.onError(config.getName(),
                new Throwable(UmengErrorCode.ShareFailed.getMessage() + config.getName())));
        return false;
    }

    public String getVersion() {
        return "";
    }

    /**
     * A content Uri for an image file that other apps may read: the MediaStore row of the file,
     * added when missing; null when the file does not exist.
     */
    public Uri getImageContentUri(File imageFile) {
        String path = imageFile.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        }
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
