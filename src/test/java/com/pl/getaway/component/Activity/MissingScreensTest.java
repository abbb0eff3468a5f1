package com.pl.getaway.component.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FeatureFlags;
import app.core.LockStatus;
import app.core.MembershipManager;
import app.core.PreferenceUtil;
import app.core.PunishHandlerManager;
import app.core.SelfControlSettingFragment;
import app.core.SimpleModeMainFragment;
import app.core.SleepSituationManager;
import app.core.SleepStatisticsFragment;
import app.core.SuperStrickSettingFragment;
import app.core.TagCloseConditionStore;
import app.core.TimeUtil;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pl.getaway.TestHost;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pl.getaway.advice.analysis.PlayDoctorFragment;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.motto.MottoActivity;
import com.pl.getaway.component.Activity.permission.LockRecentTaskActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.component.Activity.statistics.JobStaticticsActivityWithType;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.Activity.user.deal.DealSingleBreakSettingCard;
import com.pl.getaway.component.fragment.punish.PunishAddActivity;
import com.pl.getaway.component.fragment.punish.app.AppMonitorAddActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.sleeping.SleepAddActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

/**
 * Screens open through the start methods their callers use: those missing from the first commit,
 * the job editors, the usage analysis and the guides.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    @After
    public void forgetTheAcceptedPolicy() {
        // Robolectric keeps the app's static caches across tests; later tests start as a new user.
        PreferenceUtil.clearAll();
        PunishHandlerManager.getInstance().clear();
        MembershipManager.getInstance().ready = false;
    }

    private static AppCompatActivity open(Consumer<Activity> caller) throws Exception {
        return (AppCompatActivity) TestHost.open(caller);
    }

    @Test
    public void statisticsOpenForTheTypeAsked() throws Exception {
        AppCompatActivity screen = open(a -> JobStaticticsActivityWithType.start(a, "statistics_type_sleep"));
        assertEquals(screen.getString(R.string.daily_report_activity_sleep_statistics),
                screen.getSupportActionBar().getTitle().toString());
        assertTrue(((JobStaticticsActivityWithType) screen).fragment instanceof SleepStatisticsFragment);
    }

    @Test
    public void mottosOpenFromTheMainScreensIntent() throws Exception {
        AppCompatActivity screen = open(a -> a.startActivity(new Intent(a, MottoActivity.class)));
        assertEquals(screen.getString(R.string.motto_activity_title), screen.getSupportActionBar().getTitle().toString());
        assertEquals(screen.getString(R.string.motto_activity_add),
                ((Button) screen.findViewById(R.id.add_item)).getText().toString());
    }

    @Test
    public void fastSettingAndPomodoroScreensOpen() throws Exception {
        open(FastSettingActivity::start);
        open(a -> PomodoroActivity.start(a, false));
    }

    @Test
    public void closeConditionOfSeveralKeysIsShownSavedForEachAndAnswered() throws Exception {
        CloseConditionSettingActivity screen = (CloseConditionSettingActivity) open(a -> CloseConditionSettingActivity.startBatchForResult(
                a, "close_condition:switch:a", 1, 10011, Arrays.asList("close_condition:switch:a", "close_condition:switch:b")));
        assertEquals(screen.getString(R.string.close_condition_type_none), screen.binding.typeValue.getText().toString());
        screen.type = CloseConditionSettingActivity.TYPE_WAIT;
        screen.waitSeconds = 600;
        screen.refreshViews();
        assertEquals(View.VISIBLE, screen.binding.waitSecondsCard.getVisibility());
        screen.binding.save.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(600, TagCloseConditionStore.loadSettings("close_condition:switch:b").getWaitSeconds());

        // Where only stricter settings may be saved, the condition is not given an automatic end.
        CloseConditionSettingActivity locked = (CloseConditionSettingActivity) open(a -> CloseConditionSettingActivity.startForEdit(
                a, "close_condition:switch:b", true, false));
        locked.autoCloseDateTime = "2030-01-01 08:00";
        locked.binding.save.performClick();
        assertEquals(locked.getString(R.string.close_condition_strengthen_only_blocked), ShadowToast.getTextOfLatestToast());
        assertNull(TagCloseConditionStore.loadSettings("close_condition:switch:b").getAutoCloseDateTime());

        // A draft left from one key is not the strengthen-only baseline of the next key.
        DealSingleBreakSettingCard deal = screen.binding.dealSingleBreakSettingCard;
        deal.setUseDraftValues(true);
        deal.setStrengthenOnly(true);
        deal.setDirectBreakDealPrice(99);
        deal.setTargetKey("close_condition:switch:b");
        assertEquals(deal.getCurrentSnapshot(), deal.strengthenSnapshot);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void closeConditionsAreTurnedOnSetFromTheLocksAndAskedBeforeARowOrAJobTurnsOff() throws Exception {
        // A member (the test's own membership) turns the close-condition mode on from the self-control page.
        AppCompatActivity self = open(a -> SimpleModeContainerActivity.startContainer(a, "Self control", SelfControlSettingFragment.class));
        TestHost.waitFor(() -> MembershipManager.getInstance().ready);
        MembershipManager.getInstance().membershipType = "monthly";
        TestHost.tap(TestHost.root(self), self.getString(R.string.self_control_modify_mode_current, self.getString(R.string.self_control_modify_mode_global_title)));
        String mode = self.getString(R.string.self_control_modify_mode_close_condition_item);
        TestHost.tap(TestHost.dialogWith(mode), mode);
        TestHost.tap(TestHost.dialogWith(mode), self.getString(R.string.confirm));
        TestHost.idle(6000);
        String use = self.getString(R.string.self_control_modify_mode_close_condition_confirm_positive);
        TestHost.tap(TestHost.dialogWith(use), use);
        assertEquals(2, LockStatus.getMode());

        // Two rows are turned on and get a random and a preset password from their locks.
        int[] rows = {R.string.row_keep_anti_uninstall_when_service_off, R.string.row_keep_global_prevent_modify_when_service_off};
        AppCompatActivity common = open(MoreFunctionCardSimpleMode::openSettingMenu);
        for (int row : rows) {
            TestHost.scrollAndTap(TestHost.root(common), TestHost.find(TestHost.root(common), common.getString(row)));
            Activity page = setCondition(common, common.getString(row), row == rows[0]
                    ? R.string.close_condition_type_random_password : R.string.close_condition_type_preset_password);
            if (row == rows[1]) {
                TestHost.scrollAndTap(TestHost.root(page), page.findViewById(R.id.preset_password_card));
                enter(TestHost.dialogWith(page.getString(R.string.close_condition_preset_password_title)), "letmeout");
            }
            TestHost.scrollAndTap(TestHost.root(page), page.findViewById(R.id.save));
        }

        // Back on the page, turning a row off asks for its condition, refuses a wrong answer and turns it off once passed.
        common = open(MoreFunctionCardSimpleMode::openSettingMenu);
        View root = TestHost.root(common);
        TestHost.scrollAndTap(root, TestHost.find(root, common.getString(rows[0])));
        passRandomPassword(common);
        TestHost.scrollAndTap(root, TestHost.find(root, common.getString(rows[1])));
        String checkIt = common.getString(R.string.close_condition_check_close_condition_action);
        enter(TestHost.dialogWith(checkIt), "wrong");
        assertEquals(common.getString(R.string.close_condition_verify_failed), ShadowToast.getTextOfLatestToast());
        enter(TestHost.dialogWith(checkIt), "letmeout");
        assertFalse(PreferenceUtil.getBoolean("both_tag_keep_anti_uninstall_when_service_off", true));
        assertFalse(PreferenceUtil.getBoolean("both_tag_keep_global_prevent_modify_when_service_off", true));
        // On again, its condition is in force: its lock asks for it instead of opening the condition page.
        TestHost.scrollAndTap(root, TestHost.find(root, common.getString(rows[0])));
        TestHost.tap(root, switchOf(TestHost.find(root, common.getString(rows[0]))).lockIcon);
        assertNotNull(TestHost.dialogWith(common.getString(R.string.close_condition_random_password_verify)));
        assertNull(shadowOf(common).getNextStartedActivity());

        // A running punish job gets a random password from its switch's lock and asks for it when turned off, right away.
        PunishSituationHandler study = new PunishSituationHandler("Study", Arrays.asList(WeekDay.values()[(TimeUtil.getCurrentWeekDayIndex() + 2) % 7]),
                "09:00", "10:00", 60000L, 2 * 60000L);
        study.setIsUsing(true);
        PunishHandlerManager.getInstance().addHandler(study);
        PunishHandlerManager.getInstance().saveHandler(study);
        AppCompatActivity punish = openTab(R.id.menu_punish);
        Activity page = setCondition(punish, "Study", R.string.close_condition_type_random_password);
        TestHost.scrollAndTap(TestHost.root(page), page.findViewById(R.id.save));
        TestHost.tap(TestHost.root(punish), switchOf(TestHost.find(TestHost.root(punish), "Study")).switchView);
        passRandomPassword(punish);

        // So does a sleep job; passed, off (with no time to come back on) and on again, its condition is in force again.
        SleepSituationHandler night = new SleepSituationHandler("Night rest", study.getWeekDay(), "22:00", "07:00");
        night.setIsUsing(true);
        SleepSituationManager.getInstance().addHandler(night);
        SleepSituationManager.getInstance().saveHandler(night);
        AppCompatActivity sleep = openTab(R.id.menu_sleep);
        page = setCondition(sleep, "Night rest", R.string.close_condition_type_random_password);
        TestHost.scrollAndTap(TestHost.root(page), page.findViewById(R.id.save));
        View nightSwitch = switchOf(TestHost.find(TestHost.root(sleep), "Night rest")).switchView;
        TestHost.tap(TestHost.root(sleep), nightSwitch);
        passRandomPassword(sleep);
        TestHost.tap(TestHost.dialogWith(sleep.getString(R.string.cancel)), sleep.getString(R.string.cancel));
        TestHost.tap(TestHost.root(sleep), nightSwitch);
        TestHost.tap(TestHost.root(sleep), nightSwitch);
        passRandomPassword(sleep);
    }

    private static AppCompatActivity openTab(int tab) throws Exception {
        AppCompatActivity main = open(GetAwayActivity::start);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        TestHost.idle(1000);
        return main;
    }

    /** The close-condition switch, with its lock, of the row that shows this text. */
    private static CloseConditionSwitch switchOf(View text) {
        View row = text;
        while (!(row instanceof CloseConditionSwitchTextView) && row.findViewById(R.id.lock_switch) == null) {
            row = (View) row.getParent();
        }
        return row instanceof CloseConditionSwitchTextView ? ((CloseConditionSwitchTextView) row).switchView : row.findViewById(R.id.lock_switch);
    }

    /** Taps the lock of the row that shows this text and picks a kind on the condition page, which it returns unsaved. */
    private static Activity setCondition(Activity from, String row, int kind) throws Exception {
        TestHost.tap(TestHost.root(from), switchOf(TestHost.find(TestHost.root(from), row)).lockIcon);
        Activity page = TestHost.next(from);
        TestHost.tap(TestHost.root(page), page.findViewById(R.id.type_card));
        TestHost.tap(TestHost.dialogWith(page.getString(kind)), page.getString(kind));
        TestHost.idle(500);
        return page;
    }

    /** Types into the dialog's field and confirms. */
    private static void enter(View dialog, String text) {
        fieldIn(dialog).setText(text);
        TestHost.tap(dialog, dialog.getContext().getString(R.string.confirm));
    }

    private static EditText fieldIn(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = fieldIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** The random password's check refuses a wrong answer, then closes on the password it shows. */
    private static void passRandomPassword(Activity screen) {
        View dialog = TestHost.dialogWith(screen.getString(R.string.close_condition_random_password_verify));
        Dialog check = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.password_input);
        input.setText("wrong");
        TestHost.tap(dialog, dialog.findViewById(R.id.verify_button));
        assertEquals(screen.getString(R.string.close_condition_verify_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(check.isShowing());
        input.setText(((TextView) dialog.findViewById(R.id.password_text)).getText());
        TestHost.tap(dialog, dialog.findViewById(R.id.verify_button));
        assertFalse(check.isShowing());
    }

    /** The new punishment's editor, its strength dialog opened by a tap on its row. */
    private static View strengthDialog(AppCompatActivity punish) {
        View strength = punish.findViewById(R.id.select_punish_type);
        strength.requestRectangleOnScreen(new Rect(0, 0, strength.getWidth(), strength.getHeight()), true);
        TestHost.idle();
        TestHost.tap(TestHost.root(punish), strength);
        return TestHost.dialogWith(punish.getString(R.string.punish_type_go_to_super_strict_setting));
    }

    @Test
    public void jobEditorsOpenForANewJob() throws Exception {
        AppCompatActivity punish = open(a -> PunishAddActivity.start(a, -1, 1, false));
        View dialog = strengthDialog(punish);
        TestHost.tap(dialog, TestHost.find(dialog, punish.getString(R.string.punish_type_go_to_super_strict_setting)));
        assertTrue(((SimpleModeContainerActivity) TestHost.next(punish)).getFragment() instanceof SuperStrickSettingFragment);
        open(a -> SleepAddActivity.startForResult(a, -1, 1, false));
        open(a -> PomodoroAddActivity.start(a, -1, 111, false));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void strictModeTickedWhileEditingTheStrengthStaysTicked() throws Exception {
        AppCompatActivity punish = open(a -> PunishAddActivity.start(a, -1, 1, false));
        View dialog = strengthDialog(punish);
        // Tapping the pause field starts the editing; then the strict mode box is ticked.
        TestHost.tap(dialog, dialog.findViewById(R.id.pause_et));
        TestHost.tap(dialog, dialog.findViewById(R.id.strick_mode_cb));
        assertTrue(((CheckBox) dialog.findViewById(R.id.strick_mode_cb)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.normal_mode_cb)).isChecked());
    }

    @Test
    public void appMonitorEditorShowsThePackageItWasOpenedFor() throws Exception {
        AppMonitorAddActivity screen = (AppMonitorAddActivity) open(
                a -> AppMonitorAddActivity.startForResult(a, -1, "com.android.settings", 7, false));
        RecyclerView apps = screen.findViewById(R.id.apps_to_set);
        assertEquals("com.android.settings", AppMonitorAddActivity.getSelectedApps(screen).get(0).applicationInfo.packageName);
        assertEquals(AppMonitorAddActivity.getSelectedApps(screen).size() + 1, apps.getAdapter().getItemCount());
    }

    @Test
    public void usageAnalysisAndGuidesOpen() throws Exception {
        long now = System.currentTimeMillis();
        Activity analysis = open(a -> PlayDoctorFragment.openForRange(a, now - 7 * 86400000L, now));
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.app_category_switch_layout).getVisibility());
        TestHost.tap(TestHost.root(analysis), TestHost.find(TestHost.root(analysis), analysis.getString(R.string.play_doctor_choose_dates)));
        assertNotNull(TestHost.dialogWith(analysis.getString(R.string.date_back_to_current)));
        open(a -> a.startActivity(new Intent(a, LockRecentTaskActivity.class)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void depositPagesBreakTabShowsItsButtonWhichOpensTheBreakDialog() throws Exception {
        Activity deals = open(a -> a.startActivity(DealPaymentActivity.createIntent(a, false, false)));
        View root = TestHost.root(deals);
        TestHost.tap(root, deals.getString(R.string.deal_break_directly_record));
        // The pages slide over as the frames that a device draws go by.
        TestHost.idle(1000);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        TestHost.tap(root, deals.getString(R.string.break_deal_now));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.single_break_close_current_content));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void depositPagesMadeAgainAfterATurnKeepTheBreakTabsButton() throws Exception {
        Activity first = open(a -> a.startActivity(DealPaymentActivity.createIntent(a, false, false)));
        ActivityController<DealPaymentActivity> controller =
                Robolectric.buildActivity(DealPaymentActivity.class, first.getIntent()).setup();
        // As Android does when the screen turns: the screen is made again from its saved state.
        controller.recreate();
        TestHost.idle();
        Activity deals = controller.get();
        View root = TestHost.root(deals);
        TestHost.tap(root, deals.getString(R.string.deal_break_directly_record));
        TestHost.idle(1000);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        TestHost.tap(root, deals.getString(R.string.break_deal_now));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.single_break_close_current_content));
    }

    @Test
    public void usageTabOfTheNewStyleMainPageShowsItsFirstUseGuide() throws Exception {
        FeatureFlags.newStyleSwitch = true;
        try {
            Activity main = open(a -> SimpleModeContainerActivity.startContainer(a, "main", SimpleModeMainFragment.class));
            ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_usage);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(containsGuide(main.getWindow().getDecorView()));
        } finally {
            FeatureFlags.newStyleSwitch = false;
        }
    }

    private static boolean containsGuide(View view) {
        if (view instanceof ShowcaseView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsGuide(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
