/*
 * Floating, draggable control that an activity lays over its content while free mode is on. Its
 * buttons call DealDialogHelper.breakDealFromFreeMode with different scopes: clearing the
 * password, closing the running service, skipping the current punishment, or cancelling the delay
 * setting. Each action handler first runs handleUnavailable, then writes the whole set of
 * break_deal_scope preferences, makes the break call and finishes with notifyModeStopped. The view
 * switches between a full content layout and a small shrink layout through expand and collapse,
 * which share the expanded and animating flags. Touch handling from attachDragListener moves the
 * view by translation, keeps it on screen and saves its Y position, which restorePosition reads
 * back once layout is done.
 */
package com.pl.getaway.freemode;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;

import app.core.ActionDialog;
import app.core.ActivityRoute;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.PomodoroMonitor;
import app.core.LockStatus;
import app.core.CollectionUtils;
import app.core.NoticeSender;
import app.core.AppLog;
import app.core.PomoSettingChanged;
import app.core.PreferenceUtil;
import app.core.ReceiverRegistrar;
import app.core.AppMonitorItem;
import core.StateChangedEvent;
import app.core.PunishSettingChanged;
import app.core.MonitorManager;
import core.FreeModeControlBinding;
import app.core.ResultCallback3;
import core.TimeSettingChangedEvent;
import app.core.Analytics2;
import de.greenrobot.event.EventBus;
import app.core.DensityUtil;

import java.util.List;

/**
 * Instances are normally created through addFreeModeView. The XML constructors leave demoMode
 * false, so such views read and write the saved position like a live control.
 */
public class FreeModeControlView extends FrameLayout {
    /**
     * expanded is true while the small shrink layout is shown and the content layout is hidden.
     * animating is true from the start of an expand or collapse until its shrink-layout animation
     * ends. demoMode blocks every action and every position read or write.
     */
    public boolean expanded, animating, demoMode;
    /**
     * Receiver for the exit-confirmation answer. It is non-null only while a confirmation dialog
     * is waiting, and it clears itself once it receives an answer.
     */
    public BroadcastReceiver closeReceiver;
    public int screenWidth, screenHeight;
    /**
     * Movement threshold in pixels, converted once from 8dp. A touch that moves farther than this
     * on either axis counts as a drag rather than a tap.
     */
    public static final float touchSlop = DensityUtil.dpToPx(8);
    public boolean dragging, longPressTriggered;
    public View shrinkLayout;
    @Nullable
    public AppUsageWrapper appUsageWrapper;
    public FreeModeControlBinding binding;

    /**
     * Posted 500 ms after ACTION_DOWN and removed once the touch moves past touchSlop, so it runs
     * only for a press that stays in place. It marks the press and gives a 10 ms vibration.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("FreeModeControlView", "longPressRunnable time=" + TimeUtil.now());
            }
            longPressTriggered = true;
            NoticeSender.vibrate(10L);
        }
    };

    /**
     * Returns without changes when free mode is off, unless demoMode is set. It also returns when
     * a view with free_mode_controller_view already exists, so repeated calls on one activity add
     * only one control.
     */
    public static void addFreeModeView(BaseActivity baseActivity, boolean demoMode) {
        //没有打开 自由模式 则直接返回
        if (!demoMode && !PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false))
            return;

        //已经添加过了就不再添加
        if (baseActivity.findViewById(R.id.free_mode_controller_view) != null)
            return;

