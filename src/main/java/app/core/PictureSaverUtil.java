package app.core;

import android.text.TextUtils;

import cn.leancloud.AVException;
import cn.leancloud.AVFile;
import cn.leancloud.callback.GetFileCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import core.PicUrlHelper;
import g.CurrentUser;

/**
 * Keeps the network picture chosen for the punish screen (portrait, or landscape) with the user's
 * cloud record: its address is saved as a file of the user (pictureId, pictureIdH) and read back
 * into the local setting. The daily Bing picture and the app's own pictures have no address and
 * need nothing. Each call answers its callback once.
 */
public final class PictureSaverUtil {
    private PictureSaverUtil() {
    }

    /**
     * Uploads the address when forced, when it is marked to upload, or when the cloud has none yet.
     */
    public static void saveFromLocalToCloud(String picType, boolean landscape, boolean force, RefetchCallback callback) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        String url = PicUrlHelper.loadNetPicUrl(landscape);
        if (user == null || BackgroundImageProvider.BING_PIC.equals(picType) || TextUtils.isEmpty(url)) {
            callback.onSuccess();
            return;
        }
        String cloudId = landscape ? user.getPictureIdH() : user.getPictureId();
        String flagKey = landscape ? "main_tag_upload_picture_h" : "main_tag_upload_picture";
        if (!force && !TextUtils.isEmpty(cloudId) && !PreferenceUtil.getBoolean(flagKey, false)) {
            callback.onSuccess();
            return;
        }
        AVFile file;
        try {
            file = new AVFile(URLEncoder.encode(url, "utf-8"), url, new HashMap<String, Object>());
        } catch (UnsupportedEncodingException e) {
            callback.onError(e);
            return;
        }
        LeanCloudHelper.saveObject(file, new LeanCloudSaveCallback() {
            @Override
            public void onSaveDone(AVException e) {
                if (e != null) {
                    callback.onError(e);
                    return;
                }
                if (landscape) {
                    user.setPictureIdH(file.getObjectId());
                    Analytics.markPictureHUploadPending();
                } else {
                    user.setPictureId(file.getObjectId());
                    Analytics.markPictureUploadPending();
                }
                user.saveEventually();
                callback.onSuccess();
            }
        });
    }

    /**
     * Takes the address of the user's cloud picture into the local setting; nothing when the
     * cloud has none.
     */
    public static void saveFromCloudToLocal(RefetchCallback callback, boolean landscape) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        String cloudId = user == null ? null : (landscape ? user.getPictureIdH() : user.getPictureId());
        if (TextUtils.isEmpty(cloudId)) {
            callback.onSuccess();
            return;
        }
        LeanCloudHelper.getFileByObjectId(cloudId, new GetFileCallback<AVFile>() {
            @Override
            public void done(AVFile file, AVException e) {
                if (e != null) {
                    callback.onError(e);
                    return;
                }
                if (file != null && !TextUtils.isEmpty(file.getUrl())) {
                    PreferenceUtil.putString(PicUrlHelper.getPicUrlKey(landscape), file.getUrl());
                }
                callback.onSuccess();
            }
        });
    }
}
