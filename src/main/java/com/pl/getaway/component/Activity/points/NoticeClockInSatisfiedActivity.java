package com.pl.getaway.component.Activity.points;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.pl.getaway.advice.challenge.SelfDisciplineChallengeActivity;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.clockin.ClockInActivity;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.PreferenceUtil;

/**
 * Dialog screen that tells the user of a reached goal: a clock-in that today's records satisfy, a
 * week of clock-ins in a row, the result of yesterday's self-discipline challenge, or that today's
 * sign-in is waiting. Each notice is shown at most once a day; "view" opens the page of the goal.
 */
public class NoticeClockInSatisfiedActivity extends BaseActivity {
    public static final String EXTRA_MODE = "notice_mode";
    public static final String EXTRA_CLOCK_IN_TYPE = "clock_in_type";
    public static final String EXTRA_SIGN_IN_DAYS = "sign_in_days";
    public static final int MODE_CLOCK_IN = 1;
    public static final int MODE_CLOCK_IN_CYCLE = 2;
    public static final int MODE_CHALLENGE_RESULT = 3;
    public static final int MODE_SIGN_IN = 4;
    /**
     * Days in a row that make one clock-in cycle.
     */
    public static final int CYCLE_DAYS = 7;

    public int mode;
    public int clockInType;
    public int signInDays;

    /**
     * Tells of a clock-in of this kind when today's records satisfy it.
     */
    public static void start(Context context, int clockInType) {
        showClockInSatisfied(context, clockInType);
    }

    public static void launchClockInSatisfied(Activity activity, int clockInType) {
        showClockInSatisfied(activity, clockInType);
    }

    /**
     * True when the notice was shown: the user wants it, it was not shown today, and today's
     * clock-in of this kind is done.
     */
    public static boolean showClockInSatisfied(Context context, int clockInType) {
        if (!PreferenceUtil.getBoolean(noticeKey(clockInType), true)
                || DailyClickSaver.hadNoticeClockInSatisfied(clockInType)
                || !ClockInActivity.getTodayClockIn(clockInType).clockedIn) {
            return false;
        }
        DailyClickSaver.setNoticeClockInSatisfied(clockInType, true);
        context.startActivity(createIntent(context, MODE_CLOCK_IN, clockInType, 0));
        return true;
    }

    /**
     * True when the notice was shown: today completes a whole number of weeks of this clock-in in a
     * row, and it was not told today.
     */
    public static boolean showClockInCycleSatisfied(Context context, int clockInType) {
        if (DailyClickSaver.hadNoticeClockInCycleSatisfied(clockInType)) {
            return false;
        }
        ClockInActivity.ClockInState state = ClockInActivity.getTodayClockIn(clockInType);
        if (!state.clockedIn || state.continuousDays == 0 || state.continuousDays % CYCLE_DAYS != 0) {
            return false;
        }
        DailyClickSaver.setNoticeClockInCycleSatisfied(clockInType, true);
        context.startActivity(createIntent(context, MODE_CLOCK_IN_CYCLE, clockInType, state.continuousDays));
        return true;
    }

    public static void showChallengeResult(Context context) {
        context.startActivity(createIntent(context, MODE_CHALLENGE_RESULT, 0, 0));
    }

    /**
     * Reminds to sign in today; signInDays is the count of sign-ins in a row so far.
     */
    public static void showSignInNotice(Context context, int signInDays) {
        context.startActivity(createIntent(context, MODE_SIGN_IN, 0, signInDays));
    }

    public static Intent createIntent(Context context, int mode, int clockInType, int days) {
        Intent intent = new Intent(context, NoticeClockInSatisfiedActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_CLOCK_IN_TYPE, clockInType);
        intent.putExtra(EXTRA_SIGN_IN_DAYS, days);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static String noticeKey(int clockInType) {
        switch (clockInType) {
            case 1:
                return "notice_clock_in_sleep_when_satisfied";
            case 2:
                return "notice_clock_in_wake_up_when_satisfied";
            case 3:
                return "notice_clock_in_pomo_when_satisfied";
            default:
                return "notice_clock_in_monitor_when_satisfied";
        }
    }

    @Override
    public int getDialogWidth(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_manually_start);
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_CLOCK_IN);
        clockInType = getIntent().getIntExtra(EXTRA_CLOCK_IN_TYPE, 0);
        signInDays = getIntent().getIntExtra(EXTRA_SIGN_IN_DAYS, 0);
        showNotice();
    }

    public final void showNotice() {
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                switch (mode) {
                    case MODE_CHALLENGE_RESULT:
                        return getString(R.string.notice_challenge_result_title);
                    case MODE_SIGN_IN:
                        return getString(R.string.notice_sign_in_title);
                    default:
                        return getString(R.string.notice_clock_in_satisfied_title, ClockInActivity.getClockInName(clockInType));
                }
            }

            @Override
            public CharSequence getMessage() {
                switch (mode) {
                    case MODE_CLOCK_IN_CYCLE:
                        return getString(R.string.notice_clock_in_cycle_message, ClockInActivity.getClockInName(clockInType), signInDays);
                    case MODE_CHALLENGE_RESULT:
                        return getString(R.string.notice_challenge_result_message);
                    case MODE_SIGN_IN:
                        return getString(R.string.notice_sign_in_message, signInDays);
                    default:
                        return getString(R.string.notice_clock_in_satisfied_message, ClockInActivity.getClockInName(clockInType));
                }
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.notice_clock_in_go_to_view);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                // The positive button.
                openGoal();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });
    }

    public final void openGoal() {
        switch (mode) {
            case MODE_CHALLENGE_RESULT:
                SelfDisciplineChallengeActivity.start(this);
                break;
            case MODE_SIGN_IN:
                TaskCenterActivity.start(this, -1, null, false);
                break;
            default:
                ClockInActivity.start(this, null);
                break;
        }
    }
}
