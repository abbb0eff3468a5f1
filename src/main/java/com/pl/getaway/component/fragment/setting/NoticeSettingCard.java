/*
 * Settings card with two switches, one keeping the app's notification in the foreground and one
 * hiding its status-bar icon, plus rows that open the notification settings and push-to-use
 * screens. Row clicks flip a switch in code, and that switch's change listener writes the
 * preference, saves through SettingsSaver once the user has clicked, and refreshes the service
 * notification. Unchecking the foreground switch while the service-running preference is set goes
 * through a confirmation dialog, which either re-checks the switch or commits the change.
 * refresh() reloads both switches from preferences and runs again on each resume of the host
 * activity while the card is attached.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.notify.PushToUseSettingActivity;
import com.pl.getaway.component.Activity.notify.SettingNotifyActivity;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.Analytics2;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class NoticeSettingCard extends AbsSettingCard {
    /**
     * Mirror of the both_tag_is_foreground preference; refresh() overwrites it, using true when
     * the key is unset.
     */
    public boolean foreground = true;
    /**
     * Mirror of both_tag_is_hide_status; refresh() reloads it with default false, so this initial
     * true only lasts until the constructor's refresh() runs.
     */
    public boolean hideStatus = true;
    // when set, unchecking the notify switch asks for confirmation first
    public boolean toggleEnabled = false;
    // set once the user has clicked a row, so changes get saved to the settings
    public boolean userToggled = false;
    public SwitchTextView notifySwitch;
    public SwitchTextView notifySettingView;
    public SwitchTextView statusSwitch;

    public NoticeSettingCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Re-reads the preferences on each resume so the switches reflect changes made while another
     * screen, such as SettingNotifyActivity opened from this card, was in front.
     */
    public BaseActivity.LifecycleListener resumeListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    /**
     * The context must be a BaseActivity or the cast throws; adding here and removing on detach
     * means the activity only calls refresh() while the card is in a window.
     */
    @Override
    public void onAttachedToWindow() {
        ((BaseActivity) context).addLifecycleListener(resumeListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(resumeListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        // Unset keys fall back to foreground on and status icon shown.
        foreground = PreferenceUtil.getBoolean("both_tag_is_foreground", true);
        hideStatus = PreferenceUtil.getBoolean("both_tag_is_hide_status", false);
        // The second argument to setChecked is passed as true here, unlike the plain
        // setChecked used for the status switch.
        notifySwitch.setChecked(foreground, true);
        statusSwitch.setChecked(hideStatus);

        // From Android O both switches are hidden, leaving only the two navigation rows visible.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notifySwitch.setVisibility(GONE);
            statusSwitch.setVisibility(GONE);
        }
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_notice_setting, this);
        notifySwitch = (SwitchTextView) findViewById(R.id.normal_notify_rl);
        notifySettingView = (SwitchTextView) findViewById(R.id.normal_notify_setting_rl);
        statusSwitch = (SwitchTextView) findViewById(R.id.normal_status_rl);

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Confirmation is asked only when toggleEnabled is set and the service-running
                // preference (default true) is on. toggleEnabled is cleared before the dialog
                // opens, so the dialog's own setChecked calls reach the else branch instead of
                // reopening it. Until the dialog decides, the switch shows unchecked while the
                // stored value is unchanged.
                if (!b && toggleEnabled && PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
                    toggleEnabled = false;
                    showCloseDialog(R.id.normal_notify_rl);
                } else {
                    foreground = b;
                    PreferenceUtil.putBoolean("both_tag_is_foreground", foreground);
                    // Before any row click only the local preference is written; SettingsSaver
                    // gets the value only after userToggled is set.
                    if (userToggled) {
                        SettingsSaver.getInstance().setForeground(foreground);
                    }
                    if (foreground) {
                        GetAwayService.refreshNotification();
                        DialogUtil.showNotifyDisabledDialog((BaseActivity) context, notifySwitch);
                    } else {
                        GetAwayService.refreshNotification();
                    }
                    refresh();
                    Analytics2.trackEvent("value_foreground", foreground + "");
                    // Re-armed after every applied change, so a later uncheck asks for
                    // confirmation again.
                    toggleEnabled = true;
                }
            }
        });
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Persisted only after a row click; otherwise the notification is refreshed but
                // nothing is written back. userToggled is never reset, so once set every later
                // change is saved.
                if (userToggled) {
                    PreferenceUtil.putBoolean("both_tag_is_hide_status", b);
                    SettingsSaver.getInstance().setHideStatusIcon(b);
                }
                GetAwayService.refreshNotification();
            }
        });

        // Row clicks only flip the switches; the change listeners above do the saving and
        // notification refresh.
        notifySwitch.setOnClickListener(rowClickListener);
        statusSwitch.setOnClickListener(rowClickListener);
        notifySettingView.setOnClickListener(rowClickListener);
        findViewById(R.id.notify_to_use_setting_rl).setOnClickListener(this::openPushToUseSetting);

        refresh();
    }

    /**
     * Builds and shows the close-foreground dialog; every handler acts only when targetId is
     * R.id.normal_notify_rl.
     */
    public final void showCloseDialog(final int targetId) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            // stays true while the dialog is dismissed without the close action
            public boolean noActionTaken = true;

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Keep open: re-arm the confirmation and re-check the switch, which runs the
            // listener's else branch and stores foreground as true again.
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                super.onPositiveActionClicked(fragment);
                if (targetId == R.id.normal_notify_rl) {
                    toggleEnabled = true;
                    notifySwitch.setChecked(true);
                }
            }

            // Commits the close. toggleEnabled is cleared first so setChecked(false) does not
            // reopen this dialog; the values are then stored and sent to SettingsSaver directly,
            // without the userToggled check the listener applies.
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                noActionTaken = false;
                super.onNegativeActionClicked(fragment);
                if (targetId == R.id.normal_notify_rl) {
                    toggleEnabled = false;
                    notifySwitch.setChecked(false);
                    foreground = false;
                    PreferenceUtil.putBoolean("both_tag_is_foreground", foreground);
                    SettingsSaver.getInstance().setForeground(foreground);
                    GetAwayService.refreshNotification();
                    refresh();
                    Analytics2.trackEvent("value_foreground", foreground + "");
                }
            }

            // Any dismissal without the negative action puts the switch back to checked, the same
            // result as keeping it open.
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (noActionTaken) {
                    if (targetId == R.id.normal_notify_rl) {
                        toggleEnabled = true;
                        notifySwitch.setChecked(true);
                    }
                }
                super.onCancel(dialog);
            }
        };
        // Before Android O the dialog offers keep-open and close; from O only the keep-open action
        // is set, so the dialog always ends with the switch re-checked.
        if (targetId == R.id.normal_notify_rl) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                builder.message(context.getString(R.string.close_foreground_msg)).title(context.getString(R.string.close_foreground_title));
                builder.positiveAction(context.getString(R.string.confirm_remain_open)).negativeAction(context.getString(R.string.cancle_close));
            } else {
                builder.message(context.getString(R.string.close_foreground_in_O_msg)).title(context.getString(R.string.close_foreground_in_O_title));
                builder.positiveAction(context.getString(R.string.confirm_remain_open));
            }
        }
        // Needs the context to be an AppCompatActivity for its support fragment manager.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    public View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before any switch is flipped so its change listener persists the new value.
            userToggled = true;
            int id = v.getId();
            // Only the foreground row is refused while AlarmHelper reports the current tag
            // blocked; the status and notification-setting rows stay usable.
            if (id != R.id.normal_status_rl
                    && id != R.id.normal_notify_setting_rl) {
                if (AlarmHelper.isCurrentTagBlocked()) {
                    SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.normal_notify_rl:
                    // Arms the confirmation so that unchecking from this row opens showCloseDialog
                    // instead of applying at once.
                    toggleEnabled = true;
                    notifySwitch.setChecked(!notifySwitch.isChecked());
                    Analytics2.onEvent("click_foreground");
                    break;
                case R.id.normal_status_rl:
                    statusSwitch.setChecked(!statusSwitch.isChecked());
                    Analytics2.onEvent("click_hide_statusbar");
                    break;
                case R.id.normal_notify_setting_rl:
                    Intent intent = new Intent(context, SettingNotifyActivity.class);
                    context.startActivity(intent);
                    Analytics2.onEvent("click_setting_notice");
                    break;
            }
        }
    };

    private void openPushToUseSetting(View view) {
        context.startActivity(new Intent(context, PushToUseSettingActivity.class));
    }
}
