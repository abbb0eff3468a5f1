package com.pl.getaway.component.Activity.points;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pl.getaway.TestHost;
import com.pl.getaway.getaway.R;

import app.core.PointsManager;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The task centre's daily sign-in, with the server time from the local cloud. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskCenterTest {
    private static Process cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestHost.startCloud();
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

    private static void signIn(Activity center) throws InterruptedException {
        ShadowToast.reset();
        TestHost.click(TestHost.root(center), center.getString(R.string.task_center_sign_in));
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
