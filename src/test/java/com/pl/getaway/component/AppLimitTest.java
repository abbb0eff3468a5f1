package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.core.HandlerSaverUtil;
import app.core.LockStatus;
import app.core.PreferenceUtil;
import app.core.PunishViewController;
import app.core.SelfControlSettingFragment;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.punish.app.AppMonitorJobFragment;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.PauseAppMonitorSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * App limits act as the monitor process runs them. Its own class, so that it starts in a JVM of its
 * own: the monitor of another test's run would still hold its state here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLimitTest {
    @Test
    public void limitsSwitchedOnInTheirPageCoverTheirAppsPastTheirMinutesAndOpens() throws Exception {
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        Thread monitor = MonitorHandler.instance().monitorThread;
        BlockingListsTest.installApps();
        // Each save and switch tells the page to read the limits again while the monitor works.
        Activity page = openLimits();
        addAndSwitchOn(page, "Reader", R.id.allDayUsageMinIncludeNonWhite_cb, R.id.allDayUsageMinIncludeNonWhite_et, "1");
        addAndSwitchOn(page, "Game", R.id.allDayStartTimes_cb, R.id.allDayStartTimes_et, "2");
        assertEquals(2, HandlerSaverUtil.loadAppMonitorSavers().size());
        for (Object saver : HandlerSaverUtil.loadAppMonitorSavers()) {
            assertTrue(((AppMonitorHandlerSaver) saver).getHandler().isIsusing());
        }

        TestHost.openApp(accessibility, "com.example.reader");
        TestHost.pass(30);
        assertNull(limitView());
        TestHost.pass(40);
        assertTrue(TestHost.texts(limitView()).toString().contains("Reader"));
        leaveFor(accessibility, "com.example.chat");
        for (int open = 1; open <= 3; open++) {
            TestHost.openApp(accessibility, "com.example.game");
            TestHost.pass(5);
            assertEquals(open == 3, limitView() != null && TestHost.texts(limitView()).toString().contains("Game"));
            leaveFor(accessibility, "com.example.chat");
            assertNull(limitView());
        }
        assertTrue(monitor.isAlive());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aLimitsCloseConditionSetFromItsLockIsAskedEachTimeTheLimitIsTurnedOff() throws Exception {
        // The member has turned close conditions on from the self-control page (MissingScreensTest).
        LockStatus.setMode(2);
        BlockingListsTest.installApps();
        Activity appPage = addAndSwitchOn(openLimits(), "Reader", R.id.allDayUsageMinIncludeNonWhite_cb, R.id.allDayUsageMinIncludeNonWhite_et, "1");
        setRandomPassword(appPage, ((CloseConditionSwitch) appPage.findViewById(R.id.situation_check)).lockIcon);

        // Back on the app's page, each tap off asks for the password, refuses a wrong one and turns
        // the limit off once passed; turned on again, its condition is in force again.
        Activity page = openLimits();
        TestHost.tap(TestHost.root(page), "Reader");
        appPage = TestHost.next(page);
        CloseConditionSwitch limit = appPage.findViewById(R.id.situation_check);
        for (int time = 0; time < 2; time++) {
            TestHost.tap(TestHost.root(appPage), limit.switchView);
            View check = TestHost.dialogWith(page.getString(R.string.close_condition_random_password_verify));
            EditText input = check.findViewById(R.id.password_input);
            input.setText("wrong");
            TestHost.tap(check, check.findViewById(R.id.verify_button));
            assertEquals(page.getString(R.string.close_condition_verify_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(limit.isChecked());
            input.setText(((TextView) check.findViewById(R.id.password_text)).getText());
            TestHost.tap(check, check.findViewById(R.id.verify_button));
            assertFalse(limit.isChecked());
            if (time == 1) {
                // With the self-control lock locked from its page, turning it on asks first, in words.
                Activity self = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a, "Self control", SelfControlSettingFragment.class));
                setRandomPassword(self, ((CloseConditionSwitchTextView) self.findViewById(R.id.modify_mode_setting_rl)).switchView.lockIcon);
                assertTrue(LockStatus.isLocked());
                TestHost.tap(TestHost.root(appPage), limit.switchView);
                View ask = TestHost.dialogWith(page.getString(R.string.continue_use));
                assertFalse(TestHost.texts(ask).toString(), TestHost.texts(ask).toString().contains("%"));
                TestHost.tap(ask, page.getString(R.string.continue_use));
            } else {
                TestHost.tap(TestHost.root(appPage), limit.switchView);
            }
            assertTrue(limit.isChecked() && limit.isLocked());
        }
    }

    @Test
    public void aLimitsPauseIsOfferedAgainAfterAShortPauseEarlierToday() throws Exception {
        // Without the locks and settings that the class's other cases leave.
        PreferenceUtil.clearAll();
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        TestHost.install("com.example.notes", "Notes");
        Activity page = openLimits();
        Activity editor = addLimit(page, "Notes");
        ((CheckBox) editor.findViewById(R.id.allDayUsageMinIncludeNonWhite_cb)).setChecked(true);
        ((EditText) editor.findViewById(R.id.allDayUsageMinIncludeNonWhite_et)).setText("1");
        // Up to 10 minutes of pause a day.
        ((EditText) editor.findViewById(R.id.pause_setting_et)).setText("10");
        saveAndSwitchOn(page, editor, "Notes");
        // Notes was paused for 2 minutes earlier today, as a pause is stored.
        PauseAppMonitorSaver.pauseAppMonitor("com.example.notes", 2 * 60000L, 0, false);
        TestHost.pass(150);

        TestHost.openApp(accessibility, "com.example.notes");
        TestHost.pass(70);
        TestHost.click(limitView(), page.getString(R.string.app_monitor_status_pause_app_monitor));
        // 8 of the 10 minutes are left, so the choice of a pause opens, counting the 2 paused.
        View choice = TestHost.dialogWith(page.getString(R.string.confirm_pause));
        assertTrue(TestHost.texts(choice).toString(), TestHost.texts(choice).stream().anyMatch(text -> text.contains(" 10 2 ")));
    }

    /** Taps this lock and saves a random password on the condition page that it opens. */
    private static void setRandomPassword(Activity from, View lock) throws Exception {
        TestHost.tap(TestHost.root(from), lock);
        Activity condition = TestHost.next(from);
        TestHost.tap(TestHost.root(condition), condition.findViewById(R.id.type_card));
        String kind = condition.getString(R.string.close_condition_type_random_password);
        TestHost.tap(TestHost.dialogWith(kind), kind);
        TestHost.idle(500);
        TestHost.scrollAndTap(TestHost.root(condition), condition.findViewById(R.id.save));
    }

    /** The app-limits page, as the app opens it. */
    public static Activity openLimits() throws Exception {
        Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                a.getString(R.string.app_monitor_independent_app_monitor), AppMonitorJobFragment.class));
        TestHost.idle(1000);
        return page;
    }

    /** Adds a limit to the app from the page's add button (past its guide the first time), then switches it on in the app's own page. */
    private static Activity addAndSwitchOn(Activity page, String app, int check, int edit, String value) throws Exception {
        Activity editor = addLimit(page, app);
        ((CheckBox) editor.findViewById(check)).setChecked(true);
        ((EditText) editor.findViewById(edit)).setText(value);
        return saveAndSwitchOn(page, editor, app);
    }

    /** Taps the page's add button (past its guide the first time) and picks the app; returns the limit's editor. */
    public static Activity addLimit(Activity page, String app) throws Exception {
        TestHost.tap(TestHost.root(page), page.findViewById(R.id.situation_add));
        View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (TestHost.find(guide, page.getString(R.string.confirm_known)) != null) {
            TestHost.click(guide, page.getString(R.string.confirm_known));
        }
        // The picker loads the apps in the background; it shows "Loading apps" until then.
        TestHost.waitFor(() -> TestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app) != null);
        TestHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app);
        return TestHost.next(page);
    }

    /** Saves the editor's limit, then switches it on in the app's own page, which it returns. */
    public static Activity saveAndSwitchOn(Activity page, Activity editor, String app) throws Exception {
        TestHost.click(TestHost.root(editor), editor.getString(R.string.save));
        shadowOf(page).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestHost.idle(2000);
        TestHost.click(TestHost.root(page), app);
        Activity appPage = TestHost.next(page);
        TestHost.idle(1000);
        TestHost.tap(TestHost.root(appPage), appPage.findViewById(R.id.situation_check));
        TestHost.idle(1000);
        return appPage;
    }

    /** The limit's cover, while it is shown. */
    private static View limitView() {
        View view = PunishViewController.getInstance().appMonitorView;
        return view != null && view.isAttachedToWindow() ? view : null;
    }

    /** Leaves the app: the cover's back-home button where it is shown, then another app. */
    private static void leaveFor(MonitorTaskService accessibility, String packageName) {
        if (limitView() != null) {
            TestHost.click(limitView(), TestHost.app().getString(R.string.app_monitor_punish_back_home));
        }
        TestHost.openApp(accessibility, packageName);
        TestHost.pass(5);
    }
}
