package com.pl.getaway.advice.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import app.core.AdviceBinding;
import app.core.AdviceFragment;
import app.core.ChallengeSettingFragment;
import app.core.PreferenceUtil;
import app.core.ScheduleBinding;
import app.core.SleepSituationManager;
import core.SimpleActivityLifecycleCallbacks;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The self-discipline challenge page as its callers open it: from its first page to a started challenge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChallengePageTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    @Test
    public void aChallengeStartsWithTheTargetTheUserEntered() throws Exception {
        // The usage access that the page asks for: the system has usage to report.
        long now = System.currentTimeMillis();
        shadowOf(TestHost.app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.chat")
                        .setFirstTimeStamp(now - 3600000).setLastTimeStamp(now).setTotalTimeInForeground(1800000).build());
        // A page that asks for a new layout from each layout never lets the main thread rest.
        TestHost.app().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            int layouts;

            @Override
            public void onActivityResumed(Activity activity) {
                TestHost.root(activity).getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    if (++layouts > 500) {
                        throw new AssertionError("the page lays itself out again and again");
                    }
                });
            }
        });
        Activity page = TestHost.open(SelfDisciplineChallengeActivity::start);
        View root = TestHost.root(page);
        TestHost.idle(500);
        assertNotNull(TestHost.find(root, page.getString(R.string.challenge_config_start_title)));

        TestHost.click(root, page.getString(R.string.challenge_config_start_confirm));
        TestHost.click(root, page.getString(R.string.challenge_hour_option_3));
        TestHost.click(root, page.getString(R.string.challenge_config_check_result));
        TestHost.waitFor(() -> TestHost.find(root, page.getString(R.string.challenge_config_goto_set_target)) != null);
        TestHost.click(root, page.getString(R.string.challenge_config_goto_set_target));

        EditText hours = root.findViewById(R.id.hour_input);
        hours.setText("9");
        TestHost.click(root, page.getString(R.string.challenge_split_target));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .startsWith(page.getString(R.string.challenge_config_input_to_bigger)));
        hours.setText("1");
        ((EditText) root.findViewById(R.id.minute_input)).setText("30");
        TestHost.click(root, page.getString(R.string.challenge_split_target));
        TestHost.click(root, page.getString(R.string.challenge_config_input_confirm));
        TestHost.idle(1000);

        assertNotNull(TestHost.find(root, page.getString(R.string.challenge_give_up)));
        SelfDisciplineChallengeConfig challenge = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
        assertEquals(90 * 60000L, challenge.targetMillis);
        assertEquals(90 * 60000L, TargetSaver.getCurrentSelfDisciplineTarget(challenge).getSelfDisciplineMillis());

        // The new challenge's guide points at the advice button, on the screen, and goes on to the advice.
        String goOn = page.getString(R.string.self_discipline_challenge_state_start_setting);
        TestHost.waitFor(() -> TestHost.find(root, goOn) != null);
        int[] at = new int[2];
        TestHost.find(root, page.getString(R.string.self_discipline_challenge_state_fragment_set_task_goal)).getLocationInWindow(at);
        assertTrue(at[1] >= 0 && at[1] < root.getHeight());
        TestHost.tap(root, TestHost.find(root, goOn));
        assertNull(TestHost.find(root, goOn));
        assertTrue(PreferenceUtil.getBoolean("guide_tag_already_show_setting_advice_frag", false));
        Activity advice = TestHost.next(page);
        assertTrue(((SimpleModeContainerActivity) advice).getFragment() instanceof AdviceFragment);

        // The advice reads from the top: its toolbar, its pages, then its buttons, none of them blank.
        AdviceBinding binding = ((AdviceFragment) ((SimpleModeContainerActivity) advice).getFragment()).binding;
        View adviceRoot = TestHost.root(advice);
        int[] toolbar = new int[2], pages = new int[2], next = new int[2];
        binding.toolbar.getLocationInWindow(toolbar);
        binding.viewPager.getLocationInWindow(pages);
        binding.saveBtn.getLocationInWindow(next);
        assertTrue(toolbar[1] == 0 && pages[1] > toolbar[1] && next[1] > pages[1] && TestHost.whole(binding.saveBtn));
        for (int id : new int[]{R.id.neutral_btn, R.id.btn_previous, R.id.btn_next}) {
            assertFalse(adviceRoot.findViewById(id).isShown());
        }

        // Step 1: each time shows beside its label; a night picked and confirmed shows, Cancel keeps a
        // row as it was, "Not set" clears one.
        AdviceFragment adviceFragment = (AdviceFragment) ((SimpleModeContainerActivity) advice).getFragment();
        ScheduleBinding times = adviceFragment.timeSettings.binding;
        int[][] rows = {{R.string.wake_up_time_title, R.id.wake_up_time}, {R.string.advice_work_morning_time, R.id.morning_time},
                {R.string.advice_sleep_noon_time, R.id.noon_time}, {R.string.advice_work_afternoon_time, R.id.afternoon_time}, {R.string.advice_sleep_time, R.id.sleep_time}};
        for (int[] row : rows) {
            assertSame(TestHost.find(adviceRoot, advice.getString(row[0])).getParent(), adviceRoot.findViewById(row[1]).getParent());
        }
        TestHost.tap(adviceRoot, times.sleepTime);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) TestHost.dialogWith(advice.getString(R.string.confirm)).findViewById(R.id.timepicker)).getChildAt(1);
        drag(wheels.getRootView(), wheels.getChildAt(0), 0.4f);
        drag(wheels.getRootView(), wheels.getChildAt(3), -0.4f);
        TestHost.click(wheels.getRootView(), advice.getString(R.string.confirm));
        assertEquals("06:00", times.wakeUpTime.getText().toString());
        assertTrue(times.sleepTime.getText().toString(), times.sleepTime.getText().toString().matches("22:00-.*06:00"));
        TestHost.tap(adviceRoot, times.morningTime);
        TestHost.click(TestHost.dialogWith(advice.getString(R.string.cancel)), advice.getString(R.string.cancel));
        assertEquals("08:00-12:00", times.morningTime.getText().toString());
        String afternoon = times.afternoonTime.getText().toString();
        TestHost.tap(adviceRoot, times.afternoonTime);
        TestHost.click(TestHost.dialogWith(advice.getString(R.string.cancel)), advice.getString(R.string.confirm));
        assertEquals(afternoon, times.afternoonTime.getText().toString());
        TestHost.tap(adviceRoot, times.noonTime);
        TestHost.click(TestHost.dialogWith(advice.getString(R.string.cancel)), advice.getString(R.string.anti_uninstall_not_set));
        assertEquals("——", times.noonTime.getText().toString());

        TestHost.tap(adviceRoot, advice.getString(R.string.advice_next_step));
        assertEquals(1, binding.viewPager.getCurrentItem());
        TestHost.tap(adviceRoot, advice.getString(R.string.advice_previous_step));
        assertEquals(0, binding.viewPager.getCurrentItem());
        // Step 3, from its segment: the level bar runs through the five levels and the advice follows it.
        TestHost.tap(adviceRoot, binding.segmentControl, 5 / 6f, 0.5f);
        SeekBar level = adviceFragment.stepController.binding.levelSeekBar;
        TestHost.tap(adviceRoot, level, 0.99f, 0.5f);
        assertNotNull(TestHost.find(adviceRoot, advice.getString(R.string.advice_solution_level_5_title)));
        TestHost.tap(adviceRoot, level);
        assertNotNull(TestHost.find(adviceRoot, advice.getString(R.string.advice_solution_level_3_title)));
        // The page scrolls to the jobs it lists: the night's sleep job shows under its label.
        View sleepLabel = adviceFragment.stepController.binding.sleepLabel;
        sleepLabel.requestRectangleOnScreen(new Rect(0, 0, sleepLabel.getWidth(), 2 * sleepLabel.getHeight()), true);
        TestHost.idle();
        assertTrue(TestHost.whole(sleepLabel) && adviceFragment.stepController.binding.sleepContainer.getChildAt(0).getGlobalVisibleRect(new Rect()));
        TestHost.tap(adviceRoot, advice.getString(R.string.advice_save));
        TestHost.click(TestHost.dialogWith(advice.getString(R.string.cancel)), advice.getString(R.string.advice_solution_continue_save_level, 3));
        TestHost.click(TestHost.dialogWith(advice.getString(R.string.advice_solution_replace_with_new_setting)),
                advice.getString(R.string.advice_solution_replace_with_new_setting));
        TestHost.click(TestHost.dialogWith(advice.getString(R.string.confirm_known)), advice.getString(R.string.confirm_known));
        // Saved: the night, the wake-up, the morning kept, the nap not set, and level 3's strictness (2).
        assertEquals("22:00 06:00 08:00  2", String.join(" ", PreferenceUtil.getString("advice_setting_time_sleep_time", null),
                PreferenceUtil.getString("advice_setting_time_wake_up", null), PreferenceUtil.getString("advice_setting_time_work_morning_start_time", null),
                PreferenceUtil.getString("advice_setting_time_sleep_noon_start_time", null), "" + PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0)));
        assertTrue(SleepSituationManager.getInstance().getAll().stream().anyMatch(job -> "22:00".equals(job.getStart()) && "06:00".equals(job.getEnd())));

        // Back on the challenge page, the advice opens again on its last step.
        TestHost.tap(root, root.findViewById(R.id.setting_advice));
        AdviceBinding again = ((AdviceFragment) ((SimpleModeContainerActivity) TestHost.next(page)).getFragment()).binding;
        TestHost.waitFor(() -> again.viewPager.getCurrentItem() == 2);
        assertEquals(advice.getString(R.string.advice_save), again.saveBtn.getText().toString());
    }

    /** A finger drags the wheel slowly by this share of its height, then lets go. */
    private static void drag(View root, View wheel, float share) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f, by = wheel.getHeight() * share;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y + by, 0));
        TestHost.idle();
    }

    @Test
    public void theChallengeSettingsKeepWhatTheUserSwitches() throws Exception {
        Activity settings = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                a.getString(R.string.self_discipline_challenge_setting), ChallengeSettingFragment.class));
        View root = TestHost.root(settings);
        TestHost.tap(root, settings.getString(R.string.self_discipline_challenge_float_switch));
        TestHost.tap(root, settings.getString(R.string.self_discipline_challenge_notice_switch));
        assertFalse(PreferenceUtil.getBoolean("float_show_self_discipline_challenge_target", true));
        assertFalse(PreferenceUtil.getBoolean("notice_show_self_discipline_challenge_target", true));
        TestHost.tap(root, settings.getString(R.string.self_discipline_challenge_float_switch));
        assertTrue(PreferenceUtil.getBoolean("float_show_self_discipline_challenge_target", false));
    }
}
