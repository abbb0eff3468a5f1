package com.pl.getaway.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.freemode.FreeModeControlView;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.util.DialogUtil;

import app.core.Callback2;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

/**
 * Base of the full-screen views shown while something is locked (the punish screen and the app
 * monitor screen). It hosts builder dialogs inside the view's own window (the view often lives in
 * an overlay window, not in an activity), holds the free-mode controls, and offers the
 * "punishment" flows: after repeated attempts at a blocked action the user may unlock it by
 * waiting out a countdown.
 */
public abstract class BasePunishView extends FrameLayout implements DialogHost {
    /** Who shows the view (an activity or the overlay controller) and closes it. */
    public interface Container {
        void finish();

        boolean isFinishing();
    }

    /** Seconds the user waits in a punishment countdown before the unlock happens. */
    public static final int PUNISH_WAIT_SECONDS = 30;

    /** The context dialogs are made with: the hosting activity when there is one, else the view's. */
    public Context hostContext;
    /** Times the content was updated since the last reset. */
    public int counter;
    /** The view that toasts of this screen are anchored to. */
    public View anchorView;
    /** The free-mode controls, present while free mode is on. */
    @Nullable
    public FreeModeControlView freeModeControlView;
    /** The wrapper whose usage the screen shows, if any. */
    @Nullable
    public AppUsageWrapper currentWrapper;

    /** Closes the screen; null where nothing hosts it (a preview). */
    @Nullable
    protected Container container;

    private Dialog shownDialog;

    public BasePunishView(Context context) {
        super(context);
        hostContext = context;
    }

