package com.pl.getaway.advice.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.view.View;
import android.widget.EditText;

import app.core.AdviceBinding;
import app.core.AdviceFragment;
import app.core.PreferenceUtil;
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
        TestHost.tap(adviceRoot, advice.getString(R.string.advice_next_step));
        assertEquals(1, binding.viewPager.getCurrentItem());
        TestHost.tap(adviceRoot, advice.getString(R.string.advice_previous_step));
        assertEquals(0, binding.viewPager.getCurrentItem());
        TestHost.tap(adviceRoot, advice.getString(R.string.advice_next_step));
        TestHost.tap(adviceRoot, advice.getString(R.string.advice_next_step));
        TestHost.tap(adviceRoot, advice.getString(R.string.advice_save));
        TestHost.dialogWith(advice.getString(R.string.advice_solution_replace_with_new_setting));
    }
}
