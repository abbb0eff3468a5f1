/*
 * Runs the intro screen for free mode, which offers two actions: adding a floating panel and
 * entering free mode. Entering first passes guard checks for an active punishment block, the
 * modify delay, and an imminent pomodoro, sleep or punish period. It may then show a one-minute
 * wait dialog, and finally a confirm dialog where the user can pick an auto-disable time.
 * Confirming stores the free-mode flag as true, clears or reschedules the reserved setting that
 * turns it back to false, and posts a RestartEvent on the EventBus.
 */
package com.pl.getaway.freemode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.setting.SelfControlGlobalPreventModifySettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.Callback2;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import core.FreeModeIntroBinding;
import app.core.AlarmHelper;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.RestartEvent;
import app.core.SleepSituationManager;
import app.core.SituationUtil;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.Calendar;

public class FreeModeIntroActivity extends BaseActivity {
    public FreeModeIntroBinding binding;
    public boolean showEnter = true;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, such as a service or the
     * application context, because Android requires a new task in that case.
     */
    public static void start(Context context, boolean showEnter) {
        Intent to = new Intent(context, FreeModeIntroActivity.class);
        if (!(context instanceof Activity)) {
            to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        to.putExtra("extra_show_enter", showEnter);
        context.startActivity(to);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        binding = FreeModeIntroBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra defaults to true, so the enter button shows unless the caller passes
        // false.
        showEnter = getIntent().getBooleanExtra("extra_show_enter", true);

        binding.addPanelButton.setOnClickListener(this::onAddPanelClick);
        if (showEnter)
            binding.enterButton.setVisibility(View.VISIBLE);
        else
            binding.enterButton.setVisibility(View.GONE);
        binding.enterButton.setOnClickListener(this::onEnterButtonClick);
    }

    private void onEnterButtonClick(View view) {
        Callback2 enterCallback = this::onEnterConfirmed;
        // While the current tag is blocked by a punishment, only a toast is shown and no dialog
        // opens.
        if (AlarmHelper.isCurrentTagBlocked()) {
            ToastUtil.show(R.string.detail_set_set_in_punish);
            return;
        }
        // A false result from the modify-delay check stops the flow here; that check handles its
        // own feedback.
        if (!DelaySettingUtil.checkModify(binding.getRoot()))
            return;
        //检查等待期间
        boolean pomodoroInWaiting = SituationUtil.isShortWait(PomodoroSituationManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true);
        // Each waiting state counts only while its monitor preference is on, and each preference
        // defaults to true.
        boolean sleepInWaiting = SituationUtil.isShortWait(SleepSituationManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true);
        boolean punishInWaiting = SituationUtil.isShortWait(PunishHandlerManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true);
        if (pomodoroInWaiting || sleepInWaiting || punishInWaiting) {
            String waitingConfirmMessage = null;
            // When several waits apply, the message priority is punish, then sleep, then pomodoro.
            // The punish text also depends on whether a handler is running now.
            if (punishInWaiting) {
                waitingConfirmMessage = PunishHandlerManager.getInstance().getCurrentHandleStatus().handler != null ? GetAwayApplication.getInstance().getString(R.string.free_mode_intro_activity_punish_running) : GetAwayApplication.getInstance().getString(R.string.free_mode_intro_activity_punish_near);
            } else if (sleepInWaiting) {
                waitingConfirmMessage = GetAwayApplication.getInstance().getString(R.string.free_mode_intro_activity_sleep_near);
            } else if (pomodoroInWaiting) {
                waitingConfirmMessage = GetAwayApplication.getInstance().getString(R.string.free_mode_intro_activity_pomo_near);
            }
            // The enter callback goes to the wait dialog so entering can go on after the wait. The
            // return keeps the confirm dialog from opening at once.
            DelaySettingUtil.showWaitOneMinDialog(this, waitingConfirmMessage, getString(R.string.free_mode_enter), enterCallback);
            return;
        }


        // With no pending wait, the confirm dialog opens directly.
        enterCallback.call();
    }

    private void onEnterConfirmed() {
        showEnterDialog(this);
    }

    public final void showEnterDialog(BaseActivity activity) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            // Null means the user picked no auto-disable time, so free mode stays on until changed
            // by hand.
            public Long autoDisableTime = null;

            private void setAutoDisableTime (Long time) {
                autoDisableTime = time;
                // A time already in the past only triggers a warning toast; it is still stored and
                // used on confirm.
                if (autoDisableTime != null && autoDisableTime < TimeUtil.now())
                    ToastUtil.show(R.string.free_mode_auto_close_time_later);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {

                // With no time chosen, only the delete call runs. With a time chosen, the old
                // schedule is deleted and a new reset to false is scheduled at autoDisableTime.
                if (autoDisableTime == null) {
                    ReserveSettingSaver.deleteScheduleSpReserveSetting("main_tag_is_in_free_mode", false, false);
                } else {
                    ReserveSettingSaver.deleteScheduleSpReserveSetting("main_tag_is_in_free_mode", false, true);
                    ReserveSettingSaver.scheduleSpReserveSetting("main_tag_is_in_free_mode", false, autoDisableTime);
                }
                // The flag is written after the reset schedule is set up, and before the
                // RestartEvent is posted.
                PreferenceUtil.putBoolean("main_tag_is_in_free_mode", Boolean.TRUE);
                LearnToUseGuide.completeCanGetKey("learn_to_use_free_mode");
                Analytics2.trackEvent("value_free_mode_config", "enter");
                EventBus.getDefault().post(new RestartEvent());
                ToastUtil.show(R.string.changing_mode_now);

                super.onPositiveActionClicked(helper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);

                // The picker starts at the already scheduled reset time if one exists, else one
                // day from now. For example, opening on Monday at 10:00 with nothing scheduled
                // gives Tuesday at 10:00.
                ReserveSettingSaver reserveSettingSaver = ReserveSettingSaver.loadScheduledSpReserveSetting("main_tag_is_in_free_mode", false);
                Calendar calendar = Calendar.getInstance();
                if(reserveSettingSaver == null)
                    calendar.add(Calendar.DATE, 1);
                else
                    calendar.setTimeInMillis(reserveSettingSaver.getMillis());

                // The card reports the user's choice back through setAutoDisableTime. The boolean
                // tells the card whether a schedule already exists.
                SelfControlGlobalPreventModifySettingCard.setupAutoDisableTime(activity, dialog.findViewById(R.id.set_auto_disable_time_layout), calendar, reserveSettingSaver != null, "main_tag_is_in_free_mode", GetAwayApplication.getInstance().getString(R.string.free_mode_intro_activity_auto_disable), this::setAutoDisableTime);
            }
        };
        // dialog_enter_free_mode must contain set_auto_disable_time_layout, because onBuildDone
        // looks it up there.
        builder.title(activity.getString(R.string.attention_title)).positiveAction(activity.getString(R.string.free_mode_enter)).negativeAction(activity.getString(R.string.cancel)).contentView(R.layout.dialog_enter_free_mode);
        DialogFragmentHelper.newInstance(builder).show(activity.getSupportFragmentManager(), null);
    }

    private void onAddPanelClick(View view) {
        FreeModeControlView.addFreeModeView(this, true);
        ToastUtil.show(R.string.free_mode_add_panel);
        // After the first add, the listener is swapped so more clicks only show a toast. onCreate
        // sets onAddPanelClick again whenever the activity is recreated.
        binding.addPanelButton.setOnClickListener(FreeModeIntroActivity::onPanelAddedClick);
    }

    /**
     * Static, so it can be used as a method reference without holding the activity.
     */
    public static void onPanelAddedClick(View view) {
        ToastUtil.show(R.string.free_mode_panel_added);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
