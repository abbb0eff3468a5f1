/*
 * Describes one wenjuan entry from the remote setting file and decides whether to show its dialog
 * or its entrance. The list-level checks read SettingConfig.parseSettingConfig() and walk the
 * entries in order. The dialog check shows at most one dialog per call because it returns on the
 * first entry that passes. Preferences hold a global never-show flag, a filled flag per
 * recordSpName, and one last-shown time shared by every entry.
 */
package com.pl.getaway.network.bean;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.util.List;

@Keep
public class WenjuanConfig {
    public String url;
    public String title;
    public String msg;
    public long afterInstallMillis;
    public long afterInstallMillisEnd;
    public long askAgainIntervalMillis;
    public String recordSpName;
    /**
     * Absolute cut-off compared with TimeUtil.now(); an entry that omits it stays at 0 and is
     * therefore always treated as ended.
     */
    public long endMillis;

    public static boolean checkShowWenjuanDialog(BaseActivity context, boolean ignoreANewDaySinceInstall) {
        List<WenjuanConfig> wenjuanConfig = SettingConfig.parseSettingConfig().getWenjuanConfig();
        if (wenjuanConfig == null)
            return false;
        for (WenjuanConfig config : wenjuanConfig) {
            if (checkShowWenjuanDialog(context, config, ignoreANewDaySinceInstall))
                return true;
        }
        return false;
    }

    public static boolean checkShowWenjuanEntrance() {
        List<WenjuanConfig> wenjuanConfig = SettingConfig.parseSettingConfig().getWenjuanConfig();
        if (wenjuanConfig == null)
            return false;
        for (WenjuanConfig config : wenjuanConfig) {
            // Needs only a non-empty url and recordSpName and an unexpired endMillis; the
            // preference flags and install-age limits used for the dialog are not consulted.
            if (config == null || TextUtils.isEmpty(config.url) || TextUtils.isEmpty(config.recordSpName))
                continue;
            if (TimeUtil.now() > config.endMillis)
                continue;
            return true;
        }
        return false;
    }

    public static boolean checkShowWenjuanDialog(BaseActivity context, WenjuanConfig config, boolean ignoreANewDaySinceInstall) {
        if (config == null || TextUtils.isEmpty(config.url) || TextUtils.isEmpty(config.recordSpName))
            return false;
        // A dialog is not shown on a finishing or destroyed activity; isDestroyed exists only from
        // API 17, hence the version guard.
        if (context.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()))
            return false;//context已经销毁了
        long now = TimeUtil.now();
        if (now > config.endMillis)
            return false;

        // Worked interval: with askAgainIntervalMillis 86400000 and the last show 3600000 ms ago,
        // 3600000 < 86400000 returns false; a value of 0 for either install limit turns that limit
        // off.
        if (!ignoreANewDaySinceInstall) {//不忽略限制条件的情况下
            //曾经点击从不提醒
            if (PreferenceUtil.getBoolean("main_tag_never_show_wenjuan_dialog_request", false))
                return false;
            //已经填写过
            if (PreferenceUtil.getBoolean("main_tag_already_fill_wenjuan_" + config.recordSpName, false))
                return false;
            //不允许进行反复询问
            if (now - PreferenceUtil.getLong("main_tag_last_show_wenjuan_dialog_millis", 0L) < config.askAgainIntervalMillis)
                return false;
            //安装时间太短的不询问
            if (config.afterInstallMillis > 0 && (now - TimeRangeUtil.parseFirstInstallMillis()) < config.afterInstallMillis)
                return false;
            //安装太久的不询问
            if (config.afterInstallMillisEnd > 0 && (now - TimeRangeUtil.parseFirstInstallMillis()) > config.afterInstallMillisEnd)
                return false;
        }

        // Stored before showing, on the ignore path too; because the key is shared, showing any
        // entry restarts the wait for all entries.
        PreferenceUtil.putLong("main_tag_last_show_wenjuan_dialog_millis", now);

        new RoundDialog.Builder(context)
                .setIconResource(R.drawable.wenjuan_icon)
                .setTitle(config.title)
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setContent(config.msg).setContentColorRes(R.color.common_grey_02).setContentTextSize(14f)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.wenjuan_go_fill), () -> {
                    // Marks the entry filled as soon as the page is opened, whether or not the
                    // user completes it.
                    WebActivity.openUrl(context, config.url);
                    PreferenceUtil.putBoolean("main_tag_already_fill_wenjuan_" + config.recordSpName, Boolean.TRUE);
                })
                .setNegativeButton(ignoreANewDaySinceInstall ? null : context.getString(R.string.wenjuan_never_remind), ignoreANewDaySinceInstall ? null : () -> {
                    // Sets the global flag, which blocks the non-ignoring path for every entry,
                    // not only this one.
                    PreferenceUtil.putBoolean("main_tag_never_show_wenjuan_dialog_request", Boolean.TRUE);
                })
                .setNeutralButton(context.getString(R.string.wenjuan_later), () -> {
                })
                .build().show();
        // Returning true makes the list-level check stop, so later entries wait for a later call.
        return true;
    }
}
