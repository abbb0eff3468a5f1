/*
 * Shows the storage status of a usage history folder on external storage and offers two buttons.
 * One copies the usage and system-usage databases between app storage and that folder; the other
 * empties the folder. Access is checked by platform level: on Android 11 and later through a
 * DocumentFile for historyPath, and earlier through the WRITE_EXTERNAL_STORAGE permission. Both
 * the delete path and the sync path re-enter themselves once access is granted. The static
 * syncUsage entry reports progress through UsageSyncCallback, sends a broadcast before and after
 * the copy, and runs the file work on BackgroundRunner. The card reads its status when it is built
 * and again on every activity resume while attached.
 */
package com.pl.getaway.component.fragment.usage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.help.HowToUseCard;
import com.pl.getaway.db.SystemUsageDatabase;
import com.pl.getaway.db.UsageDatabase;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.permission.EasyPermissions;
import app.core.PermissionHelper;

import app.core.AppConstants4;
import app.core.AppDataRefresher;
import app.core.AppDatabase;
import app.core.AppLog;
import app.core.CloseUtils;
import app.core.DensityUtil;
import app.core.AppState;
import app.core.BackgroundRunner;
import com.pl.getaway.util.permission.PermissionChecker;
import app.core.PermissionResultCallback;
import app.core.SyncHelper;
import app.core.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UsageHistorySettingCard extends AbsSettingCard {
    /**
     * Path relative to the external storage root. It is the DocumentFile lookup key on Android 11+
     * and is appended to the storage root to form historyDirectory.
     */
    public static final String historyPath = AppConstants4.appDir + File.separator + "history";
    /**
     * Absolute folder that holds both backup files, situations-backup-db and
     * system_usage_stat-backup-db. Its path is also shown in both dialog messages.
     */
    public static final File historyDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + historyPath);
    /**
     * The seven step texts are read once, when the class is initialized, so they keep the locale
     * active at that moment. Text n is the one passed with currentStep n.
     */
    public static final String stepDescription1 = GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_step_desc_1);
    public static final String stepDescription2 = GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_step_desc_2);
    public static final String stepDescription3 = GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_step_desc_3);
    public static final String stepDescription4 = GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_step_desc_4);
    public static final String stepDescription5 = GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_step_desc_5);
    public static final String stepDescription6 = GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_step_desc_6);
    public static final String stepDescription7 = GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_step_desc_7);

    /**
     * Order of calls: onStart first, then onStep with totalSteps 7 and currentStep 1 to 7. A
     * failed restore calls onError and stops without onFinish. A failed export calls onError,
     * continues, and still reaches onFinish. If access is missing, only step 1 is reported.
     */
    public interface UsageSyncCallback {
        void onStart();

        /**
         * totalSteps is always 7 from this class, but currentStep can skip numbers. For example, a
         * direct-file run with restore on and backup off reports 1, 2, 3, 5, 6.
         */
        void onStep(int totalSteps, int currentStep, String stepDescription);

        void onFinish();

        void onError(Throwable e);
    }

    public UsageHistorySettingCard(Context context) {
        super(context);
        initView(context);
    }

    public UsageHistorySettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageHistorySettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Added in onAttachedToWindow and removed in onDetachedFromWindow. Only onResume acts,
     * re-reading the folder status each time the host activity resumes.
     */
    public BaseActivity.LifecycleListener activityListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            UsageHistorySettingCard.this.refresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    /**
     * Requires the card's context to be a BaseActivity; the cast fails for any other host.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseActivity) context).addLifecycleListener(activityListener);
    }

    /**
     * Removes the listener added on attach; without this the activity would keep calling refresh
     * on a detached card.
     */
    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(activityListener);
        super.onDetachedFromWindow();
    }

    /**
     * Shows either the not-authorized text or a summary of the history folder. It is assigned in
     * initView and written only by refresh.
     */
    public TextView statusText;

    /**
     * Chooses the access route by platform level. Android 11+ looks up the DocumentFile for
     * historyPath with the flag false and no callbacks, unlike delete and sync, which pass true
     * and a retry action. Earlier versions check WRITE_EXTERNAL_STORAGE and summarize
     * historyDirectory directly.
     */
    @Override
    public void refresh() {
        if (AppState.isAndroid11OrLater) {
            DocumentFile ds = HowToUseCard.getOrRequestDocumentFile(context, historyPath, false, null, null);
            if (ds == null) {
                statusText.setText(R.string.usage_history_setting_card_not_authorized);
                return;
            }
            statusText.setText(CloseUtils.getDocumentSummary(ds));
            return;
        }
        if (PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            statusText.setText(CloseUtils.getFileSummary(historyDirectory));
            return;
        }else {
            statusText.setText(R.string.usage_history_setting_card_not_authorized);
            return;
        }
    }

    /**
     * context must be set before inflating, and statusText must be found before the closing
     * refresh call, because refresh writes to it. Both buttons share clickListener, which
     * dispatches by view id.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_statistics_history_setting, this);
        statusText = ((TextView) this.findViewById(R.id.clean_usage_db_tv));
        this.findViewById(R.id.backup_usage_db).setOnClickListener(clickListener);
        this.findViewById(R.id.clean_usage_db).setOnClickListener(clickListener);
        refresh();
    }

    /**
     * Grant callback for deleteUsageFiles on Android 11+. It runs the whole delete again,
     * including the loading toast and the access lookup.
     */
    private void retryAfterGrant() {
        deleteUsageFiles();
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backup_usage_db:
                    showSyncDialog();
                    break;
                case R.id.clean_usage_db:
                    showCleanDialog();
                    break;
            }
        }
    };

    public void showSyncDialog() {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return GetAwayApplication.getInstance().getString(R.string.usage_history_start_sync);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.attention_title);
            }

            @Override
            public void onNegative() {
                SyncHelper.sync((BaseActivity) context, false, true);
            }

            @Override
            public String getMessage() {
                // The message is the hint, then the location label, then the absolute
                // historyDirectory path, with no separator added between them.
                return context.getString(R.string.backup_usage_history_stat_db_to_sdcard_hint)
                        + context.getString(R.string.usage_history_setting_backup_file_location)
                        + historyDirectory.getAbsolutePath();
            }
        });
    }
    /**
     * Confirmation for the clean button; its message names the same folder as the sync dialog.
     */
    public final void showCleanDialog() {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_start_delete);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.attention_title);
            }

            @Override
            public void onNegative() {
                deleteUsageFiles();
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.clean_usage_history_stat_db_to_sdcard_hint)
                        + context.getString(R.string.usage_history_setting_backup_file_location)
                        + historyDirectory.getAbsolutePath();
            }
        });
    }

    /**
     * Empties the history folder. On Android 11+ each listed child of the DocumentFile is deleted.
     * Older versions hand the whole directory path to CloseUtils.deleteDirectory.
     */
    public final void deleteUsageFiles() {
        if (AppState.isAndroid11OrLater) {
            ToastUtil.show(R.string.usage_history_setting_card_loading_please_wait);
            DocumentFile ds = HowToUseCard.getOrRequestDocumentFile(context, historyPath, true, () -> {
                retryAfterGrant();
            }, null);
            // No access yet: the method returns before onSyncComplete, and the grant callback
            // re-enters through retryAfterGrant.
            if (ds == null) {
                return;
            }
            DocumentFile[] files = ds.listFiles();
            // A null listing or an empty folder skips straight to the deleted toast.
            if (files != null) {
                for (DocumentFile f : files) {
                    f.delete();
                }
            }
            ToastUtil.show(R.string.usage_history_setting_card_deleted);
        } else if (PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            CloseUtils.deleteDirectory(historyDirectory.getAbsolutePath());
            ToastUtil.show(R.string.usage_history_setting_card_deleted);
        } else {
            // Without permission, only a request with code 1 is made and nothing is deleted, yet
            // the method still reaches onSyncComplete below.
            EasyPermissions.requestPermissionsForTarget(DensityUtil.findActivity(context),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1
            );
        }
        // Reached after a delete and after a permission request, but not after the Android 11+
        // early return.
        onSyncComplete();
    }

    /**
     * Reloads app data and resets AppDatabase, then queues refresh through View.post so the status
     * text is updated on the UI thread after the current work.
     */
    public final void onSyncComplete() {
        AppDataRefresher.refresh();
        AppDatabase.reset();
        post(() -> {
            refreshAfterDelete();
        });
    }

    private void refreshAfterDelete() {
        refresh();
    }

    /**
     * Forwards unchanged to syncUsage. It is the target of the DocumentFile grant callback in
     * syncUsage.
     */
    public static void startSync(Context context, boolean restoreEnabled, boolean backupEnabled, UsageSyncCallback callback) {
        syncUsage(context, restoreEnabled, backupEnabled, callback);
    }

    /**
     * Also forwards unchanged to syncUsage; it is the target of the pre-11 permission grant
     * action.
     */
    public static void startSyncAfterGrant(Context context, boolean restoreEnabled, boolean backupEnabled, UsageSyncCallback callback) {
        syncUsage(context, restoreEnabled, backupEnabled, callback);
    }

    /**
     * Broadcasts the before-restore intent only once storage access exists. The copy work is then
     * handed to a background thread, and every later end or early return sends the after-restore
     * intent. Without access, neither broadcast is sent. The grant callback restarts the whole
     * flow through startSync or startSyncAfterGrant, so onStart and step 1 repeat.
     */
    public static void syncUsage(Context context, boolean restoreEnabled, boolean backupEnabled, UsageSyncCallback callback) {
        Runnable stopGetAwayFunction = new Runnable() {
            @Override
            public void run() {
                GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaybefore_restore_usage_broadcast"));
            }
        };
        // Passed into the worker, which runs it itself, so this broadcast is sent from the
        // background thread.
        Runnable startGetAwayFunction = new Runnable() {
            @Override
            public void run() {
                GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayeffect_after_restore_usage_broadcast"));
            }
        };
        callback.onStart();
        if (AppState.isAndroid11OrLater) {
            callback.onStep(7, 1, stepDescription1);
            // Creates the folder through File before asking for its DocumentFile; a false result
            // from mkdirs is ignored.
            historyDirectory.mkdirs();
            DocumentFile ds = HowToUseCard.getOrRequestDocumentFile(context, historyPath, true, () -> {
                startSync(context, restoreEnabled, backupEnabled, callback);
            }, null);
            // A null ds falls through to the end of the method. The grant action passed above is
            // then the only way the sync continues.
            if (ds != null) {
                stopGetAwayFunction.run();
                // ds is captured by the lambda and listed on the background thread, not here.
                BackgroundRunner.post(() -> {
                    syncFromDocumentFile(callback, 7, ds,
                            restoreEnabled, context, startGetAwayFunction,
                            backupEnabled);
                });
                return;
            }
        } else {
            if (PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                callback.onStep(7, 1, stepDescription1);
                stopGetAwayFunction.run();
                BackgroundRunner.post(() -> {
                    syncWithDirectFiles(callback, 7,
                            restoreEnabled, startGetAwayFunction, backupEnabled, context);
                });
            } else {
                callback.onStep(7, 1, stepDescription1);
                // Permission request for older versions. onGranted does nothing itself, because
                // the granted action below restarts syncUsage. A denial only shows a toast, so the
                // callback gets neither onError nor onFinish.
                PermissionHelper.getInstance().addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).setCallback(new PermissionResultCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(boolean alwaysDenied) {
                        ToastUtil.show(R.string.usage_history_setting_card_permission_not_enough);
                    }

                    @Override
                    public void onDismissed() {

                    }
                }).setGrantedAction(() -> {
                    startSyncAfterGrant(context, restoreEnabled, backupEnabled, callback);
                }).request(DensityUtil.findActivity(context));
            }
        }
    }

    /**
     * Worker for pre-11 access, using plain File paths. Restores run only with restoreEnabled and
     * exports only with backupEnabled. With both off it still reports step 2, calls onFinish and
     * sends the after-restore broadcast.
     */
    public static void syncWithDirectFiles(UsageSyncCallback callback, int totalSteps, boolean restoreEnabled,
                                            Runnable startGetAwayFunction,
                                            boolean backupEnabled, Context context) {
        // mkdirs runs here too, so the export copies below have a target folder even on a first
        // run.
        historyDirectory.mkdirs();
        callback.onStep(totalSteps, 2, stepDescription2);
        File backupDbFile = new File(historyDirectory, "situations-backup-db");
        if (restoreEnabled) {
            callback.onStep(totalSteps, 3, stepDescription3);
            // A missing backup file is not an error: the step passes and the live database is left
            // as it is.
            if (backupDbFile.exists()) {
                if (CloseUtils.copyFile(backupDbFile.getAbsolutePath(), UsageDatabase.getDatabaseFile().getAbsolutePath())) {
                    // Release and the data refresh follow only a successful copy. A failed copy
                    // reports onError, sends the after-restore broadcast itself and returns,
                    // skipping every later step and onFinish.
                    UsageDatabase.release();
                    AppDataRefresher.refresh();
                } else {
                    callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_import_usage_error)));
                    startGetAwayFunction.run();
                    return;
                }
            }
        }
        if (backupEnabled) {
            callback.onStep(totalSteps, 4, stepDescription4);
            // Export is gated on UsageDatabase.getBackupFile(context) existing, while the copy
            // source is getDatabaseFile.
            if (UsageDatabase.getBackupFile(context).exists()) {
                if (!CloseUtils.copyFile(UsageDatabase.getDatabaseFile().getAbsolutePath(), backupDbFile.getAbsolutePath())) {
                    callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_export_usage_error)));
                } else {
                    ToastUtil.show(R.string.usage_history_setting_card_sync_usage_to_sd_completed);
                }
            }
        }

        // system usage
        File systemBackupDbFile = new File(historyDirectory, "system_usage_stat-backup-db");
        if (restoreEnabled) {
            // Steps 5 and 6 are reported back to back, both under restoreEnabled, before the
            // system-usage restore.
            callback.onStep(totalSteps, 5, stepDescription5);
            callback.onStep(totalSteps, 6, stepDescription6);
            if (systemBackupDbFile.exists()) {
                if (!CloseUtils.copyFile(systemBackupDbFile.getAbsolutePath(), SystemUsageDatabase.getDatabaseFile().getAbsolutePath())) {
                    callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_import_system_usage_error)));
                    startGetAwayFunction.run();
                    return;
                }
                // The system-usage restore releases its own database and resets AppDatabase,
                // instead of the AppDataRefresher call used for the usage restore.
                SystemUsageDatabase.release();
                AppDatabase.reset();
            }
        }
        if (backupEnabled) {
            callback.onStep(totalSteps, 7, stepDescription7);
            if (SystemUsageDatabase.getBackupFile(context).exists()) {
                if (!CloseUtils.copyFile(SystemUsageDatabase.getDatabaseFile().getAbsolutePath(), systemBackupDbFile.getAbsolutePath())) {
                    callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_export_system_usage_error)));
                } else {
                    ToastUtil.show(R.string.usage_history_setting_card_sync_system_usage_to_sd_completed);
                }
            }
        }
        // onFinish comes before the after-restore broadcast.
        callback.onFinish();
        startGetAwayFunction.run();
    }

    /**
     * Worker for Android 11+. Backup files are found by name in the DocumentFile listing and read
     * through the content resolver, while exports write with File paths into historyDirectory.
     * Unlike the direct-file worker, step 5 is reported whatever the flags, so restore on and
     * backup off gives steps 2, 3, 5, 6.
     */
    public static void syncFromDocumentFile(UsageSyncCallback callback, int totalSteps,
                                             DocumentFile ds,
                                             boolean restoreEnabled ,
                                             Context context, Runnable startGetAwayFunction,
                                             boolean backupEnabled) {
        callback.onStep(totalSteps, 2, stepDescription2);
        File backupDbFile = new File(historyDirectory, "situations-backup-db");
        DocumentFile bd = null;
        // Takes the first child named situations-backup-db. bd stays null when the listing is null
        // or has no match.
        DocumentFile[] files = ds.listFiles();
        if (files != null) {
            for (DocumentFile f : files) {
                if (f.getName().equals(backupDbFile.getName())) {
                    bd = f;
                    break;
                }
            }
        }
        if (restoreEnabled) {
            callback.onStep(totalSteps, 3, stepDescription3);
            if (bd != null && bd.exists()) {
                AppLog.debug("syncUsageToSD", "STEP_DESC_3-1");
                // try-with-resources closes the stream on every path, including the early returns.
                // An IOException from opening or closing reports the open-file error instead of
                // the import error.
                try (InputStream in = context.getContentResolver().openInputStream(bd.getUri())) {
                    AppLog.debug("syncUsageToSD", "STEP_DESC_3-2");
                    boolean copyFile = CloseUtils.copyStream(in, UsageDatabase.getDatabaseFile().getAbsolutePath());
                    AppLog.debug("syncUsageToSD", "STEP_DESC_3-3");
                    if (!copyFile) {
                        AppLog.debug("syncUsageToSD", "STEP_DESC_3-4");
                        callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_import_usage_error)));
                        startGetAwayFunction.run();
                        return;
                    }
                    AppLog.debug("syncUsageToSD", "STEP_DESC_3-5");
                } catch (IOException e) {
                    AppLog.debug("syncUsageToSD", "STEP_DESC_3-6");
                    e.printStackTrace();
                    callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_open_file_failed)));
                    startGetAwayFunction.run();
                    return;
                }
                AppLog.debug("syncUsageToSD", "STEP_DESC_3-7");
                // Release and refresh follow only a stream copy that returned true.
                UsageDatabase.release();
                AppLog.debug("syncUsageToSD", "STEP_DESC_3-8");
                AppDataRefresher.refresh();
            }
        }
        if (backupEnabled) {
            callback.onStep(totalSteps, 4, stepDescription4);
            if (UsageDatabase.getBackupFile(context).exists()) {
                boolean copyFile;
                // Any existing backup document is deleted before the File copy writes a new file
                // with the same name.
                if (bd != null && bd.exists()) {
                    bd.delete();
                }
                copyFile = CloseUtils.copyFile(UsageDatabase.getDatabaseFile().getAbsolutePath(), backupDbFile.getAbsolutePath());
                if (!copyFile) {
                    callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_export_usage_error)));
                } else {
                    ToastUtil.show(R.string.usage_history_setting_card_sync_usage_to_sd_completed);
                }
            }
        }

        // system usage
        callback.onStep(totalSteps, 5, stepDescription5);
        File backupSystemDbFile = new File(historyDirectory, "system_usage_stat-backup-db");
        DocumentFile bsd = null;
        // Listed again after the usage export, so this lookup sees the folder as it is now.
        DocumentFile[] systemFiles = ds.listFiles();
        if (systemFiles != null) {
            for (DocumentFile f : systemFiles) {
                if (f.getName().equals(backupSystemDbFile.getName())) {
                    bsd = f;
                    break;
                }
            }
        }
        if (restoreEnabled) {
            callback.onStep(totalSteps, 6, stepDescription6);
            if (bsd != null && bsd.exists()) {
                try (InputStream in = context.getContentResolver().openInputStream(bsd.getUri())) {
                    boolean copyFile = CloseUtils.copyStream(in, SystemUsageDatabase.getDatabaseFile().getAbsolutePath());
                    if (!copyFile) {
                        callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_import_system_error)));
                        startGetAwayFunction.run();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_open_system_file_failed)));
                    startGetAwayFunction.run();
                    return;
                }
                SystemUsageDatabase.release();
                AppDatabase.reset();
            }
        }
        if (backupEnabled) {
            callback.onStep(totalSteps, 7, stepDescription7);
            if (SystemUsageDatabase.getBackupFile(context).exists()) {
                // The same delete-then-copy order as the usage export, applied to the system-usage
                // backup.
                if (bsd != null && bsd.exists()) {
                    bsd.delete();
                }
                boolean copyFile = CloseUtils.copyFile(SystemUsageDatabase.getDatabaseFile().getAbsolutePath(), backupSystemDbFile.getAbsolutePath());
                if (!copyFile) {
                    callback.onError(new RuntimeException(GetAwayApplication.getInstance().getString(R.string.usage_history_setting_card_export_system_usage_error)));
                } else {
                    ToastUtil.show(R.string.usage_history_setting_card_sync_system_usage_to_sd_completed);
                }
            }
        }

        // Same ending as the direct-file worker: onFinish, then the after-restore broadcast.
        callback.onFinish();
        startGetAwayFunction.run();
    }
}
