package com.pl.getaway.util;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SimpleDialog;

import app.core.ToastUtil;

/**
 * Dialog whose confirm button has to be waited for: it counts the callback's default index down
 * in seconds (shown on the button) before it takes a click, so a hasty decision is slowed down;
 * the wait is skipped when the callback does not require it and free mode is off. The buttons go
 * to the callback, and hosts other than activities are closed after them.
 */
public class FreeModeDialogBuilder extends SimpleDialog.Builder {
    private final boolean freeModeOn;
    private final DialogUtil.IndexDialogCallback callback;
    private final DialogHost host;
    private CountDownTimer timer;
    private boolean waitOver;

    public FreeModeDialogBuilder(int styleId, boolean freeModeOn, DialogUtil.IndexDialogCallback callback, DialogHost host) {
        super(styleId);
        this.freeModeOn = freeModeOn;
        this.callback = callback;
        this.host = host;
    }

    @Override
    protected void onBuildDone(Dialog dialog) {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        callback.onShow(dialog);
        int seconds = Math.max(0, callback.getDefaultIndex());
        if (seconds == 0 || !callback.isRequired() && !freeModeOn) {
            waitOver = true;
            return;
        }
        View positive = dialog.findViewById(Dialog.ACTION_POSITIVE);
        CharSequence text = callback.getPositiveText();
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (positive instanceof TextView) {
                    ((TextView) positive).setText(text + " (" + (long) Math.ceil(millisUntilFinished / 1000d) + ")");
                }
            }

            @Override
            public void onFinish() {
                waitOver = true;
                if (positive instanceof TextView) {
                    ((TextView) positive).setText(text);
                }
            }
        }.start();
    }

    private void closeHost() {
        if (host != null && !(host instanceof com.pl.getaway.component.Activity.BaseActivity)) {
            host.dismissHost();
        }
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper fragment) {
        if (!waitOver) {
            ToastUtil.show(R.string.free_mode_dialog_wait);
            return;
        }
        if (callback.onPositiveClick()) {
            super.onPositiveActionClicked(fragment);
            closeHost();
        }
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper fragment) {
        if (callback.onNeutralClick()) {
            super.onNeutralActionClicked(fragment);
            closeHost();
        }
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper fragment) {
        callback.onCancel();
        super.onNegativeActionClicked(fragment);
        closeHost();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (timer != null) {
            timer.cancel();
        }
        callback.onDismiss();
        super.onDismiss(dialog);
    }
}
