/*
 * Screen that takes a 4-digit PIN or a 3x3 pattern, chosen by the stored lock type, and runs one
 * of three flows picked by the "work_mode" extra: unlock (1, the default), set or change the
 * password (2), or clear it (3). Both input views pass each finished entry as a string to
 * processInput. processInput compares it with the stored hash, moves the set-password state held
 * in awaitingNewPassword and awaitingConfirm forward, writes or removes preferences, and finishes.
 * Every failure goes through one shared path that vibrates and replays the hint animation through
 * showHint.
 */
package com.pl.getaway.component.Activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.pl.getaway.getaway.R;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import app.core.PreferenceUtil;
import app.core.DebugLog;
import com.pl.getaway.util.Md5Util;
import app.core.ToastUtil;

import java.util.List;

public class LockActivity extends BaseActivity {
    PinLockView pinLockView;
    IndicatorDots indicatorDots;
    private PatternLockView patternLockView;
    /**
     * Holds the stored hash loaded in onCreate. In mode 2 it is overwritten with the raw first
     * entry of the new password, so the second entry can be compared with it directly.
     */
    String passwordHash;
    private TextView profileName;
    /**
     * 1 unlocks, 2 sets or changes the password, and 3 clears it; any other value takes the unlock
     * branch of processInput.
     */
    private int workMode;
    /**
     * True when no password is stored or the old one has been verified, meaning the next entry in
     * mode 2 is taken as a new password.
     */
    private boolean awaitingNewPassword;
    /**
     * Set once the first new-password entry has been kept; the following entry is then checked
     * against it.
     */
    private boolean awaitingConfirm;
    /**
     * Counts failed unlocks for this activity instance only, so it starts again at 0 whenever the
     * activity is created anew.
     */
    private int wrongAttempts = 0;

    private PinLockListener pinListener = new PinLockListener(){
        // Receives the full PIN once the 4 digits set in onCreate are entered. The result of
        // processInput is ignored here because success finishes the activity and failure is
        // handled inside processInput.
        @Override
        public void onComplete(String pin) {
            LockActivity.this.processInput(pin);
            pinLockView.r();
        }

        @Override
        public void onEmpty() {
            DebugLog.log("Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            DebugLog.log("Pin changed, new length " + pinLength);
            // Gives a short 50 ms buzz on every digit added or removed; the null check covers a
            // missing vibrator service.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator !=null)
                vibrator.vibrate(50);
        }
    };


    private PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            DebugLog.log(getClass().getName(),"Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            DebugLog.log(getClass().getName(),"Pattern progress");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            DebugLog.log(getClass().getName(),"Pattern complete");
            // Turning the dots into a string lets a pattern take the same processInput path as a
            // PIN, so it is hashed and stored the same way.
            processInput(PatternLockUtils.patternToString(patternLockView,
                    pattern));
            patternLockView.a();
        }

        @Override
        public void onCleared() {
            DebugLog.log(getClass().getName(),"Pattern has been cleared");
        }

    };

    /**
     * Returns true when the entry was accepted. Several accepting branches also finish the
     * activity, and some start GetAwayActivity first.
     */
    private boolean processInput(String input) {
        boolean result;
        // mode 2: set a new password
        if(workMode == 2){
            if(awaitingNewPassword) {
                if(!awaitingConfirm){
                    // The first entry is kept raw, not hashed, so the confirm step can compare the
                    // two entries as plain strings.
                    passwordHash = input;
                    showHint(this.getString(R.string.input_again));
                    awaitingNewPassword = true;
                    awaitingConfirm = true;
                    result = true;
                }else{
                    // On a mismatch awaitingConfirm stays true, so each later entry is again
                    // compared with the first entry rather than starting the choice over.
                    if (passwordHash.equals(input)) {
                        // Only the Md5Util.md5 form of the password is persisted, and the
                        // lock-screen flag is turned on in the same step.
                        PreferenceUtil.putString("main_tag_lock_password_md5", Md5Util.md5(input));
                        PreferenceUtil.putBoolean("main_tag_is_use_lock_screen", true);
                        finish();
                        ToastUtil.show(this.getString(R.string.set_password_success));
                        result = true;
                    }else{
                        showHint(this.getString(R.string.input_wrong_try_again));
                        result = false;
                    }
                }
            }else if(checkPassword(input)){
                showHint(this.getString(R.string.input_new_password));
                awaitingNewPassword = true;
                result = true;
            }else{
                result = false;
            }

        // mode 3: clear the password
        } else if(workMode == 3){
            if(checkPassword(input)){
                // Removes the hash, the enabled flag and the lock type together, so a later
                // LockActivity falls back to PIN mode and to empty-password handling.
                PreferenceUtil.remove("main_tag_lock_password_md5");
                PreferenceUtil.remove("main_tag_is_use_lock_screen");
                PreferenceUtil.remove("main_tag_use_lock_type");
                ToastUtil.show(this.getString(R.string.password_cleaned));
                startActivity(new Intent(this,GetAwayActivity.class));
                finish();
                result = true;
            }else {
                result = false;
            }
        }else {
            if (checkPassword(input)) {
                //解锁
                startActivity(new Intent(this,GetAwayActivity.class));
                finish();
                result = true;
            } else {

                // Worked count: misses 1 and 2 show nothing extra, and misses 3 to 5 show 3, 2 and
                // 1 tries left. Miss 6 shows 0, stores the current time under the try-unlock key
                // and closes the screen.
                wrongAttempts++;
                if(wrongAttempts >= 6){
                    showHint(this.getString(R.string.try_in_some_times,6-wrongAttempts));
                    ToastUtil.show(this.getString(R.string.try_in_ten_mins));
                    PreferenceUtil.putLong("main_tag_try_unlock_lasttime", System.currentTimeMillis());
                    finish();
                }else if(wrongAttempts >= 3) {
                    showHint(this.getString(R.string.try_in_some_times,6-wrongAttempts));
                }
                result = false;
            }
        }
        // Shared failure path: a 300 ms buzz, then showHint with the label's current text. This
        // replays the fade-in on whatever hint was just set, or on the previous hint if none was
        // set.
        if(!result) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator !=null)
                vibrator.vibrate(300);
            showHint(profileName.getText().toString());
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means plain unlock, mode 1.
        workMode = getIntent().getIntExtra("work_mode",1);
        passwordHash = PreferenceUtil.getString("main_tag_lock_password_md5","");
        // An empty hash means no password is set, so mode 2 starts straight at choosing a new one.
        if (TextUtils.isEmpty(passwordHash)) {
            awaitingNewPassword = true;
        }

