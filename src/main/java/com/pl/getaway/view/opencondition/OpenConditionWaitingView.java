package com.pl.getaway.view.opencondition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pl.getaway.databinding.ViewOpenConditionWaitingBinding;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.view.BasePunishView;

import app.core.AppInfoUtil;
import app.core.AppState;
import app.core.PunishViewController;
import app.core.ToastUtil;

/**
 * The screen shown when an app with an open condition is opened: the app, the condition's message
 * and, when the condition asks for waiting, a countdown; the open button starts the app once the
 * wait is over (or at once when no wait is asked). Close leaves to the launcher.
 */
public class OpenConditionWaitingView extends BasePunishView {
    private ViewOpenConditionWaitingBinding binding;
    private String packageName;
    private long waitSeconds;
    private boolean showWaiting;
    private boolean openEnabled;
    private CountDownTimer countDown;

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
        binding.close.setOnClickListener(v -> {
            AppState.startLauncher(hostContext);
            finish();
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
    }

    private void updateOpenButton() {
        binding.open.setEnabled(openEnabled);
        binding.open.setAlpha(openEnabled ? 1f : 0.4f);
        binding.open.setText(R.string.open_condition_app_usage_view_click_to_start_app);
    }

    /** The screen is on view: the wait starts now. */
    public void onShown() {
        stopCountDown();
        if (!showWaiting) {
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
                openEnabled = true;
                updateOpenButton();
            }
        }.start();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        stopCountDown();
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
