package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import app.core.GuideEvent;
import app.core.GuideFlags;
import app.core.PreferenceUtil;

/**
 * The first-use guide: the card on the main screen offering the basic tutorial (in the segmented
 * guide mode), and the state of the guide. The guide walks steps 1 to 19 (GuideEvent), the
 * current one is kept in "guide_show_first_install_step"; "after_first_install_guide" is set when
 * it is over, and "main_tag_already_show_first_install_guide" is active while it may be shown.
 */
public class FirstGuideCard extends IntroCard {
    public static final String KEY_STEP = "guide_show_first_install_step";
    public static final String KEY_FINISHED = "after_first_install_guide";
    public static final String KEY_SEGMENTED = "main_tag_first_guide_is_segmented";
    public static final String KEY_SHOW = "main_tag_already_show_first_install_guide";
    public static final int LAST_STEP = 19;

    public FirstGuideCard(Context context) {
        super(context);
        bind();
    }

    public FirstGuideCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        bind();
    }

    private void bind() {
        messageView.setText(R.string.get_away_activity_basic_tutorial);
        confirmButton.setText(R.string.get_away_activity_start_learning);
        cancelButton.setText(R.string.get_away_activity_skip_tutorial);
    }

    @Override
    public void onConfirm() {
        startLearning();
        dismiss();
    }

    @Override
    public void onCancel() {
        skip();
        dismiss();
    }

    /** Whether the guide is shown step by step where each feature is met (else all at once). */
    public static boolean isSegmented() {
        return PreferenceUtil.getBoolean(KEY_SEGMENTED, false);
    }

    /** Whether the guide is running: started, not over, at a known step. */
    public static boolean isGuideActive() {
        return GuideFlags.isActive(KEY_SHOW) && !PreferenceUtil.getBoolean(KEY_FINISHED, false)
                && GuideEvent.STEPS.contains(PreferenceUtil.getInt(KEY_STEP, isSegmented() ? -1 : 1));
    }

    /** Starts the tutorial at its first step. */
    public static void startLearning() {
        GuideFlags.add(KEY_SHOW);
        gotoStep(1);
    }

    /** Moves the guide to the step and tells the screens that show it. */
    public static void gotoStep(int step) {
        PreferenceUtil.putInt(KEY_STEP, step);
        EventBus.getDefault().postSticky(new GuideEvent(step));
    }

    /** Skips the tutorial now; the guide counts as over. */
    public static void skip() {
        finishGuide();
    }

    /** Leaves the guide for good, without the tutorial. */
    public static void exit() {
        GuideFlags.remove(KEY_SHOW);
        finishGuide();
    }

    /** Marks the guide as over and drops its pending step. */
    public static void finishGuide() {
        PreferenceUtil.putBoolean(KEY_FINISHED, true);
        PreferenceUtil.putInt(KEY_STEP, LAST_STEP + 1);
        EventBus.getDefault().removeStickyEvent(GuideEvent.class);
    }
}
