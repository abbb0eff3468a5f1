package com.pl.getaway.component.fragment.punishview;

import app.core.PreferenceUtil;

/**
 * Setting of the super strict lock: how many presses of the lock screen's button skip it
 * ("both_tag_super_strick_press_btn_times_to_skip", 10 unless set).
 */
public class PunishStrickSuperStrickSettingCard {
    public static final String KEY_PRESS_TIMES_TO_SKIP = "both_tag_super_strick_press_btn_times_to_skip";

    private PunishStrickSuperStrickSettingCard() {
    }

    public static int getSuperStrickButtonPressTimesToSkip() {
        return PreferenceUtil.getInt(KEY_PRESS_TIMES_TO_SKIP, 10);
    }
}
