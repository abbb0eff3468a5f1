package com.pl.getaway.component.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import app.core.MonitorService;
import app.core.PomodoroMonitor;

import com.pl.getaway.TestHost;
import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan;
import com.pl.getaway.component.Activity.punish.PunishResultActivity;
import com.pl.getaway.component.fragment.JobPagesTest;
import com.pl.getaway.component.fragment.JobRunTest;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A pomodoro started by hand runs its work and rest and ends once, in the monitor process. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PomoManuallyStartActivityTest {

    @Test
    public void aPomodoroStartedByHandRunsItsWorkAndRestAndEndsWithOneRecord() throws Exception {
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.startMonitorProcess();
        TestHost.syncTime();
        PomodoroSituationHandler handler = new PomodoroSituationHandler("Focus", "5");
        handler.getPomoAddBean().addPomo(new PomodoroPlan.PomoItem("", 2, 1));
        // As the quick-start card does; the manifest puts the screen in the monitor process.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PomoManuallyStartActivity.start(from, handler, true, true, false);
        Activity screen = TestHost.asMonitor(() -> TestHost.next(from));
        View dialog = TestHost.dialogWith(screen.getString(R.string.pomo_manually_start_title));
        TestHost.asMonitor(() -> {
            TestHost.click(dialog, screen.getString(R.string.confirm));
            return null;
        });
        assertTrue(screen.isFinishing());

        PomodoroMonitor pomodoro = PomodoroMonitor.getInstance();
        TestHost.pass(4 * 60);
        assertTrue("the work runs", pomodoro.inPomodoro && !pomodoro.currentPomo.isRest());
        // Between its checks the monitor's thread waits: it does not keep itself busy.
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long monitorThread = MonitorHandler.instance().monitorThread.getId();
        long busy = threads.getThreadCpuTime(monitorThread);
        Thread.sleep(2000);
        assertTrue(threads.getThreadCpuTime(monitorThread) - busy < 500_000_000L);
        TestHost.pass(90);
        assertTrue("the rest runs", pomodoro.currentPomo.isRest());
        TestHost.pass(90);
        assertNull("the pomodoro ended", pomodoro.currentHandler);
        assertEquals(1, PointsHistorySaver.loadAllPointHistory().size());
        assertEquals(1, PointsHistorySaver.loadAllPointHistory().get(0).getReward());
        Activity result = TestHost.next(TestHost.app());
        assertTrue(result instanceof PunishResultActivity);
        assertTrue("the result is on screen", result.findViewById(R.id.punish_result_pomo_view).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void aJobWithHoursStartedByHandOutsideThemRunsItsWholePlan() throws Exception {
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.startMonitorProcess();
        TestHost.syncTime();
        // Another job, once only, whose hours begin and end while the pomodoro runs; at its end the app switches it off.
        Activity punish = JobPagesTest.openMainTab(R.id.menu_punish);
        JobPagesTest.save(punish, JobRunTest.addJob(punish, "Chores", 2, 4, true));
        // A job whose hours began three hours ago and ended long since, started with its row's Start.
        Activity main = JobPagesTest.openMainTab(R.id.menu_pomodoro);
        JobPagesTest.save(main, JobRunTest.addPomodoro(main, "Reading", -180, -171));
        int recorded = PointsHistorySaver.loadAllPointHistory().size();
        GetAwayAidl aidl = ((MonitorService) main).getAidl();
        assertEquals("no pomodoro runs", -1, aidl.getCurrentPomoSituationId());
        TestHost.scrollAndTap(TestHost.root(main), JobPagesTest.rowOf(main, "Reading", R.id.start_button));
        Activity screen = TestHost.asMonitor(() -> TestHost.next(main));
        tapConfirm(screen);

        PomodoroMonitor pomodoro = PomodoroMonitor.getInstance();
        TestHost.pass(60);
        assertTrue("the first work runs", pomodoro.inPomodoro && !pomodoro.currentPomo.isRest());
        assertEquals("nothing is recorded yet", recorded, PointsHistorySaver.loadAllPointHistory().size());
        // The page's refresh finds the job running: its row shows it as the current one, and its Start
        // leaves it running where it is.
        assertEquals(View.VISIBLE, JobPagesTest.rowOf(main, "Reading", R.id.current_indicator).getVisibility());
        assertStartLeavesItRunning(main, "Reading");
        TestHost.pass(10 * 60);
        JobRunTest.assertWholePlanRecordedOnce("Reading", recorded);
        assertEquals("no pomodoro runs", -1, aidl.getCurrentPomoSituationId());
    }

    @Test
    public void aPlanConfirmedFromItsReminderShowsAsRunningOnItsRow() throws Exception {
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.startMonitorProcess();
        TestHost.syncTime();
        Activity main = JobPagesTest.openMainTab(R.id.menu_pomodoro);
        JobPagesTest.save(main, JobRunTest.addPomodoro(main, "Walk", 60, 69));
        // A plan that reminds at its start, its choices picked by their words on the sheets.
        PomodoroAddActivity editor = (PomodoroAddActivity) JobRunTest.addPomodoro(main, "Study", 2, 11);
        JobRunTest.choose(editor, editor.restTypeLayout, editor.restTypeText, PomodoroAddActivity.restTypeLabels,
                "Rest automatically at intervals");
        JobRunTest.choose(editor, editor.runTypeLayout, editor.runTypeText, PomodoroAddActivity.runTypeLabels,
                "Remind me to start at its time");
        JobPagesTest.save(main, editor);

        TestHost.pass(3 * 60);
        Activity screen = TestHost.asMonitor(() -> TestHost.next(TestHost.app()));
        assertTrue(screen instanceof PomoManuallyStartActivity);
        long planId = ((PomoManuallyStartActivity) screen).saveId;
        assertNotEquals(-1, planId);
        assertEquals("the monitor's reminder carries the plan", planId, reminder().getLongExtra(PomoManuallyStartActivity.EXTRA_SAVE_ID, -1));
        // Cancelled on the screen, the plan is then started from its reminder notification.
        TestHost.asMonitor(() -> {
            TestHost.tap(TestHost.dialogWith(screen.getString(R.string.pomo_manually_start_title)), screen.getString(R.string.cancel));
            return null;
        });
        assertTrue(screen.isFinishing());
        Intent fromNotice = reminder();
        assertEquals("the screen's reminder carries the plan", planId, fromNotice.getLongExtra(PomoManuallyStartActivity.EXTRA_SAVE_ID, -1));
        TestHost.app().startActivity(fromNotice);
        tapConfirm(TestHost.asMonitor(() -> TestHost.next(TestHost.app())));
        PomodoroMonitor pomodoro = PomodoroMonitor.getInstance();
        TestHost.pass(60);
        assertTrue("the work runs", pomodoro.inPomodoro && !pomodoro.currentPomo.isRest());
        View mark = JobPagesTest.rowOf(main, "Study", R.id.current_indicator);
        assertTrue("the running plan's row is marked", mark.isShown() && mark.getBackground() != null);
        assertEquals(View.GONE, JobPagesTest.rowOf(main, "Walk", R.id.current_indicator).getVisibility());
        assertStartLeavesItRunning(main, "Study");
        TestHost.pass(10 * 60);
        assertNull("the pomodoro ended", pomodoro.currentHandler);
    }

    /** Start on the running plan's row says "Pomodoro ongoing" and leaves the plan where it is. */
    private static void assertStartLeavesItRunning(Activity main, String plan) throws Exception {
        PomodoroMonitor pomodoro = PomodoroMonitor.getInstance();
        long startedAt = pomodoro.pomodoroStartMillis;
        TestHost.scrollAndTap(TestHost.root(main), JobPagesTest.rowOf(main, plan, R.id.start_button));
        assertTrue(TestHost.asMonitor(() -> TestHost.next(main)).isFinishing());
        assertEquals(main.getString(R.string.pomodoro_ongoing), ShadowToast.getTextOfLatestToast());
        TestHost.pass(1);
        assertEquals(startedAt, pomodoro.pomodoroStartMillis);
    }

    /** The intent that the pomodoro reminder notification opens. */
    private static Intent reminder() {
        NotificationManager notices = (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(notices).getNotification(PomoManuallyStartActivity.NOTIFICATION_ID).contentIntent).getSavedIntent();
    }

    /** Taps Confirm on the start screen's dialog, in the monitor process where the screen runs. */
    private static void tapConfirm(Activity screen) throws Exception {
        View dialog = TestHost.dialogWith(screen.getString(R.string.pomo_manually_start_title));
        TestHost.asMonitor(() -> {
            TestHost.tap(dialog, screen.getString(R.string.confirm));
            return null;
        });
    }
}
