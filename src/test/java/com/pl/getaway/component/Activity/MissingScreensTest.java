package com.pl.getaway.component.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FeatureFlags;
import app.core.LockStatus;
import app.core.PreferenceUtil;
import app.core.SimpleModeMainFragment;
import app.core.SleepStatisticsFragment;
import app.core.SuperStrickSettingFragment;
import app.core.TagCloseConditionStore;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pl.getaway.TestHost;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pl.getaway.advice.analysis.PlayDoctorFragment;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.Activity.motto.MottoActivity;
import com.pl.getaway.component.Activity.permission.LockRecentTaskActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.component.Activity.statistics.JobStaticticsActivityWithType;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.fragment.punish.PunishAddActivity;
import com.pl.getaway.component.fragment.punish.app.AppMonitorAddActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.sleeping.SleepAddActivity;
import com.pl.getaway.getaway.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
    }

    @Test
    public void randomPasswordOfASettingRowIsCheckedBeforeTheRowTurnsOff() throws Exception {
        String row = "both_tag_keep_anti_uninstall_when_service_off";
        // The user has chosen close conditions on the self-control page and turned the row on.
        LockStatus.setMode(2);
        PreferenceUtil.putBoolean(row, true);
        CloseConditionSettingActivity setting = (CloseConditionSettingActivity) open(
                a -> CloseConditionSettingActivity.launch(a, "close_condition:switch:" + row, 1));
        setting.type = CloseConditionSettingActivity.TYPE_RANDOM_PASSWORD;
        setting.passwordLength = 6;
        setting.refreshViews();
        setting.binding.save.performClick();

        AppCompatActivity common = open(MoreFunctionCardSimpleMode::openSettingMenu);
        View root = TestHost.root(common);
        TestHost.tap(root, TestHost.find(root, common.getString(R.string.row_keep_anti_uninstall_when_service_off)));
        View dialog = TestHost.dialogWith(common.getString(R.string.close_condition_random_password_verify));
        EditText input = dialog.findViewById(R.id.password_input);
        input.setText("wrong");
        TestHost.tap(dialog, dialog.findViewById(R.id.verify_button));
        assertEquals(common.getString(R.string.close_condition_verify_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        input.setText(((TextView) dialog.findViewById(R.id.password_text)).getText());
        TestHost.tap(dialog, dialog.findViewById(R.id.verify_button));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void jobEditorsOpenForANewJob() throws Exception {
        AppCompatActivity punish = open(a -> PunishAddActivity.start(a, -1, 1, false));
        View strength = punish.findViewById(R.id.select_punish_type);
        strength.requestRectangleOnScreen(new Rect(0, 0, strength.getWidth(), strength.getHeight()), true);
        TestHost.idle();
        TestHost.tap(TestHost.root(punish), strength);
        View dialog = TestHost.dialogWith(punish.getString(R.string.punish_type_go_to_super_strict_setting));
        TestHost.tap(dialog, TestHost.find(dialog, punish.getString(R.string.punish_type_go_to_super_strict_setting)));
        assertTrue(((SimpleModeContainerActivity) TestHost.next(punish)).getFragment() instanceof SuperStrickSettingFragment);
        open(a -> SleepAddActivity.startForResult(a, -1, 1, false));
        open(a -> PomodoroAddActivity.start(a, -1, 111, false));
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
