package com.pl.getaway.component.Activity.statistics.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.core.LeaderboardFragment;
import app.core.NotifyCanceler;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import g.CurrentUser;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;


import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The ranking rooms of the leaderboard page, with two users' uploads on the local cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RankingBoardTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    @Test
    public void twoUsersUploadsRankInTheRoomEveryoneIsIn() throws Exception {
        Process cloud = TestHost.startCloud();
        try {
            Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                    a.getString(R.string.more_function_card_simple_mode_leaderboard_room), LeaderboardFragment.class));
            upload("bob@example.com", "Bob", 40, 0);
            upload("ann@example.com", "Ann", 30, 420);
            View root = TestHost.root(page);
            TestHost.waitFor(() -> TestHost.find(root, "Everyone") != null);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(TestHost.texts(dialog.getWindow().getDecorView()).toString().contains("Dissolved"));
            }

            TestHost.click(root, "Everyone");
            Activity detail = TestHost.next(page);
            detail.findViewById(R.id.show_ranges).performClick();
            Activity ranking = TestHost.next(detail);
            DailyUsageRangeInTypeFragment overall = (DailyUsageRangeInTypeFragment)
                    ((FragmentActivity) ranking).getSupportFragmentManager().getFragments().get(0);
            TestHost.waitFor(() -> TestHost.find(overall.rangeList, "Bob") != null);
            List<String> rows = TestHost.texts(overall.rangeList);
            assertEquals(rows.toString(), Arrays.asList("Ann", "450 points", "Bob", "40 points"),
                    rows.stream().filter(t -> !t.startsWith("Usage range days")).collect(Collectors.toList()));
        } finally {
            cloud.destroy();
        }
    }

    /** A user signs up and sends the day's focus and sleep minutes to the room everyone is in. */
    private static void upload(String email, String name, long pomo, long sleep) throws Exception {
        TestHost.signUp(email);
        AtomicBoolean done = new AtomicBoolean();
        NotifyCanceler.UsageSummary day = NotifyCanceler.summaryOfDay(TimeUtil.today().getDate().getTime());
        day.pomoScore = pomo;
        day.sleepScore = sleep;
        done.set(false);
        NotifyCanceler.uploadRanking("global", CurrentUser.loadCurrentUser().getObjectId(), name, "", day,
                error -> { throw new AssertionError(error); }, () -> done.set(true));
        TestHost.waitFor(done::get);
    }
}
