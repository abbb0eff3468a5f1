/*
 * Drives a once-per-second countdown on the negative button of the dialog built by DialogUtil$5.
 * It keeps its count in the builder's elapsedSeconds and posts itself again until that count
 * reaches the builder's targetSeconds.
 */
package com.pl.getaway.util;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;

import app.core.HandlerUtil;

public class DialogUtil$5$a implements Runnable {
        public final DialogUtil$5 this$0;

        public DialogUtil$5$a(DialogUtil$5 outer) {
            super();
            this.this$0 = outer;
        }

        @Override
        public void run() {
            // The count goes up before the check, so the first run from onBuildDone already counts
            // one second. With targetSeconds 5 the label reads (4s), then (3s), down to (1s).
            DialogUtil$5.incrementElapsed(this.this$0);
            if (DialogUtil$5.getElapsed(this.this$0) < this.this$0.targetSeconds) {
                Dialog dialog = DialogUtil$5.getDialog(this.this$0);
                // The negative button shows the callback's positive text, followed by the seconds
                // still left.
                dialog.negativeAction(this.this$0.val$callback.getPositiveText() + "(" + (this.this$0.targetSeconds - DialogUtil$5.getElapsed(this.this$0)) + "s)");
                DialogUtil$5.getDialog(this.this$0).negativeActionTextColor(GetAwayApplication.getInstance().getResources().getColor(R.color.text_color_grey2));
                HandlerUtil.postDelayed(this, 1000L);
                return;
            }
            // Once elapsed reaches the target, the suffix and the grey colour are dropped and
            // nothing more is posted, which ends the loop.
            DialogUtil$5.getDialog(this.this$0).negativeAction("" + this.this$0.val$callback.getPositiveText());
            DialogUtil$5.getDialog(this.this$0).negativeActionTextColor(GetAwayApplication.getInstance().getResources().getColor(R.color.secondary_text));
        }
    }
