package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.baseCard.AbsCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.BackgroundVideoGuideSrc;

import app.core.FileCache;
import app.core.Observable;

/**
 * Card of the background settings that offers the video guide for keeping the app running on
 * this phone (auto start, battery saving, recent tasks...). The guides are listed in a JSON file
 * kept by FileCache; the card shows itself only when a guide fits the phone.
 */
public class BackgroundVideoGuideCard extends AbsCard {
    public static final String GUIDE_FILE_NAME = "background_video_guide.json";
    public static final String GUIDE_URL = com.pl.getaway.component.GetAwayApplication.getInstance().getString(R.string.file_host_url) + GUIDE_FILE_NAME;
    /** The file is fetched again when older than this. */
    private static final long MAX_AGE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    private final TextView messageView;
    private final Button watchButton;

    public BackgroundVideoGuideCard(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_share, this);
        messageView = findViewById(R.id.share_msg);
        watchButton = findViewById(R.id.share_confirm);
        findViewById(R.id.share_cancel).setVisibility(GONE);
        findViewById(R.id.share_confirm2).setVisibility(GONE);
        messageView.setText(R.string.background_video_guide_msg);
        watchButton.setText(R.string.background_video_guide_watch);
        refresh();
    }

    /**
     * The JSON of the video guides: the cached copy first, else the copy in the assets, fetched
     * again when stale. A failure gives an empty text.
     */
    public static Observable<String> getBackgroundVideoGuideObs() {
        return FileCache.getInstance().fetchCached(GUIDE_FILE_NAME, GUIDE_URL, GUIDE_FILE_NAME, MAX_AGE_MILLIS, true, false)
                .onErrorResumeNext(error -> Observable.just(""));
    }

    @Override
    public void refresh() {
        BackgroundVideoGuideSrc.GuideData guide = null;
        try {
            String json = getBackgroundVideoGuideObs().take(1).blockingFirst();
            if (!TextUtils.isEmpty(json)) {
                guide = JSON.parseObject(json, BackgroundVideoGuideSrc.class).getProperGuideData();
            }
        } catch (Exception ignore) {
            // No usable guide: the card hides.
        }
        final BackgroundVideoGuideSrc.GuideData shown = guide;
        if (shown == null || shown.videoUrls == null || TextUtils.isEmpty(shown.videoUrls.getTotalUrl())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        watchButton.setOnClickListener(v -> WebActivity.openUrl(getContext(), shown.videoUrls.getTotalUrl()));
    }
}
