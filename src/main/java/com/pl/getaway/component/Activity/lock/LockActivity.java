/*
 * Runs one password screen in one of three modes read from the work_mode extra: unlocking, setting
 * or changing the password, and clearing it. onCreate loads the stored digest and picks a PIN pad
 * or a pattern view on LockWrapperView. Every completed entry then goes to handlePasswordInput,
 * which advances a small state machine held in newPasswordPhase and confirmPhase. The digest, PIN
 * length, lock type and a lockout timestamp live in PreferenceUtil, so a lockout outlasts this
 * activity and is checked again on the next launch.
 */
package com.pl.getaway.component.Activity.lock;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pl.getaway.component.Activity.getaway.AutoRemoveActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.Activity.user.deal.DealSingleBreakSettingCard;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.freemode.FreeModeControlView;
import com.pl.getaway.getaway.R;

import app.core.ActivityRoute;
import app.core.BaseSimpleActivity;
import app.core.BubbleHelper;
import app.core.ChecksumUtil;
import app.core.HandlerUtil;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

public class LockActivity extends BaseSimpleActivity {
    /**
     * Normally the stored digest, but during new-password entry it temporarily holds the first
     * plain entry so the confirmation can be compared against it.
     */
    public String savedPassword;
    public TextView messageView;
    public LockWrapperView lockWrapper;
    public boolean newPasswordPhase;
    public boolean confirmPhase;
    public View profileImageView;
    /**
     * Counted per activity instance; only the lockout timestamp survives a relaunch.
     */
    public int failedAttempts = 0;

    // 1 解锁，2 设置密码，3 清除密码
    public int lockMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockMode = getIntent().getIntExtra("work_mode", 1);
        savedPassword = PreferenceUtil.getString("main_tag_lock_password_md5", "");

        // 没有已保存的密码时进入新密码阶段
        if(TextUtils.isEmpty(savedPassword))
            newPasswordPhase = true;

        // Clearing with nothing stored needs no check, so leftover settings are wiped and the
        // screen closes before any layout is set.
        if (newPasswordPhase && lockMode == 3) {
            ToastUtil.show(getString(R.string.password_cleaned));
            clearPasswordSettings();
            finish();
            return;
        }

        setContentView(R.layout.activity_lock);

        messageView = findViewById(R.id.profile_name);
        lockWrapper = findViewById(R.id.lock_wrapper);

        // 配置锁类型，1 为数字密码
        int lockType = PreferenceUtil.getInt("main_tag_use_lock_type", 1);

        if (lockType == 1) {
            // A new password in set mode has no known length yet, so the pad gets
            // Integer.MAX_VALUE. Otherwise it expects the saved length, default 4.
            if(lockMode == 2 && newPasswordPhase){
                lockWrapper.showPinView(Integer.MAX_VALUE);
            }else {
                lockWrapper.showPinView(PreferenceUtil.getInt("main_tag_lock_password_length", 4));
            }
        } else {
            lockWrapper.showPatternView();
        }

        lockWrapper.setCallback(input -> LockActivity.this.handlePasswordInput(input));