    public BasePunishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }

    public BasePunishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
    }

    /** Re-reads what the screen shows. */
    public abstract void refreshContent();

    /**
     * Shows the usage of the wrapper again; a null wrapper means there is nothing left to lock and
     * the screen closes.
     */
    public void refreshUsage(@Nullable AppUsageWrapper wrapper) {
        if (wrapper == null) {
            finish();
            return;
        }
        currentWrapper = wrapper;
        updateViews();
        updateState();
    }

    /** Sets up the parts every punish screen has: the toast anchor and the free-mode controls. */
    public void initViews() {
        anchorView = this;
        if (isInFreeMode() && freeModeControlView == null) {
            freeModeControlView = new FreeModeControlView(getContext());
            addView(freeModeControlView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows the free-mode controls only while free mode is on. */
    public void updateViews() {
        if (freeModeControlView != null) {
            freeModeControlView.setVisibility(isInFreeMode() ? VISIBLE : GONE);
        }
    }

    /** Counts this update. */
    public void updateState() {
        counter++;
    }

    public static boolean isInFreeMode() {
        return PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false);
    }

    /** The root view of the dialog shown in this screen, or null when none is showing. */
    @Nullable
    public View getDialogView() {
        if (shownDialog == null || !shownDialog.isShowing() || shownDialog.getWindow() == null) {
            return null;
        }
        return shownDialog.getWindow().getDecorView();
    }

    public View getFreeModeControlView() {
        return freeModeControlView;
    }

    /**
     * Shows the builder's dialog over this screen; a dialog already shown is closed first. Without
     * a hosting activity the dialog goes into an overlay window like the screen itself.
     */
    @Override
    public void showDialog(Dialog.Builder builder) {
        dismissHost();
        boolean inActivity = DensityUtil.findActivity(hostContext) != null;
        builder.setShowInFloat(!inActivity);
        Dialog dialog = builder.build(inActivity ? hostContext : getContext());
        if (!inActivity && dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        // The builder's handlers get no fragment here; they close the dialog through dismissHost.
        dialog.positiveActionClickListener(v -> builder.performPositiveClick(v, null))
                .negativeActionClickListener(v -> builder.onNegativeActionClicked(null))
                .neutralActionClickListener(v -> builder.performNeutralClick(v, null));
        dialog.setOnCancelListener(builder::onCancel);
        dialog.setOnDismissListener(builder::performDismiss);
        shownDialog = dialog;
        dialog.show();
    }

    /** Closes the dialog shown over this screen, if any. */
    @Override
    public void dismissHost() {
        if (shownDialog != null) {
            if (shownDialog.isShowing()) {
                shownDialog.dismiss();
            }
            shownDialog = null;
        }
    }

    /** The window of the screen is being removed: the dialog over it goes too. */
    public void onRemove() {
        dismissHost();
    }

    public void setPunishViewContainer(@Nullable Container container) {
        this.container = container;
    }

    /** Closes the dialog and, through the container, the screen. */
    @Override
    public void finish() {
        dismissHost();
        if (container != null && !container.isFinishing()) {
            container.finish();
        }
    }

    /**
     * Runs the action once the user has proved to be the phone's owner: on a secured phone the user
     * is asked to lock and unlock the phone, and the action runs at the next unlock; on a phone
     * without a secure lock it runs at once.
     */
    public void verifyLockThen(Runnable action) {
        KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !keyguardManager.isDeviceSecure()) {
            action.run();
            return;
        }
        Context appContext = getContext().getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                appContext.unregisterReceiver(this);
                action.run();
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        ToastUtil.show(getContext().getString(R.string.punish_view_unlock_phone_hint));
    }

    /** A click on the view opens the break-deal dialog for the shown usage. */
    public void setUpBreakDealListener(View breakDealView) {
        breakDealView.setOnClickListener(v -> showBreakDealDialog(currentWrapper));
    }

    public void showBreakDealDialog(@Nullable AppUsageWrapper wrapper) {
        DealDialogHelper.showPayDialog(hostContext, this, wrapper);
    }

    /** Points the view at a new host context and shows its content again. */
    public static void rebind(Context context, BasePunishView view) {
        if (view == null) {
            return;
        }
        view.hostContext = context;
        view.refreshContent();
    }

    /**
     * Breaking the deal is off for every feature and the user kept trying: after the countdown the
     * deal is broken and the unlocked dialog shows.
     */
    public static void showBreakPunish(Context context, @Nullable DialogHost host) {
        showPunishCountdown(context, host, () -> DealDialogHelper.showUnlockedDialog(host, context, null));
    }

    /** After the countdown the close condition of the key may be cancelled once. */
    public static void showCloseConditionPunish(Context context, @Nullable DialogHost host, String targetKey) {
        showPunishCountdown(context, host, () -> unlockKey(DealDialogHelper.cancelCloseConditionKey(targetKey)));
    }

    /** After the countdown the single-break key is allowed. */
    public static void showPunishForKey(Context context, String singleBreakKey) {
        showPunishCountdown(context, null, () -> unlockKey(singleBreakKey));
    }

    /** After the countdown the single-break key is allowed and the callback runs. */
    public static void showSingleBreakPunish(Context context, @Nullable DialogHost host, String singleBreakKey, @Nullable Callback2 finishCallback) {
        showPunishCountdown(context, host, () -> {
            unlockKey(singleBreakKey);
            if (finishCallback != null) {
                finishCallback.call();
            }
        });
    }

    /** After the countdown the key is allowed and the callback runs (the caller refreshes). */
    public static void showUnlockByPunish(Context context, BaseActivity activity, String targetKey, Callback2 onUnlocked) {
        showPunishCountdown(activity != null ? activity : context, null, () -> {
            unlockKey(targetKey);
            onUnlocked.call();
        });
    }

    /** After the countdown the callback runs, which unlocks what the caller guards. */
    public static void showUnlockPunish(Context context, BaseActivity activity, Callback2 onUnlocked) {
        showPunishCountdown(activity != null ? activity : context, null, onUnlocked::call);
    }

    private static void unlockKey(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        DealDialogHelper.applySingleBreak(key);
        ToastUtil.show(R.string.deal_dialog_helper_unlocked);
    }

    /**
     * Shows a dialog that counts PUNISH_WAIT_SECONDS down; its confirm action is enabled only when
     * the count reaches zero, and confirming runs onPassed. Cancelling or leaving the dialog ends
     * the punishment without the unlock. Without a host the dialog shows on the top activity.
     */
    private static void showPunishCountdown(Context context, @Nullable DialogHost host, Runnable onPassed) {
        final CountDownTimer[] timer = new CountDownTimer[1];
        final boolean[] finished = new boolean[1];
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                SimpleDialog simpleDialog = (SimpleDialog) dialog;
                View positive = dialog.findViewById(Dialog.ACTION_POSITIVE);
                if (positive != null) {
                    positive.setEnabled(false);
                }
                timer[0] = new CountDownTimer(PUNISH_WAIT_SECONDS * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        simpleDialog.message(context.getString(R.string.punish_wait_message, (int) Math.ceil(millisUntilFinished / 1000d)));
                    }

                    @Override
                    public void onFinish() {
                        finished[0] = true;
                        simpleDialog.message(context.getString(R.string.punish_wait_finished));
                        if (positive != null) {
                            positive.setEnabled(true);
                        }
                    }
                }.start();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                if (!finished[0]) {
                    return;
                }
                super.onPositiveActionClicked(fragment);
                if (host != null) {
                    host.dismissHost();
                }
                onPassed.run();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                super.onNegativeActionClicked(fragment);
                if (host != null) {
                    host.dismissHost();
                }
            }

            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                if (timer[0] != null) {
                    timer[0].cancel();
                }
                super.onDismiss(dialog);
            }
        };
        builder.message(context.getString(R.string.punish_wait_message, PUNISH_WAIT_SECONDS))
                .title(context.getString(R.string.punish_wait_title))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        builder.setCancelable(false);
        if (host != null) {
            host.showDialog(builder);
            return;
        }
        Activity activity = DensityUtil.findActivity(context);
        if (!(activity instanceof AppCompatActivity)) {
            activity = BaseActivity.getTopActivity();
        }
        if (activity instanceof AppCompatActivity && !activity.isFinishing()) {
            DialogUtil.showDialogAsync((AppCompatActivity) activity, builder);
        }
    }
}
