/*
 * Shows a punishment-settings card with three switches: turn the screen off when the recent-tasks
 * key is pressed, turn it off when home is pressed, and block a long back press. A tap goes to
 * clickListener, which sets inPunish and hands the switch to
 * PunishStrickSettingCard.confirmSwitchChangeWithoutHint. The change listeners then persist the
 * state to SettingsSaver and PreferenceUtil flags. Turning on a screen-off switch without an
 * active device admin opens the admin guide and registers lifecycleListener, whose onResume runs
 * checkAdminState to match the switches to the real admin state and then unregisters itself.
 * refresh reloads all switches from the stored flags.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.SwitchTextView;

import app.core.Analytics2;
import app.core.AlarmHelper;
import app.core.PunishCardBinding;
import app.core.AppState;
import app.core.PreferenceUtil;
import app.core.PrivacyApiHooks;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

public class PunishStrickMoreSettingGlobalInPunishCard extends AbsSettingCard {
    public SwitchTextView closeScreenRecentSwitch;
    public SwitchTextView closeScreenHomeSwitch;
    public SwitchTextView closeScreenLongBackSwitch;
    public PunishCardBinding binding;
    public boolean inPunishMode;
    // 点击开关后置为 true
    public boolean inPunish = false;

    public PunishStrickMoreSettingGlobalInPunishCard(Context context) {
        // Uses no edit gate and leaves inPunishMode false.
        this(context, null, false);
    }

    public PunishStrickMoreSettingGlobalInPunishCard(Context context, AbsSettingCard.PageEditGate settingCardChangeListener, boolean inPunishMode) {
        super(context, settingCardChangeListener);
        this.inPunishMode = inPunishMode;
        // Runs after super and after inPunishMode is assigned, so the views are built with both
        // fields set.
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        // attachToRoot is true, so the layout becomes a child of this card and the findViewById
        // calls below resolve against it.
        binding = PunishCardBinding.inflate(LayoutInflater.from(context), this, true);
        closeScreenRecentSwitch = findViewById(R.id.close_screen_when_press_recent_task);
        closeScreenHomeSwitch = findViewById(R.id.close_screen_when_press_home);
        closeScreenLongBackSwitch = findViewById(R.id.close_screen_when_press_long_back);
        closeScreenRecentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies only to user-driven unchecking. If DelaySettingUtil.checkModify rejects
                // the change, the switch is forced back on. That setChecked(true) fires this
                // listener again with isChecked true, and that nested call takes the enabling
                // path.
                if (inPunish && !isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                    closeScreenRecentSwitch.setChecked(true);
                    return;
                }
                // Before the first click inPunish is false, so the setChecked calls from refresh
                // during construction are not saved. After any click it stays true, so later
                // programmatic changes are saved too.
                if (inPunish)
                    SettingsSaver.getInstance().setCloseScreenInRecent(isChecked);
                if (inPunish && isChecked) {
                    // If the admin is already active, the code only records the flag and shows the
                    // toast, with no guide.
                    if (AppState.isDeviceAdminActive(context)) {
                        PreferenceUtil.putBoolean("both_tag_close_screen_in_recent_tase", Boolean.TRUE);
                        ToastUtil.show(R.string.anti_uninstall_toast);
                        return;
                    }
                    if (isChecked) {
                        // The flag is written before the guide opens so that checkAdminState, on
                        // return, knows this switch asked for the admin.
                        PreferenceUtil.putBoolean("both_tag_close_screen_in_recent_tase", Boolean.TRUE);
                        try {
                        // A context that is not a BaseActivity makes the cast fail. That failure
                        // is caught here, but only after the guide has been opened.
                        SettingGuideHelper.openSettingFromView(PunishStrickMoreSettingGlobalInPunishCard.this, SettingGuideHelper.getManagerGuide());
                        ((BaseActivity) context).addLifecycleListener(lifecycleListener);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!isChecked) {
                    // This runs for every uncheck, whether a tap caused it or code did, including
                    // the reset done by checkAdminState.
                    PreferenceUtil.putBoolean("both_tag_close_screen_in_recent_tase", Boolean.FALSE);
                    // 其他选项都没开启的话，就清除掉管理员权限
                    if (!(PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false) || PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false) || PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false))) {
                        try {
                            // Any failure while getting the service or removing the admin is
                            // swallowed, so the switch still ends up off.
                            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) PrivacyApiHooks.getSystemService(context, Context.DEVICE_POLICY_SERVICE);
                            devicePolicyManager.removeActiveAdmin(AppState.getAdminComponent(context));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        });
        closeScreenHomeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the recent-task listener for the home flag. Its cleanup check looks at
                // the recent-task flag instead of the home flag.
                if (inPunish && !isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                    closeScreenHomeSwitch.setChecked(true);
                    return;
                }
                if (inPunish)
                    SettingsSaver.getInstance().setCloseScreenInHome(isChecked);
                if (inPunish && isChecked) {
                    if (AppState.isDeviceAdminActive(context)) {
                        PreferenceUtil.putBoolean("both_tag_close_screen_in_home", Boolean.TRUE);
                        ToastUtil.show(R.string.anti_uninstall_toast);
                        return;
                    }
                    if (isChecked) {
                        PreferenceUtil.putBoolean("both_tag_close_screen_in_home", Boolean.TRUE);
                        try {
                            SettingGuideHelper.openSettingFromView(PunishStrickMoreSettingGlobalInPunishCard.this, SettingGuideHelper.getManagerGuide());
                            ((BaseActivity) context).addLifecycleListener(lifecycleListener);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                } else if (!isChecked) {
                    PreferenceUtil.putBoolean("both_tag_close_screen_in_home", Boolean.FALSE);
                    // 其他选项都没开启的话，就清除掉管理员权限
                    if (!(PreferenceUtil.getBoolean("both_tag_close_screen_in_recent_tase", false) || PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false) || PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false))) {
                        try {
                            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) PrivacyApiHooks.getSystemService(context, Context.DEVICE_POLICY_SERVICE);
                            devicePolicyManager.removeActiveAdmin(AppState.getAdminComponent(context));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        });
        // Unlike the other two switches, this one never touches the device admin. It writes its
        // flag on every change, whether or not a tap caused it, and broadcasts a refresh of the
        // punishment settings.
        closeScreenLongBackSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (inPunish && !isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                closeScreenLongBackSwitch.setChecked(true);
                return;
            }
            if (inPunish)
                SettingsSaver.getInstance().setAntiLongBack(isChecked);
            PreferenceUtil.putBoolean("both_tag_anti_long_back", isChecked);
            context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
            // The switch is still saved when strict mode is off; the user is only warned that it
            // needs strict mode.
            if (isChecked && !PreferenceUtil.getBoolean("both_tag_is_strick_mode", false))
                ToastUtil.show(R.string.other_anti_uninstall_setting_in_punish_card_need_strick_mode);
        });

        closeScreenRecentSwitch.setOnClickListener(clickListener);
        closeScreenHomeSwitch.setOnClickListener(clickListener);
        closeScreenLongBackSwitch.setOnClickListener(clickListener);

        // The listeners are already attached, so any state change made here fires them, with
        // inPunish still false.
        refresh();
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // This is set before the blocked check and is never reset, so it stays true for the
            // card's lifetime.
            inPunish = true;
            int id = v.getId();
            // For a blocked view the code shows a snackbar and hands nothing to confirmation.
            if (AlarmHelper.isViewBlocked(v)) {
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }
            switch (id) {
                case R.id.close_screen_when_press_recent_task:
                    // Requires the context to be an AppCompatActivity.
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, closeScreenRecentSwitch);
                    break;
                case R.id.close_screen_when_press_home:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, closeScreenHomeSwitch);
                    break;
                case R.id.close_screen_when_press_long_back:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, closeScreenLongBackSwitch);
                    break;
                default:
                    break;
            }
            // Only the recent-task switch reports an analytics event.
            if (id == R.id.close_screen_when_press_recent_task) {
                Analytics2.onEvent("click_close_screen_in_recent_tase");
            }
        }
    };

    /**
     * Only onResume acts: it runs once when the user returns from the admin guide, and
     * checkAdminState then removes this listener.
     */
    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            checkAdminState();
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

        @Override
        public void onStart() {

        }
    };

    /**
     * Example: the recent-task flag is true and the admin was not granted. The failure toast is
     * shown and setChecked(false) runs the recent listener's off path, which clears the flag. If
     * the admin is active, each requested switch stays on and the success toast is shown.
     */
    public final void checkAdminState() {
        boolean isActive = AppState.isDeviceAdminActive(context);
        if (!isActive && (PreferenceUtil.getBoolean("both_tag_close_screen_in_recent_tase", false) || PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false))) {
            ToastUtil.show(R.string.close_screen_when_press_recent_task_failed_toast);
        }
        if (PreferenceUtil.getBoolean("both_tag_close_screen_in_recent_tase", false))
            closeScreenRecentSwitch.setChecked(isActive);
        if (PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false))
            closeScreenHomeSwitch.setChecked(isActive);
        if (isActive)
            ToastUtil.show(R.string.anti_uninstall_toast);

        ((BaseActivity) context).removeLifecycleListener(lifecycleListener);
    }

    @Override
    public void refresh() {
        // These setChecked calls fire the change listeners whenever the stored value differs from
        // what is shown.
        closeScreenRecentSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_close_screen_in_recent_tase", false));
        closeScreenHomeSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false));
            // The long-back switch is shown only when AppState.isXiaomi is set and
            // AppState.isOsVersion11Plus is not. It is still checked from its flag when hidden.
            closeScreenLongBackSwitch.setVisibility(AppState.isXiaomi && !AppState.isOsVersion11Plus ? VISIBLE : GONE);
        closeScreenLongBackSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_anti_long_back", false));
    }
}
