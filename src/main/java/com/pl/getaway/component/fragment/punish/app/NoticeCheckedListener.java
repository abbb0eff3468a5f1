/*
 * Reacts to the notice switch of the app monitor punish settings card. Once the card records a
 * user touch, the new checked state is written to preferences and to the settings saver. On
 * Android 8.0 and later it also creates a notification channel whose vibration follows that same
 * preference. Changes made by code before any touch, such as the card's own refresh, are ignored
 * because of the userTouched check.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.CompoundButton;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.notice.GetAwayNotice;

import app.core.PreferenceUtil;
import app.core.SystemServiceHooker;

public class NoticeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PunishAppMonitorPunishSettingCard card;
    public NoticeCheckedListener(PunishAppMonitorPunishSettingCard card) {
        this.card = card;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // userTouched is set only by the card's click listener, so the setChecked call made by
        // refresh during card setup, which runs before any click, saves nothing.
        if (card.userTouched) {
            PreferenceUtil.putBoolean("both_tag_app_monitor_punish_notice", isChecked);
            SettingsSaver.getInstance().setAppMonitorPunishNotice(isChecked);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager =
                        (NotificationManager) SystemServiceHooker.hookGetSystemService(GetAwayApplication.getInstance(), Context.NOTIFICATION_SERVICE);
                NotificationChannel channel =
                        new NotificationChannel("getaway_punish_app", GetAwayNotice.appMonitorCategoryName,
                                NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(GetAwayNotice.punishAppChannelDesc);
                channel.enableLights(false);
                // Reads back the value just stored, so vibration matches the new checked state;
                // the default true applies only if nothing was ever stored.
                channel.enableVibration(PreferenceUtil.getBoolean("both_tag_app_monitor_punish_notice", true));
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static Object getSystemServiceCompat(GetAwayApplication instance, String notificationService) {
        return SystemServiceHooker.hookGetSystemServiceLegacy(instance, notificationService);
    }
}
