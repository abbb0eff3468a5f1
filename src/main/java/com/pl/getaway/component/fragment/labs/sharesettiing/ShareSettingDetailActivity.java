/*
 * Shows one stored settings share, or lets the signed-in user build a new one, depending on
 * whether start passed an id extra. In display mode the saved config JSON fills seventeen
 * read-only checkboxes, and the apply and delete buttons are wired. In edit mode the same
 * checkboxes collect a new Config: validateAndCreateShare confirms, then saveShareSetting backs up
 * the chosen settings, uploads them and saves the record to the cloud and then locally. Applying
 * must pass several gates before downloadAndApplySettings fetches the archive and restores it with
 * the service flag switched off. progressDialog is shared by both async flows and dismissed on
 * every end path.
 */
package com.pl.getaway.component.fragment.labs.sharesettiing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.db.GreenDaoSettingsBackAndRestoreHelper;
import com.pl.getaway.db.GreenDaoSettingsBackAndRestoreHelper.Config;
import com.pl.getaway.db.ShareSettingsSaver;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.TimeRangeUtil;

import app.core.ActivityRoute;
import app.core.AppDataRefresher;
import app.core.ErrorUtil;
import app.core.ModifyCheckOptions;
import app.core.VipManager;
import de.greenrobot.event.EventBus;
import app.core.IndexedValueListener;
import app.core.LeanCloudSaveCallback;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.AlarmHelper;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.SettingsBackupManager;
import app.core.SettingsRefresher;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import cn.leancloud.AVException;
import cn.leancloud.AVFile;

import com.pl.getaway.getaway.R;

import java.io.File;

/**
 * The mode is fixed once in onCreate by whether saver was loaded; nothing switches it afterwards.
 */
public class ShareSettingDetailActivity extends BaseActivity {

    /**
     * One dialog serves both the create flow and the apply flow; its text is swapped between the
     * download and override steps.
     */
    public LoadingDialog progressDialog;

    public View displayLayout;
    public View editLayout;
    public TextView namePreview;
    public TextView descPreview;
    public EditText nameInput;
    public EditText descInput;

    public DividerCard containedSettings;
    public CheckBox pomoCheck;       // 番茄钟设定
    public CheckBox punishCheck;      // 惩罚时段时间设定
    public CheckBox appMonitorCheck;   // 应用监视器惩罚设定
    public CheckBox sleepCheck;       // 睡眠模式设定
    public CheckBox whiteNoiseCheck;   // 白噪音设定
    public CheckBox appCategoryCheck;  // 应用分类
    public CheckBox punishWhiteCheck;  // 时段白名单设定
    public CheckBox monitorBlackCheck; // 应用监视黑名单
    public CheckBox usageWhiteCheck;   // 用时白名单
    public CheckBox punishViewCheck;   // 时段锁定页面设定
    public CheckBox mottoCheck;       // 锁屏文案设置
    public CheckBox targetCheck;      // 学习目标设定
    public CheckBox diyUninstallCheck; // diy卸载设定
    public CheckBox openConditionCheck; // 预设开启条件设定
    public CheckBox doubleAppCheck;     // 双开设定
    public CheckBox floatViewCheck;     // 悬浮窗设定
    public CheckBox settingCheck;       // 设置内其他

    public View doneButton;
    public View applyButton;
    public View deleteButton;

    /**
     * In display mode this holds the record loaded from the id extra. It stays null in edit mode,
     * and onCreate tests exactly that null to pick the layout.
     */
    public ShareSettingsSaver saver;
    /**
     * Set by the deal-warning dialog's callback. It lives only in this instance, so a newly opened
     * screen shows the warning again.
     */
    public boolean dealConfirmed;

    /**
     * Loaded once in onCreate. It may be null in display mode, but edit mode finishes early when
     * it is null, so saveShareSetting can read its object id.
     */
    public CurrentUser currentUser;
    public Toolbar toolbar;

