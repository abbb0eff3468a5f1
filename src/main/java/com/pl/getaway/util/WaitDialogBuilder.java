/*
 * Shows a dialog whose confirm button stays inactive for a wait period before the callback can
 * run. When the dialog is built, the countdown task runs at once and reposts itself every second,
 * greying the confirm label and showing the remaining seconds. When the countdown ends, it
 * restores the plain label and normal color. A confirm click only proceeds after the wait, and
 * dismissing stops pending ticks.
 */
package com.pl.getaway.util;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SimpleDialog;

import app.core.Callback2;
import app.core.HandlerUtil;
import app.core.ToastUtil;

class WaitDialogBuilder extends SimpleDialog.Builder {
        public final boolean checkPunish;
        public final String confirmText;
        public final Callback2 callback;
        public final boolean freedMode;
        public final int waitSeconds;
        public final DialogHost host;
        private long elapsedSeconds;
        private Dialog dialog;
        public java.lang.Runnable countdownTask;

        class CountdownTask implements Runnable {
            @Override
            public void run() {
                // The count rises before the check, so the first tick from onBuildDone already
                // reads 1. In freed mode the label starts at "(4s)" (5 - 1), and confirm unlocks
                // on the fifth tick, about four seconds after build.
                elapsedSeconds++;
                if (elapsedSeconds < waitSeconds) {
                    // 更新按钮文本显示剩余时间
                    dialog.positiveAction(confirmText + "(" + (waitSeconds - elapsedSeconds) + "s)");
                    // 倒计时中按钮文字置灰
                    dialog.positiveActionTextColor(GetAwayApplication.getInstance().getResources().getColor(R.color.text_color_grey2));
                    HandlerUtil.postDelayed(this, 1000); // 每秒触发一次
                } else {
                    dialog.positiveAction(confirmText + "");
                    dialog.positiveActionTextColor(GetAwayApplication.getInstance().getResources().getColor(R.color.secondary_text));
                }
            }
        }

        public WaitDialogBuilder(int defStyleRes,
                                  boolean freedMode,
                                  String confirmText,
                                  boolean checkPunish,
                                  DialogHost host,
                                  Callback2 callback
        ) {
            super(defStyleRes);
            this.freedMode = freedMode;
            this.confirmText = confirmText;
            this.checkPunish = checkPunish;
            this.host = host;
            this.callback = callback;
            // The wait is 5 seconds in freed mode and 60 otherwise.
            waitSeconds = freedMode ? 5 : 60;
            elapsedSeconds = 0;
            countdownTask = new CountdownTask();
        }



        @Override
        public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
            super.onNegativeActionClicked(dialogFragment);
            // Only hosts that are not a BaseActivity are dismissed along with the dialog.
            if (!(host instanceof BaseActivity)) {
                host.dismissHost();
            }
        }

        @Override
        public void onNeutralActionClicked(DialogFragmentHelper dialogFragment) {
            super.onNeutralActionClicked(dialogFragment);
            if (!(host instanceof BaseActivity)) {
                host.dismissHost();
            }
        }

        @Override
        public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
            // The punishment check comes before the wait check, so the toast appears even while
            // the countdown is still running.
            if(checkPunish && PunishStateUtil.isInPunish()){
                // 惩罚中不允许操作
                ToastUtil.show(R.string.detail_set_set_in_punish);
                return;
            }
            // Clicks before the countdown ends are ignored with no feedback, and the dialog stays
            // open because it is not cancelable.
            if (elapsedSeconds >= waitSeconds) {
                super.onPositiveActionClicked(dialogFragment);
                if (!(host instanceof BaseActivity)) {
                    host.dismissHost();
                }
                callback.call();
            }
        }

        @Override
        public void onBuildDone(Dialog dialog) {
            this.dialog = dialog;
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // This must follow the assignment of dialog above, since the task writes to that field
            // on its first tick.
            countdownTask.run();
            dialog.cancelable(false);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Removing the queued task stops it from reposting itself or updating the dialog after
            // dismissal.
            HandlerUtil.removeCallbacks(countdownTask);
        }
    }
