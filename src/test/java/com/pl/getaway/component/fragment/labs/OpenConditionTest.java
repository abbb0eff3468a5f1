package com.pl.getaway.component.fragment.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.AppDataRefresher;
import app.core.AppDatabase;
import app.core.AppMonitorItem;
import app.core.DurationFormatter;
import app.core.LabsFragment;
import app.core.MembershipManager;
import app.core.MonitorManager;
import app.core.PreferenceUtil;
import app.core.PunishViewController;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.AppLimitTest;
import com.pl.getaway.component.Activity.statistics.StatisticsAndListsTest;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.fragment.JobPagesTest;
import com.pl.getaway.component.fragment.labs.opencondition.LocationPickerActivity;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionEditActivity;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionGroupActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Open conditions as a user meets them from the labs page: a group added in its editor, which
 * refuses an empty name and a bad number, is saved and listed; a group's condition is asked only
 * while the phone is in the group's environment; an app whose limit has a group chosen is covered
 * until the group's condition is met (a sum, breaths, the use of an app; a wrong password keeps it
 * shut, and Close sends the user home), then stays open for its cool-down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenConditionTest {

    @After
    public void forgetTheSettings() {
        PreferenceUtil.clearAll();
        // The database outlives a test: the next one lists only its own groups.
        AppDataRefresher.getDaoSession().getOpenConditionListSaverDao().deleteAll();
        AppDatabase.reload();
    }

    @Test
    public void aGroupAddedFromTheLabsPageIsRefusedWithoutANameOrANumberThenSavedAndListed() throws Exception {
        // Open conditions are a members' feature; the membership is the test's own.
        MembershipManager.getInstance().ready = true;
        MembershipManager.getInstance().membershipType = "monthly";
        Activity labs = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a, a.getString(R.string.labs_menu), LabsFragment.class));
        TestHost.scrollAndTap(TestHost.root(labs), TestHost.find(TestHost.root(labs), labs.getString(R.string.open_condition_title)));
        Activity page = TestHost.next(labs);
        View root = TestHost.root(page);
        // The page's switch card shows its switch row alone, without a bare switch under it.
        assertFalse(JobPagesTest.rowOf(page, page.getString(R.string.open_condition_switch), R.id.entry_view).isShown());
        TestHost.scrollAndTap(root, TestHost.find(root, page.getString(R.string.title_open_condition_list)));
        ActivityController<OpenConditionGroupActivity> groups = Robolectric.buildActivity(OpenConditionGroupActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        View list = TestHost.root(groups.get());
        View add = groups.get().findViewById(R.id.group_add);
        assertEquals(page.getString(R.string.add_title), add.getContentDescription());
        // The add button opens the editor at once: an open condition holds no apps to pick.
        TestHost.tap(list, add);
        groups.pause().stop();
        Activity editor = TestHost.next(groups.get());
        View form = TestHost.root(editor);

        // The name emptied with its clear icon is refused, as is an empty wait.
        TestHost.scrollAndTap(form, editor.findViewById(R.id.content_delete));
        TestHost.tap(form, editor.getString(R.string.save_button));
        assertEquals(editor.getString(R.string.open_condition_edit_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.open_condition_name)).setText("Breathe first");
        EditText wait = editor.findViewById(R.id.waiting_duration_et);
        TestHost.scrollAndTap(form, wait);
        wait.setText("");
        TestHost.tap(form, editor.getString(R.string.save_button));
        assertEquals(editor.getString(R.string.open_condition_edit_number_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        wait.setText("30");
        TestHost.tap(form, editor.getString(R.string.save_button));
        assertTrue(editor.isFinishing());
        OpenConditionListSaver saved = OpenConditionListSaver.getAllOpenConditionListSaver().stream()
                .filter(saver -> "Breathe first".equals(saver.getName())).findFirst().orElseThrow();
        assertEquals(30L, saved.getWaitDuration());
        // Back on the list, the group is listed.
        groups.restart().resume();
        TestHost.idle();
        assertTrue(TestHost.texts(list).toString(), TestHost.texts(list).stream().anyMatch(row -> row.startsWith("Breathe first")));
    }

    @Test
    public void aGroupsConditionOnAnAppsUseAndItsEnvironmentAreChosenInTheEditorStoredAndReadInWords() throws Exception {
        MembershipManager.getInstance().ready = true;
        MembershipManager.getInstance().membershipType = "monthly";
        TestHost.install("com.example.reader", "Reader");
        Activity labs = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a, a.getString(R.string.labs_menu), LabsFragment.class));
        TestHost.scrollAndTap(TestHost.root(labs), TestHost.find(TestHost.root(labs), labs.getString(R.string.open_condition_title)));
        Activity page = TestHost.next(labs);
        TestHost.scrollAndTap(TestHost.root(page), TestHost.find(TestHost.root(page), page.getString(R.string.title_open_condition_list)));
        ActivityController<OpenConditionGroupActivity> groups = Robolectric.buildActivity(OpenConditionGroupActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        View list = TestHost.root(groups.get());
        TestHost.tap(list, groups.get().findViewById(R.id.group_add));
        groups.pause().stop();
        Activity editor = TestHost.next(groups.get());
        View form = TestHost.root(editor);
        ((EditText) editor.findViewById(R.id.open_condition_name)).setText("Read first");

        // The condition: Reader used for 20 minutes in one go within the last 60, its app picked
        // from the app sheet.
        choose(form, editor.findViewById(R.id.open_condition_spinner), editor.getString(R.string.start_condition_options_use_app_before));
        TestHost.scrollAndTap(form, TestHost.find(form, editor.getString(R.string.open_condition_edit_choose_app)));
        TestHost.waitFor(() -> sheetWith("Reader") != null);
        TestHost.tap(sheetWith("Reader"), TestHost.find(sheetWith("Reader"), "Reader"));
        assertTrue(TestHost.texts(form).contains(editor.getString(R.string.open_condition_edit_app, "Reader")));
        EditText lookedBack = editor.findViewById(R.id.open_condition_et);
        TestHost.scrollAndTap(form, lookedBack);
        lookedBack.setText("60");
        EditText used = editor.findViewById(R.id.open_condition_before_et);
        TestHost.scrollAndTap(form, used);
        used.setText("20");

        // A place: the editor opens the place picker. The picker takes its place from a tap on its
        // Google map, which needs Google Play services that Robolectric has not: its map never
        // shows, and its confirm keeps it open without a place. So the editor is handed what a tap
        // near the Bund with the picker's 200 m would return.
        choose(form, editor.findViewById(R.id.open_environment_spinner), editor.getString(R.string.start_environment_options_location));
        Intent asked = shadowOf(editor).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(LocationPickerActivity.class, asked).setup().get();
        TestHost.tap(TestHost.root(picker), picker.findViewById(R.id.confirm));
        assertFalse(picker.isFinishing());
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("extra_latitude", 31.2404)
                .putExtra("extra_longitude", 121.4904).putExtra("extra_radius", 200));
        TestHost.idle();
        // The place's row opens the picker at that place, where its slider widens the radius and
        // its confirm returns the place.
        TestHost.scrollAndTap(form, TestHost.find(form, editor.getString(R.string.open_condition_edit_place, "31.2404", "121.4904")));
        asked = shadowOf(editor).getNextStartedActivity();
        picker = Robolectric.buildActivity(LocationPickerActivity.class, asked).setup().get();
        TestHost.tap(TestHost.root(picker), picker.findViewById(R.id.circle_seek), 0.3f, 0.5f);
        String radius = ((TextView) picker.findViewById(R.id.circle_tv)).getText().toString().replaceAll("\\D", "");
        TestHost.tap(TestHost.root(picker), picker.findViewById(R.id.confirm));
        assertTrue(radius, picker.isFinishing() && Integer.parseInt(radius) > 200);
        shadowOf(editor).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestHost.idle();
        TestHost.scrollAndTap(form, TestHost.find(form, editor.getString(R.string.open_condition_in_range)));
        TestHost.tap(form, editor.getString(R.string.save_button));
        assertTrue(editor.isFinishing());

        OpenConditionListSaver saved = OpenConditionListSaver.getAllOpenConditionListSaver().stream()
                .filter(saver -> "Read first".equals(saver.getName())).findFirst().orElseThrow();
        assertEquals(editor.getString(R.string.start_condition_options_use_app_before), saved.getOpenCondition());
        assertEquals("com.example.reader", saved.getOpenConditionParam1());
        assertEquals(3600L, saved.getOpenConditionDurationSeconds1());
        assertEquals(1200L, saved.getOpenConditionDurationSeconds2());
        assertEquals(editor.getString(R.string.start_environment_options_location), saved.getOpenEnvironment());
        assertEquals(3124040000L, saved.getOpenEnvironmentLongParam1());
        assertEquals(12149040000L, saved.getOpenEnvironmentLongParam2());
        assertEquals(Long.parseLong(radius), saved.getOpenEnvironmentLongParam3());
        assertTrue(saved.getOpenEnvironmentBooleanParam1());
        // The group's row reads its condition and environment in words.
        groups.restart().resume();
        TestHost.idle();
        String row = TestHost.texts(list).stream().filter(text -> text.startsWith("Read first")).findFirst().orElseThrow();
        assertTrue(row, row.contains("Used Reader for " + DurationFormatter.formatDuration(1200) + " in one go within the last "
                + DurationFormatter.formatDuration(3600)));
        assertTrue(row, row.contains("Within " + radius + " m of 31.2404, 121.4904"));
    }

    /** As a finger opens the drop-down of a spinner, scrolls its list to the choice and taps it. */
    private static void choose(View root, View spinner, String choice) {
        TestHost.scrollAndTap(root, spinner);
        PopupWindow popup = shadowOf(TestHost.app()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView();
        for (int i = 0; i < options.getCount(); i++) {
            if (choice.equals(String.valueOf(options.getItemAtPosition(i)))) {
                options.setSelection(i);
                TestHost.idle();
            }
        }
        View shown = popup.getContentView().getRootView();
        TestHost.tap(shown, TestHost.find(shown, choice));
        // A list takes a tap as a click once its pressed state has shown.
        TestHost.idle(500);
    }

    /** The shown app sheet that lists this app, or null. */
    private static View sheetWith(String app) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && TestHost.find(dialog.getWindow().getDecorView(), app) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    @Test
    public void aGroupsConditionIsAskedOnlyWhileThePhoneIsInItsEnvironment() throws Exception {
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        TestHost.install("com.example.notes", "Notes");
        Context app = TestHost.app();
        // A group that waits 5 s while the phone charges, saved as its editor saves it.
        OpenConditionListSaver group = group("At the charger", 5);
        group.setOpenEnvironment(app.getString(R.string.start_environment_options_charging));
        group.setOpenEnvironmentBooleanParam1(true);
        group.saveToDbAndCloud();
        // The notes app's limit, all day, holds the group in its open-condition row, as its editor saves it.
        MonitorBlackListSaver.AdvancedBlackSetting setting = new MonitorBlackListSaver.AdvancedBlackSetting();
        setting.packageName = "com.example.notes";
        setting.individual = true;
        setting.openCondition = group.getCreateId();
        AppMonitorItem limit = new AppMonitorItem();
        limit.setStart(setting.start = "00:00");
        limit.setEnd(setting.end = "23:59");
        limit.setWeekDay(setting.weekDay = new ArrayList<>(EnumSet.range(WeekDay.Sun, WeekDay.Sat)));
        limit.setAdvancedSetting(setting);
        limit.setIsUsing(true);
        MonitorManager.getInstance().addHandler(limit);
        MonitorManager.getInstance().saveHandler(limit);
        limit.refreshStatus();
        TestHost.pass(2);

        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIsCharging(false);
        assertFalse(asked(accessibility));
        shadowOf(battery).setIsCharging(true);
        assertTrue(asked(accessibility));

        // Asked while the battery is between 20 % and 50 %.
        group.setOpenEnvironment(app.getString(R.string.start_environment_options_battery));
        group.setOpenEnvironmentLongParam1(20);
        group.setOpenEnvironmentLongParam2(50);
        group.saveToDbAndCloud();
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        assertFalse(asked(accessibility));
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 30);
        assertTrue(asked(accessibility));

        // The phone is some 55 m from the middle of a place of 200 m: asked within the place; set
        // to be asked outside it, the notes app opens without it.
        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5205);
        here.setLongitude(13.405);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        group.setOpenEnvironment(app.getString(R.string.start_environment_options_location));
        group.setOpenEnvironmentLongParam1((long) (52.52 * OpenConditionListSaver.LONGTITUDE_MULTY));
        group.setOpenEnvironmentLongParam2((long) (13.405 * OpenConditionListSaver.LONGTITUDE_MULTY));
        group.setOpenEnvironmentLongParam3(200);
        group.saveToDbAndCloud();
        assertTrue(asked(accessibility));
        group.setOpenEnvironmentBooleanParam1(false);
        group.saveToDbAndCloud();
        assertFalse(asked(accessibility));
    }

    /**
     * Opens the notes app: whether its condition's waiting screen shows. The screen then goes, as its
     * open button takes it away (without a pass: the screen's buttons are another job's), and
     * the user goes on to another app.
     */
    private static boolean asked(MonitorTaskService accessibility) {
        TestHost.openApp(accessibility, "com.example.notes");
        TestHost.pass(2);
        View waiting = PunishViewController.getInstance().openConditionView;
        boolean shown = waiting != null && waiting.isAttachedToWindow();
        if (shown) {
            PunishViewController.getInstance().hideOpenConditionOnFinish();
            TestHost.idle();
            assertFalse(waiting.isAttachedToWindow());
        }
        TestHost.openApp(accessibility, "com.example.chat");
        TestHost.pass(2);
        return shown;
    }

    @Test
    public void aGuardedAppAsksItsGroupsConditionAfterTheWaitAndOnceMetStaysOpenForTheCoolDown() throws Exception {
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        TestHost.install("com.example.reader", "Reader");
        TestHost.install("com.example.game", "Game");
        TestHost.install("com.example.chat", "Chat");
        // A group as the editor saves it: one sum to answer after a 10 s wait, open for 2 minutes
        // once passed. It is chosen on the limits of two apps.
        OpenConditionListSaver group = group("Night gate", 10);
        group.setOpenCondition(TestHost.app().getString(R.string.start_condition_options_math));
        group.setOpenConditionLongParam1(1);
        group.setCoolDownDuration(120);
        group.saveToDbAndCloud();
        guard("Reader", "Night gate");
        guard("Game", "Night gate");

        // The app is sent home, where the waiting screen shows the group, the app and the count;
        // after the wait, the sum.
        openGuarded(accessibility, "com.example.reader", 1);
        View screen = openConditionView();
        assertTrue(TestHost.texts(screen).toString(), TestHost.texts(screen).containsAll(List.of("Night gate", "Reader")));
        TestHost.pass(10);
        // A wrong answer keeps the app shut; the right one opens it.
        EditText answer = screen.findViewById(R.id.answer_input);
        answer.setText(String.valueOf(answerOf(screen) + 1));
        TestHost.tap(screen, screen.findViewById(R.id.submit_button));
        assertEquals("Wrong, try again", ShadowToast.getTextOfLatestToast());
        assertNotNull(openConditionView());
        answer.setText(String.valueOf(answerOf(screen)));
        TestHost.tap(screen, screen.findViewById(R.id.submit_button));
        assertNull(openConditionView());
        assertEquals("com.example.reader", shadowOf(TestHost.app()).getNextStartedActivity().getComponent().getPackageName());
        // Within the cool-down the app stays open, and opens again without the screen.
        TestHost.openApp(accessibility, "com.example.reader");
        TestHost.pass(30);
        assertNull(openConditionView());
        TestHost.openApp(accessibility, "com.example.chat");
        TestHost.pass(5);
        TestHost.openApp(accessibility, "com.example.reader");
        TestHost.pass(5);
        assertNull(openConditionView());

        // The group asks for two deep breaths now: taken while the screen counts them, they open
        // the other app.
        group.setOpenCondition(TestHost.app().getString(R.string.start_condition_options_breath));
        group.setOpenConditionLongParam1(2);
        group.saveToDbAndCloud();
        openGuarded(accessibility, "com.example.game", 11);
        screen = openConditionView();
        assertTrue(TestHost.texts(screen).toString(), TestHost.texts(screen).contains("Breathe in and out slowly: 2 breaths to go"));
        TestHost.pass(40);
        assertNull(openConditionView());
        assertEquals("com.example.game", shadowOf(TestHost.app()).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Adds a limit to the app from the app-limits page, with the group chosen on its open-condition row, and switches it on. */
    private static void guard(String app, String group) throws Exception {
        Activity page = AppLimitTest.openLimits();
        Activity editor = AppLimitTest.addLimit(page, app);
        TestHost.scrollAndTap(TestHost.root(editor), editor.findViewById(R.id.select_open_condition_tv));
        Activity groups = TestHost.next(editor);
        TestHost.idle(1000);
        View row = TestHost.texts(TestHost.root(groups)).stream().filter(text -> text.startsWith(group)).findFirst()
                .map(text -> TestHost.find(TestHost.root(groups), text)).orElseThrow();
        TestHost.scrollAndTap(TestHost.root(groups), row);
        TestHost.click(TestHost.dialogWith(groups.getString(R.string.confirm)), groups.getString(R.string.confirm));
        shadowOf(editor).receiveResult(groups.getIntent(), shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        AppLimitTest.saveAndSwitchOn(page, editor, app);
    }

    /** The sum shown on the math screen, worked out as its reader does. */
    private static int answerOf(View screen) {
        int first = Integer.parseInt(((TextView) screen.findViewById(R.id.first_operand)).getText().toString());
        int second = Integer.parseInt(((TextView) screen.findViewById(R.id.second_operand)).getText().toString());
        switch (((TextView) screen.findViewById(R.id.operator_text)).getText().toString()) {
            case "+": return first + second;
            case "-": return first - second;
            case "×": return first * second;
            default: return first / second;
        }
    }

    /** The user opens a guarded app, which is sent home, where its waiting screen then shows for the given seconds. */
    private static void openGuarded(MonitorTaskService accessibility, String app, int seconds) {
        TestHost.openApp(accessibility, app);
        TestHost.pass(1);
        TestHost.openApp(accessibility, "com.example.launcher");
        TestHost.pass(seconds);
    }

    /** The open-condition screen, while it is shown. */
    private static View openConditionView() {
        View view = PunishViewController.getInstance().openConditionView;
        return view != null && view.isAttachedToWindow() ? view : null;
    }

    @Test
    public void aWrongPasswordKeepsAGuardedAppShutCloseSendsTheUserHomeAndAnAppsUseMetOpensIt() throws Exception {
        // Reader was used for 25 minutes in one go within the last hour.
        StatisticsAndListsTest.feedUsage(System.currentTimeMillis());
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        Context app = TestHost.app();
        // A group that asks for a random password of 6 letters after a 5 s wait, chosen on Chat's limit.
        OpenConditionListSaver group = group("Night gate", 5);
        group.setOpenCondition(app.getString(R.string.start_condition_options_input_password));
        group.setOpenConditionLongParam1(6);
        group.saveToDbAndCloud();
        guard("Chat", "Night gate");

        openGuarded(accessibility, "com.example.chat", 6);
        View screen = openConditionView();
        assertEquals(app.getString(R.string.open_condition_input_password_title), ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        assertEquals(6, ((TextView) screen.findViewById(R.id.hint_text)).getText().length());
        EditText typed = screen.findViewById(R.id.password_input);
        TestHost.tap(screen, typed);
        typed.setText("wrong1");
        TestHost.tap(screen, screen.findViewById(R.id.confirm_button));
        assertEquals(app.getString(R.string.open_condition_input_view_wrong_password), ShadowToast.getTextOfLatestToast());
        assertNotNull(openConditionView());
        // Close sends the user home, and the screen goes; Chat is not opened.
        shadowOf(TestHost.app()).clearNextStartedActivities();
        TestHost.tap(screen, TestHost.find(screen, app.getString(R.string.close)));
        assertNull(openConditionView());
        Intent started = shadowOf(TestHost.app()).getNextStartedActivity();
        assertNotNull(started);
        for (; started != null; started = shadowOf(TestHost.app()).getNextStartedActivity()) {
            assertTrue(started.toString(), started.hasCategory(Intent.CATEGORY_HOME));
        }

        // The group asks now for Reader used for 20 minutes in one go within the last 2 hours:
        // after the wait Chat opens.
        group.setOpenCondition(app.getString(R.string.start_condition_options_use_app_before));
        group.setOpenConditionParam1("com.example.reader");
        group.setOpenConditionLongParam1(120);
        group.setOpenConditionLongParam2(20);
        group.saveToDbAndCloud();
        openGuarded(accessibility, "com.example.chat", 1);
        assertTrue(TestHost.texts(openConditionView()).toString(), TestHost.texts(openConditionView()).containsAll(List.of("Night gate", "Chat")));
        TestHost.pass(5);
        assertNull(openConditionView());
        assertEquals("com.example.chat", shadowOf(TestHost.app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aPasswordTypedOneByOneKeepsItsLettersWhenTwoAreReplacedAtOnce() throws Exception {
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        TestHost.install("com.example.chat", "Chat");
        Context app = TestHost.app();
        // A random password of 6 letters, to be typed one by one.
        OpenConditionListSaver group = group("Night gate", 5);
        group.setOpenCondition(app.getString(R.string.start_condition_options_input_password));
        group.setOpenConditionLongParam1(6);
        group.setOpenConditionBooleanParam2(true);
        group.saveToDbAndCloud();
        guard("Chat", "Night gate");

        openGuarded(accessibility, "com.example.chat", 6);
        View screen = openConditionView();
        EditText typed = screen.findViewById(R.id.password_input);
        TestHost.tap(screen, typed);
        typed.append("a");
        typed.append("b");
        // Two letters replaced by two at once, as a paste over a selection does, are put back.
        typed.getText().replace(0, 2, "xy");
        assertEquals("ab", typed.getText().toString());
        assertEquals(app.getString(R.string.open_condition_input_view_type_one_by_one), ShadowToast.getTextOfLatestToast());
        assertNotNull(openConditionView());
    }

    @Test
    public void aWaitingScreenShownAgainForItsAppWaitsAnewAndOpensIt() throws Exception {
        MonitorTaskService accessibility = TestHost.startMonitorWithTheScreenOn();
        TestHost.install("com.example.reader", "Reader");
        OpenConditionListSaver group = group("Just wait", 3);
        group.saveToDbAndCloud();
        guard("Reader", "Just wait");
        openGuarded(accessibility, "com.example.reader", 5);
        View screen = openConditionView();
        View open = screen.findViewById(R.id.open);
        assertTrue(open.isEnabled());
        // Back to Reader from the recent apps while the screen shows: the wait runs again, then it opens.
        openGuarded(accessibility, "com.example.reader", 5);
        assertTrue(TestHost.texts(screen).toString(), open.isEnabled() && TestHost.texts(screen).contains("0"));
        TestHost.tap(screen, open);
        assertNull(openConditionView());
    }

    @Test
    public void aGroupsOwnWaitingTextIsKeptWhenItIsEditedAgain() throws Exception {
        OpenConditionListSaver group = OpenConditionListSaver.generateDefaultSaver();
        group.setCreateId(OpenConditionListSaver.generateProperCreateId());
        group.setName("Think first");
        group.setWaitDurationMsg("Think twice");
        group.saveToDbAndCloud();
        Activity editor = TestHost.open(a -> OpenConditionEditActivity.start(a, group.getCreateId(), false));
        TestHost.idle(1000);
        assertEquals("Think twice", ((EditText) editor.findViewById(R.id.custom_prompt_text)).getText().toString());
        choose(TestHost.root(editor), editor.findViewById(R.id.prompt_text_spinner), "Stay focused");
        assertEquals("Stay focused", ((EditText) editor.findViewById(R.id.custom_prompt_text)).getText().toString());
    }

    /** A new group, as the editor makes it, with this name and wait; saved by the caller. */
    private static OpenConditionListSaver group(String name, int waitSeconds) {
        OpenConditionListSaver group = OpenConditionListSaver.generateDefaultSaver();
        group.setCreateId(OpenConditionListSaver.generateProperCreateId());
        group.setName(name);
        group.setWaitDuration(waitSeconds);
        return group;
    }
}