    /**
     * Pass -1 for a new share: -1 leaves the extra out, and onCreate's default of -1 then selects
     * edit mode. Any other id opens display mode for that record.
     */
    public static void start(Context context, long shareSettingId) {
        Intent starter = new Intent(context, ShareSettingDetailActivity.class);
        if (shareSettingId != -1) starter.putExtra("extra_share_setting_id", shareSettingId);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_create_share_setting);

        currentUser = CurrentUser.loadCurrentUser();

        // 确定设定来源，是编辑模式还是展示模式
        long settingIdToEdit = getIntent().getLongExtra("extra_share_setting_id", -1);
        // With an id, the record must exist in local storage. Without one, a logged-in user is
        // required, because a new share stores the owner's object id.
        if (settingIdToEdit != -1) {
            saver = ShareSettingsSaver.loadShareSetting(settingIdToEdit);
            // A missing record closes the page with a refresh hint rather than showing empty
            // views.
            if (saver == null) {
                ToastUtil.show(R.string.share_setting_detail_activity_refresh_page_hint);
                finish();
                return;
            }
        } else {
            if (currentUser == null) {
                ToastUtil.show(R.string.please_login_first);
                // Sends the user to login and closes this screen, so a return starts fresh instead
                // of resuming edit mode without a user.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return;
            }
        }

        // Views are looked up only after the early returns, so an activity that has already called
        // finish never inflates bindings or wires listeners.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        displayLayout = findViewById(R.id.display_layout);
        editLayout = findViewById(R.id.edit_layout);
        namePreview = findViewById(R.id.rooshare_setting_name_preview);
        descPreview = findViewById(R.id.share_setting_desc_preview);
        nameInput = findViewById(R.id.share_name);
        descInput = findViewById(R.id.share_desc);
        containedSettings = findViewById(R.id.contained_settings);
        doneButton = findViewById(R.id.done);
        applyButton = findViewById(R.id.apply);
        deleteButton = findViewById(R.id.delete);
        pomoCheck = findViewById(R.id.share_pomo_cb);
        punishCheck = findViewById(R.id.share_punish_cb);
        appMonitorCheck = findViewById(R.id.share_app_monitor_punish_cb);
        sleepCheck = findViewById(R.id.share_sleep_cb);
        whiteNoiseCheck = findViewById(R.id.share_white_noise_cb);
        appCategoryCheck = findViewById(R.id.share_app_category_cb);
        punishWhiteCheck = findViewById(R.id.share_punish_white_cb);
        monitorBlackCheck = findViewById(R.id.share_monitor_black_cb);
        usageWhiteCheck = findViewById(R.id.share_usage_white_cb);
        punishViewCheck = findViewById(R.id.share_punish_view_cb);
        mottoCheck = findViewById(R.id.share_motto_cb);
        targetCheck = findViewById(R.id.share_target_cb);
        diyUninstallCheck = findViewById(R.id.share_diy_uninstall_cb);
        openConditionCheck = findViewById(R.id.share_open_condition_cb);
        doubleAppCheck = findViewById(R.id.share_double_app_cb);
        floatViewCheck = findViewById(R.id.share_float_view_cb);
        settingCheck = findViewById(R.id.share_settings_cb);
        progressDialog = new LoadingDialog(this);

