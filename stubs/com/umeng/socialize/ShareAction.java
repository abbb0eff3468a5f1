package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng share's ShareAction (share-core is not served by any registry). The share
 * board is a plain list of the display platforms; a pick goes to the board listener, or straight to
 * {@link #share()}. No platform's share SDK is in this build, so a share starts and then ends in
 * the callback's onError, on the main thread.
 */
public class ShareAction {
    private static final int STYLE_TEXT = 1;
    private static final int STYLE_IMAGE = 2;
    private static final int STYLE_WEB = 16;

    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        if (content.mMedia == null) {
            content.mStyle = STYLE_TEXT;
        }
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        content.mMedia = image;
        content.mStyle = STYLE_IMAGE;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        content.mMedia = web;
        content.mStyle = STYLE_WEB;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /**
     * Shares to the set platform: it starts, then fails, since the platform's SDK is absent.
     */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        QueuedWork.runInMain(() -> {
            listener.onStart(target);
            listener.onError(target, new Throwable(UmengErrorCode.ShareFailed.getMessage() + target));
        });
    }

    /**
     * Shows the share board over the activity.
     */
    public void open(ShareBoardConfig config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SHARE_MEDIA[] items = displayList;
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = new SnsPlatform(items[i]).mShowWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> {
                    SHARE_MEDIA media = items[which];
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(media), media);
                    } else {
                        setPlatform(media);
                        share();
                    }
                });
        if (config != null && config.getTitleText() != null) {
            builder.setTitle(config.getTitleText());
        }
        if (config != null && config.isCancelButtonVisible()) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
