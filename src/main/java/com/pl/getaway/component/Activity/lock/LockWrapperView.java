/*
 * Hosts both a PinLockView with its IndicatorDots and a PatternLockView, shows one at a time, and
 * hands every finished entry to a single CompleteCallback. All constructors call initView, which
 * inflates view_lock_wrapper into this frame and wires both widgets, so showPinView or
 * showPatternView can switch between them at any time. A completed PIN arrives as its digit
 * string, and a completed pattern as the string PatternUtil.toPatternString builds. checkInput
 * passes either one to the callback and chooses the vibration length from its answer.
 */
package com.pl.getaway.component.Activity.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.NoticeSender;
import app.core.PatternListener;
import app.core.PatternUtil;
import app.core.PinChangeListener;
import app.core.ResourceHelper;

import java.util.List;

public class LockWrapperView extends FrameLayout {

    public PinLockView pinLockView;
    public IndicatorDots indicatorDots;
    public PatternLockView patternLockView;
    /**
     * May stay null, in which case every entry counts as accepted.
     */
    public CompleteCallback callback;

    public LockWrapperView(Context context) {
        super(context);
        initView(context);
    }

    public LockWrapperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockWrapperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_lock_wrapper, this, true);

        // 初始化图案锁组件
        setupPatternView();

        // 初始化PIN码组件
        setupPinView();
    }

    public final void setupPatternView() {
        patternLockView = findViewById(R.id.patter_lock_view);

        // A 3 by 3 grid of dots; dot sizes and path width come from dimension resources.
        patternLockView.setDotCount(3);
        patternLockView.setDotNormalSize((int) ResourceHelper.getDimension(getContext(), R.dimen.pattern_lock_dot_size));
        patternLockView.setDotSelectedSize((int) ResourceHelper.getDimension(getContext(), R.dimen.pattern_lock_dot_selected_size));
        patternLockView.setPathWidth((int) ResourceHelper.getDimension(getContext(), R.dimen.pattern_lock_path_width));
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(2);
        patternLockView.setViewMode(0);
        patternLockView.setDotAnimationDuration(150);
        patternLockView.setPathEndAnimationDuration(100);
        patternLockView.setCorrectStateColor(ResourceHelper.getColor(getContext(), R.color.white));
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(true);
        patternLockView.setInputEnabled(true);
        // Field initializers run before the constructor body, so patternListener is already
        // assigned when initView registers it here; the same holds for pinListener.
        patternLockView.addPatternLockListener(patternListener);
    }

    public final void setupPinView() {
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // Placeholder length; any later showPinView call replaces it.
        pinLockView.setPinLength(4); // 默认4位，后续设置
        pinLockView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        indicatorDots.setIndicatorType(0);
    }

    public PinChangeListener pinListener = new PinChangeListener() {
        @Override
        public void onPinChanged(int pinLength, String intermediatePin) {
            AppLog.log("Pin changed, new length " + pinLength + " with intermediate pin " + intermediatePin);
            // Each change to the entered PIN gives a 50 ms tick.
            vibrateFeedback(50);
        }

        @Override
        public void onPinEmpty() {
            AppLog.log("Pin empty");
        }

        @Override
        public void onComplete(String pin) {
            checkInput(pin);
            pinLockView.p();
        }
    };

    public PatternListener patternListener = new PatternListener() {
        @Override
        public void onStarted() {
            AppLog.debug(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            AppLog.debug(getClass().getName(), "Pattern complete: " +
                    PatternUtil.toPatternString(patternLockView, pattern));
            String patternCode = PatternUtil.toPatternString(patternLockView, pattern);
            checkInput(patternCode);
            patternLockView.l();
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            // Start, progress and clear events are only logged; nothing is checked until the
            // pattern completes.
            AppLog.debug(getClass().getName(), "Pattern progress: " +
                    PatternUtil.toPatternString(patternLockView, progressPattern));
        }

        @Override
        public void onCleared() {
            AppLog.debug(getClass().getName(), "Pattern has been cleared");
        }
    };

    private void applyPinLength(int length) {
        pinLockView.setPinLength(length);
    }

    /**
     * A false answer from the callback means rejection and gives a 300 ms buzz, while acceptance,
     * or no callback at all, gives 50 ms. The return value mirrors that decision.
     */
    public final boolean checkInput(String pinCode) {
        if(callback != null){
            if(!callback.onComplete(pinCode)){
                vibrateFeedback(300);
                return false;
            }
        }
        vibrateFeedback(50);
        return true;
    }

    /**
     * 显示图案锁
     */
    public void showPatternView() {
        // The dots are hidden together with the pad so the PIN indicator never shows under the
        // pattern.
        pinLockView.setVisibility(GONE);
        indicatorDots.setVisibility(GONE);
        patternLockView.setVisibility(VISIBLE);
    }

    /**
     * 显示PIN码锁
     */
    public void showPinView(int pinCount) {
        pinLockView.setVisibility(VISIBLE);
        indicatorDots.setVisibility(VISIBLE);
        patternLockView.setVisibility(GONE);

        // 确保PIN长度正确设置
        pinLockView.setPinLength(pinCount);
        // The length is applied at once and again in a posted runnable. That runnable runs after
        // work already queued on the main thread, so the requested length is the one left in
        // place.
        pinLockView.post(() -> applyPinLength(pinCount));
    }

    public final void vibrateFeedback(int duration) {
        // All haptic feedback goes through NoticeSender.vibrate, with the duration in
        // milliseconds.
        NoticeSender.vibrate(duration);
    }

    public interface CompleteCallback{
        /**
         * Return true to accept the entry, or false to reject it and trigger the long vibration.
         */
        boolean onComplete(String pinCode);
    }

    public void setCallback(CompleteCallback callback) {
        this.callback = callback;
    }
}
