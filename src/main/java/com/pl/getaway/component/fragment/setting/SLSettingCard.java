/*
 * Gives the settings page three actions: reset to defaults, save a backup and load a backup, each
 * behind a confirmation dialog built with SimpleDialog.Builder. Save copies the app's private
 * files, databases and shared_prefs folders into a backup folder under external storage, and load
 * copies them back. Both load and reset keep the user's point values across the operation by
 * reading them first and writing them back through restorePoints. Load and reset send a "before"
 * broadcast and an "after" broadcast around their work. They then show a toast and kill the app's
 * own process after 1500 ms.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsCard;
import com.pl.getaway.db.MonitorDBHelper;
import com.pl.getaway.db.StatisticsDBHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppConstants4;
import app.core.CloseUtils;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import java.io.File;

/**
 * 设置保存与读取
 */

public class SLSettingCard extends AbsCard {

    /**
     * Inflates and wires the card at construction, so it is usable as soon as it is created.
     */
    public SLSettingCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Left empty because nothing on this card shows preference state; values are read only when an
     * action runs.
     */
    @Override
    public void refresh() {

    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_sl_setting, this);
        // Reset and load run only if DelaySettingUtil.checkModify accepts the view and the current
        // tag is not blocked. A blocked tag shows a snackbar instead of the dialog; save is
        // offered without either check.
        findViewById(R.id.default_setting_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DelaySettingUtil.checkModify(v)){
                    return;
                }
                if(AlarmHelper.isCurrentTagBlocked()){
                    SnackbarUtil.showOnView(v, R.string.detail_set_set_in_punish);
                }else
                    showDefaultSettingDialog();
            }
        });

        findViewById(R.id.save_setting_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveSettingDialog();
            }
        });

        findViewById(R.id.load_setting_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DelaySettingUtil.checkModify(v)){
                    return;
                }
                if(AlarmHelper.isCurrentTagBlocked()){
                    SnackbarUtil.showOnView(v, R.string.detail_set_set_in_punish);
                }else
                    showLoadSettingDialog();
            }
        });
    }

    /**
     * The cast at the end requires the card's context to be an AppCompatActivity, or opening the
     * dialog throws ClassCastException.
     */
    public final void showLoadSettingDialog() {
        //提示
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                // The base handling runs first and then the restore, so the load happens after the
                // dialog's own confirm logic.
                super.onPositiveActionClicked(fragment);
                loadSettingsFromBackup();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                // Widens the dialog to full width before the base builder finishes laying it out.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onCancel(dialog);
            }
        };
        builder.message(context.getString(R.string.load_setting_tips))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Either restores from the backup folder and kills the process, or only shows the no_save
     * toast when no backup folder exists.
     */
    public final void loadSettingsFromBackup() {
        String effect_after_reboot = context.getString(R.string.effect_after_reboot);

        File dataDir = context.getFilesDir();
        // The databases and shared_prefs folders are found as siblings of getFilesDir() inside the
        // app's private data directory.
        File databasesDir = new File(dataDir.getParentFile(), "databases");
        File sharedPrefDir = new File(dataDir.getParentFile().getAbsolutePath() + "/shared_prefs");

        // These three paths match the layout that saveSettingsToBackup writes, so a backup made
        // there is found here.
        File databaseFrom = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants4.APP_FOLDER_NAME + "/backup/databases");
        File prefFrom = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants4.APP_FOLDER_NAME + "/backup/shared_prefs");
        File fileFrom = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants4.APP_FOLDER_NAME + "/backup/files");

        // 恢复前先记住用户设置
        int both_points = PreferenceUtil.getInt("both_tag_points", 0);
        // Points are read before any copy because the shared_prefs restore replaces them; the
        // monitor skip cost defaults to 50 and the others to 0.
        int main_points = PreferenceUtil.getInt("main_tag_locked_points", 0);
        int monitor_points = PreferenceUtil.getInt("monitor_tag_skippointcost", 50);

        // Any one backup folder is enough to start; parts whose backup folder is missing keep
        // their current data.
        if (fileFrom.exists() || databaseFrom.exists() || prefFrom.exists()) {
            // notify that a restore is about to start
            context.sendBroadcast(new Intent("getawaybefore_restore_usage_broadcast"));
            //copy backup files to right place

            //restore file
            if (fileFrom.exists()) {
                // Each part is deleted before it is copied, so files absent from the backup do not
                // survive next to the restored ones.
                CloseUtils.delete(dataDir.getAbsolutePath());
                CloseUtils.copy(fileFrom.getAbsolutePath(), dataDir.getAbsolutePath());
            }

            //restore database
            if (databaseFrom.exists()) {
                CloseUtils.delete(databasesDir.getAbsolutePath());
                CloseUtils.copy(databaseFrom.getAbsolutePath(), databasesDir.getAbsolutePath());
            }

            //restore sharedPref
            if (prefFrom.exists()) {
                //clear current sharedPref at first
                PreferenceUtil.clearAll();
                // Preferences are cleared through PreferenceUtil and also deleted on disk before
                // the copy.
                CloseUtils.delete(sharedPrefDir.getAbsolutePath());
                CloseUtils.copy(prefFrom.getAbsolutePath(), sharedPrefDir.getAbsolutePath());
            }

            // 恢复用户设置
            restorePoints(both_points, monitor_points, main_points);

            // reset monitor state flags
            clearMonitorStates();

            // notify that the restore has finished
            context.sendBroadcast(new Intent("getawayeffect_after_restore_usage_broadcast"));

            //reboot the app
            ToastUtil.showText(effect_after_reboot);
            // The 1500 ms delay keeps the toast on screen for a moment before the process is
            // killed, so the restored data is loaded on the next start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                }
            }, 1500);
        } else
            ToastUtil.show(R.string.no_save);
    }

    /**
     * Writes straight to three named preference files with commit(), which writes synchronously,
     * so the values are on disk before the delayed kill. For example, both 30, monitor 50 and main
     * 12 are stored as 25, 50 and 12, and main_tag_hasrewarded is set to true. The parameter order
     * (both, monitor, main) differs from the order the callers read them in.
     */
    public final void restorePoints(int both_points, int monitor_points, int main_points) {
        SharedPreferences sp = context.getSharedPreferences("GetAway_sp_both", Context.MODE_PRIVATE);
        sp.edit().putInt("both_tag_points", both_points - 5).commit();

        SharedPreferences sp1 = context.getSharedPreferences("GetAway_sp_monitor", Context.MODE_PRIVATE);
        sp1.edit().putInt("monitor_tag_skippointcost", monitor_points).commit();

        SharedPreferences sp2 = context.getSharedPreferences("GetAway_sp_main", Context.MODE_PRIVATE);
        sp2.edit()
                .putBoolean("main_tag_hasrewarded", true)
                .putInt("main_tag_locked_points", main_points).commit();
    }

    /**
     * Resets the pomodoro, punish and sleep flags to false, so restored data never starts in any
     * of these states.
     */
    public final void clearMonitorStates() {
        SharedPreferences sp = context.getSharedPreferences("GetAway_sp_monitor", Context.MODE_PRIVATE);
        sp.edit()
                .putBoolean("monitor_tag_is_in_pomodoro", false)
                .putBoolean("monitor_tag_is_in_punish", false)
                .putBoolean("monitor_tag_is_in_sleep", false)
                .commit();
    }

    /**
     * Points and lock-screen settings are removed before the copy so the backup does not hold
     * them, then written back afterwards.
     */
    public final void saveSettingsToBackup() {
        // 保存前先记住用户设置
        int both_points = PreferenceUtil.getInt("both_tag_points", 0);
        int main_points = PreferenceUtil.getInt("main_tag_locked_points", 1);

        // 备份文件中不保存分数
        PreferenceUtil.remove("both_tag_points");
        PreferenceUtil.remove("main_tag_locked_points");
        // 倒计时密码也不保存
        boolean is_use_lock = PreferenceUtil.getBoolean("main_tag_is_use_lock_screen", false);
        int lock_type = PreferenceUtil.getInt("main_tag_use_lock_type", 0);
        String lock_pwd = PreferenceUtil.getString("main_tag_lock_password_md5", "");
        PreferenceUtil.remove("main_tag_is_use_lock_screen");
        PreferenceUtil.remove("main_tag_use_lock_type");
        PreferenceUtil.remove("main_tag_lock_password_md5");
        PreferenceUtil.remove("main_tag_try_unlock_lasttime");

        //get file paths and file instance
        File dataDir = context.getFilesDir();
        File databasesDir = new File(dataDir.getParentFile(), "databases");
        File sharedPreferenceDir = new File(dataDir.getParentFile(), "shared_prefs");
        File backupDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants4.APP_FOLDER_NAME + File.separator + "backup");
        File backupDatabasesDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants4.APP_FOLDER_NAME + "/backup/databases");
        File backupSharedPreferenceDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants4.APP_FOLDER_NAME + "/backup/shared_prefs");
        File backupFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants4.APP_FOLDER_NAME + "/backup/files");

        //clear old backup file and copy to the newly create backup file
        CloseUtils.delete(backupDatabasesDir.getAbsolutePath());
        CloseUtils.delete(backupSharedPreferenceDir.getAbsolutePath());
        CloseUtils.delete(backupFileDir.getAbsolutePath());
        // Copies databases, then preferences, then files, while the point and lock keys are still
        // removed.
        CloseUtils.copy(databasesDir.getAbsolutePath(), backupDatabasesDir.getAbsolutePath());
        CloseUtils.copy(sharedPreferenceDir.getAbsolutePath(), backupSharedPreferenceDir.getAbsolutePath());
        CloseUtils.copy(dataDir.getAbsolutePath(), backupFileDir.getAbsolutePath());

        // 恢复用户设置
        PreferenceUtil.putInt("both_tag_points", both_points);
        PreferenceUtil.putInt("main_tag_locked_points", main_points);
        // Lock values return only if the lock was on; otherwise the type and password keys stay
        // removed. For example, a lock that is off with type 2 leaves no type key afterwards.
        if (is_use_lock) {
            PreferenceUtil.putBoolean("main_tag_is_use_lock_screen", is_use_lock);
            PreferenceUtil.putInt("main_tag_use_lock_type", lock_type);
            PreferenceUtil.putString("main_tag_lock_password_md5", lock_pwd);
        }

        //show user a message
        ToastUtil.show(R.string.save_setting_toast);
    }

    /**
     * Same dialog pattern as the load dialog, with the save_other label on the positive button;
     * confirming runs the save.
     */
    public final void showSaveSettingDialog() {
        //提示
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                super.onPositiveActionClicked(fragment);
                saveSettingsToBackup();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onCancel(dialog);
            }
        };
        builder.message(context.getString(R.string.save_setting_tips))
                .positiveAction(context.getString(R.string.save_other))
                .negativeAction(context.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Unlike the other dialogs, this one runs the reset before the base confirm handling.
     */
    public final void showDefaultSettingDialog() {
        //提示
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                restoreDefaultSettings();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onCancel(dialog);
            }
        };
        builder.message(context.getString(R.string.default_setting_tips))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Follows the same pattern as loading a backup, but clears data instead of copying it:
     * databases are cleared through their helpers, and preferences and the files folder are wiped.
     */
    public final void restoreDefaultSettings() {
        // 重置前先记住用户设置
        int both_points = PreferenceUtil.getInt("both_tag_points", 0);
        int monitor_points = PreferenceUtil.getInt("monitor_tag_skippointcost", 50);
        int main_points = PreferenceUtil.getInt("main_tag_locked_points", 0);

        // notify that a restore is about to start
        context.sendBroadcast(new Intent("getawaybefore_restore_usage_broadcast"));

        //    clear database and sharedPreference
        new MonitorDBHelper(context).clearAll();
        new StatisticsDBHelper(context).clearAll();
        PreferenceUtil.clearAll();
        // Only the files folder is deleted from disk; the database folders stay and are emptied
        // through their helper clearAll calls above.
        CloseUtils.delete(context.getFilesDir().getAbsolutePath());

        // 恢复用户设置
        restorePoints(both_points, monitor_points, main_points);

        //    reboot the app
        context.sendBroadcast(new Intent("getawayeffect_after_restore_usage_broadcast"));
        ToastUtil.show(R.string.effect_after_reboot);
        // Same 1500 ms delayed self-kill as after a load, so the defaults take effect on the next
        // start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        }, 1500);
    }
}
