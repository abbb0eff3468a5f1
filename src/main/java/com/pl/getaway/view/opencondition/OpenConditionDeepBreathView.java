/*
 * Runs a deep-breath gate: a looping animation counts breaths, and once the count reaches the
 * target read from the saver's first long parameter, the result callback gets true. Each animation
 * repeat counts one breath. A Handler runnable posted 20 seconds ahead also counts one if no
 * repeat arrives first, and each repeat or tick removes it before posting it again. The binding
 * and the animation listener are created in onFinishInflate, so showOpenConditionDialog must come
 * after inflation. pause, resume and release stop or restart both the animation and the pending
 * tick.
 */
package com.pl.getaway.view.opencondition;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;

import app.core.HandlerUtil;
import core.OpenConditionDeepBreathBinding;
import app.core.OpenConditionDialogController;
import app.core.ResultCallback3;
import app.core.ToastUtil;

public class OpenConditionDeepBreathView extends RelativeLayout implements OpenConditionDialogController {

    public OpenConditionDeepBreathBinding binding;
    public boolean paused;
    public ResultCallback3<Boolean> resultCallback;
    /**
     * targetBreaths comes from the saver and completedBreaths is reset to 0 on each show; the
     * message shows their difference.
     */
    public long targetBreaths, completedBreaths;

    public OpenConditionDeepBreathView(@NonNull Context context) {
        super(context);
    }

    public OpenConditionDeepBreathView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenConditionDeepBreathView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showOpenConditionDialog(OpenConditionListSaver openConditionListSaver, String tag, String title, boolean canEdit, boolean canSkip, ResultCallback3<Boolean> callback) {
        // Rewinding to frame 0 starts each showing at the beginning of the breath cycle.
        binding.animationView.setFrame(0);
        binding.animationView.playAnimation();
        resultCallback = callback;
        targetBreaths = openConditionListSaver.getOpenConditionLongParam1();
        completedBreaths = 0;
        // With a target of 0 or less this already reports success, since 0 >= target.
        updateCountText();
        // 兜底计时：动画没有按时回调时，每20秒也计一次呼吸
        HandlerUtil.removeCallbacks(breathTicker);
        // Any tick left from an earlier show was removed just above, so at most one is pending
        // after this; with no positive target nothing is posted.
        if (targetBreaths > 0){
            HandlerUtil.postDelayed(breathTicker, 20 * 1000);
        }
    }

    /**
     * Reports success to the callback once completedBreaths reaches targetBreaths; otherwise shows
     * how many breaths remain, e.g. target 5 after 2 breaths shows 3.
     */
    public void updateCountText(){
        if(completedBreaths >= targetBreaths){
            if(resultCallback != null){
                resultCallback.onResult(true);
            }
            binding.messageText.setText(R.string.open_condition_deep_breath_complete_msg);
        }else {
            binding.messageText.setText(getContext().getString(R.string.open_condition_deep_breath_msg, targetBreaths - completedBreaths));
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling both the animation and the pending tick stops all counting once the view
        // leaves the window.
        binding.animationView.cancelAnimation();
        HandlerUtil.removeCallbacks(breathTicker);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        binding = OpenConditionDeepBreathBinding.bind(this);
        binding.animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // After an end or a cancel no more repeats arrive, so the fallback tick is dropped
                // as well.
                HandlerUtil.removeCallbacks(breathTicker);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                HandlerUtil.removeCallbacks(breathTicker);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                // A real repeat removes the pending tick so one breath is not counted twice.
                // A fresh tick is posted afterwards, so counting continues if repeats stop.
                HandlerUtil.removeCallbacks(breathTicker);
                // Each repeat counts as one breath and can complete the gate.
                completedBreaths ++;
                updateCountText();
                if (completedBreaths < targetBreaths){
                    HandlerUtil.postDelayed(breathTicker, 20 * 1000);
                }
            }
        });
    }

    @Override
    public void pause() {
        paused = true;
        // Pausing also drops the pending tick, so no breath is counted while paused.
        binding.animationView.pauseAnimation();
        HandlerUtil.removeCallbacks(breathTicker);
    }

    @Override
    public void release() {
        paused = false;
        resultCallback = null;
        binding.animationView.cancelAnimation();
        HandlerUtil.removeCallbacks(breathTicker);
    }

    @Override
    public void resume() {
        paused = false;
        binding.animationView.resumeAnimation();
        // Resuming posts a fresh 20-second fallback tick whenever there is a positive target.
        if (targetBreaths > 0){
            HandlerUtil.postDelayed(breathTicker, 20 * 1000);
        }
    }

    /**
     * Fallback counter: if it fires before any breath has been counted, a toast is shown, since no
     * repeat arrived in the first 20 seconds. It then counts a breath and posts itself again every
     * 20 seconds until the target is met.
     */
    public Runnable breathTicker =  new Runnable() {
        @Override
        public void run() {
            if(completedBreaths == 0){
                ToastUtil.showToastRes(R.string.open_condition_deep_breath_view_animation_issue);
            }
            completedBreaths ++;
            updateCountText();
            if(completedBreaths < targetBreaths){
                HandlerUtil.postDelayed(breathTicker, 20 * 1000);
            }
        }
    };
}
