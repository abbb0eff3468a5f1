/*
 * Drives a settings card with a screen-state switch that is guarded by a close condition, plus two
 * running-task detection switches. The checked-change listeners save to preferences only after a
 * user action has set userInitiated. This stops the refresh() call at the end of initView from
 * saving values back or opening dialogs. The screen-state switch goes through onToggleRequest, and
 * the other switches go through a shared click listener. Both paths check the blocked tag and
 * DelaySettingUtil before they flip anything.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

import app.core.Analytics;
import app.core.AppState;
import app.core.Analytics2;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class ScreenStateSettingCard extends AbsSettingCard {
    /**
     * Its toggle requests go to onToggleRequest and its lock clicks go to verifyCloseCondition,
     * not to clickListener.
     */
    public CloseConditionSwitchTextView checkScreenStateSwitch;
    public SwitchTextView oldWaySwitch, newWaySwitch;
    /**
     * Starts false, so values set programmatically during setup are not saved. It becomes true on
     * the first user click or toggle request, and nothing here resets it. After that, every later
     * setChecked, including those in refresh(), reaches the save and broadcast paths.
     */
    public boolean userInitiated = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userInitiated = true;
            int id = v.getId();
            // The blocked tag is checked before checkModify here, which is the reverse of the
            // order in SLSettingCard.
            if(AlarmHelper.isCurrentTagBlocked()){
                SnackbarUtil.showOnView(v, R.string.detail_set_set_in_punish);
                return ;
            }
            if(!DelaySettingUtil.checkModify(v)){
                return;
            }
            // Flipping the switch fires its OnCheckedChangeListener. Because userInitiated is
            // already true, the new value is saved and a dialog is shown.
            switch (id) {
                case R.id.old_check_activity_method_rl:
                    oldWaySwitch.setChecked(!oldWaySwitch.isChecked());
                    break;
                case R.id.new_way_in_android10:
                    newWaySwitch.setChecked(!newWaySwitch.isChecked());
                    break;
            }
        }
    };

    public ScreenStateSettingCard(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void refresh() {
        boolean checkScreenState = PreferenceUtil.getBoolean("check_screen_state", false);
        checkScreenStateSwitch.setChecked(checkScreenState);
        // Uses the same condition under which initView assigns oldWaySwitch, so the field is never
        // touched here while null.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                && AppState.isOsVersion11) {
            oldWaySwitch.setChecked(PreferenceUtil.getBoolean("old_way_to_check_running_task", Analytics.oldWayCheckDefault));
            oldWaySwitch.setVisibility(GONE);
        }
        newWaySwitch.setChecked(PreferenceUtil.getBoolean("new_way_android_10_to_check_running_task", true));
        // refresh() runs last in initView, so both detection switches end hidden even though
        // initView made them VISIBLE.
        newWaySwitch.setVisibility(GONE);
    }

    /**
     * Opens the close-condition settings for this switch's key with request code 1.
     */
    private void openCloseConditionSetting() {
        AppCompatActivity activity = (AppCompatActivity) context;
        CloseConditionSettingActivity.launch(activity, "close_condition:switch:check_screen_state", 1);
    }

    /**
     * Hands the key, the switch's current state, a verifier and the settings launcher to
     * CloseConditionGuard.
     */
    private void verifyCloseCondition(View target) {
        AppCompatActivity activity = (AppCompatActivity) context;
        CloseConditionGuard.checkCloseConditionIfEnabled(activity,
                "close_condition:switch:check_screen_state",
                checkScreenStateSwitch.isChecked(),
                CloseConditionVerifyDialog.verifier(),
                this::openCloseConditionSetting);
    }

    /**
     * 多方的跳转与点击
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_screen_state_setting, this);
        checkScreenStateSwitch = findViewById(R.id.check_screen_state_rl);
        // The same key string is used for the guard check and the settings screen, so all three
        // places must stay in sync.
        checkScreenStateSwitch.setCloseConditionTargetKey("close_condition:switch:check_screen_state");
        checkScreenStateSwitch.setOnLockClickListener(this::verifyCloseCondition);
        checkScreenStateSwitch.setOnToggleRequestListener(this::onToggleRequest);
        checkScreenStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Programmatic changes made before any user action are ignored, so refresh() does
                // not rewrite the stored value.
                if (!userInitiated)
                    return;
                PreferenceUtil.putBoolean("check_screen_state", isChecked);
                // Saved both to preferences and to SettingsSaver.
                SettingsSaver.getInstance().setCheckScreenState(isChecked);
            }
        });

        // The old-way switch exists only on Android 10 (Q) with isOsVersion11 set; otherwise the
        // field stays null.
        if (AppState.isOsVersion11
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            oldWaySwitch = (SwitchTextView) findViewById(R.id.old_check_activity_method_rl);
            oldWaySwitch.setVisibility(VISIBLE);
            oldWaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!userInitiated)
                        return;
                    PreferenceUtil.putBoolean("old_way_to_check_running_task", isChecked);
                    // Broadcasts a refresh so listeners pick up the new detection setting, then
                    // shows an acknowledgement dialog.
                    context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                    DialogUtil.showSimpleDialog(((AppCompatActivity) context), new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getPositiveText() {
                            return context.getResources().getString(R.string.confirm_known);
                        }

                        @Override
                        public String getTitle() {
                            return context.getResources().getString(R.string.attention);
                        }

                        @Override
                        public String getMessage() {
                            return String.format(getContext().getString(R.string.screen_state_setting_feedback_hint));
                        }
                    });
                }
            });
            oldWaySwitch.setOnClickListener(clickListener);
        }

        newWaySwitch = (SwitchTextView) findViewById(R.id.new_way_in_android10);
        newWaySwitch.setVisibility(VISIBLE);
        newWaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!userInitiated)
                    return;
                PreferenceUtil.putBoolean("new_way_android_10_to_check_running_task", isChecked);
                context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                DialogUtil.showSimpleDialog(((AppCompatActivity) context), new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return context.getResources().getString(R.string.confirm_known);
                    }

                    @Override
                    public String getTitle() {
                        return context.getResources().getString(R.string.attention);
                    }

                    @Override
                    public String getMessage() {
                        return context.getResources().getString(R.string.new_way_in_android10_hint);
                    }
                });
            }
        });
        newWaySwitch.setOnClickListener(clickListener);
        // Loads stored values into the switches; this does not save them again, because
        // userInitiated is still false.
        refresh();
    }

    /**
     * Sets userInitiated before setChecked, so the resulting checked change is saved. A blocked
     * tag or a checkModify rejection leaves the switch unchanged.
     */
    private void onToggleRequest(boolean wantEnable) {
        userInitiated = true;

        if (AlarmHelper.isCurrentTagBlocked()) {
            SnackbarUtil.showOnView(checkScreenStateSwitch, R.string.detail_set_set_in_punish);
            return;
        }

        if (!DelaySettingUtil.checkModify(checkScreenStateSwitch)) {
            return;
        }

        // The analytics event is sent only after the change passes both checks.
        checkScreenStateSwitch.setChecked(wantEnable);
        Analytics2.onEvent("click_check_screen_state");
    }
}
