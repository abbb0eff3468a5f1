/*
 * Builds a dialog that can't be cancelled and whose negative action stays locked behind a
 * countdown. onBuildDone stores the dialog, notifies the callback and starts the DialogUtil$5$a
 * task, which reads and advances elapsedSeconds through the static accessors below. Each button
 * handler checks the callback's enabled flag for that action, and the negative handler also needs
 * elapsedSeconds to have reached targetSeconds. Dismissal removes the pending countdown run from
 * HandlerUtil.
 */
package com.pl.getaway.util;

import com.pl.getaway.component.Activity.BaseActivity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SimpleDialog;

import app.core.HandlerUtil;

class DialogUtil$5 extends SimpleDialog.Builder {
        public Runnable countdownTask;
        public long elapsedSeconds;
        public final boolean forceWait;
        public final DialogUtil.IndexDialogCallback val$callback;
        public final DialogHost val$host;
        public final int targetSeconds;
        public Dialog dialog;

        public DialogUtil$5(int theme, boolean forceWait, DialogUtil.IndexDialogCallback callback, DialogHost host) {
            super(theme);
            this.forceWait = forceWait;
            this.val$callback = callback;
            this.val$host = host;
            // The wait is 5 seconds only when forceWait is set and the callback reports
            // isRequired. Otherwise getDefaultIndex() is used as the number of seconds, so a value
            // of 0 leaves the negative action unlocked from the start.
            int waitSeconds = forceWait && callback.isRequired() ? 5 : callback.getDefaultIndex();
            this.targetSeconds = waitSeconds;
            this.elapsedSeconds = 0L;
            this.countdownTask = new DialogUtil$5$a(this);
        }

        /**
         * This is a post-increment, so it returns the value from before the increase; the
         * countdown task ignores the result.
         */
        public static long incrementElapsed(DialogUtil$5 builder) {
            return builder.elapsedSeconds++;
        }

        public static Dialog getDialog(DialogUtil$5 builder) {
            return builder.dialog;
        }

        public static long getElapsed(DialogUtil$5 builder) {
            return builder.elapsedSeconds;
        }

        @Override
        public void onPositiveActionClicked(DialogFragmentHelper host) {
            if (this.val$callback.isPositiveEnabled()) {
                super.onPositiveActionClicked(host);
                // When the host is not a BaseActivity it is also closed through dismissHost after
                // the action runs. A disabled action does nothing at all.
                if (!(this.val$host instanceof com.pl.getaway.component.Activity.BaseActivity)) {
                    this.val$host.dismissHost();
                }
            }
        }

        @Override
        public void onNeutralActionClicked(DialogFragmentHelper host) {
            if (this.val$callback.isNeutralEnabled()) {
                super.onNeutralActionClicked(host);
                if (!(this.val$host instanceof com.pl.getaway.component.Activity.BaseActivity)) {
                    this.val$host.dismissHost();
                }
            }
        }

        @Override
        public void onNegativeActionClicked(DialogFragmentHelper host) {
            // Until the countdown reaches targetSeconds a tap does nothing, even when the callback
            // enables the action.
            if (this.elapsedSeconds >= this.targetSeconds && this.val$callback.isNegativeEnabled()) {
                super.onNegativeActionClicked(host);
                if (!(this.val$host instanceof com.pl.getaway.component.Activity.BaseActivity)) {
                    this.val$host.dismissHost();
                }
            }
        }

        @Override
        public void onBuildDone(Dialog dialog) {
            // The dialog is stored before the first countdown run, because that run reads it
            // through getDialog.
            this.dialog = dialog;
            this.val$callback.onShow(dialog);
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.countdownTask.run();
            // With cancelable off, back presses and outside taps don't close the dialog, so it can
            // only be left through the action handlers.
            dialog.cancelable(false);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            this.val$callback.onDismiss();
            // Removing the pending run stops the task from updating a closed dialog every second.
            HandlerUtil.removeCallbacks(this.countdownTask);
        }
    }
