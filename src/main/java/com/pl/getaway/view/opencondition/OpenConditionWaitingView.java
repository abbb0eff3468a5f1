package com.pl.getaway.view.opencondition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.pl.getaway.databinding.ViewOpenConditionWaitingBinding;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.view.BasePunishView;

import app.core.AppInfoUtil;
import app.core.AppState;
import app.core.OpenConditionDialogController;
import app.core.PunishViewController;
import app.core.ToastUtil;

/**
 * The screen shown when an app with an open condition is opened: the app, the condition's message
 * and, when the condition asks for waiting, a countdown. After the wait the group's condition is
 * asked by its view in open_condition_container_layout, and met it opens the app; a group without
 * one enables the open button, which starts the app. Opening records the pass, so the group's
 * cool-down holds. Close leaves to the launcher.
 */
public class OpenConditionWaitingView extends BasePunishView {
    private ViewOpenConditionWaitingBinding binding;
    private String packageName;
    private long waitSeconds;
    private boolean showWaiting;
    private boolean openEnabled;
    private CountDownTimer countDown;
    private OpenConditionListSaver launchTask;
    private OpenConditionDialogController conditionView;

    public OpenConditionWaitingView(Context context) {
        super(context);
    }

    public OpenConditionWaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenConditionWaitingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        binding = ViewOpenConditionWaitingBinding.bind(this);
        binding.close.setText(R.string.close);
        binding.close.setOnClickListener(v -> {
            AppState.startLauncher(hostContext);
            // finish() would ask the controller, which reports on the punish view, not this screen.
            PunishViewController.getInstance().hideOpenConditionOnFinish();
        });
        binding.open.setOnClickListener(v -> openApp());
    }

    /**
     * Shows the app of the wrapper with the condition's tips. With showWaiting the open button is
     * enabled when the condition's wait ends (counted from onShown); otherwise checkButtonEnable
     * decides.
     */
    public void bind(AppUsageWrapper wrapper, String tips, @Nullable OpenConditionListSaver launchTask, boolean showWaiting, boolean checkButtonEnable, @Nullable String motto) {
        currentWrapper = wrapper;
        packageName = wrapper != null && wrapper.setting != null ? wrapper.setting.packageName : null;
        this.showWaiting = showWaiting;
        this.waitSeconds = launchTask != null ? Math.max(0, launchTask.getWaitDuration()) : 0;
        this.openEnabled = !showWaiting && checkButtonEnable;
        this.launchTask = launchTask;
        if (packageName != null) {
            binding.image.setImageDrawable(AppInfoUtil.getAppIcon(getContext(), packageName));
            binding.title.setText(AppInfoUtil.getAppLabel(getContext(), packageName));
        }
        binding.content.setText(tips);
        binding.content.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
        binding.condition.setText(launchTask != null ? launchTask.getName() : null);
        binding.waitingMsg.setText(motto);
        binding.waitingMsg.setVisibility(TextUtils.isEmpty(motto) ? GONE : VISIBLE);
        binding.time.setVisibility(showWaiting ? VISIBLE : GONE);
        binding.time.setText(showWaiting ? String.valueOf(waitSeconds) : null);
        updateOpenButton();
        updateViews();
        updateState();
        // Bound again while on view (the app opened anew, or another guarded app): the wait and
        // the condition start over for it.
        if (isAttachedToWindow()) {
            removeConditionView();
            onShown();
        }
    }

    private void updateOpenButton() {
        binding.open.setEnabled(openEnabled);
        binding.open.setAlpha(openEnabled ? 1f : 0.4f);
        binding.open.setText(R.string.open_condition_app_usage_view_click_to_start_app);
    }

    /** The screen is on view: the wait starts now, and the condition is asked after it. */
    public void onShown() {
        stopCountDown();
        if (!showWaiting) {
            showCondition();
            return;
        }
        countDown = new CountDownTimer(waitSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.time.setText(String.valueOf((long) Math.ceil(millisUntilFinished / 1000d)));
            }

            @Override
            public void onFinish() {
                binding.time.setText("0");
                showCondition();
            }
        }.start();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        stopCountDown();
        removeConditionView();
    }

    /**
     * Shows the view that asks the group's condition; met, it opens the app. A group without a
     * condition enables the open button.
     */
    private void showCondition() {
        String kind = launchTask != null ? launchTask.getOpenConditionAfterNormalize() : null;
        int layout = conditionLayout(kind);
        if (layout == 0 || packageName == null) {
            openEnabled = true;
            updateOpenButton();
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(layout, binding.openConditionContainerLayout, false);
        binding.openConditionContainerLayout.addView(view);
        binding.open.setVisibility(GONE);
        conditionView = (OpenConditionDialogController) view;
        conditionView.setDialogContainer(this);
        // An app limit's condition (not a white-list one), strict: the app-usage view's own start
        // records the pass, as this screen does.
        conditionView.showOpenConditionDialog(launchTask, packageName, launchTask.getName(), false, true, met -> {
            if (met && conditionView != null) {
                conditionView.dismiss();
                removeConditionView();
                openEnabled = true;
                openApp();
            }
        });
    }

    /** The layout of the view that asks a condition of this kind; 0 for none (the wait alone). */
    private int conditionLayout(String kind) {
        if (isKind(kind, R.string.start_condition_options_breath)) {
            return R.layout.view_open_condition_deep_breath;
        } else if (isKind(kind, R.string.start_condition_options_muyu)) {
            return R.layout.view_open_condition_muyu;
        } else if (isKind(kind, R.string.start_condition_options_math)) {
            return R.layout.view_open_condition_math;
        } else if (isKind(kind, R.string.start_condition_options_input_reason, R.string.start_condition_options_input_time,
                R.string.start_condition_options_input_reason_time, R.string.start_condition_options_input_password,
                R.string.start_condition_options_input_message)) {
            return R.layout.view_open_condition_input;
        } else if (isKind(kind, R.string.start_condition_options_use_app_before, R.string.start_condition_options_use_app_before_sum,
                R.string.start_condition_options_use_app_after, R.string.start_condition_options_use_app_over,
                R.string.start_condition_options_use_app_below, R.string.start_condition_options_lock_screen_before,
                R.string.start_condition_options_lock_screen_sum_before, R.string.start_condition_options_use_pomo_after,
                R.string.start_condition_options_use_pomo_over, R.string.start_condition_options_use_time_below)) {
            return R.layout.view_open_condition_app_usage;
        }
        return 0;
    }

    private boolean isKind(String kind, int... names) {
        for (int name : names) {
            if (TextUtils.equals(kind, getResources().getString(name))) {
                return true;
            }
        }
        return false;
    }

    private void removeConditionView() {
        if (conditionView != null) {
            conditionView.release();
            conditionView = null;
        }
        binding.openConditionContainerLayout.removeAllViews();
        binding.open.setVisibility(VISIBLE);
    }

    private void stopCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    @Override
    public void refreshContent() {
        updateOpenButton();
    }

    private void openApp() {
        if (!openEnabled || packageName == null) {
            return;
        }
        MonitorHandler.getInstance().getOpenConditionNotifier().recordPass(packageName);
        PunishViewController.getInstance().hideOpenConditionOnFinish();
        launchApp(packageName, getContext(), null);
    }

    /** Starts the app's launcher activity; a package without one gets a toast. */
    public static void launchApp(String packageName, Context context, @Nullable Bundle options) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.show(context.getString(R.string.punish_view_cannot_open_app));
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent, options);
    }

    /** A PendingIntent that opens the intent's activity. */
    public static PendingIntent getPendingActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