        // Clearing with nothing stored just reports success and leaves before any layout is set,
        // so no view field is touched.
        if (awaitingNewPassword && workMode == 3){
            // nothing to clear
            ToastUtil.show(this.getString(R.string.password_cleaned));
            finish();
            return;
        }
        int lockType = PreferenceUtil.getInt("main_tag_use_lock_type", 1);
        // Lock type 1, also the default when unset, selects the PIN layout; any other value
        // selects the pattern layout.
        if(lockType == 1) {
            //pin mode;
            setContentView(R.layout.activity_lock);
            pinLockView = (PinLockView)findViewById(R.id.pin_lock_view);
            indicatorDots = (IndicatorDots)findViewById(R.id.indicator_dots);
            profileName = (TextView) findViewById(R.id.profile_name);

            pinLockView.P = indicatorDots;
            pinLockView.setPinLockListener(pinListener);
            pinLockView.setPinLength(4);
            pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
            indicatorDots.setIndicatorType(0);
        }else {
            //pattern mode;
            setContentView(R.layout.activity_lock_pattern);
            patternLockView = findViewById(R.id.patter_lock_view);
            profileName = (TextView) findViewById(R.id.profile_name);
            // 3 dots per side give the 3x3 grid whose string form processInput checks.
            patternLockView.setDotCount(3);
            patternLockView.setDotNormalSize((int)ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
            patternLockView.setDotSelectedSize((int)ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
            patternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
            patternLockView.setAspectRatioEnabled(true);
            patternLockView.setAspectRatio(2);
            patternLockView.setViewMode(0);
            patternLockView.setDotAnimationDuration(150);
            patternLockView.setPathEndAnimationDuration(100);
            patternLockView.setCorrectStateColor(ContextCompat.getColor(this, R.color.white));
            patternLockView.setInStealthMode(false);
            patternLockView.setTactileFeedbackEnabled(true);
            patternLockView.setInputEnabled(true);
            patternLockView.a.add(patternListener);
        }
        // Picks the first prompt: plain unlock asks for the password. Modes 2 and 3 ask for a new
        // password when none is stored and for the old one otherwise; mode 3 only gets here with a
        // stored password.
        if (workMode == 1){
            showHint(this.getString(R.string.input_password));
        }else {
            if (awaitingNewPassword) {
                showHint(this.getString(R.string.input_new_password));
            }else {
                showHint(this.getString(R.string.input_origin_password));
            }
        }
    }

    /**
     * Sets the label text and fades its colour in from transparent to white over 300 ms.
     * ArgbEvaluator is needed because ofInt alone would interpolate the packed colour as one
     * integer and pass through unrelated colours.
     */
    private void showHint(String hint){
        profileName.setText(hint);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(profileName, "textColor", Color.TRANSPARENT, Color.WHITE);
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.setDuration(300);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();
    }

    /**
     * Compares the stored value with the Md5Util.md5 form of the input, so it can only match while
     * passwordHash still holds the hash loaded in onCreate.
     */
    private boolean checkPassword(String input) {
        String inputMD5 = Md5Util.md5(input);
        return passwordHash.equals(inputMD5);
    }

}
