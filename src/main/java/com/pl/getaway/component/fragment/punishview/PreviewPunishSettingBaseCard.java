package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.pl.getaway.component.Activity.PreviewPunishActivity;

import app.core.PreferenceUtil;

/**
 * The lock-screen preview part that setting cards share: a tap on the card opens the preview of
 * the lock screen, and the saved orientation of the lock screen (preference
 * "both_tag_punish_view_orientation": 0 follows the phone, 1 portrait, 2 landscape).
 */
public class PreviewPunishSettingBaseCard {
    public static final String KEY_ORIENTATION = "both_tag_punish_view_orientation";

    private final Context context;
    private View root;

    public PreviewPunishSettingBaseCard(Context context) {
        this.context = context;
    }

    /** The screen orientation the lock screen is shown in, as an ActivityInfo constant. */
    public static int getSavedOrientation() {
        switch (PreferenceUtil.getInt(KEY_ORIENTATION, 0)) {
            case 1:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    /** A tap on root opens the preview. */
    public void initViews(View root) {
        this.root = root;
        root.setOnClickListener(v -> openPreview());
        refreshState();
    }

    /** Opens the preview of the lock screen. */
    public void openPreview() {
        Intent intent = new Intent(context, PreviewPunishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The preview can be opened whenever the card is shown. */
    public void refreshState() {
        if (root != null) {
            root.setClickable(true);
        }
    }
}
