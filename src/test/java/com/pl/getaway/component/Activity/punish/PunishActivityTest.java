package com.pl.getaway.component.Activity.punish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.core.AppDataRefresher;
import app.core.PomodoroSoundController;
import app.core.PreferenceUtil;
import app.core.PunishHandlerManager;
import app.core.TimeUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.WeekDay;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A punish job locks the phone once another app was used for its interval; the lock runs down, also with its lock screen in front, and ends with its result; in free mode the lock screen's and the main screen's panels skip the lock. The monitor's singletons outlive a test, and a skipped lock's state in them shortened or kept off the next test's lock: the lock that runs its whole time goes first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PunishActivityTest {

    private MonitorTaskService accessibility;
    private Activity main;

    @After
    public void forgetTheStores() throws Exception {
        // Robolectric keeps the app's statics across tests: the next test starts with no settings, jobs or records.
        PreferenceUtil.clearAll();
        PunishHandlerManager.getInstance().clear();
        AppDataRefresher.release();
        // The monitor's lock state (check, save and lock times on the ended test's clock) starts anew, as in a new process.
        Constructor<PomodoroSoundController> fresh = PomodoroSoundController.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        PomodoroSoundController.InstanceHolder.instance = fresh.newInstance();
    }

    /** From the main screen, "Study" locks the phone for 2 minutes once another app was used for 1 minute: its lock screen. */
    private Activity lockAfterAMinuteOfPlay() throws Exception {
        main = TestHost.open(a -> a.startActivity(new Intent(a, GetAwayActivity.class)));
        TestHost.syncTime();
        accessibility = TestHost.connectAccessibility();
        TestHost.screen(true);
        // As the punish settings' switch does: show the result when a lock ends.
        PreferenceUtil.putBoolean("both_tag_show_result_when_finish_monitor", true);
        // As the punish editor saves it: "Study" now, every day; 1 minute of play, then 2 locked.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        long now = TimeUtil.now();
        PunishSituationHandler study = new PunishSituationHandler("Study", Arrays.asList(WeekDay.NULL),
                time.format(new Date(now - 60000L)), time.format(new Date(now + 8 * 60000L)), 60000L, 2 * 60000L);
        study.setIsUsing(true);
        PunishHandlerManager.getInstance().addHandler(study);
        PunishHandlerManager.getInstance().saveHandler(study);

        TestHost.pass(3);
        TestHost.openApp(accessibility, "com.example.video");
        TestHost.pass(70);
        // The lock screen runs in the monitor process, as the manifest puts it.
        Activity lock = TestHost.asMonitor(() -> TestHost.next(TestHost.app()));
        assertTrue(lock instanceof PunishActivity);
        return lock;
    }

    @Test
    public void anotherAppUsedForTheIntervalLocksThePhoneUntilThePunishTimeIsServed() throws Exception {
        Activity lock = lockAfterAMinuteOfPlay();
        assertTrue(TestHost.texts(TestHost.root(lock)).contains("00:02:00"));
        // With the screen on, the lock screen comes to the front, as the accessibility service sees its window: the time runs down.
        AccessibilityEvent front = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        front.setPackageName(lock.getPackageName());
        front.setClassName(PunishActivity.class.getName());
        TestHost.asMonitor(() -> {
            accessibility.onAccessibilityEvent(front);
            return null;
        });
        TestHost.pass(65);
        assertTrue("still locked", PomodoroSoundController.getInstance().isInPunish);
        assertFalse("the lock screen stays open while the lock runs", lock.isFinishing());
        // Only super strict mode switches the phone off while it is locked.
        assertFalse(((KeyguardManager) lock.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertTrue(TestHost.texts(TestHost.root(lock)).toString().matches(".*\\b00:0[01]:\\d\\d\\b.*"));

        TestHost.screen(false);
        TestHost.pass(4 * 60);
        TestHost.screen(true);
        TestHost.pass(5);
        assertFalse("the lock ended", PomodoroSoundController.getInstance().isInPunish);
        assertTrue(lock.isFinishing());
        Activity shown;
        Activity result = null;
        while ((shown = TestHost.next(TestHost.app())) != null) {
            result = shown instanceof PunishResultActivity ? shown : result;
        }
        assertTrue(TestHost.texts(TestHost.root(result)).toString().contains("Study"));
        closesWithDone(result);
        List<PunishStatisticsSaver> records = PunishStatisticsSaver.getTotalDataSinceInstalled();
        assertEquals(1, records.size());
        assertEquals("Study", records.get(0).getName());
        assertTrue(records.get(0).getPunishTimeMillis() >= 2 * 60000L);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inFreeModeTheLockScreensSkipTheLockEndsTheLock() throws Exception {
        PreferenceUtil.putBoolean("main_tag_is_in_free_mode", true);
        Activity lock = lockAfterAMinuteOfPlay();
        TestHost.asMonitor(() -> {
            TestHost.tap(TestHost.root(lock), lock.findViewById(R.id.skip_punish_button));
            return null;
        });
        TestHost.pass(5);
        assertFalse("the lock ended", PomodoroSoundController.getInstance().isInPunish);
        assertTrue(lock.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inFreeModeTheMainScreensSkipTheLockEndsTheLock() throws Exception {
        PreferenceUtil.putBoolean("main_tag_is_in_free_mode", true);
        Activity lock = lockAfterAMinuteOfPlay();
        TestHost.tap(TestHost.root(main), main.findViewById(R.id.skip_punish_button));
        TestHost.pass(5);
        assertFalse("the lock ended", PomodoroSoundController.getInstance().isInPunish);
        assertTrue(lock.isFinishing());
    }

    /**
     * The first result page's "Done", tapped at its place once its share bubble has gone, asks
     * for a rating first; declined, the next "Done" closes the page.
     */
    private static void closesWithDone(Activity result) {
        TestHost.idle(3000);
        TestHost.tap(TestHost.root(result), result.findViewById(R.id.done_btn));
        String later = result.getString(R.string.rate_request_cancel);
        TestHost.tap(TestHost.dialogWith(later), later);
        TestHost.tap(TestHost.root(result), result.findViewById(R.id.done_btn));
        assertTrue("Done leaves the result page open", result.isFinishing());
    }
}
