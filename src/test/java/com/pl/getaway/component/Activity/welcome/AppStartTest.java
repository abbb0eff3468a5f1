package com.pl.getaway.component.Activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import app.core.ChallengeChangedEvent;
import app.core.ShowDialogEvent;
import app.core.TimeUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pl.getaway.TestHost;
import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.permission.CheckPermissionActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher does: the Application from the manifest, then the launcher
 * activity; a new user goes through the introduction and the privacy policy to the main screen and
 * visits each bottom tab. start.sh runs this test as the app's start command: it prints each tab's
 * visible texts and saves the main screen's picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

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
    public void newUserGoesFromTheLauncherThroughTheFirstRunScreensToEachTabOfTheMainScreen() throws Exception {
        Application app = TestHost.app();
        assertTrue(app instanceof GetAwayApplication);
        // Android grants install-time permissions such as reading the network state.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        TestHost.createProviders();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewPager introduction = splash.findViewById(R.id.introduction);
        introduction.setCurrentItem(introduction.getAdapter().getCount() - 1, false);
        TestHost.idle();
        TestHost.click(introduction, app.getString(R.string.confirm_next));
        Dialog policy = ShadowDialog.getLatestDialog();
        TestHost.click(policy.getWindow().getDecorView(), app.getString(R.string.privacy_policy_agree_and_continue));
        assertTrue(GetAwayApplication.policyConfirmed);
        // Accepting starts the engine's service, and with it the monitor process.
        assertEquals(GetAwayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        TestHost.startMonitorProcess();

        // The splash waits for the time sync, which the monitor process does against the local
        // time server, then goes on through AutoRemoveActivity.
        Activity current = splash;
        for (int i = 0; i < 100 && !(current instanceof GetAwayActivity); i++) {
            Thread.sleep(20);
            TestHost.idle(100);
            Activity next = TestHost.next(current);
            current = next != null ? next : current;
        }
        assertTrue("main screen not reached: " + current, current instanceof GetAwayActivity);
        assertTrue(TimeSyncHandler.isServerTimeSyncSucceeded());
        assertFalse(ShadowToast.showedToast(app.getString(R.string.splash_activity_get_time_error)));
        // Each process listens once for its own side of the sync: the main one for the monitor's answer.
        List<String> receivers = new ArrayList<>();
        shadowOf(app).getRegisteredReceivers().forEach(r -> receivers.add(r.broadcastReceiver.getClass().getName()));
        assertEquals(1, receivers.stream().filter(TimeSyncHandler.MainProcessBR.class.getName()::equals).count());
        assertEquals(1, receivers.stream().filter(TimeSyncHandler.MonitorProcessBR.class.getName()::equals).count());
        GetAwayActivity main = (GetAwayActivity) current;
        assertFalse(main.isFinishing());
        View screen = TestHost.root(main);
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        TestHost.save(screen, new File("target/start.png"));
        // A new user is in free mode: its panel lies over the bar on this small screen until folded.
        main.findViewById(R.id.expand_button).performClick();
        TestHost.idle(1000);
        assertEveryItemShows(screen, bar);

        for (int i = 0; i < bar.getMenu().size(); i++) {
            MenuItem tab = bar.getMenu().getItem(i);
            bar.setSelectedItemId(tab.getItemId());
            TestHost.idle(1000);
            System.out.println(tab.getTitle() + " tab: " + String.join(" | ", TestHost.texts(screen)));
            assertEquals(tab.getTitle().toString(), shownToolbar(screen).getTitle().toString());
        }

        Toolbar toolbar = shownToolbar(screen);
        MenuItem checkPermission = toolbar.getMenu().findItem(R.id.check_permission).isVisible()
                ? toolbar.getMenu().findItem(R.id.check_permission) : toolbar.getMenu().findItem(R.id.check_permission_with_hint);
        assertTrue(toolbar.getMenu().performIdentifierAction(checkPermission.getItemId(), 0));
        Activity permissions = TestHost.next(main);
        assertTrue(permissions instanceof CheckPermissionActivity);
        assertFalse(permissions.isFinishing());

        // A dialog asked of the main screen whose tip button posts nothing closes on that button.
        ShowDialogEvent ask = new ShowDialogEvent();
        ask.title = "Title";
        ask.tipText = "Tip";
        EventBus.getDefault().post(ask);
        TestHost.click(TestHost.dialogWith("Tip"), "Tip");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A challenge runs and the main screen polls its usage for the wave; the user leaves and
        // comes back, and the polling goes on.
        SelfDisciplineChallengeConfig challenge = new SelfDisciplineChallengeConfig();
        challenge.targetMillis = 90 * 60000L;
        challenge.startChallengeMillis = TimeUtil.now();
        challenge.endChallengeMillis = TimeUtil.now() + 7 * 86400000L;
        SelfDisciplineChallengeConfig.saveChallenge(challenge);
        EventBus.getDefault().post(new ChallengeChangedEvent());
        assertFalse(main.challengeDisposable.isDisposed());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        TestHost.idle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_advice_in_challenge).getVisibility());
        assertFalse(main.challengeDisposable.isDisposed());
    }

    /** The toolbar of the tab that is shown. */
    private static Toolbar shownToolbar(View view) {
        if (view instanceof Toolbar && view.isShown()) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = shownToolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ImageView icon(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = icon(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each item's icon differs from the bar around it, and the selected one from the others. */
    private static void assertEveryItemShows(View screen, BottomNavigationView bar) {
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        int background = picture.getPixel(at[0] + 1, at[1] + 1);
        Integer selected = null;
        for (int i = 0; i < bar.getMenu().size(); i++) {
            View icon = icon(bar.findViewById(bar.getMenu().getItem(i).getItemId()));
            icon.getLocationInWindow(at);
            int color = picture.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
            assertNotEquals(bar.getMenu().getItem(i).getTitle() + " does not show", background, color);
            if (bar.getMenu().getItem(i).isChecked()) {
                selected = color;
            } else {
                assertNotNull(selected);
                assertNotEquals(selected.intValue(), color);
            }
        }
    }
}
