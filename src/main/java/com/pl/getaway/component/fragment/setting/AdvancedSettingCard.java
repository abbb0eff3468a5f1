/*
 * Builds a settings card with four switch rows (anti-uninstall, lock screen, delay setting and
 * automatic permission check) whose state lives in PreferenceUtil keys and is copied into the
 * views by refresh. One shared click listener handles every row: it marks userClicked, drops
 * clicks that DoubleClickUtil rejects, and refuses changes while PunishStateUtil reports
 * punishment. An anti-uninstall click sets adminRequested and toggles the switch. The switch's
 * change listener then sends the user to the overlay permission screen (request 2101) and then the
 * device admin screen (request 2100), and one activity-result listener handles both results. The
 * lock row opens a bottom sheet that launches LockActivity, and the delay row opens a wheel dialog
 * whose index maps to minutes in steps of ten.
 */
package com.pl.getaway.component.fragment.setting;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.lock.LockActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.AntiUninstallReceiver;
import com.pl.getaway.component.baseCard.AbsCard;
import app.core.PreferenceUtil;
import com.pl.getaway.db.setting.SettingsSaver;
import app.core.Analytics2;
import com.pl.getaway.util.DoubleClickUtil;
import app.core.PermissionUtil;
import com.pl.getaway.util.PunishStateUtil;
import app.core.SnackbarUtil;
import app.core.StatusBarUtil;
import app.core.ToastUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.MinTimePicker;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;
import com.pl.wheelview.WheelView;

import java.util.ArrayList;

/**
 * The context is cast without a check: to BaseActivity when anti-uninstall turns on, to
 * GetAwayActivity to start the permission screens, and to AppCompatActivity for the delay dialog.
 */
public class AdvancedSettingCard extends AbsCard {
    private SwitchTextView lockScreenSwitch;
    private SwitchTextView delaySettingSwitch;
    private SwitchTextView antiUninstallSwitch;
    private SwitchTextView autoCheckSwitch;
    /**
     * Delay in minutes, loaded by refresh and changed by the delay dialog; the dialog only
     * produces multiples of ten from 0 to 120, so dividing by ten gives the wheel index.
     */
    int delaySettingMin;
    /**
     * Stays false until the first click, so the setChecked calls made by refresh inside the
     * constructor only write preferences and never reach SettingsSaver. Nothing sets it back to
     * false.
     */
    private boolean userClicked = false;
    private boolean antiUninstallOn = false;
    private boolean autoCheckOn = false;
    /**
     * Set only by a click on the anti-uninstall row; until then, turning that switch on just
     * stores the flag and never asks for device admin.
     */
    private boolean adminRequested = false;

    public AdvancedSettingCard(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_advanced_setting, this);
        antiUninstallSwitch = (SwitchTextView) findViewById(R.id.anti_uninstall_rl);
        lockScreenSwitch = (SwitchTextView) findViewById(R.id.set_lock_screen);
        delaySettingSwitch = (SwitchTextView) findViewById(R.id.delay_setting_rl);
        autoCheckSwitch = (SwitchTextView) findViewById(R.id.auto_check_permission);
        delaySettingText = (TextView) findViewById(R.id.delay_setting);

        antiUninstallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Written on every change, before any permission is granted; a denied request
                // later unchecks the switch, which runs this listener again and stores false.
                PreferenceUtil.putBoolean("both_tag_is_anti_uninstall", b);
                ComponentName componentName = new ComponentName(context, AntiUninstallReceiver.class);
                // Turning off always removes the admin component. Turning on before any row click
                // returns after saving: refresh with a stored true checks the switch while
                // adminRequested is false, so no screen is launched.
                if (!adminRequested || !b){
                    if (!b){
                        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        manager.removeActiveAdmin(componentName);
                    }
                    return;
                }
                if (b) {
                    final Intent addAdminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    addAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                    // 2100: device admin request, 2101: overlay permission request
                    ((BaseActivity) context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                        @Override
                        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == 2100) {
                                //未选择权限
                                if (resultCode != Activity.RESULT_OK) {
                                    // Unchecking runs the change listener with false, which saves
                                    // false and removes the admin component.
                                    antiUninstallSwitch.setChecked(false);
                                    ToastUtil.show(R.string.anti_uninstall_failed_toast);
                                } else {
                                    PreferenceUtil.putBoolean("both_tag_is_anti_uninstall", true);
                                    ToastUtil.show(R.string.anti_uninstall_toast);
                                }
                            } else if (requestCode == 2101) {
                                // check again shortly after returning from the overlay settings screen
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After the delay, if overlay is now granted the same
                                        // admin intent is launched as request 2100; otherwise the
                                        // switch is unchecked so the stored flag goes back to
                                        // false.
                                        if (PermissionUtil.checkOverlay(context)) {
                                            ((GetAwayActivity) context).startActivityForResult(addAdminIntent, 2100);
                                        } else {
                                            antiUninstallSwitch.setChecked(false);
                                        }
                                    }
                                }, 100);
                            }
                            else
                                return false;
                            return true;
                        }
                    });
                    // Overlay permission comes first, and the admin request is made only once
                    // overlay is granted, either right here or from the 2101 result. A failure to
                    // launch is only printed and leaves the switch as it is.
                    try {
                        if(!PermissionUtil.checkOverlay(context)){
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                            ((GetAwayActivity)context).startActivityForResult(intent, 2101);
                        }else {
                            ((GetAwayActivity)context).startActivityForResult(addAdminIntent, 2100);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });
        autoCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every change is tracked and saved locally, but SettingsSaver is updated only
                // after a click has set userClicked.
                Analytics2.trackEvent("value_auto_check_permission", String.valueOf(b));
                PreferenceUtil.putBoolean("auto_check_permission", b);
                if (userClicked)
                    SettingsSaver.getInstance().setAutoCheckPermission(b);
            }
        });

        delaySettingSwitch.setOnClickListener(clickListener);
        antiUninstallSwitch.setOnClickListener(clickListener);
        lockScreenSwitch.setOnClickListener(clickListener);
        autoCheckSwitch.setOnClickListener(clickListener);
        refresh();
    }

    /**
     * Assigned in the constructor before refresh runs, because refresh writes the delay text into
     * it.
     */
    TextView delaySettingText;

    @Override
    public final void refresh() {
        antiUninstallOn = PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false);
        delaySettingMin = PreferenceUtil.getInt("both_tag_delay_setting_min", 0);
        autoCheckOn = PreferenceUtil.getBoolean("auto_check_permission", true);
        if (delaySettingMin == 0) {
            delaySettingText.setText(R.string.delay_setting_zero);
        } else {
            // For example, 30 stored minutes shows as "30" followed by the minute unit string.
            delaySettingText.setText(delaySettingMin + context.getString(R.string.unite_min));
        }
        antiUninstallSwitch.setChecked(antiUninstallOn);
        autoCheckSwitch.setChecked(autoCheckOn);
    }

     /**
      * Instance field initializers run before the constructor body, so this listener already
      * exists when the constructor attaches it to the four rows.
      */
     private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Set before the double-click and punishment checks, so even a rejected click lets
            // later auto-check changes reach SettingsSaver.
            userClicked = true;
            int i = view.getId();
             if (!DoubleClickUtil.isValidClick(view)) {
                 return;
             }
            if (PunishStateUtil.isInPunish()){
                SnackbarUtil.show(view, R.string.detail_set_set_in_punish);
                return;
            }
            switch (i){
                case R.id.anti_uninstall_rl:
                    adminRequested = true;
                    // Negates the inner switch's current state; setChecked then runs the change
                    // listener, which starts the permission flow because adminRequested is now
                    // true.
                    antiUninstallSwitch.setChecked(!antiUninstallSwitch.switchView.isChecked());
                    Analytics2.onEvent("click_anti_uninstall");
                    break;
                case R.id.auto_check_permission:
                    autoCheckSwitch.setChecked(!autoCheckSwitch.switchView.isChecked());
                    Analytics2.onEvent("click_auto_check_perm");
                    break;
                case R.id.set_lock_screen:
                    Analytics2.onEvent("click_setting_lock_screen");
                    // A new sheet is built on each click and kept in a field so the three button
                    // listeners can dismiss it.
                    bottomSheetDialog = new BottomSheetDialog(context) {
                        @Override
                        protected void onCreate(Bundle savedInstanceState) {
                            super.onCreate(savedInstanceState);
                            StatusBarUtil.applyTheme(getWindow());
                        }
                    };
                    View view1 = LayoutInflater.from(context).inflate(R.layout.view_advanced_setting_bottomsheet, null, false);
                    Button setPattern = (Button) view1.findViewById(R.id.set_pattern_lock);
                    Button setPin = (Button) view1.findViewById(R.id.set_pin_lock);
                    Button clear = (Button) view1.findViewById(R.id.clear_lock);
                    setPattern.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lock type 1 is written by the PIN button and 2 by the pattern
                            // button, with 0 as the default. A stored PIN lock must be cleared
                            // before a pattern can be set.
                            if (PreferenceUtil.getInt("main_tag_use_lock_type", 0) == 1) {
                                ToastUtil.show(getContext().getString(R.string.clear_pin_lock_first));
                                return;
                            }
                            PreferenceUtil.putInt("main_tag_use_lock_type", 2);
                            Intent lockActivity = new Intent(context, LockActivity.class);
                            // Pattern and PIN both launch work mode 2; the lock type written just
                            // before is the only thing that tells them apart.
                            lockActivity.putExtra("work_mode", 2);
                            context.startActivity(lockActivity);
                            Analytics2.onEvent("click_setting_lock_pattern");
                            bottomSheetDialog.dismiss();
                        }
                    });
                    clear.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing launches work mode 3 and does not change the stored lock
                            // type here.
                            Intent lockActivity = new Intent(context, LockActivity.class);
                            lockActivity.putExtra("work_mode", 3);
                            context.startActivity(lockActivity);
                            Analytics2.onEvent("click_setting_lock_clear");
                            bottomSheetDialog.dismiss();
                        }
                    });
                    setPin.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mirror of the pattern check: a stored pattern lock (2) blocks
                            // setting a PIN.
                            if (PreferenceUtil.getInt("main_tag_use_lock_type", 0) == 2) {
                                ToastUtil.show(getContext().getString(R.string.clear_pattern_lock_first));
                                return;
                            }
                            PreferenceUtil.putInt("main_tag_use_lock_type", 1);
                            Intent settingIntent = new Intent(context, LockActivity.class);
                            settingIntent.putExtra("work_mode", 2);
                            context.startActivity(settingIntent);
                            Analytics2.onEvent("click_setting_lock_pin");
                            bottomSheetDialog.dismiss();
                        }
                    });
                    bottomSheetDialog.setContentView(view1);
                    // The sheet's parent view exists only after setContentView, so the behavior is
                    // looked up here. The sheet is expanded when it shows so all three buttons are
                    // visible.
                    final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view1.getParent());
                    bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                    bottomSheetDialog.show();
                    break;
                case R.id.delay_setting_rl:
                    Analytics2.onEvent("click_delay_setting");
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                        // Starting wheel index taken from the stored minutes, for example 30 / 10
                        // = 3.
                        int selected = delaySettingMin / 10;
                        MinTimePicker timePicker;

                        @Override
                        protected void onBuildDone(Dialog dialog) {
                            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            timePicker = (MinTimePicker) dialog.findViewById(R.id.timepicker);

                            ArrayList<String> minList = new ArrayList<String>();
                            minList.add(context.getString(R.string.delay_setting_zero));
                            // Adds 12 entries after the zero label, 13 in all: index k for k from
                            // 1 to 12 shows 10k minutes, from 10 up to 120.
                            for (int i=0;i<12;i++)
                                minList.add((10+10*i)+context.getString(R.string.unite_min));
                            timePicker.setData(minList);
                            timePicker.setCurrent(selected);

                            timePicker.setTimeSelectListener(new WheelView.OnWheelSelectListener() {
                                @Override
                                public void onSelecting(int i, String s) {
                                    // Both callbacks store the index, so confirming uses the
                                    // wheel's last position even while it is still scrolling.
                                    selected = i;
                                }

                                @Override
                                public void onSelected(int i, String s) {
                                    selected = i;
                                }
                            });
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragmentHelper handler) {
                            // Cancel keeps the default behavior and saves nothing, so
                            // delaySettingMin keeps its old value.
                            super.onNegativeActionClicked(handler);
                        }

                        @Override
                        public void onPositiveActionClicked(DialogFragmentHelper handler) {
                            super.onPositiveActionClicked(handler);
                            // Maps the index back to minutes: index 4 becomes 40, which goes to
                            // the preference, the label and SettingsSaver. Index 0 shows the zero
                            // label and stores 0.
                            if (selected == 0){
                                delaySettingText.setText(R.string.delay_setting_zero);
                                PreferenceUtil.putInt("both_tag_delay_setting_min", 0);
                                SettingsSaver.getInstance().setDelaySettingMin(0);
                                delaySettingMin = 0;
                            } else {
                                delaySettingMin = selected * 10;
                                PreferenceUtil.putInt("both_tag_delay_setting_min", delaySettingMin);
                                delaySettingText.setText(""+delaySettingMin+context.getString(R.string.unite_min));
                                SettingsSaver.getInstance().setDelaySettingMin(delaySettingMin);
                            }
                            // Tracks the wheel index rather than the minutes, so 40 minutes is
                            // sent as "4".
                            Analytics2.trackEvent("value_delay_setting_","" + selected);
                        }
                    };
                    builder.message(context.getString(R.string.delay_setting_msg))
                            .positiveAction(context.getString(R.string.confirm))
                            .negativeAction(context.getString(R.string.cancel))
                            .contentView(R.layout.dialog_slider);
                    // Shown through the support fragment manager, so the context must be an
                    // AppCompatActivity.
                    DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Assigned only when the lock row is clicked, and read by that sheet's own button listeners.
     */
    BottomSheetDialog bottomSheetDialog;

}