        //noinspection ConstantConditions
        if (saver != null) {
            // 展示模式布局
            getSupportActionBar().setTitle(R.string.check_share_settings);
            displayLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            containedSettings.setText(R.string.share_setting_detail_activity_contained_settings);

            namePreview.setText(saver.getName());
            descPreview.setText(TextUtils.isEmpty(saver.getDesc()) ? getString(R.string.share_setting_detail_activity_empty) : saver.getDesc());

            // The config is parsed once and captured final, so the apply listener restores exactly
            // the categories the checkboxes show.
            final Config config = JSON.parseObject(saver.getConfigJson(), GreenDaoSettingsBackAndRestoreHelper.Config.class);
            // Each checkbox maps to one Config flag; saveShareSetting writes the same seventeen
            // flags in the other direction.
            pomoCheck.setChecked(config.pomoHandler);
            punishCheck.setChecked(config.punishHandler);
            appMonitorCheck.setChecked(config.appMonitorHandler);
            sleepCheck.setChecked(config.sleepHandler);
            appCategoryCheck.setChecked(config.appCategory);
            punishWhiteCheck.setChecked(config.punishWhiteList);
            monitorBlackCheck.setChecked(config.monitorBlackList);
            whiteNoiseCheck.setChecked(config.whiteNoiseList);
            targetCheck.setChecked(config.target);
            mottoCheck.setChecked(config.motto);
            diyUninstallCheck.setChecked(config.diyUninstall);
            openConditionCheck.setChecked(config.openCondition);
            doubleAppCheck.setChecked(config.doubleAppListSaver);
            floatViewCheck.setChecked(config.floatViewSaver);
            punishViewCheck.setChecked(config.punishViewSaver);
            settingCheck.setChecked(config.settingSaver);
            usageWhiteCheck.setChecked(config.usageWhiteListSaver);

            // 不可编辑
            pomoCheck.setEnabled(false);
            punishCheck.setEnabled(false);
            appMonitorCheck.setEnabled(false);
            sleepCheck.setEnabled(false);
            appCategoryCheck.setEnabled(false);
            punishWhiteCheck.setEnabled(false);
            monitorBlackCheck.setEnabled(false);
            whiteNoiseCheck.setEnabled(false);
            targetCheck.setEnabled(false);
            mottoCheck.setEnabled(false);
            diyUninstallCheck.setEnabled(false);
            openConditionCheck.setEnabled(false);
            doubleAppCheck.setEnabled(false);
            floatViewCheck.setEnabled(false);
            punishViewCheck.setEnabled(false);
            settingCheck.setEnabled(false);
            usageWhiteCheck.setEnabled(false);

            // Delete asks for confirmation first. The dialog message names ownership only when the
            // viewer created the share.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.showSimpleDialogFromActivity(ShareSettingDetailActivity.this, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm);
                        }

                        @Override
                        public String getNegativeText() {
                            return getString(R.string.cancel);
                        }

                        @Override
                        public String getTitle() {
                            return getString(R.string.share_setting_detail_activity_confirm_delete);
                        }

                        @Override
                        public void onNegative() {
                            // The deletion runs from the dialog's onNegative callback. It removes
                            // the record from the database and the cloud, then closes the screen.
                            saver.deleteFromDbAndCloud();
                            finish();
                        }

