/*
 * Implements an unlock condition that is met by tapping a counter view a configured number of
 * times. showOpenConditionDialog sets it up with the target count and the result callback. The
 * click listener installed at inflation counts taps and rewrites the remaining-count message.
 * release detaches the callback. pause and resume only toggle the flag that isPaused returns, and
 * tap counting does not check it.
 */
package com.pl.getaway.view.opencondition;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.DialogHost;

import app.core.OpenConditionDialogController;
import app.core.OpenConditionMuYuBinding;
import app.core.ResultCallback3;

public class OpenConditionMuYuView extends RelativeLayout implements OpenConditionDialogController {
    /**
     * Created in onFinishInflate and null before it, so showOpenConditionDialog must only be
     * called on an inflated view.
     */
    public OpenConditionMuYuBinding binding;
    public ResultCallback3<Boolean> callback;
    public boolean paused;
    /**
     * Target number of taps, read from the saver on each showOpenConditionDialog call.
     */
    public long openConditionParam;
    /**
     * Taps counted since the last showOpenConditionDialog, which resets it to zero.
     */
    public long progress;

    public OpenConditionMuYuView(@NonNull Context context) {
        super(context);
    }

    public OpenConditionMuYuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenConditionMuYuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showOpenConditionDialog(OpenConditionListSaver openConditionListSaver, String tag, String openConditionId, boolean fromEdit, boolean blockSafeMode, ResultCallback3<Boolean> callback) {
        // Resets the counter shown by the tap view so that it starts in step with progress.
        binding.muYuView.setCount(0L);
        this.callback = callback;
        openConditionParam = openConditionListSaver.getOpenConditionLongParam1();
        progress = 0;
        // The message shows the full target at the start, for example 3 taps to go for a target of
        // 3.
        binding.muYuMsg.setText(getContext().getString(R.string.open_condition_muyu_msg, openConditionParam));
    }

    @Override
    public void setDialogContainer(DialogHost v) {
        OpenConditionDialogController.super.setDialogContainer(v);
    }

    @Override
    public void dismiss() {
        OpenConditionDialogController.super.dismiss();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        binding = OpenConditionMuYuBinding.bind(this);
        binding.muYuView.setForceManually(true);
        binding.muYuView.setBackground(null);
        binding.muYuView.setClickListener(new ResultCallback3<Long>() {
            @Override
            public void onResult(Long result) {
                // With a target of 3, taps 1 and 2 show 2 and 1 remaining, and tap 3 gives 3 >= 3
                // and reports true. A target of 0 or less completes on the first tap. Any later
                // tap also meets the test and reports again while a callback is set.
                progress++;
                if (progress >= openConditionParam) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    binding.muYuMsg.setText(R.string.open_condition_muyu_complete_msg);
                } else {
                    binding.muYuMsg.setText(getContext().getString(R.string.open_condition_muyu_msg, openConditionParam - progress));
                }
            }
        });
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void release() {
        paused = false;
        // After release, taps still count, but nothing is reported until showOpenConditionDialog
        // sets a new callback.
        callback = null;
    }

    @Override
    public void resume() {
        paused = false;
    }
}
