package com.pl.getaway.component.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SleepSituationManager;
import app.core.TimeUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.punish.PunishResultActivity;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.WeekDay;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A sleep job due soon is started early from its reminder, locks other apps with its name and time left, and ends at its time. */
@RunWith(RobolectricTestRunner.class)
public class SleepManuallyStartActivityTest {

    @Test
    public void aSleepStartedEarlyLocksOtherAppsAndEndsAtItsTime() throws Exception {
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        SleepSituationHandler nap = saveNap(10, 13);
        Activity screen = openReminder(nap);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestHost.texts(dialog).contains("Nap"));
        TestHost.click(dialog, screen.getString(R.string.sleep_manually_start_activity_positive_action));
        TestHost.click(TestHost.dialogWith(screen.getString(R.string.sleep_manually_start_activity_confirm_title)),
                screen.getString(R.string.confirm));
        assertTrue(screen.isFinishing());

        TestHost.pass(5);
        assertTrue("the sleep runs", AlarmHelper.isSleepRunning());
        TestHost.openApp(accessibility, "com.example.video");
        TestHost.pass(5);
        Activity lock = TestHost.asMonitor(() -> TestHost.next(TestHost.app()));
        assertTrue(lock instanceof PunishActivity);
        // The lock screen names the sleep and shows its time left, up to its end 13 minutes on.
        String shown = TestHost.texts(TestHost.root(lock)).toString();
        assertTrue(shown, shown.contains("Nap") && shown.matches(".*\\b00:1[0-3]:\\d\\d\\b.*"));

        TestHost.pass(15 * 60);
        assertFalse("the sleep ended", AlarmHelper.isSleepRunning());
        assertEquals(1, PunishStatisticsSaver.getTotalDataSinceInstalled().size());
        Activity result = TestHost.next(TestHost.app());
        assertTrue(result instanceof PunishResultActivity);
        // Its details show the sleep as it was planned.
        TestHost.idle(3000);
        TestHost.tap(TestHost.root(result), result.getString(R.string.job_details));
        TestHost.dialogWith(result.getString(R.string.punish_result_original_sleep_task_plan));
    }

    @Test
    public void aSleepNotDueWithinHalfAnHourIsNotStartedEarly() throws Exception {
        TestHost.startMonitorWithTheScreenOn();
        Activity screen = openReminder(saveNap(40, 60));
        assertTrue(screen.isFinishing());
        // Other toasts of the engine's own start may follow it (the host has no wallpaper service).
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.sleep_manually_start_activity_task_will_not_start_in_30_minutes)));
    }

    @Test
    public void aSleepSkippedFromItsLockScreenShowsItsResult() throws Exception {
        PreferenceUtil.putBoolean("main_tag_is_in_free_mode", true);
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        Activity screen = openReminder(saveNap(10, 13));
        TestHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.sleep_manually_start_activity_positive_action));
        TestHost.click(TestHost.dialogWith(screen.getString(R.string.sleep_manually_start_activity_confirm_title)),
                screen.getString(R.string.confirm));
        TestHost.pass(5);
        TestHost.openApp(accessibility, "com.example.video");
        TestHost.pass(5);
        Activity lock = TestHost.asMonitor(() -> TestHost.next(TestHost.app()));
        TestHost.asMonitor(() -> {
            TestHost.tap(TestHost.root(lock), lock.findViewById(R.id.skip_punish_button));
            return null;
        });
        TestHost.pass(5);
        assertFalse("the sleep was skipped", AlarmHelper.isSleepRunning());
        Activity shown;
        Activity result = null;
        while ((shown = TestHost.next(TestHost.app())) != null) {
            result = shown instanceof PunishResultActivity ? shown : result;
        }
        // The result page is the skipped sleep's.
        TestHost.idle(3000);
        assertTrue(TestHost.texts(TestHost.root(result)).toString().contains("Nap"));
    }

    /** As the sleep editor saves it: "Nap", every day, from and to these minutes from now. */
    private static SleepSituationHandler saveNap(int fromMinutes, int toMinutes) {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        long now = TimeUtil.now();
        SleepSituationHandler nap = new SleepSituationHandler("Nap", Arrays.asList(WeekDay.NULL),
                time.format(new Date(now + fromMinutes * 60000L)), time.format(new Date(now + toMinutes * 60000L)));
        nap.setIsUsing(true);
        SleepSituationManager.getInstance().addHandler(nap);
        SleepSituationManager.getInstance().saveHandler(nap);
        return nap;
    }

    /** As the reminder the monitor posts before a sleep opens it. */
    private static Activity openReminder(SleepSituationHandler nap) {
        Intent reminder = SleepManuallyStartActivity.createLaunchIntent(TestHost.app(), nap.getHandlerSaver().getId());
        Activity screen = Robolectric.buildActivity(SleepManuallyStartActivity.class, reminder).setup().get();
        TestHost.idle();
        return screen;
    }
}
