package com.pl.getaway.component.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import app.core.AppMonitorItem;
import app.core.CloudSyncable;
import app.core.HandlerSaverUtil;
import app.core.PreferenceUtil;
import app.core.SituationHandler;
import app.core.SleepSituationManager;
import app.core.TimeUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.BaseAddISituationHandlerActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobActivity;
import com.pl.getaway.component.fragment.punish.app.AppMonitorJobFragment;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.WeekDay;

import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job pages as a new user meets them: the empty list says so, the add button opens the job's
 * editor, saved jobs are listed with their own texts and stay after the page is opened again, and a
 * mistake that the editor checks is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobPagesTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    @Test
    public void punishJobsAreAddedListedAndKept() throws Exception {
        Activity main = openMainTab(R.id.menu_punish);
        assertShown(main, main.getString(R.string.list_empty));
        Activity evening = addJob(main, "Evening", 19, 30, 22, 15);
        // 15 minutes each at first: a tap below the minute wheel's middle moves it to 16, above to 14.
        TestHost.scrollAndTap(TestHost.root(evening), evening.findViewById(R.id.interval_type_layout));
        tapMinuteWheelAndConfirm(evening, 0.7f);
        TestHost.scrollAndTap(TestHost.root(evening), evening.findViewById(R.id.punish_time_layout));
        tapMinuteWheelAndConfirm(evening, 0.3f);
        save(main, evening);
        save(main, addJob(main, "Homework", 9, 0, 12, 0));
        // Each row shows its own job at once, and a new job is stored switched on.
        assertShown(main, "Homework", "09:00-12:00", "Evening", "19:30-22:15");
        assertInUse(HandlerSaverUtil.loadPunishSavers());
        // A start after the end is refused and the editor stays open.
        Activity wrong = addJob(main, "Wrong", 22, 0, 8, 0);
        TestHost.click(TestHost.root(wrong), wrong.getString(R.string.save));
        assertFalse(wrong.isFinishing());
        assertEquals(wrong.getString(R.string.snackbar_invalide), ShadowToast.getTextOfLatestToast());

        assertEquals(2, HandlerSaverUtil.loadPunishSavers().size());
        for (SituationHandler job : HandlerSaverUtil.toHandlers(HandlerSaverUtil.loadPunishSavers())) {
            boolean set = "Evening".equals(((PunishSituationHandler) job).getName());
            assertEquals((set ? 16 : 15) * 60000L, (long) ((PunishSituationHandler) job).getIntervalMillis());
            assertEquals((set ? 14 : 15) * 60000L, (long) ((PunishSituationHandler) job).getPunishMillis());
        }
        Activity again = openMainTab(R.id.menu_punish);
        assertShown(again, "Homework", "09:00-12:00", "Evening", "19:30-22:15");
        assertNull(TestHost.find(TestHost.root(again), "Wrong"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sleepJobsAreAddedListedAndKept() throws Exception {
        Activity main = openMainTab(R.id.menu_sleep);
        assertShown(main, main.getString(R.string.list_empty));
        save(main, addJob(main, "Weekend", 23, 0, 9, 0));
        // A job of no length is questioned first; the warning can make it all day.
        BaseAddISituationHandlerActivity<?> wrong = addJob(main, "Wrong", 0, 0, 0, 0);
        assertRefusedAsAllDay(wrong, R.string.base_add_base_situation_handler_change_to_all_day);
        assertEquals("- 23:59", wrong.endTimeView.getText().toString());
        save(main, addJob(main, "Weeknight", 22, 30, 6, 45));
        assertShown(main, "Weeknight", "22:30-06:45", "Weekend", "23:00-09:00");
        assertInUse(HandlerSaverUtil.loadSleepSavers());
        // Each row has its switch, also when its job is not due now: switched off and on again.
        View weekend = rowOf(main, "Weekend", R.id.lock_switch);
        assertTrue(weekend.isShown());
        weekend.performClick();
        TestHost.idle(1000);
        assertFalse(SleepSituationManager.getInstance().getHandlerList().get(1).isIsusing());
        // Its editor keeps it switched off.
        TestHost.click(TestHost.root(main), "Weekend");
        TestHost.click(shadowOf(TestHost.app()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.base_situation_setting_card_edit_spaces));
        save(main, TestHost.next(main));
        assertFalse(SleepSituationManager.getInstance().getHandlerList().get(1).isIsusing());
        rowOf(main, "Weekend", R.id.lock_switch).performClick();
        TestHost.idle(1000);
        assertInUse(HandlerSaverUtil.loadSleepSavers());
        // A free user has two sleep jobs at most: the add button opens no third editor.
        clickAdd(main);
        assertNull(TestHost.next(main));

        assertEquals(2, HandlerSaverUtil.loadSleepSavers().size());
        Activity again = openMainTab(R.id.menu_sleep);
        assertShown(again, "Weeknight", "22:30-06:45", "Weekend", "23:00-09:00");
    }

    @Test
    public void aNightJobAnchoredAtItsEndIsListedOnTheEveningItStarts() throws Exception {
        Activity main = openMainTab(R.id.menu_sleep);
        BaseAddISituationHandlerActivity<?> night = addJob(main, "Night", 23, 0, 7, 0);
        // Tomorrow is its day and it counts from its end: it starts tonight.
        onDay(night, WeekDay.values()[(TimeUtil.getCurrentWeekDayIndex() + 1) % 7]);
        night.fromEndBox.setChecked(true);
        save(main, night);
        CheckJobActivity jobs = (CheckJobActivity) TestHost.open(a -> CheckJobActivity.start(a, TimeUtil.today()));
        assertNotNull(TestHost.find(jobs.pagerAdapter.fragments.get(jobs.viewPager.getCurrentItem()).getView(), "Night"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pomodoroJobsAreAddedListedAndKept() throws Exception {
        Activity main = openMainTab(R.id.menu_pomodoro);
        assertShown(main, main.getString(R.string.list_empty));
        save(main, addJob(main, "Write", 14, 0, 17, 0));
        BaseAddISituationHandlerActivity<?> wrong = addJob(main, "Wrong", 0, 0, 0, 0);
        assertRefusedAsAllDay(wrong, R.string.base_add_base_situation_handler_keep_unchanged);
        assertEquals("- 00:00", wrong.endTimeView.getText().toString());
        save(main, addJob(main, "Study", 8, 0, 11, 30));
        assertShown(main, "Study", "Write");
        assertInUse(HandlerSaverUtil.loadPomoSavers());
        // A row switched off and on again shows its start button.
        rowOf(main, "Write", R.id.lock_switch).performClick();
        TestHost.idle(1000);
        assertFalse(rowOf(main, "Write", R.id.start_button).isShown());
        rowOf(main, "Write", R.id.lock_switch).performClick();
        TestHost.idle(1000);
        assertTrue(rowOf(main, "Write", R.id.start_button).isShown());
        assertNull(TestHost.find(TestHost.root(main), main.getString(R.string.pomodoro_task_not_started)));

        assertEquals(2, HandlerSaverUtil.loadPomoSavers().size());
        Activity again = openMainTab(R.id.menu_pomodoro);
        assertShown(again, "Study", "08:00-11:30", "Write", "14:00-17:00");
        // The pomodoro screen of its own switches a row off and on too.
        Activity own = TestHost.open(a -> PomodoroActivity.start(a, false));
        rowOf(own, "Write", R.id.lock_switch).performClick();
        TestHost.idle(1000);
        rowOf(own, "Write", R.id.lock_switch).performClick();
        TestHost.idle(1000);
        assertTrue(rowOf(own, "Write", R.id.start_button).isShown());
        // While a punish runs, turning a row on asks first, and a second tap meanwhile does not turn it on.
        rowOf(own, "Write", R.id.lock_switch).performClick();
        TestHost.idle(1000);
        PreferenceUtil.putBoolean("monitor_tag_is_in_punish", true);
        PreferenceUtil.putBoolean("main_tag_modify_in_punish", true);
        rowOf(own, "Write", R.id.lock_switch).performClick();
        rowOf(own, "Write", R.id.lock_switch).performClick();
        TestHost.idle(1000);
        assertNotNull(TestHost.dialogWith(own.getString(R.string.base_situation_setting_card_enable_this_task)));
        assertFalse(rowOf(own, "Write", R.id.start_button).isShown());
    }

    @Test
    public void appLimitsAreAddedListedAndKept() throws Exception {
        TestHost.install("com.example.game", "Space Game");
        TestHost.install("com.example.video", "Video Player");
        Activity page = openAppLimits();
        assertShown(page, page.getString(R.string.list_empty));

        // The daily open limit checked but left empty is refused with its toast.
        Activity editor = addAppLimit(page, "Space Game");
        ((CheckBox) editor.findViewById(R.id.allDayStartTimes_cb)).setChecked(true);
        TestHost.click(TestHost.root(editor), editor.getString(R.string.save));
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.appmonitor_toast_input_daily_usage_count), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.allDayStartTimes_et)).setText("5");
        save(page, editor);
        editor = addAppLimit(page, "Video Player");
        ((CheckBox) editor.findViewById(R.id.allDayUsageMinIncludeNonWhite_cb)).setChecked(true);
        ((EditText) editor.findViewById(R.id.allDayUsageMinIncludeNonWhite_et)).setText("30");
        save(page, editor);

        List<?> savers = HandlerSaverUtil.loadAppMonitorSavers();
        assertEquals(2, savers.size());
        assertInUse(savers);
        MonitorBlackListSaver.AdvancedBlackSetting limit = null;
        for (Object saver : savers) {
            AppMonitorItem job = ((AppMonitorHandlerSaver) saver).getHandler();
            if ("com.example.game".equals(job.getAppInfo().packageName)) {
                limit = job.getAdvancedSetting();
            }
        }
        assertEquals(5L, limit.todayStartTimes);
        assertShown(openAppLimits(), "Space Game", "Video Player");
    }

    /**
     * A job of no length (00:00-00:00) is questioned first and not saved; the warning's two
     * buttons show whole, and the one named is tapped.
     */
    private static void assertRefusedAsAllDay(Activity editor, int button) {
        TestHost.scrollAndTap(TestHost.root(editor), TestHost.find(TestHost.root(editor), editor.getString(R.string.save)));
        assertFalse(editor.isFinishing());
        View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(TestHost.find(warning, editor.getString(R.string.double_check_title)));
        for (int each : new int[]{R.string.base_add_base_situation_handler_keep_unchanged,
                R.string.base_add_base_situation_handler_change_to_all_day}) {
            assertTrue(editor.getString(each) + " is cut", TestHost.whole(TestHost.find(warning, editor.getString(each))));
        }
        TestHost.tap(warning, editor.getString(button));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    /** In the duration sheet: a tap on the minute wheel at this share of its height, then Confirm. */
    private static void tapMinuteWheelAndConfirm(Activity editor, float down) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestHost.tap(sheet, sheet.findViewById(R.id.duration_minute), 0.5f, down);
        TestHost.tap(sheet, editor.getString(R.string.confirm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    public static Activity openMainTab(int menuId) throws Exception {
        Activity main = TestHost.open(GetAwayActivity::start);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(menuId);
        TestHost.idle(1000);
        return main;
    }

    /** The app-limit page as its card on the punish tab opens it. */
    private static Activity openAppLimits() throws Exception {
        Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                a.getString(R.string.app_monitor_independent_app_monitor), AppMonitorJobFragment.class));
        TestHost.idle(1000);
        return page;
    }

    /** Taps the page's add button; the first tap shows the job's guide, whose button goes on. */
    private static void clickAdd(Activity page) {
        while (shadowOf(page).getNextStartedActivity() != null) {
            // Screens the page opened before (the VPN request...) are not the editor.
        }
        View add = shownById(TestHost.root(page), R.id.situation_add);
        assertNotNull("no add button", add);
        add.performClick();
        TestHost.idle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            if (TestHost.find(guide, page.getString(R.string.confirm_known)) != null) {
                TestHost.click(guide, page.getString(R.string.confirm_known));
            }
        }
    }

    /** Opens the editor from the add button and fills in the name and the time range. */
    static BaseAddISituationHandlerActivity<?> addJob(Activity page, String name, int startHour, int startMinute,
                                   int endHour, int endMinute) throws Exception {
        clickAdd(page);
        BaseAddISituationHandlerActivity<?> editor = (BaseAddISituationHandlerActivity<?>) TestHost.next(page);
        editor.findViewById(R.id.pomo_name_layout).performClick();
        ((EditText) editor.findViewById(R.id.pomo_name_edit)).setText(name);
        pickTime(editor.startTimeView, startHour, startMinute);
        pickTime(editor.endTimeView, endHour, endMinute);
        // Two days ahead, so that the job, saved switched on, is not due while the test runs.
        onDay(editor, WeekDay.values()[(TimeUtil.getCurrentWeekDayIndex() + 2) % 7]);
        return editor;
    }

    static void onDay(BaseAddISituationHandlerActivity<?> editor, WeekDay day) {
        for (CheckBox box : editor.weekDayBoxes) {
            if (box.isChecked() != (box.getTag() == day)) {
                box.performClick();
            }
        }
    }

    private static Activity addAppLimit(Activity page, String app) throws Exception {
        // As a user who looks at the page first: the card has loaded the apps its picker lists.
        AppMonitorSimpleModeSituationSettingCard card = (AppMonitorSimpleModeSituationSettingCard)
                shownByType(TestHost.root(page), AppMonitorSimpleModeSituationSettingCard.class);
        TestHost.waitFor(() -> card.appMonitorPrefs.displayedApps != null);
        TestHost.idle();
        clickAdd(page);
        TestHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app);
        return TestHost.next(page);
    }

    private static void pickTime(View timeView, int hour, int minute) {
        timeView.performClick();
        TestHost.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    /** Saves the editor and hands its result back to the page that started it. */
    public static void save(Activity page, Activity editor) {
        TestHost.click(TestHost.root(editor), editor.getString(R.string.save));
        assertTrue("the editor refused: " + ShadowToast.getTextOfLatestToast() + " "
                + TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), editor.isFinishing());
        shadowOf(page).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestHost.idle(2000);
    }

    private static void assertInUse(List<?> savers) {
        for (SituationHandler job : HandlerSaverUtil.toHandlers((List<? extends CloudSyncable>) savers)) {
            assertTrue("a new job is stored switched off", job.isIsusing());
        }
    }

    /** The view of the given id in the list row that shows the text. */
    public static View rowOf(Activity page, String text, int id) {
        View row = TestHost.find(TestHost.root(page), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    private static void assertShown(Activity page, String... texts) {
        List<String> shown = TestHost.texts(TestHost.root(page));
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    private static View shownById(View view, int id) {
        return shown(view, v -> v.getId() == id);
    }

    private static View shownByType(View view, Class<?> type) {
        return shown(view, type::isInstance);
    }

    private static View shown(View view, Predicate<View> wanted) {
        if (wanted.test(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