                        @Override
                        public String getMessage() {
                            // Ownership is a string match of the record's owner id against the
                            // current user's object id. With no user, the owner hint is never
                            // added.
                            if (currentUser != null && TextUtils.equals(saver.getOwnerUserId(), currentUser.getObjectId()))
                                return getString(R.string.share_setting_detail_activity_delete_hint_with_owner);
                            return "";
                        }
                    });
                }
            });
            // Apply passes four gates in order (active monitoring, the delay check, the deal
            // warning, the usage quota), and any one of them can stop the flow before the final
            // confirmation.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Settings cannot be overwritten while monitoring is active; a snackbar
                    // explains this and nothing else happens.
                    if (AlarmHelper.isMonitoring()) {
                        SnackbarUtil.show(view, R.string.detail_set_set_in_punish);
                        return;
                    }
                    // 如果出现延缓需要，弹窗停止
                    if (!DelaySettingUtil.checkModifyWithOptions(applyButton, new ModifyCheckOptions() {
                        @Override
                        public String getCloseConditionTargetKey() {
                            return "close_condition:switch:both_tag_is_run_service";
                        }
                    })) {
                        return;
                    }
                    // 开启契约时需先确认提示
                    if (!dealConfirmed && PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
                        DialogUtil.showSimpleDialogFromActivity(ShareSettingDetailActivity.this, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getPositiveText() {
                                return getString(R.string.confirm_known);
                            }

                            @Override
                            public String getTitle() {
                                return getString(R.string.attention_title);
                            }

                            @Override
                            public void onNegative() {
                                dealConfirmed = true;
                            }

                            @Override
                            public String getMessage() {
                                return getString(R.string.share_setting_detail_activity_confirm_deal_hint);
                            }
                        });

                        return;
                    }
                    // 应用共享设定的次数限制，最多5次
                    if (!TimeRangeUtil.isNewInstall()) {
                        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.other_share_setting)
                                && PreferenceUtil.getInt("applay_share_setting_times", 0) >= 5) {
                            VipDialogHelper.showPurchaseDialog(ShareSettingDetailActivity.this,
                                    VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.other_share_setting);
                            return;
                        }
                    }
                    DialogUtil.showSimpleDialogFromActivity(ShareSettingDetailActivity.this, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm);
                        }

                        @Override
                        public String getNegativeText() {
                            return getString(R.string.cancel);
                        }

                        @Override
                        public String getTitle() {
                            return getString(R.string.share_setting_detail_activity_confirm_apply_setting);
                        }

                        @Override
                        public void onNegative() {
                            // The counter rises as soon as the confirmation callback runs, before
                            // the download starts, so it counts attempts whatever their outcome.
                            PreferenceUtil.putInt("applay_share_setting_times", PreferenceUtil.getInt("applay_share_setting_times", 0) + 1);
                            // The config parsed for display is passed on, so the restore covers
                            // the same categories the user saw checked.
                            downloadAndApplySettings(saver, config);
                        }

                        @Override
                        public String getMessage() {
                            return getString(R.string.share_setting_detail_activity_apply_setting_hint);
                        }
                    });
                }
            });
        } else {
            // 编辑模式布局
            getSupportActionBar().setTitle(R.string.share_settings);
            displayLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            containedSettings.setText(R.string.share_setting_detail_activity_select_settings_to_share);

            // One empty saver is made per screen and reused by every done tap. saveShareSetting
            // fills its fields each time.
            ShareSettingsSaver newSaver = new ShareSettingsSaver();
            doneButton.setOnClickListener(view -> {
                // Done only validates and confirms. Nothing is uploaded until the confirmation
                // callback runs.
                validateAndCreateShare(newSaver, view);
            });
        }
    }

    /**
     * The name must be non-empty and at most 30 characters; the description may be empty but is
     * capped at 50. Any failure shows a toast and returns before the dialog.
     */
    private void validateAndCreateShare(ShareSettingsSaver tempSaver, View view) {
        final String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.share_setting_detail_activity_please_enter_title);
            return;
        }
        // The check uses String.length, so a 31-character name is rejected and a 30-character name
        // passes.
        if (name.length() > 30) {
            ToastUtil.show(R.string.share_setting_detail_activity_title_cannot_exceed_30_chars);
            return;
        }
        final String desc = descInput.getText().toString();
        if (desc.length() > 50) {
            ToastUtil.show(R.string.share_setting_detail_activity_description_cannot_exceed_50_chars);
            return;
        }

        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return getString(R.string.share_setting_detail_activity_create_new_share);
            }

            @Override
            public void onNegative() {
                // Name and description are captured when done is tapped. Checkbox states are read
                // later, inside saveShareSetting.
                saveShareSetting(tempSaver, name, desc);
            }

            @Override
            public String getMessage() {
                // Warnings are appended to the base hint independently, so zero to three can
                // appear together. They flag shares whose selected parts depend on lists or
                // categories left out.
                String message = getString(R.string.share_setting_detail_activity_create_new_share_hint);
                // 如果分享了番茄钟、惩罚时段或睡眠但未设置时段白名单
                if ((pomoCheck.isChecked() || punishCheck.isChecked() || sleepCheck.isChecked()) && !punishWhiteCheck.isChecked()) {
                    message += getString(R.string.share_setting_detail_activity_share_pomo_without_white_list_hint);
                }
                // 如果分享了惩罚时段但未设置应用监视黑名单
                if (punishCheck.isChecked() && !monitorBlackCheck.isChecked()) {
                    message += getString(R.string.share_setting_detail_activity_share_monitor_without_black_list_hint);
                }
                // 如果分享了白名单或黑名单但未设置应用分类
                if ((punishWhiteCheck.isChecked() || monitorBlackCheck.isChecked()) && !appCategoryCheck.isChecked()) {
                    message += getString(R.string.share_setting_detail_activity_share_white_black_without_category_hint);
                }
                return message;
            }
        });
    }

    /**
     * Flow: fill the saver's metadata and Config from the checkboxes, back up and upload the
     * selected settings, save the record to the cloud, then store it locally. Each outcome
     * dismisses the progress dialog.
     */
    public final void saveShareSetting(ShareSettingsSaver tempSaver, String name, String desc) {
        progressDialog.show();
        tempSaver.setName(name);
        tempSaver.setDesc(desc);
        // The creation time and owner id are stamped here. currentUser cannot be null, since edit
        // mode ends in onCreate when no user is logged in.
        tempSaver.setCreatedAtMillis(TimeUtil.now());
        tempSaver.setOwnerUserId(currentUser.getObjectId());
        // A fresh Config mirrors the checkboxes one to one, in the same mapping display mode reads
        // back.
        Config config = new Config();
        config.pomoHandler = pomoCheck.isChecked();
        config.punishHandler = punishCheck.isChecked();
        config.appMonitorHandler = appMonitorCheck.isChecked();
        config.sleepHandler = sleepCheck.isChecked();
        config.appCategory = appCategoryCheck.isChecked();
        config.punishWhiteList = punishWhiteCheck.isChecked();
        config.monitorBlackList = monitorBlackCheck.isChecked();
        config.whiteNoiseList = whiteNoiseCheck.isChecked();
        config.target = targetCheck.isChecked();
        config.motto = mottoCheck.isChecked();
        config.diyUninstall = diyUninstallCheck.isChecked();
        config.openCondition = openConditionCheck.isChecked();
        config.doubleAppListSaver = doubleAppCheck.isChecked();
        config.floatViewSaver = floatViewCheck.isChecked();
        config.punishViewSaver = punishViewCheck.isChecked();
        config.settingSaver = settingCheck.isChecked();
        config.usageWhiteListSaver = usageWhiteCheck.isChecked();

        // The backup reports the local zip File and the uploaded AVFile together. Failures go to
        // the second callback instead.
        SettingsBackupManager.backupSettings(ShareSettingDetailActivity.this, config, new IndexedValueListener<File, AVFile>() {
                    @Override
                    public void onValue(final File file, AVFile value) {
                        // The config JSON and the upload's URL are set only once the upload
                        // exists, so a saved record always points at a real archive.
                        tempSaver.setConfigJson(config);
                        tempSaver.setZipUrl(value.getUrl());
                        tempSaver.saveInBackground(new LeanCloudSaveCallback() {
                            @Override
                            public void onSaveDone(AVException e) {
                                if (e == null) {
                                    // The local copy is written only after the cloud save
                                    // succeeds, so a failed save leaves nothing local and keeps
                                    // the screen open for a retry.
                                    tempSaver.saveToLocal();
                                    progressDialog.dismiss();
                                    ToastUtil.show(R.string.share_setting_detail_activity_save_success);
                                    // The backup's zip is cached with the saved record before the
                                    // screen closes.
                                    SettingsBackupManager.cacheZipFile(ShareSettingDetailActivity.this, file, tempSaver);
                                    finish();
                                } else {
                                    // A cloud save error keeps the screen open with the error
                                    // toast; the uploaded archive is not removed here.
                                    ToastUtil.showError(R.string.share_setting_detail_activity_create_failed, e);
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                },
                new ResultCallback3<Exception>() {
                    @Override
                    public void onResult(Exception e1) {
                        progressDialog.dismiss();
                        ToastUtil.showException(e1);
                    }
                });
    }


    /**
     * Flow: download the share's archive, turn off the service flag, restore the chosen categories
     * from the file, then refresh and confirm, or restore the flag and show the error.
     */
    public final void downloadAndApplySettings(ShareSettingsSaver saver, Config config) {
        progressDialog.show(R.string.share_setting_detail_activity_preparing_settings);
        // ioToMain runs the download off the main thread and delivers results on it, so the
        // dialogs and preferences below are touched from the UI thread.
        SettingsBackupManager.downloadSettingsObservable(saver)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.observer(file -> {
                    // The same dialog switches from the preparing text to the overriding text once
                    // the file is on disk.
                    progressDialog.show(R.string.share_setting_detail_activity_overriding_settings);
                    // 先确保关闭整个service，出错时再恢复
                    final boolean lastRunServiceStatus = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
                    PreferenceUtil.putBoolean("both_tag_is_run_service", false);
                    // The restore uses the displayed config, so categories that were left out of
                    // the share are not touched.
                    SettingsBackupManager.restoreSettings(ShareSettingDetailActivity.this, config, file, new SettingsBackupManager.BackupCallback() {
                        @Override
                        public void onError(Throwable e) {
                            DialogUtil.showSimpleDialogFromActivity(ShareSettingDetailActivity.this,
                                    new DialogUtil.EmptyDialogCallback() {
                                        @Override
                                        public String getPositiveText() {
                                            return getString(R.string.confirm_known);
                                        }

                                        @Override
                                        public String getTitle() {
                                            return getString(R.string.share_setting_detail_activity_error);
                                        }

                                        @Override
                                        public String getMessage() {
                                            // The error dialog's text comes from ErrorUtil, not
                                            // from a fixed string.
                                            return ErrorUtil.getErrorMessage(e);
                                        }
                                    });
                            //恢复运行
                            PreferenceUtil.putBoolean("both_tag_is_run_service", lastRunServiceStatus);
                            progressDialog.dismiss();

                        }

                        @Override
                        public void onSuccess() {
                            // On success, app data is refreshed, then settings, then an
                            // ActivityRoute event is posted on the default EventBus for its
                            // subscribers, and then the result dialog is shown.
                            AppDataRefresher.refresh();
                            // 刷新
                            SettingsRefresher.refresh(ShareSettingDetailActivity.this);
                            EventBus.getDefault().post(new ActivityRoute());
                            progressDialog.dismiss();
                            DialogUtil.showSimpleDialogFromActivity(ShareSettingDetailActivity.this,
                                    new DialogUtil.EmptyDialogCallback() {
                                        @Override
                                        public String getPositiveText() {
                                            return getString(R.string.confirm_known);
                                        }

                                        @Override
                                        public String getTitle() {
                                            return getString(R.string.share_setting_detail_activity_setting_applied);
                                        }

                                        @Override
                                        public String getMessage() {
                                            return getString(R.string.share_setting_detail_activity_setting_applied_hint);
                                        }
                                    });
                        }
                    });
                }, throwable -> {
                    // Download failures never reach restoreSettings, so the service flag is still
                    // untouched at this point.
                    onDownloadError(throwable);
                }));
    }

    /**
     * Closes the shared progress dialog and shows the download error with the throwable's details.
     */
    private void onDownloadError(Throwable throwable) {
        progressDialog.dismiss();
        ToastUtil.showError(R.string.share_setting_detail_activity_download_settings_error, throwable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_help_menu, menu);
        BaseActivity.tintToolbar(this, toolbar);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The help item opens a guide dialog with the share-settings title and hint. Any other
        // item goes to the base handler, which covers the up arrow enabled in onCreate.
        if (id == R.id.action_help) {
            GuideUtil.showGuideDialogWithTitle(this, getString(R.string.share_settings),
                    getString(R.string.share_setting_hint));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
