package com.pl.getaway.component.Activity.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;

import app.core.AppDataRefresher;
import app.core.PointsManager;
import app.core.PointsMarketFragment;
import app.core.PreferenceUtil;
import g.CurrentUser;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The task centre's daily sign-in, with the server time from the local cloud, and the points market
 * where a user spends those points.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskCenterTest {
    private static Process cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestHost.startCloud();
    }

    @After
    public void forgetTheUser() {
        // Robolectric keeps the app's static caches and database across tests; the next test
        // starts as a new user who has not signed in today.
        PreferenceUtil.clearAll();
        CurrentUser.logOut();
        AppDataRefresher.getDaoSession().getPointsHistorySaverDao().deleteAll();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.destroy();
    }

    @Test
    public void signInAddsItsPointsOnceADay() throws Exception {
        Activity center = TestHost.open(a -> TaskCenterActivity.start(a, -1, null, false));
        // A device has been up for a while when its user taps: the clock is past the app's start.
        TestHost.idle(3000);
        signIn(center);
        assertEquals(center.getString(R.string.task_center_sign_in_reward, 5), ShadowToast.getTextOfLatestToast());
        signIn(center);
        assertEquals(center.getString(R.string.sign_in_already), ShadowToast.getTextOfLatestToast());
        assertEquals(5, PointsManager.getPoints());

        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        signIn(center);
        assertEquals(center.getString(R.string.task_center_points, 15), ((android.widget.TextView) center.findViewById(R.id.points_text)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pointsOfASignInBuyAProductOfThePointsMarket() throws Exception {
        Activity center = TestHost.open(a -> TaskCenterActivity.start(a, -1, null, false));
        TestHost.signUp("market@example.com");
        TestHost.idle(3000);
        signIn(center);
        // The sign-in goes up to the user's point record in the cloud.
        TestHost.waitFor(() -> CurrentUser.loadCurrentUser().getPointSaverId() != null);
        // As the Me tab's points card opens the market; its products come from the file host.
        SimpleModeContainerActivity.startContainer(center, center.getString(R.string.points_market), PointsMarketFragment.class);
        Activity market = TestHost.next(center);
        View root = TestHost.root(market);
        TestHost.waitFor(() -> TestHost.find(root, "Focus gains") != null);
        assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());

        TestHost.tap(root, TestHost.find(root, "Early bird's luck"));
        View dialog = TestHost.dialogWith("Early bird's luck");
        TestHost.tap(dialog, TestHost.find(dialog, "7"));
        TestHost.tap(dialog, dialog.findViewById(R.id.use_point));
        assertNotNull(TestHost.find(dialog, market.getString(R.string.products_not_enough_points_try_purchase)));
        TestHost.tap(dialog, dialog.findViewById(R.id.back_to_list));
        TestHost.tap(dialog, TestHost.find(dialog, "1"));
        TestHost.tap(dialog, dialog.findViewById(R.id.use_point));
        TestHost.tap(dialog, dialog.findViewById(R.id.use_point));
        // The cloud takes the points from the user's record and tells what is left.
        TestHost.waitFor(() -> PointsManager.getPoints() == 0);

        String hint = "Your luck stands at full rank until it ends.";
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), hint) != null);
        View bought = TestHost.dialogWith(hint);
        TestHost.tap(bought, TestHost.find(bought, market.getString(R.string.learn_more)));
        TestHost.tap(root, market.findViewById(R.id.action_payment_history));
        Activity history = TestHost.next(market);
        TestHost.waitFor(() -> TestHost.find(TestHost.root(history), "Luck for 1 day") != null);
    }

    private static void signIn(Activity center) throws InterruptedException {
        ShadowToast.reset();
        TestHost.click(TestHost.root(center), center.getString(R.string.task_center_sign_in));
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
