package com.pl.getaway.component.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AboutFragment;
import app.core.MembershipManager;
import app.core.PreferenceUtil;
import app.core.PunishViewSettingFragment;
import app.core.SelfControlSettingFragment;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.FeedbackActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.Activity.antiuninstall.OtherAntiUninstallSettingActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.component.Activity.notify.SettingNotifyActivity;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.fragment.punish.PunishAllDaySettingFragment;
import com.pl.getaway.component.fragment.punish.app.PunishAppMonitorPunishSettingFragment;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.ThreeWheelPicker;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

import java.util.function.Consumer;

import core.MuYuSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Setting pages opened as the Me tab and the labs page open them: each row shows its label, a
 * switch row stores its value and shows it again when the page is opened anew, and a row that
 * opens something shows no switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class SettingPagesTest {

    @After
    public void forgetTheStores() {
        PreferenceUtil.clearAll();
    }

    /**
     * As TestHost.open, without the engine's service: its refresh broadcasts start the monitor,
     * which only the monitor process may do.
     */
    private static Activity open(Consumer<Activity> caller) throws Exception {
        GetAwayApplication.getInstance().confirmPolicy();
        GetAwayApplication.getInstance().initServices();
        TestHost.createProviders();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(from);
        Activity screen = TestHost.next(from);
        TestHost.idle(1000);
        return screen;
    }

    private static void openSelfControl(Activity from) {
        SimpleModeContainerActivity.startContainer(from, "Self control", SelfControlSettingFragment.class);
    }

    private static void openPunishView(Activity from) {
        SimpleModeContainerActivity.startContainer(from, "Lock screen", PunishViewSettingFragment.class);
    }

    @Test
    public void commonPageStoresASwitchRowAndOpensTheNotificationSettings() throws Exception {
        Activity screen = open(MoreFunctionCardSimpleMode::openSettingMenu);
        String label = screen.getString(R.string.row_keep_anti_uninstall_when_service_off);
        TestHost.click(TestHost.root(screen), label);
        assertTrue(PreferenceUtil.getBoolean("both_tag_keep_anti_uninstall_when_service_off", false));
        screen = open(MoreFunctionCardSimpleMode::openSettingMenu);
        assertTrue(((CloseConditionSwitchTextView) screen.findViewById(R.id.keep_anti_uninstall_when_service_off_rl)).isChecked());

        SwitchTextView notifySettings = screen.findViewById(R.id.normal_notify_setting_rl);
        assertEquals(View.GONE, notifySettings.switchView.getVisibility());
        TestHost.click(TestHost.root(screen), screen.getString(R.string.row_notification_settings));
        assertEquals(SettingNotifyActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Switches the service off from the settings page, and returns the sheet that asks when it turns back on. */
    private static View stopServiceSheet(Activity screen) {
        TestHost.click(TestHost.root(screen), screen.getString(R.string.running_service));
        TestHost.click(TestHost.dialogWith(screen.getString(R.string.cancle_close)), screen.getString(R.string.cancle_close));
        assertFalse(PreferenceUtil.getBoolean("both_tag_is_run_service", true));
        return TestHost.dialogWith(screen.getString(R.string.cancel));
    }

    @Test
    public void stopServiceSheetRowsReadWhatTheyDoAndTheScheduleHistorySaysItIsEmpty() throws Exception {
        // Reserving a turn-on is a members' feature: an unpaid user gets the membership prompt,
        // whose buttons lie inside its window, and "Got it" closes it.
        Activity screen = open(MoreFunctionCardSimpleMode::openSettingMenu);
        TestHost.click(stopServiceSheet(screen), screen.getString(R.string.close_condition_custom_auto_close_time));
        View prompt = TestHost.dialogWith(screen.getString(R.string.confirm_known));
        for (int label : new int[]{R.string.VIP_BOOST_PURCHASE_IMMEDIATELY, R.string.confirm_known}) {
            View button = TestHost.find(prompt, screen.getString(label));
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.getHeight() > 0 && at[1] + button.getHeight() <= prompt.getHeight());
        }
        TestHost.tap(prompt, TestHost.find(prompt, screen.getString(R.string.confirm_known)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The membership is the test's own; the user had turned the service back on.
        MembershipManager.getInstance().ready = true;
        MembershipManager.getInstance().membershipType = "monthly";
        PreferenceUtil.putBoolean("both_tag_is_run_service", true);
        screen = open(MoreFunctionCardSimpleMode::openSettingMenu);
        TestHost.click(stopServiceSheet(screen), screen.getString(R.string.close_condition_custom_auto_close_time));
        TestHost.idle();
        assertNotNull(TestHost.dialogWith(screen.getString(R.string.dialog_util_select_time_and_date)));

        Activity selfControl = open(SettingPagesTest::openSelfControl);
        TestHost.click(TestHost.root(selfControl), selfControl.getString(R.string.reserve_setting_records));
        Activity history = TestHost.next(selfControl);
        TestHost.waitFor(() -> TestHost.find(TestHost.root(history), history.getString(R.string.reserve_setting_records_empty)) != null);
        assertNotNull(TestHost.find(TestHost.root(history), history.getString(R.string.reserve_setting_records)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void customTimePromptsBuyButtonOpensThePlansWhichAnswerUnpaid() throws Exception {
        // The plans come from the file host, under the payment file's name that the app asks for.
        Process cloud = TestHost.startCloud();
        try {
            Activity screen = open(MoreFunctionCardSimpleMode::openSettingMenu);
            TestHost.click(stopServiceSheet(screen), screen.getString(R.string.close_condition_custom_auto_close_time));
            View prompt = TestHost.dialogWith(screen.getString(R.string.confirm_known));
            TestHost.tap(prompt, screen.getString(R.string.VIP_BOOST_PURCHASE_IMMEDIATELY));
            TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sections) != null);
            View plans = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Each plan shows whole, and the chosen one's per-day price sits under its prices, clear of its badge.
            ViewGroup sections = plans.findViewById(R.id.sections);
            for (int i = 0; i < sections.getChildCount(); i++) {
                assertTrue(TestHost.whole(sections.getChildAt(i)));
            }
            View chosen = sections.getChildAt(0);
            assertTrue(chosen.findViewById(R.id.bottom_price).getTop() >= chosen.findViewById(R.id.center_price).getBottom());
            TestHost.signUp("plans@example.com");
            // The second plan, one day for 100 cents, paid by WeChat: the order stays unpaid.
            TestHost.tap(plans, sections.getChildAt(1));
            TestHost.tap(plans, plans.findViewById(R.id.wechat));
            TestHost.waitFor(() -> TestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.wechat_qr_ready)) != null);
            View qr = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            TestHost.tap(qr, screen.getString(R.string.wechat_qr_check));
            TestHost.waitFor(() -> TestHost.find(qr, screen.getString(R.string.wechat_qr_unpaid)) != null);
            assertTrue(TestHost.cloudFile("WePayOrder").contains("\"total_fee\":\"100\""));
        } finally {
            cloud.destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void adChooserOfTheSupportPageShowsNoControlWithoutWords() throws Exception {
        Activity support = open(a -> a.startActivity(new Intent(a, SupportAuthorActivity.class)));
        TestHost.tap(TestHost.root(support), support.getString(R.string.support_author_choose_ads_to_show));
        Activity chooser = TestHost.next(support);
        // Each shown row with a switch names what it turns on.
        ViewGroup rows = (ViewGroup) chooser.findViewById(R.id.splash_ad).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertTrue(!(row instanceof SwitchTextView) || !row.isShown() || !TestHost.texts(row).isEmpty());
        }
        // The row that deletes the ads' cache says so beside its size.
        assertTrue(TestHost.texts(chooser.findViewById(R.id.clear_ad_cache)).contains(chooser.getString(R.string.delete_cache)));
    }

    @Test
    public void waitOneMinuteRowOfTheSelfControlPageIsStored() throws Exception {
        Activity screen = open(SettingPagesTest::openSelfControl);
        TestHost.click(TestHost.root(screen), screen.getString(R.string.wait_one_min_delay_punish));
        assertTrue(PreferenceUtil.getBoolean("both_tag_wait_one_min_delay_punish", false));
        screen = open(SettingPagesTest::openSelfControl);
        assertTrue(((SwitchTextView) screen.findViewById(R.id.wait_one_min_delay_punish_rl)).isChecked());
    }

    /** Several-users detection turned on and then not confirmed shows off again, though a delay holds back turning it off. */
    @Test
    public void severalUsersDetectionLeftUnconfirmedUnderADelayShowsOff() throws Exception {
        PreferenceUtil.putInt("both_tag_delay_setting_min", 1);
        Activity screen = open(a -> a.startActivity(new Intent(a, OtherAntiUninstallSettingActivity.class)));
        TestHost.click(TestHost.root(screen), screen.getString(R.string.multy_user_detect));
        TestHost.click(TestHost.dialogWith(screen.getString(R.string.confirm)), screen.getString(R.string.confirm));
        TestHost.click(TestHost.dialogWith(screen.getString(R.string.anti_uninstall_setting_continue_open)), screen.getString(R.string.cancel));
        assertFalse(PreferenceUtil.getBoolean("multy_user_detect", false));
        assertFalse(((SwitchTextView) screen.findViewById(R.id.multy_user_detect)).isChecked());

        // While a punish runs, a protection switch refuses the tap as the page's other switches do.
        PreferenceUtil.putBoolean("monitor_tag_is_in_punish", true);
        TestHost.click(TestHost.root(screen), screen.getString(R.string.protect_access));
        assertNotNull(TestHost.find(TestHost.root(screen), screen.getString(R.string.detail_set_set_in_punish)));
    }

    /** A delayed change ordered with a one-minute wait: the main screen's card counts it down, then offers to start the change. */
    @Test
    public void anOrderedDelayedChangeIsCountedDownOnTheMainScreenAndThenOffered() throws Exception {
        GetAwayActivity main = (GetAwayActivity) TestHost.open(a -> {
            // As the delay dialog saves the wait, and a refused change's snackbar orders it.
            PreferenceUtil.putInt("both_tag_delay_setting_min", 1);
            DelaySettingUtil.orderDelaySetting();
            a.startActivity(new Intent(a, GetAwayActivity.class));
        });
        TestHost.syncTime();
        TextView message = main.resumeCard.messageView;
        TestHost.waitFor(() -> message.getText().toString().startsWith(main.getString(R.string.delay_setting_already, "")));
        TestHost.pass(61);
        TestHost.waitFor(() -> message.getText().toString().equals(main.getString(R.string.delay_setting_click_to_start_modify_msg)));
        assertTrue(TestHost.texts(main.resumeCard).contains(main.getString(R.string.delay_setting_start_to_modify_now)));
    }

    @Test
    public void strictModeWithoutTheOverlayPermissionAsksForItAndStaysOff() throws Exception {
        Activity screen = open(SettingPagesTest::openPunishView);
        TestHost.click(TestHost.root(screen), screen.getString(R.string.row_strict_mode));
        assertNotNull(TestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.strick_mode_problem)));
        assertFalse(((SwitchTextView) screen.findViewById(R.id.strick_mode_rl)).isChecked());
        assertFalse(PreferenceUtil.getBoolean("both_tag_is_strick_mode", false));
        screen = open(SettingPagesTest::openPunishView);
        assertFalse(((SwitchTextView) screen.findViewById(R.id.strick_mode_rl)).isChecked());
    }

    @Test
    public void pauseInCallRowOfThePunishViewPageIsStored() throws Exception {
        Activity screen = open(SettingPagesTest::openPunishView);
        TestHost.click(TestHost.root(screen), screen.getString(R.string.row_pause_during_calls));
        TestHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.cancle_close));
        assertFalse(PreferenceUtil.getBoolean("both_tag_is_pause_in_call", true));
        screen = open(SettingPagesTest::openPunishView);
        assertFalse(((SwitchTextView) screen.findViewById(R.id.pause_in_call_rl)).isChecked());
    }

    @Test
    public void whiteNoiseNotificationRowIsStored() throws Exception {
        Activity screen = open(MoreFunctionCardSimpleMode::openWhiteNoise);
        TestHost.click(TestHost.root(screen), screen.getString(R.string.row_show_white_noise_in_notification));
        assertFalse(PreferenceUtil.getBoolean("main_tag_show_white_noise_in_notice", true));
        screen = open(MoreFunctionCardSimpleMode::openWhiteNoise);
        assertFalse(((SwitchTextView) screen.findViewById(R.id.normal_white_list_set)).isChecked());
    }

    @Test
    public void showInPunishRowOfTheWoodenFishPageIsStoredFromTheFirstTap() throws Exception {
        Activity screen = open(a -> SimpleModeContainerActivity.startContainer(a, "Wooden fish", MuYuSettingFragment.class));
        TestHost.tap(TestHost.root(screen), screen.getString(R.string.mu_yu_show_in_punish));
        assertTrue(PreferenceUtil.getBoolean("both_tag_mu_yu_show_in_punish", false));
    }

    @Test
    public void aboutPageRowsOpenTheirPagesWithoutASwitchAndShowTheVersionOnce() throws Exception {
        Activity screen = open(a -> SimpleModeContainerActivity.startContainer(a, "About", AboutFragment.class));
        SwitchTextView privacy = screen.findViewById(R.id.privacy_statement);
        assertEquals(View.GONE, privacy.switchView.getVisibility());
        assertEquals(View.VISIBLE, privacy.goIcon.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.about_version_line).getVisibility());
        // The privacy policy shows under a header whose Back closes it; a tap on the page does not.
        privacy.performClick();
        Activity web = TestHost.next(screen);
        assertTrue(web instanceof WebActivity);
        View page = web.findViewById(R.id.content_view);
        assertTrue(page.getHeight() > 0);
        TestHost.tap(TestHost.root(web), page);
        assertFalse(web.isFinishing());
        TestHost.tap(TestHost.root(web), TestHost.find(TestHost.root(web), web.getString(R.string.back_title)));
        assertTrue(web.isFinishing());
        TestHost.click(TestHost.root(screen), screen.getString(R.string.about_contact_the_developer));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allDayLockRowIsStoredAndItsLengthRowSetsTheLength() throws Exception {
        Activity screen = open(SettingPagesTest::openAllDay);
        screen.findViewById(R.id.punish_all_day_rl).performClick();
        assertTrue(PreferenceUtil.getBoolean("both_tag_punish_monitor_all_day", false));

        TestHost.click(TestHost.root(screen), screen.getString(R.string.row_length_of_use));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ThreeWheelPicker) picker.findViewById(R.id.timepicker)).thirdWheel.setDefault(30);
        TestHost.idle();
        TestHost.click(picker, screen.getString(R.string.confirm));
        assertEquals(3 * 60 + 30, PreferenceUtil.getInt("both_tag_punish_monitor_all_day_length", 0));

        screen = open(SettingPagesTest::openAllDay);
        assertTrue(((SwitchTextView) screen.findViewById(R.id.punish_all_day_rl)).isChecked());
    }

    @Test
    public void messageAtTheLimitSwitchOfTheAppMonitorPunishPageIsStored() throws Exception {
        Activity screen = open(SettingPagesTest::openAppMonitorPunish);
        TestHost.tap(TestHost.root(screen), ((SwitchTextView) screen.findViewById(R.id.punish_toast_switch)).switchView);
        assertFalse(PreferenceUtil.getBoolean("both_tag_app_monitor_punish_toast", true));
        screen = open(SettingPagesTest::openAppMonitorPunish);
        assertFalse(((SwitchTextView) screen.findViewById(R.id.punish_toast_switch)).isChecked());
    }

    private static void openAppMonitorPunish(Activity from) {
        SimpleModeContainerActivity.startContainer(from, "App limits", PunishAppMonitorPunishSettingFragment.class);
    }

    private static void openAllDay(Activity from) {
        SimpleModeContainerActivity.startContainer(from, "All day", PunishAllDaySettingFragment.class);
    }

    /** CloseConditionSwitchTextView reads the row attributes by their index in the styleable. */
    @Test
    public void closeConditionRowShowsTheTitleAndSwitchItsAttributesGive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloseConditionSwitchTextView row = new CloseConditionSwitchTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Running sleep")
                .addAttribute(R.attr.desc, "Sleeps at night")
                .addAttribute(android.R.attr.checked, "true")
                .addAttribute(R.attr.showSwitch, "false")
                .build());
        assertEquals("Running sleep", row.titleText.getText().toString());
        assertEquals("Sleeps at night", row.descText.getText().toString());
        assertTrue(row.isChecked());
        assertEquals(View.GONE, row.switchView.getVisibility());

        row = new CloseConditionSwitchTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Check the screen state").build());
        assertEquals("Check the screen state", row.valueText.getText().toString());
        assertEquals(View.VISIBLE, row.valueText.getVisibility());
        assertEquals(View.VISIBLE, row.switchView.getVisibility());
    }
}
