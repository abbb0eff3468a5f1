package com.pl.getaway.component.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.core.AlarmHelper;
import app.core.PomodoroMonitor;
import app.core.PomodoroSituationManager;
import app.core.TimeUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.BaseAddISituationHandlerActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A job saved new from its editor runs at its time, with nothing switched on behind the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobRunTest {

    @Test
    public void aSleepJobSavedFromItsEditorRunsAtItsTime() throws Exception {
        TestHost.startMonitorWithTheScreenOn();
        Activity main = JobPagesTest.openMainTab(R.id.menu_sleep);
        JobPagesTest.save(main, addJob(main, "Nap", 2, 20, false));
        assertFalse(AlarmHelper.isSleepRunning());

        TestHost.pass(3 * 60);
        assertTrue("the sleep runs", AlarmHelper.isSleepRunning());
    }

    @Test
    public void aPomodoroSavedWithUseNowInItsHoursRunsItsWholePlan() throws Exception {
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.startMonitorProcess();
        TestHost.syncTime();
        // Once only: at its end the app switches it off, a settings change while the pomodoro runs.
        Activity punish = JobPagesTest.openMainTab(R.id.menu_punish);
        JobPagesTest.save(punish, addJob(punish, "Chores", 2, 4, true));
        int recorded = PointsHistorySaver.loadAllPointHistory().size();
        Activity main = JobPagesTest.openMainTab(R.id.menu_pomodoro);
        BaseAddISituationHandlerActivity<?> editor = addPomodoro(main, "Focus", 0, 9);
        TestHost.scrollAndTap(TestHost.root(editor), TestHost.find(TestHost.root(editor), editor.getString(R.string.save)));
        TestHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.use_now));
        shadowOf(main).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        TestHost.pass(60);
        assertTrue("the work runs", PomodoroMonitor.getInstance().inPomodoro && !PomodoroMonitor.getInstance().currentPomo.isRest());
        // Each pomodoro's result page opens as Android opens it, with no control that does nothing, and is left alone.
        List<Activity> pages = new ArrayList<>();
        for (int minute = 0; minute < 10; minute++) {
            TestHost.pass(60);
            for (Activity page; (page = TestHost.next(TestHost.app())) != null; ) {
                if (page.getIntent().getIntExtra("pomo_result_index", -1) >= 0) {
                    for (int control : new int[]{R.string.punish_result_done, R.string.punish_result_share, R.string.punish_result_show_time_line,
                            R.string.punish_result_show_filtered_notice, R.string.punish_result_tags_help}) {
                        assertNull("shown without an action", TestHost.find(TestHost.root(page), page.getString(control)));
                    }
                    assertEquals("open while the plan runs, closed once it is over", PomodoroMonitor.getInstance().currentHandler == null, page.isFinishing());
                    pages.add(page);
                }
            }
        }
        assertWholePlanRecordedOnce("Focus", recorded);
        assertEquals("a page at each change of part and at the end", 5, pages.size());
        assertTrue("no result page is left open", pages.stream().allMatch(Activity::isFinishing));
        assertTrue("done today, it isn't started again within its hours",
                PomodoroMonitor.getInstance().hasPunishStatistic(PomodoroSituationManager.getInstance().getHandlers().get(0)));
    }

    /**
     * Opens the tab's editor and fills in a job whose hours run these minutes from now, on today's
     * weekday, or once only on no weekday.
     */
    public static BaseAddISituationHandlerActivity<?> addJob(Activity page, String name, int fromMinutes, int toMinutes,
                                                           boolean once) throws Exception {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(TimeUtil.now() + fromMinutes * 60000L);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(TimeUtil.now() + toMinutes * 60000L);
        BaseAddISituationHandlerActivity<?> editor = JobPagesTest.addJob(page, name, from.get(Calendar.HOUR_OF_DAY),
                from.get(Calendar.MINUTE), to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE));
        JobPagesTest.onDay(editor, once ? null : WeekDay.values()[from.get(Calendar.DAY_OF_WEEK) - 1]);
        return editor;
    }

    /** A pomodoro job of 3 minutes' work and 1 minute's rest: each tap above a minute wheel's middle takes one off. */
    public static BaseAddISituationHandlerActivity<?> addPomodoro(Activity page, String name, int fromMinutes, int toMinutes)
            throws Exception {
        PomodoroAddActivity editor = (PomodoroAddActivity) addJob(page, name, fromMinutes, toMinutes, false);
        View[] lengths = {editor.workRestDetailFirst, editor.workRestDetailSecond};
        int[] taps = {25 - 3, 5 - 1};
        for (int i = 0; i < lengths.length; i++) {
            TestHost.scrollAndTap(TestHost.root(editor), lengths[i]);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            for (int tap = 0; tap < taps[i]; tap++) {
                TestHost.tap(sheet, sheet.findViewById(R.id.duration_minute), 0.5f, 0.3f);
            }
            TestHost.tap(sheet, editor.getString(R.string.confirm));
        }
        return editor;
    }

    /**
     * The pomodoro of {@link #addPomodoro} in 9 minutes' hours ended with one record of its name: 8
     * minutes' work, 2 of rest and 1 point, added once to the points history kept before.
     */
    public static void assertWholePlanRecordedOnce(String name, int pointEntriesBefore) {
        assertNull("the pomodoro ended", PomodoroMonitor.getInstance().currentHandler);
        List<PunishStatisticsSaver> records = PunishStatisticsSaver.queryLatestSavers(TimeUtil.getTodayString(),
                PunishStatisticsSaver.TYPE_POMODORO);
        records.removeIf(record -> !name.equals(record.getName()));
        assertEquals(1, records.size());
        assertEquals(8 * 60000L, records.get(0).getPunishTimeMillis());
        assertEquals(2 * 60000L, records.get(0).getRestPunishTimeMillis());
        assertEquals(1, records.get(0).getEarned_points());
        assertEquals(pointEntriesBefore + 1, PointsHistorySaver.loadAllPointHistory().size());
    }

    /**
     * Opens the editor's sheet from its row: each of the labels names a choice on it. Taps the one that
     * reads {@code choice} and confirms; the row shows it.
     */
    public static void choose(PomodoroAddActivity editor, View row, TextView shown, String[] labels, String choice) {
        TestHost.scrollAndTap(TestHost.root(editor), row);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList(labels), TestHost.texts(sheet).subList(0, labels.length));
        TestHost.tap(sheet, choice);
        TestHost.tap(sheet, editor.getString(R.string.confirm));
        assertEquals(choice, shown.getText().toString());
    }
}
