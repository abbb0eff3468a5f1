package com.pl.getaway.db.setting.parent;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import app.core.AppConfig;
import app.core.IdentityGuard;
import app.core.PrefsStore;
import app.core.UserBoundObject;
import g.CurrentUser;

/**
 * What a parent set for this (the student's) device, one record per user: whether parent control
 * runs, the safe browser, adding new apps to the white list. Applying it writes the settings into
 * PrefsStore, where the control reads them. Parent control runs only while the device holds the
 * parent's entitlement, and the parent's membership counts only until the day stored with it.
 */
@Keep
@AVClassName("StudentDataSaver")
public class StudentDataSaver extends UserBoundObject {
    /** Field of the parent's configuration and the PrefsStore key it is applied to. */
    private static final String[][] SETTINGS = {
            {"controlEnabled", "parent_control_enabled"},
            {"browserSafe", "parent_browser_safe"},
            {"autoAddWhiteList", "parent_auto_add_white_list"},
    };

    public StudentDataSaver() {
    }

    /** Whether this device may run parent control: the build has it and the parent paid for it. */
    public static boolean canRunParentControl() {
        return AppConfig.parentControlEnabled && PrefsStore.getBoolean("deviceMembershipEnabled", false);
    }

    /** Starts, pauses or stops the control as the stored control state says. */
    public static void checkRunningStates() {
        IdentityGuard.applyControlState(PrefsStore.getString("parent_direct_control_state", "QUIT"));
    }

    /** Until when the parent's membership covers this device; 0 without the entitlement. */
    public static long getParentMemberLastMillis() {
        if (!PrefsStore.getBoolean("deviceMembershipEnabled", false)) {
            return 0L;
        }
        return PrefsStore.getLong("parent_member_last_millis", 0L);
    }

    /** Writes the parent's settings held by this record to PrefsStore. */
    public void applyParentConfigurationToLocal() {
        for (String[] setting : SETTINGS) {
            if (containsKey(setting[0])) {
                PrefsStore.put(setting[1], getBoolean(setting[0]));
            }
        }
    }

    @Override
    public void loadAllLocalData() {
        for (String[] setting : SETTINGS) {
            put(setting[0], PrefsStore.getBoolean(setting[1], false));
        }
    }

    @Override
    public void applyAllDataToLocal() {
        applyParentConfigurationToLocal();
    }

    @Override
    public void setIdToUser(CurrentUser user) {
        user.setStudentDataSaverId(getObjectId());
    }

    @Override
    public String getSaverIdFromUser(CurrentUser user) {
        return user.getStudentDataSaverId();
    }
}
