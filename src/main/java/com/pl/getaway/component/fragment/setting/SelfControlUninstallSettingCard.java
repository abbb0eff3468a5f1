/*
 * Shows the state of uninstall protection as coloured status text, and opens a guide screen when
 * its switch is tapped. The status comes from a stored preference flag, device-admin and
 * accessibility checks, and whether a launcher package is installed and set as the default
 * launcher. refresh recomputes the status once at construction. It runs again on each resume of
 * the host activity, through a lifecycle listener that is registered only while the card is
 * attached to a window. The host context must be a BaseActivity, because attach and detach cast
 * it.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.antiuninstall.AntiUninstallGuideActivity;
import com.pl.getaway.component.Activity.antiuninstall.SetDefaultLauncherHelper;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.CardSettingBinding;
import app.core.AppState;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

public class SelfControlUninstallSettingCard extends AbsSettingCard {
    public CardSettingBinding binding;
    public SwitchTextView switchView;
    public TextView uninstallText;
    /**
     * When this is true, every status update that finds protection on and device admin active
     * shows a toast. That includes each resume.
     */
    public boolean showToast = false;

    public SelfControlUninstallSettingCard(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        binding = CardSettingBinding.inflate(inflater, this, true);
        switchView = binding.settingSwitch;
        // This view is looked up by id on the inflated card, not taken from the binding.
        uninstallText = findViewById(R.id.anti_uninstall);

        // The switch toggles nothing itself. It only opens the guide, and the status text catches
        // up through the resume listener when the user comes back.
        switchView.setOnClickListener(v -> {
            Intent intent = new Intent(this.context, AntiUninstallGuideActivity.class);
            this.context.startActivity(intent);
        });

        refresh();
    }

    /**
     * There are four outcomes. If the flag is off, the text is "click to set". If the flag is on
     * but device admin or accessibility is missing, it is "missing permission". If both are
     * granted and the launcher package is installed and default, it is "enabled" in the accent
     * colour. Otherwise it is "can strengthen".
     */
    public final void updateStatusText() {
        final boolean isFocusing = PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false);
        if (isFocusing) {
            boolean noAd = !AppState.isDeviceAdminActive(context);
            // The toast depends only on device admin being active. It shows even when
            // accessibility is off and the text then reports a missing permission.
            if (!noAd) {
                if (showToast){
                    ToastUtil.show(R.string.anti_uninstall_toast);
                }
            }
            boolean noM = !MonitorTaskService.isAccessibilitySettingsOn(context);
            if (noAd || noM) {
                uninstallText.setText(R.string.self_control_uninstall_setting_card_missing_permission);
                uninstallText.setTextColor(getResources().getColor(R.color.text_color_import));
            } else {
                // 检查是否安装
                boolean isInstalled = AppState.isPackageInstalled("com.pl.antiuninstall.launcher");
                // 检查是否设置了默认launcher
                SetDefaultLauncherHelper setDefaultLauncherHelper = new SetDefaultLauncherHelper(context);
                if (isInstalled && setDefaultLauncherHelper.isDefaultLauncher()) {
                    uninstallText.setText(R.string.self_control_uninstall_setting_card_enabled);
                    uninstallText.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    uninstallText.setText(R.string.self_control_uninstall_setting_card_can_strengthen);
                    uninstallText.setTextColor(getResources().getColor(R.color.text_color_import));
                }
            }
        } else {
            uninstallText.setText(R.string.self_control_uninstall_setting_card_click_to_set);
            uninstallText.setTextColor(getResources().getColor(R.color.text_color_import));
        }
    }

    /**
     * The listener lives only between attach and detach, so a card removed from the screen stops
     * refreshing. A context that is not a BaseActivity makes this cast throw ClassCastException.
     */
    @Override
    public void onAttachedToWindow() {
        ((BaseActivity) context).addLifecycleListener(activityListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(activityListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        updateStatusText();
    }

    /**
     * Of the five callbacks, only onResume does anything: it recomputes the status after the user
     * returns from the guide or from system settings.
     */
    public BaseActivity.LifecycleListener activityListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
        }
    };
}