        profileImageView = findViewById(R.id.profile_image);
        profileImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the profile image offers the break dialog, whose completion
                // callback closes this screen.
                DealDialogHelper.showDefaultBreakDialog(
                        LockActivity.this, () -> finish());
                return true;
            }
        });

        if (lockMode == 1) {
            showMessage(getString(R.string.input_password));
            long otherLastTryTime = PreferenceUtil.getLong("main_tag_try_unlock_lasttime", 0L);
            // Remaining lockout in milliseconds, out of 10 minutes since the recorded time. For
            // example, 125000 left shows 125000/60000+1 = 3 minutes, and the process is killed a
            // second after the screen closes.
            long lastTime = 600000L - (TimeUtil.now() - otherLastTryTime);
            if (lastTime > 0){
                //还在锁定时间内
                ToastUtil.show(getString(R.string.lock_activity_try_later, (lastTime / 60000L) + 1));
                finish();
                HandlerUtil.postDelayed(LockActivity::killAppAfterTimeout, 1000);
            }
            FreeModeControlView.addFreeModeView(this, false);
        }else {
            // 第一个提示根据是否是新密码回调
            if (newPasswordPhase) {
                showMessage(getString(R.string.input_new_password));
            } else {
                showMessage(getString(R.string.input_origin_password));
            }
        }
    }

    /**
     * Returns true when the entry was accepted or moved the flow forward, and false when it was
     * rejected, which LockWrapperView turns into a short or long vibration. A wrong original
     * password in set mode just falls through to false without counting toward the unlock lockout.
     */
    public final boolean handlePasswordInput(String input) {
        if (lockMode == 2) {
            if (newPasswordPhase) {
                // 新密码阶段
                if (confirmPhase) {
                    // Both sides are plain text here: the first entry replaced the loaded digest
                    // in savedPassword in the else branch below, and savePassword stores only the
                    // digest of the matching entry.
                    if (savedPassword.equals(input)) {
                        // 两次输入一致，保存密码
                        savePassword(input);
                        finish();
                        LearnToUseGuide.completeCanGetKey("learn_to_use_set_password");
                        ToastUtil.show(getString(R.string.set_password_success));
                        return true;
                    } else {
                        // 两次密码不一致
                        showMessage(getString(R.string.input_wrong_try_again));
                        return false;
                    }
                } else {
                    // 第一次输入新密码
                    savedPassword = input;
                    showMessage(getString(R.string.input_again));
                    if(PreferenceUtil.getInt("main_tag_use_lock_type", 1) == 1) {
                        // Fixes the confirmation pad to the first entry's length, so a six-digit
                        // first entry makes the second complete after six digits.
                        lockWrapper.showPinView(input.length());
                    }
                    newPasswordPhase = true;
                    confirmPhase = true; // 标记为确认阶段
                    return true;
                }
            } else {
                // 验证原密码阶段
                if (isPasswordCorrect(input)) {
                    // 原密码正确，进入设置新密码阶段
                    showMessage(getString(R.string.input_new_password));
                    if(PreferenceUtil.getInt("main_tag_use_lock_type", 1) == 1) {
                        lockWrapper.showPinView(Integer.MAX_VALUE);
                    }
                    newPasswordPhase = true;
                    return true;
                }
            }
        } else if (lockMode == 3) {
            if (isPasswordCorrect(input)) {
                clearPasswordSettings();
                ToastUtil.show(getString(R.string.password_cleaned));
                finish();
                return true;
            }
        } else {
            // 普通解锁逻辑
            if (isPasswordCorrect(input)) {
                // 解锁成功
                PreferenceUtil.putBoolean("both_tag_need_to_unlock_screen", false);
                AutoRemoveActivity.launch(this);
                finish();
                return true;
            } else {
                // 密码错误
                failedAttempts++;
                // From the third failure, the message shows the attempts left: the third shows 3
                // and the fifth shows 1. The sixth records the lockout time, closes the screen and
                // kills the process two seconds later.
                if(failedAttempts >= 6){
                    showMessage(getString(R.string.try_in_some_times, 6-failedAttempts));
                    ToastUtil.show(getString(R.string.try_in_ten_mins));
                    PreferenceUtil.putLong("main_tag_try_unlock_lasttime", TimeUtil.now());
                    finish();
                    HandlerUtil.postDelayed(LockActivity::killAppAfterDelay, 2000);
                }else if(failedAttempts >= 3){
                    showMessage(getString(R.string.try_in_some_times, 6-failedAttempts));
                    // The bubble sits on the profile image, whose long press opens the break
                    // dialog, and appears only when anyFeatureAllowed returns true.
                    if(DealSingleBreakSettingCard.anyFeatureAllowed())
                        BubbleHelper.showBubbleDelayed(this, profileImageView, getString(R.string.lock_activity_forget_password));
                }
            }
        }
        return false;
    }

    public final void showMessage(String message) {
        messageView.setText(message);

        // ArgbEvaluator makes the int animation blend colour channels, fading the new text from
        // transparent to white in 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(messageView, "textColor",
                Color.TRANSPARENT, Color.WHITE);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(300);
        animator.setRepeatCount(0);
        animator.start();
    }

    public final boolean isPasswordCorrect(String password) {
        // Compared as digests, so this only works while savedPassword still holds the stored
        // digest, never after a first new-password entry has replaced it.
        String inputMd5 = ChecksumUtil.md5(password);
        if (savedPassword.equals(inputMd5)) {
            return true;
        }
        return false;
    }

    public final void savePassword(String password) {
        // The length is kept so later PIN pads complete at the right digit count, and the
        // is_use_lock_screen flag is set alongside it.
        PreferenceUtil.putString("main_tag_lock_password_md5", ChecksumUtil.md5(password));
        PreferenceUtil.putInt("main_tag_lock_password_length", password.length());
        PreferenceUtil.putBoolean("main_tag_is_use_lock_screen", true);
    }

    @Override
    public void onBackPressed() {
        // Leaving mid-setup with nothing yet stored removes the lock type and enabled flag, so no
        // half-configured lock remains; once a digest exists, backing out keeps it.
        if (newPasswordPhase && TextUtils.isEmpty(PreferenceUtil.getString("main_tag_lock_password_md5", ""))) {
            clearPasswordSettings();
        }
        super.onBackPressed();
    }
    public final void clearPasswordSettings() {
        // The saved length key is left in place; the next savePassword overwrites it.
        PreferenceUtil.remove("main_tag_lock_password_md5");
        PreferenceUtil.remove("main_tag_is_use_lock_screen");
        PreferenceUtil.remove("main_tag_use_lock_type");
    }

    public static void killApp(){
        android.os.Process.killProcess(android.os.Process.myPid());
        GetAwayApplication.getInstance().exitProcess(0);
    }

    public static void killAppAfterTimeout(){
        killApp();
    }

    public static void killAppAfterDelay(){
        killApp();
    }

    public void onEventMainThread(ActivityRoute activityRoute) {
        // Only the unlock screen reacts: it rereads the digest and closes itself if the password
        // was cleared in the meantime.
        if(lockMode == 1) {
            savedPassword = PreferenceUtil.getString("main_tag_lock_password_md5", "");
            if (TextUtils.isEmpty(savedPassword)) {
                finish();
            }
        }
    }

}