        FreeModeControlView view = new FreeModeControlView(baseActivity, demoMode);
        // The id is set before the view is added so the findViewById check above finds this
        // instance on later calls.
        view.setId(R.id.free_mode_controller_view);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // addContentView lays the view over the activity's existing content, wrapped to its own
        // size and vertically centred until restorePosition moves it.
        baseActivity.addContentView(view, layoutParams);
    }

    private void onClearPasswordClick(View view) {
        // In demo mode, or once free mode has been turned off, handleUnavailable shows a toast and
        // stops the action before any preference is written.
        if (handleUnavailable()) return;

        // Every scope key is written explicitly, so no value left by an earlier action carries
        // into this one. This action enables only cancel_password.
        PreferenceUtil.putBoolean("break_deal_scope_skip_current_punish", false);
        PreferenceUtil.remove("break_deal_scope_skip_current_punish_target_key");
        PreferenceUtil.putBoolean("break_deal_scope_close_current_punish_job", false);
        PreferenceUtil.putBoolean("break_deal_scope_close_current_app_monitor", false);
        PreferenceUtil.putInt("break_deal_scope_close_app_monitor_id", -1);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_delay_setting", false);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_password", true);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_close_condition", false);
        PreferenceUtil.remove("break_deal_scope_cancel_close_condition_target_key");
        PreferenceUtil.putBoolean("break_deal_scope_close_running_service", false);
        PreferenceUtil.putBoolean("break_deal_scope_reopen_running_service", false);

        //强制结束合约
        DealDialogHelper.breakDealFromFreeMode(true);

        ToastUtil.show(R.string.free_mode_clear_password);
        notifyModeStopped();
    }

    private void onCloseServiceClick(View view) {
        if (handleUnavailable()) return;

        PreferenceUtil.putBoolean("break_deal_scope_skip_current_punish", false);
        PreferenceUtil.remove("break_deal_scope_skip_current_punish_target_key");
        PreferenceUtil.putBoolean("break_deal_scope_close_current_punish_job", false);
        PreferenceUtil.putBoolean("break_deal_scope_close_current_app_monitor", false);
        // Unlike the other actions, this stores the id of the monitor tied to the current app. The
        // value is -1 when there is none; see findAppMonitorId.
        PreferenceUtil.putLong("break_deal_scope_close_app_monitor_id", findAppMonitorId());
        PreferenceUtil.putBoolean("break_deal_scope_cancel_delay_setting", false);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_password", false);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_close_condition", false);
        PreferenceUtil.remove("break_deal_scope_cancel_close_condition_target_key");
        // Only close_running_service is enabled for this action.
        PreferenceUtil.putBoolean("break_deal_scope_close_running_service", true);
        PreferenceUtil.putBoolean("break_deal_scope_reopen_running_service", false);

        //强制结束合约
        DealDialogHelper.breakDealFromFreeMode(true);

        notifyModeStopped();
    }

    private void onSkipPunishClick(View view) {
        if (handleUnavailable()) return;

        // The monitor id is recorded when the current app has an individual monitor; otherwise -1
        // is stored.
        long appMonitorId = findAppMonitorId();
        if (appMonitorId != -1) {
            PreferenceUtil.putLong("break_deal_scope_close_app_monitor_id", appMonitorId);
        } else {
            PreferenceUtil.putInt("break_deal_scope_close_app_monitor_id", -1);
        }
        //跳过任务
        PreferenceUtil.putBoolean("break_deal_scope_skip_current_punish", true);
        // The skip key is built from the current app usage. When it is empty, the old target key
        // is removed rather than stored as an empty string.
        String skipTargetKey = DealDialogHelper.getSkipKey(getContext(), appUsageWrapper);
        if (TextUtils.isEmpty(skipTargetKey)) {
            PreferenceUtil.remove("break_deal_scope_skip_current_punish_target_key");
        } else {
            PreferenceUtil.putString("break_deal_scope_skip_current_punish_target_key", skipTargetKey);
        }
        // Skipping enables three flags together: skip the current punishment, close the punishment
        // job and close the app monitor.
        PreferenceUtil.putBoolean("break_deal_scope_close_current_punish_job", true);
        PreferenceUtil.putBoolean("break_deal_scope_close_current_app_monitor", true);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_delay_setting", false);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_password", false);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_close_condition", false);
        PreferenceUtil.remove("break_deal_scope_cancel_close_condition_target_key");
        PreferenceUtil.putBoolean("break_deal_scope_close_running_service", false);
        PreferenceUtil.putBoolean("break_deal_scope_reopen_running_service", false);

        //强制结束合约
        DealDialogHelper.breakDealFromFreeMode(true);

        notifyModeStopped();
    }

    private void onDelaySettingClick(View view) {
        if (handleUnavailable()) return;

        // When independent anti-modification is in use, this action only shows a toast and writes
        // nothing.
        if (LockStatus.isIndependent()) {
            ToastUtil.showText(getContext().getString(R.string.free_mode_already_use_independent_anti_modification));
            return;
        }
        PreferenceUtil.putBoolean("break_deal_scope_skip_current_punish", false);
        PreferenceUtil.remove("break_deal_scope_skip_current_punish_target_key");
        PreferenceUtil.putBoolean("break_deal_scope_close_current_punish_job", false);
        PreferenceUtil.putBoolean("break_deal_scope_close_current_app_monitor", false);
        PreferenceUtil.putInt("break_deal_scope_close_app_monitor_id", -1);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_delay_setting", true);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_password", false);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_close_condition", false);
        PreferenceUtil.remove("break_deal_scope_cancel_close_condition_target_key");
        PreferenceUtil.putBoolean("break_deal_scope_close_running_service", false);
        PreferenceUtil.putBoolean("break_deal_scope_reopen_running_service", false);

        //强制结束合约
        DealDialogHelper.breakDealFromFreeMode(true);

        ToastUtil.show(R.string.free_mode_close_delay_setting);

        // Runs after the break call, so any remaining active deal that still limits changes
        // triggers an extra warning toast.
        checkDealWarning();

        notifyModeStopped();
    }

    private void onExpandClick(View view) {
        expand(true);
    }

    private void onExitClick(View view) {
        showExitConfirm();
    }

    private void onCollapseClick(View view) {
        collapse();
    }

    /**
     * Static so code outside this view can announce the change. It posts five refresh events on
     * the default EventBus, sends the sleep and punish handler "over" broadcasts through the
     * application context, then asks for the pomodoro notification to refresh.
     */
    public static void notifyModeStopped() {
        EventBus.getDefault().post(new ActivityRoute());
        EventBus.getDefault().post(new PunishSettingChanged());
        EventBus.getDefault().post(new PomoSettingChanged());
        EventBus.getDefault().post(new StateChangedEvent());
        EventBus.getDefault().post(new TimeSettingChangedEvent());
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayone_time_sleephandler_over"));
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayone_time_punishhandler_over"));
        PomodoroMonitor.refreshNotificationLater();
    }

    /**
     * Skipped in demo mode so a preview never overwrites the saved position of the live control.
     * It is called after every drag step and at the start and end of each expand or collapse.
     */
    public void saveYPosition() {
        if (demoMode) return;

        PreferenceUtil.putFloat("main_tag_free_mode_view_y", binding.getRoot().getY());
    }

    public FreeModeControlView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FreeModeControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FreeModeControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Used by addFreeModeView. demoMode is set before initViews so the layout callback's
     * restorePosition already sees it.
     */
    public FreeModeControlView(@NonNull Context context, boolean demoMode) {
        super(context);
        this.demoMode = demoMode;
        initViews();
    }

    /**
     * Hides the content layout and shows the small shrink layout. A call made while another toggle
     * is animating is ignored. With animate false, the 1 ms animation only snaps into place and
     * keeps the shrink layout's current gravity.
     */
    public final void expand(boolean animate) {
        if (animating) return;

        if (animate) {
            // The side is chosen from the view's centre. For example, with screenWidth 1080, x 900
            // and width 200, the centre is 1000, which is past 540. The content then shrinks
            // toward its right edge and the shrink layout sticks to the right side.
            if (binding.getRoot().getX() + binding.getRoot().getMeasuredWidth() / 2 > screenWidth / 2) {
                binding.contentLayout.setPivotX(binding.contentLayout.getMeasuredWidth());
                ((LayoutParams) shrinkLayout.getLayoutParams()).gravity = Gravity.RIGHT;
            } else {
                binding.contentLayout.setPivotX(0);
                ((LayoutParams) shrinkLayout.getLayoutParams()).gravity = Gravity.LEFT;
            }
        }

        shrinkLayout.setVisibility(VISIBLE);
        binding.expandButton.setVisibility(GONE);
        binding.exitButton.setVisibility(GONE);
        // The shrink layout starts fully transparent and fades in while the content scales to 10%
        // width and fades out, so the two cross-fade.
        shrinkLayout.setAlpha(0);

        int duration = animate ? 300 : 1;
        binding.contentLayout.animate()
                .scaleX(0.1f)
                .alpha(0)
                .setDuration(duration)
                .start();
        shrinkLayout.animate()
                .alpha(1)
                .setDuration(duration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // The content is set INVISIBLE rather than GONE, so it keeps its measured
                        // width. updatePosition relies on this when it widens the drag bounds.
                        binding.contentLayout.setVisibility(INVISIBLE);
                        animating = false;
                        saveYPosition();
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                })
                .start();
        // The flags are set after the animations are started. animating stays true until
        // onAnimationEnd resets it.
        expanded = true;
        animating = true;
        saveYPosition();
    }

    /**
     * Shows a warning only when the deal feature is enabled and at least one active deal still
     * restricts changes or usage. The loop stops at the first such deal.
     */
    public final void checkDealWarning() {
        if (PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
            List<DealPaymentSaver> activeDeals = DealBreakChecker.getActiveDeals(false);
            if (!CollectionUtils.isEmpty(activeDeals)) {
                boolean hasPendingToBreak = false;
                for (DealPaymentSaver activeDeal : activeDeals) {
                    String dealDescJson = activeDeal.getDealDescJson();
                    DealDesc dealDesc;
                    if (!TextUtils.isEmpty(dealDescJson)) {
                        DealDesc dealDesc1 = null;
                        try {
                            // Parse errors are swallowed. A deal whose JSON cannot be parsed gets
                            // a null description and is skipped, not counted.
                            dealDesc1 = JSON.parseObject(dealDescJson, DealDesc.class);
                        } catch (Exception ignored) {
                        }
                        if (dealDesc1 != null) {
                            dealDesc = dealDesc1;
                        } else {
                            dealDesc = null;
                        }
                    } else {
                        // 没有则使用一个默认值
                        dealDesc = new DealDesc();
                        // 10 * 60 * 1000 = 600000 ms, which is ten minutes.
                        dealDesc.backgroundUnstableMillis = 10 * 60 * 1000L;
                        dealDesc.backgroundStableMillis = -1L;
                        dealDesc.limitModify = true;
                    }
                    if (dealDesc != null && (dealDesc.limitModify
                            || dealDesc.accessPermissionUnstableMillis > 0
                            || dealDesc.backgroundStableMillis > 0
                            || dealDesc.backgroundUnstableMillis > 0
                            || !CollectionUtils.isEmpty(dealDesc.usageLimits))) {
                        hasPendingToBreak = true;
                        break;
                    }
                }
                if (hasPendingToBreak) {
                    ToastUtil.show(R.string.free_mode_deal_warning);
                }
            }
        }
    }

    /**
     * Returns true when the caller must stop. In demo mode it only shows a toast. When free mode
     * has been switched off elsewhere, it also removes this view from its parent.
     */
    public final boolean handleUnavailable() {
        if (demoMode) {
            ToastUtil.show(R.string.free_mode_demo_mode);
            return true;
        }

        if (!PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false)) {
            ToastUtil.show(R.string.free_mode_closed);
            ((ViewGroup) getParent()).removeView(this);
            return true;
        }

        return false;
    }

    /**
     * Registers a one-shot receiver and then shows the confirmation dialog. The dialog receives
     * the same "now" and "cancel" action strings that the receiver filters on.
     */
    public final void showExitConfirm() {
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("getawayaction_close_free_mode_now");
        intentFilter1.addAction("getawayaction_close_free_mode_cancel");
        intentFilter1.addAction("getawayfloat_show_advance_list_dismiss");

        //先取消这个页面原本在监听的
        if (closeReceiver != null) {
            // Removes a receiver left by an earlier, unanswered dialog, so only one receiver is
            // registered at a time.
            getContext().unregisterReceiver(closeReceiver);
        }

        //重新监听
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "now" action turns free mode off, removes the view and shows a toast.
                // For all three actions the receiver unregisters itself, so a single answer is
                // handled once.
                if ("getawayaction_close_free_mode_now".equals(intent.getAction())) {
                    Analytics2.trackEvent("value_free_mode_config", "quite");

                    PreferenceUtil.putBoolean("main_tag_is_in_free_mode", false);
                    ((ViewGroup) getParent()).removeView(FreeModeControlView.this);
                    ToastUtil.show(R.string.free_mode_control_view_quit_mode);
                }
                getContext().unregisterReceiver(this);
                closeReceiver = null;
            }
        };

        // Registered as not exported, so only broadcasts from within the app reach it.
        ReceiverRegistrar.registerReceiver(getContext(), closeReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);

        ActionDialog.show(getContext(),
                getContext().getString(R.string.double_check_title),
                GetAwayApplication.getInstance().getString(R.string.free_mode_control_view_confirm_exit),
                GetAwayApplication.getInstance().getString(R.string.free_mode_control_view_confirm_exit_action),
                GetAwayApplication.getInstance().getString(R.string.free_mode_control_view_cancel),
                "",
                "getawayaction_close_free_mode_now",
                "getawayaction_close_free_mode_cancel",
                "",
                null, false);
    }

    /**
     * Restores the full content layout. First it moves x, if needed, so the wider content fits on
     * screen: a right-anchored view with negative x moves to 0, and a left-anchored view past the
     * right edge is pulled back.
     */
    public final void collapse() {
        if (animating) return;

        float x = binding.getRoot().getX();

        if (((LayoutParams) shrinkLayout.getLayoutParams()).gravity == Gravity.RIGHT) {
            if (binding.getRoot().getX() < 0) {
                x = 0;
            }
        } else {
            // For example, with screenWidth 1080, x 700 and measured width 600, the right edge is
            // 1300, so x becomes 1080 - 600 = 480.
            float rightEdge = binding.getRoot().getX() + binding.getRoot().getMeasuredWidth();
            if (rightEdge > screenWidth) {
                x = screenWidth - binding.getRoot().getMeasuredWidth();
            }
        }

        binding.contentLayout.setVisibility(VISIBLE);
        binding.contentLayout.setAlpha(0f);
        binding.getRoot().animate()
                .x(x)
                .setDuration(300)
                .start();
        binding.contentLayout.animate()
                .scaleX(1f)
                .alpha(1)
                .setDuration(300)
                .start();
        shrinkLayout.animate()
                .alpha(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // The shrink layout is hidden and the expand and exit buttons are shown
                        // again only after the fade ends, which also clears animating.
                        shrinkLayout.setVisibility(GONE);
                        binding.expandButton.setVisibility(VISIBLE);
                        binding.exitButton.setVisibility(VISIBLE);
                        animating = false;
                        saveYPosition();
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                })
                .start();
        expanded = false;
        animating = true;
        saveYPosition();
    }

    public final void initViews() {
        // The height comes from the configuration's dp value converted to pixels. The width comes
        // from DensityUtil.
        screenHeight = (int) DensityUtil.dpToPx(getResources().getConfiguration().screenHeightDp);
        screenWidth = DensityUtil.getScreenWidth(getContext());
        binding = FreeModeControlBinding.inflate(LayoutInflater.from(getContext()), FreeModeControlView.this);
        shrinkLayout = binding.getRoot().findViewById(R.id.shrink_layout);

        binding.clearPasswordButton.setOnClickListener(this::onClearPasswordClick);
        binding.closeServiceButton.setOnClickListener(this::onCloseServiceClick);
        binding.skipPunishButton.setOnClickListener(this::onSkipPunishClick);
        binding.closeDelayButton.setOnClickListener(this::onDelaySettingClick);
        binding.expandButton.setOnClickListener(this::onExpandClick);
        binding.exitButton.setOnClickListener(this::onExitClick);

        // The drag handle has no click action. On the shrink layout, a tap without movement calls
        // collapse.
        attachDragListener(binding.dragHandle, null);
        attachDragListener(shrinkLayout, this::onCollapseClick);

        // Position restore waits until layout is done, because it needs the root's measured
        // height.
        DensityUtil.runWhenLaidOut(binding.getRoot(), new ResultCallback3<int[]>() {
            @Override
            public void onResult(int[] result) {
                restorePosition();
            }
        });
    }

    /**
     * Only an individual app setting has its own monitor. The first monitor whose app info equals
     * that setting supplies its handler id. Otherwise, or with no app usage set, it returns -1.
     */
    public final long findAppMonitorId() {
        if (appUsageWrapper != null
                && appUsageWrapper.setting != null
                && appUsageWrapper.setting.individual) {
            for (AppMonitorItem monitor : MonitorManager.getInstance().getMonitors()) {
                if (appUsageWrapper.setting.equals(monitor.getAppInfo())) {
                    return monitor.getHandlerSaver().getId();
                }
            }
        }
        return -1;
    }

    public final void attachDragListener(View dragTarget, @Nullable View.OnClickListener clickListener) {
        // The listener always returns true, so it takes every touch event of the target. A tap
        // reaches clickListener only through the manual call below.
        dragTarget.setOnTouchListener(new OnTouchListener() {
            private float downRawX, downRawY;
            private float downTranslationX, downTranslationY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = rawX;
                        downRawY = rawY;
                        // The translation at the start of the touch is stored so each move is
                        // applied as an offset from it, not added step by step.
                        downTranslationX = getTranslationX();
                        downTranslationY = getTranslationY();
                        dragging = false;
                        longPressTriggered = false;
                        if (AppLog.isFileLogEnabled()) {
                            AppLog.debug("FreeModeControlView", "ACTION_DOWN time=" + TimeUtil.now());
                        }
                        postDelayed(longPressRunnable, 500L);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Until the finger passes touchSlop on either axis, moves are ignored. The
                        // first move past it starts a drag and cancels the pending long press.
                        if (!dragging) {
                            if (Math.abs(rawX - downRawX) > touchSlop || Math.abs(rawY - downRawY) > touchSlop) {
                                dragging = true;
                                removeCallbacks(longPressRunnable);  // 滑动时移除长按
                            } else {
                                break;
                            }
                        } else {
                            removeCallbacks(longPressRunnable); // 拖动时移除长按
                        }
                        updatePosition(rawX, rawY);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (AppLog.isFileLogEnabled()) {
                            AppLog.debug("FreeModeControlView", "ACTION_UP time=" + TimeUtil.now());
                        }
                        if (dragging) {
                            removeCallbacks(longPressRunnable);
                            updatePosition(rawX, rawY);
                        } else {
                            // A gesture whose only move event crossed the slop is still treated as
                            // a drag at release. Only a release within the slop counts as a tap.
                            if (Math.abs(rawX - downRawX) > touchSlop || Math.abs(rawY - downRawY) > touchSlop) {
                                removeCallbacks(longPressRunnable);
                                updatePosition(rawX, rawY);
                            } else if (clickListener != null) {
                                clickListener.onClick(dragTarget);
                            }
                        }
                        // fall through
                    case MotionEvent.ACTION_OUTSIDE:
                        // clear down position
                        downRawX = downRawY = 0;
                        dragging = false;
                        longPressTriggered = false;
                        break;
                }
                return true;
            }

            private void updatePosition(float rawX, float rawY) {
                // For example, with a down position of (100, 500), the finger now at (160, 420)
                // and a starting translation of (0, 300), the next translation is (60, 220).
                float nextX = downTranslationX + (rawX - downRawX);
                float nextY = downTranslationY + (rawY - downRawY);

                setTranslationX(nextX);
                setTranslationY(nextY);

                // The normal horizontal range keeps the whole measured view on screen. While
                // expanded, the invisible content still takes up space, so the range is widened by
                // the content width minus the shrink width on the side away from the anchor. With
                // content 600 and shrink 120, that is 480 px.
                int maxX = screenWidth - getMeasuredWidth();
                int minX = 0;
                if (expanded) {
                    if (((LayoutParams) shrinkLayout.getLayoutParams()).gravity == Gravity.RIGHT) {
                        minX -= (binding.contentLayout.getMeasuredWidth() - shrinkLayout.getMeasuredWidth());
                    } else {
                        maxX += (binding.contentLayout.getMeasuredWidth() - shrinkLayout.getMeasuredWidth());
                    }
                }
                // The bounds are checked against getX, which is left plus translation, so the fix
                // sets translation to bound minus getLeft.
                if (getX() < minX)
                    setTranslationX(minX - getLeft());
                if (getX() > maxX)
                    setTranslationX(maxX - getLeft());
                if (getY() < 0)
                    setTranslationY(0 - getTop());
                // The lower bound also subtracts the status bar height, so the view cannot be
                // dragged below the visible screen area.
                if (getY() > screenHeight - getMeasuredHeight() - DensityUtil.getStatusBarHeight(getContext()))
                    setTranslationY(screenHeight - getMeasuredHeight() - DensityUtil.getStatusBarHeight(getContext()) - getTop());
                saveYPosition();
            }
        });
    }

    public void setAppUsageWrapper(@Nullable AppUsageWrapper appUsageWrapper) {
        this.appUsageWrapper = appUsageWrapper;
    }

    /**
     * Runs once after layout. With a saved Y, the view is moved to the left edge, its Y is capped
     * so the view stays on screen, it is anchored left, and expand(false) then shows the small
     * shrink layout at once.
     */
    public void restorePosition() {
        if (demoMode) return;

        //可以直接设置到上次的位置
        if (PreferenceUtil.contains("main_tag_free_mode_view_y")) {
            binding.getRoot().setX(0);
            float y = PreferenceUtil.getFloat("main_tag_free_mode_view_y", 0);
            if (y > screenHeight - binding.getRoot().getMeasuredHeight())
                y = screenHeight - binding.getRoot().getMeasuredHeight();
            binding.getRoot().setY(y);
            ((LayoutParams) shrinkLayout.getLayoutParams()).gravity = Gravity.LEFT;
            binding.contentLayout.setPivotX(0);
            expand(false);
        } else { //初次设置，将控件放置在下方
            // On first use there is no saved Y, so the view goes two thirds down the screen. For
            // example, screenHeight 2400 gives Y 1600, using integer division.
            binding.getRoot().setY(screenHeight * 2 / 3);
        }
    }
}
