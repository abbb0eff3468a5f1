package app.core;

import android.content.Context;
import android.text.TextUtils;

import common.GalleryResources;
import core.PicUrlHelper;

/**
 * The background picture chosen for the punish screen (portrait, or landscape when high): the
 * daily Bing picture as the sentinel "bing_paper_fake_url", a network picture as its address, or
 * the drawable id of a picture that comes with the app.
 */
public final class BackgroundImageProvider {

    public static final String BING_PIC = "bing_pic";
    public static final String BING_URL = "bing_paper_fake_url";

    private static volatile BackgroundImageProvider instance;

    private BackgroundImageProvider() {
    }

    public static BackgroundImageProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (BackgroundImageProvider.class) {
                if (instance == null) {
                    instance = new BackgroundImageProvider();
                }
            }
        }
        return instance;
    }

    public Object getBackground(boolean high) {
        String type = PreferenceUtil.getString(high ? "both_tag_pic_type_h" : "both_tag_pic_type", BING_PIC);
        if (TextUtils.equals(BING_PIC, type)) {
            return BING_URL;
        }
        String url = PicUrlHelper.loadNetPicUrl(high);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        int index = PreferenceUtil.getInt(high ? "defaultpic_index_h" : "defaultpic_index", 0);
        return GalleryResources.LOCAL_PICS[index >= 0 && index < GalleryResources.LOCAL_PICS.length ? index : 0];
    }
}
