package com.pl.getaway.component.Activity.antiuninstall;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.AntiUninstallReceiver;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;

import app.core.AlarmHelper;
import app.core.AppState;
import app.core.Callback2;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

/**
 * Guide to anti-uninstall: turn it on (which asks for device admin, so the app cannot be removed
 * without turning it off here first), grant the accessibility service that guards the admin
 * setting, and the further anti-uninstall settings. Each step shows whether it is done.
 */
public class AntiUninstallGuideActivity extends BaseActivity {
    public static final String KEY_ANTI_UNINSTALL = "both_tag_is_anti_uninstall";
    public static final int REQUEST_DEVICE_ADMIN = 2100;

    public CheckBox enableSwitch;
    public TextView adminStatus;
    public TextView accessibilityStatus;

    /**
     * While a supervision runs, turning a protection off needs one more confirmation: true when
     * the dialog was shown, and then "keep" calls restoreChecked and "turn off" calls
     * cancelAndRevert. False, with nothing shown, when no supervision runs.
     */
    public static boolean blockIfMonitoringActive(BaseActivity activity, Callback2 restoreChecked, Callback2 cancelAndRevert) {
        if (!AlarmHelper.isMonitoring()) {
            return false;
        }
        DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return activity.getString(R.string.attention_title);
            }

            @Override
            public CharSequence getMessage() {
                return activity.getString(R.string.anti_uninstall_guide_close_in_monitoring);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.anti_uninstall_guide_keep_on);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.anti_uninstall_guide_turn_off);
            }

            @Override
            public void onNegative() {
                // The positive button.
                restoreChecked.call();
            }

            @Override
            public void onNeutral() {
                // The negative button.
                cancelAndRevert.call();
            }
        });
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_uninstall_guide);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.anti_uninstall_guide_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.anti_uninstall_guide_intro)).setText(R.string.anti_uninstall_guide_intro);
        enableSwitch = findViewById(R.id.anti_uninstall_switch);
        enableSwitch.setText(R.string.anti_uninstall_guide_step_enable);
        ((Button) findViewById(R.id.anti_uninstall_accessibility)).setText(R.string.anti_uninstall_guide_step_accessibility);
        ((Button) findViewById(R.id.anti_uninstall_more_settings)).setText(R.string.anti_uninstall_guide_more_settings);
        adminStatus = findViewById(R.id.anti_uninstall_admin_status);
        accessibilityStatus = findViewById(R.id.anti_uninstall_accessibility_status);
        enableSwitch.setOnClickListener(v -> onEnableClick(enableSwitch.isChecked()));
        findViewById(R.id.anti_uninstall_accessibility).setOnClickListener(v ->
                SettingGuideHelper.openSettingFromView(v, SettingGuideHelper.getAccessibilityGuide()));
        findViewById(R.id.anti_uninstall_more_settings).setOnClickListener(v ->
                OtherAntiUninstallSettingActivity.start(this, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public final void refresh() {
        boolean admin = AppState.isDeviceAdminActive(this);
        enableSwitch.setChecked(PreferenceUtil.getBoolean(KEY_ANTI_UNINSTALL, false) && admin);
        adminStatus.setText(admin ? R.string.anti_uninstall_guide_admin_on : R.string.anti_uninstall_guide_admin_off);
        accessibilityStatus.setText(MonitorTaskService.isAccessibilitySettingsOn(this)
                ? R.string.anti_uninstall_guide_accessibility_on : R.string.anti_uninstall_guide_accessibility_off);
    }

    public final void onEnableClick(boolean enable) {
        ComponentName admin = new ComponentName(this, AntiUninstallReceiver.class);
        if (enable) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
            startActivityForResult(intent, REQUEST_DEVICE_ADMIN);
            return;
        }
        // Turning off is one of the changes a running supervision guards.
        if (blockIfMonitoringActive(this, this::refresh, () -> turnOff(admin))) {
            return;
        }
        turnOff(admin);
    }

    public final void turnOff(ComponentName admin) {
        PreferenceUtil.putBoolean(KEY_ANTI_UNINSTALL, false);
        DevicePolicyManager manager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        manager.removeActiveAdmin(admin);
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE_ADMIN) {
            if (resultCode == Activity.RESULT_OK) {
                PreferenceUtil.putBoolean(KEY_ANTI_UNINSTALL, true);
                ToastUtil.show(R.string.anti_uninstall_toast);
            } else {
                ToastUtil.show(R.string.anti_uninstall_failed_toast);
            }
            refresh();
        }
    }
}
