package com.pl.getaway.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.db.SharingPic;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.core.PreferenceUtil;
import app.core.RxSchedulers;
import cn.leancloud.AVQuery;
import io.reactivex.disposables.Disposable;

/**
 * The shared background pictures of the gallery screen, page by page from the cloud, and the
 * categories they come in. The categories seen in loaded pages are kept, so the menu offers them
 * the next time; before any load the menu has the one entry "" (every category).
 */
public final class SharingPicUtil {
    public static final int PAGE_SIZE = 20;
    private static final String TYPES_KEY = "sharing_pic_menu_types";

    private SharingPicUtil() {
    }

    /** Told the pictures of one page, or that the page could not be loaded. */
    public interface SharingPicCallback {
        void onLoaded(List<SharingPic> pics);

        void onError();
    }

    public static List<String> getMenuTypes(Context context) {
        List<String> types = JSON.parseArray(PreferenceUtil.getString(TYPES_KEY, "[]"), String.class);
        List<String> result = new ArrayList<>();
        result.add("");
        if (types != null) {
            for (String type : types) {
                if (type != null && !type.isEmpty() && !result.contains(type)) {
                    result.add(type);
                }
            }
        }
        return result;
    }

    /**
     * Loads page (from 1) of the category, newest first; "" loads every category. The callback is
     * told on a background thread.
     */
    public static Disposable loadSharingPics(String menuType, int page, SharingPicCallback callback) {
        AVQuery<SharingPic> query = new AVQuery<>(SharingPic.CLASS_NAME);
        if (menuType != null && !menuType.isEmpty()) {
            query.whereEqualTo(SharingPic.TYPE, menuType);
        }
        query.orderByDescending("createdAt");
        query.limit(PAGE_SIZE);
        query.skip(Math.max(0, page - 1) * PAGE_SIZE);
        return query.findInBackground()
                .subscribeOn(RxSchedulers.io())
                .subscribe(pics -> {
                    rememberTypes(pics);
                    callback.onLoaded(pics);
                }, error -> callback.onError());
    }

    private static void rememberTypes(List<SharingPic> pics) {
        Set<String> types = new LinkedHashSet<>();
        List<String> old = JSON.parseArray(PreferenceUtil.getString(TYPES_KEY, "[]"), String.class);
        if (old != null) {
            types.addAll(old);
        }
        for (SharingPic pic : pics) {
            if (pic.getType() != null) {
                types.add(pic.getType());
            }
        }
        PreferenceUtil.putString(TYPES_KEY, JSON.toJSONString(new ArrayList<>(types)));
    }
}
