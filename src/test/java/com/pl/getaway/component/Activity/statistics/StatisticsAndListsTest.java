package com.pl.getaway.component.Activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import app.core.AppDatabase;
import app.core.PreferenceUtil;
import app.core.SystemWhiteListCache;
import app.core.TimeUtil;
import app.core.UsageQuery;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.monitorlist.MonitorWhiteListActivity;
import com.pl.getaway.component.Activity.statistics.daily.DailyReportActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.component.fragment.labs.browserguardian.BrowserGuardianSelectActivity;
import com.pl.getaway.component.fragment.labs.page.SelectPresetPageUninstallActivity;
import com.pl.getaway.component.fragment.usage.UsageWhiteListActivity;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.getaway.R;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;

/**
 * Usage statistics, reports and the app lists, as a user meets them after two apps were used
 * (Reader 25 minutes, then Chat 10 minutes), fed through the usage stats service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StatisticsAndListsTest {
    static final String READER = "com.example.reader";
    static final String CHAT = "com.example.chat";

    @Before
    public void openThisTestsDatabase() {
        // The monitor copies the system's records as it starts: this test's app opens its own database. The last test's
        // background work may still read its own, or have opened it again after that test ended, so it is left open.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    /** Installs Reader and Chat as launcher apps and feeds their use within the hour before now. */
    public static void feedUsage(long now) {
        TestHost.install(READER, "Reader");
        TestHost.install(CHAT, "Chat");
        ShadowUsageStatsManager usage = feedEvents(now, 10);
        for (String pkg : new String[]{READER, CHAT}) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 3600000).setLastTimeStamp(now)
                    .setTotalTimeInForeground((pkg.equals(READER) ? 25 : 10) * 60000).build());
        }
    }

    /** Feeds the screen turned on 70 minutes before now, Reader used 25 minutes from 60 before, then Chat for the given minutes from 30 before. */
    private static ShadowUsageStatsManager feedEvents(long now, int chatMinutes) {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) TestHost.app().getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(event("android", now - 70 * 60000, UsageEvents.Event.SCREEN_INTERACTIVE));
        usage.addEvent(event("android", now - 70 * 60000 + 100, UsageEvents.Event.KEYGUARD_HIDDEN));
        usage.addEvent(event(READER, now - 60 * 60000, UsageEvents.Event.ACTIVITY_RESUMED));
        usage.addEvent(event(READER, now - 35 * 60000, UsageEvents.Event.ACTIVITY_PAUSED));
        usage.addEvent(event(CHAT, now - 30 * 60000, UsageEvents.Event.ACTIVITY_RESUMED));
        usage.addEvent(event(CHAT, now - 30 * 60000 + chatMinutes * 60000L, UsageEvents.Event.ACTIVITY_PAUSED));
        return usage;
    }

    private static UsageEvents.Event event(String pkg, long time, int type) {
        return EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".Main").setTimeStamp(time).setEventType(type).build();
    }

    static BooleanSupplier shows(Activity screen, String text) {
        return () -> TestHost.find(TestHost.root(screen), text) != null;
    }

    @Test
    public void monitorWhiteListSavesThePickedApp() throws Exception {
        feedUsage(System.currentTimeMillis());
        Activity screen = TestHost.open(a -> a.startActivity(new Intent(a, MonitorWhiteListActivity.class)));
        TestHost.waitFor(shows(screen, "Reader"));
        TestHost.click(TestHost.root(screen), "Reader");
        assertTrue(TestHost.texts(TestHost.root(screen)).contains("Chat"));
        // Leaving the screen saves the list.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        assertEquals(1, PreferenceUtil.getInt("both_tag_monitor_white_list_count", 0));
        assertEquals(READER, PreferenceUtil.getString("both_tag_monitor_white_list_0", ""));
        TestHost.tap(TestHost.root(screen), TestHost.backArrow(screen));
        assertTrue("the toolbar's arrow leaves the screen", screen.isFinishing());
    }

    @Test
    public void withoutUsageAccessTheWhiteListExplainsItInStepsThenOpensItsSettings() throws Exception {
        Activity screen = TestHost.open(a -> a.startActivity(new Intent(a, MonitorWhiteListActivity.class)));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String next = screen.getString(R.string.request_usage_setting_confirm);
        TestHost.click(dialog, next);
        TestHost.click(dialog, next);
        TestHost.click(dialog, screen.getString(R.string.request_usage_setting_confirm_2));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void weekStatisticsListEachAppsUseAndOpenTheDaysOfOne() throws Exception {
        feedUsage(System.currentTimeMillis());
        Activity week = TestHost.open(a -> UsageStatisticsOfDayActivity.start(a, true, 3));
        TestHost.waitFor(shows(week, "Chat"));
        List<String> shown = TestHost.texts(TestHost.root(week));
        assertTrue(shown.toString(), shown.contains("Reader") && shown.contains("Chat"));
        TestHost.click(TestHost.root(week), "Reader");
        Activity app = TestHost.next(week);
        TestHost.waitFor(shows(app, app.getString(R.string.today)));
        assertEquals("Reader", ((AppCompatActivity) app).getSupportActionBar().getTitle().toString());
        // The days run from Sunday: today's row is the one named so.
        View todayRow = (View) TestHost.find(app.findViewById(R.id.usage_day_list), app.getString(R.string.today)).getParent();
        String today = ((TextView) todayRow.findViewById(R.id.usage_value)).getText().toString();
        assertTrue(today, today.startsWith(TimeUtil.formatMinuteLabel(25)));
    }

    @Test
    public void weekLaunchCountsShowTheAveragesWithNoUseTheWeekBefore() throws Exception {
        feedUsage(System.currentTimeMillis());
        Activity week = TestHost.open(a -> UsageStatisticsOfDayActivity.start(a, false, 3));
        TestHost.waitFor(shows(week, "Chat"));
        TestHost.idle();
        String average = ((TextView) week.findViewById(R.id.usage_ave)).getText().toString();
        assertTrue(average, average.endsWith(week.getString(R.string.usage_statistics_last_week_average_start_app_times, "0")));
    }

    @Test
    public void dailyReportComparesYesterdaysUse() throws Exception {
        feedUsage(TimeUtil.today().getDate().getTime() - 3600000L * 6);
        // As the app's start does, the system's records are copied into the app's store.
        SystemWhiteListCache.fillSystemUsage();
        DailyReportActivity report = (DailyReportActivity) TestHost.open(DailyReportActivity::launch);
        TestHost.waitFor(() -> report.cards.size() > 0);
        assertTrue(report.cards.size() > 0);
        // From the report time (22:00) on, the report sets today beside yesterday, its earlier day.
        boolean todayShown = report.reportData.getEndDay().equals(TimeUtil.today());
        assertEquals(35, (todayShown ? report.reportData.getTodayUsage() : report.reportData.getYesterdayUsage()).stamp / 60000);
        // Each day's use time stands in the column under that day's name.
        View yesterday = (View) TestHost.find(TestHost.root(report), DailyReportActivity.YESTERDAY).getParent();
        assertNotNull(TestHost.find(yesterday, Html.fromHtml(TimeUtil.formatSmallDuration(35)).toString()));
        assertTrue(TestHost.texts(TestHost.root(report)).contains(report.getString(R.string.usage_statistics_by_app)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void usageWhiteListSavesThePickedAppOnLeaving() throws Exception {
        feedUsage(System.currentTimeMillis());
        Activity screen = TestHost.open(UsageWhiteListActivity::launch);
        TestHost.waitFor(shows(screen, "Reader"));
        TestHost.click(TestHost.root(screen), "Reader");
        // The toolbar's arrow goes back as Back does: the save dialog asks, its three buttons whole.
        TestHost.tap(leaveByTheArrow(screen), screen.getString(R.string.cancel_and_back));
        assertTrue(screen.isFinishing());
        assertFalse(UsageWhiteListSaver.getLocalUsageWhiteList().contains(READER));

        screen = TestHost.open(UsageWhiteListActivity::launch);
        TestHost.waitFor(shows(screen, "Reader"));
        TestHost.click(TestHost.root(screen), "Reader");
        TestHost.tap(leaveByTheArrow(screen), screen.getString(R.string.modified));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        TestHost.tap(leaveByTheArrow(screen), screen.getString(R.string.usage_white_list_save_and_exit));
        assertTrue(UsageWhiteListSaver.getLocalUsageWhiteList().contains(READER));
        assertTrue(screen.isFinishing());
    }

    private static View leaveByTheArrow(Activity screen) {
        TestHost.tap(TestHost.root(screen), TestHost.backArrow(screen));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int button : new int[]{R.string.modified, R.string.cancel_and_back, R.string.usage_white_list_save_and_exit}) {
            assertTrue(screen.getString(button) + " is cut", TestHost.whole(TestHost.find(dialog, screen.getString(button))));
        }
        return dialog;
    }

    @Test
    public void browserGuardianPickerListsTheInstalledBrowsers() throws Exception {
        for (String name : new String[]{"Web", "Surf"}) {
            String pkg = "com.example." + name.toLowerCase();
            TestHost.install(pkg, name);
            IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
            browser.addCategory(Intent.CATEGORY_BROWSABLE);
            browser.addDataScheme("http");
            shadowOf(TestHost.app().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), browser);
        }
        Activity screen = TestHost.open(BrowserGuardianSelectActivity::start);
        TestHost.waitFor(shows(screen, "Web"));
        assertTrue(TestHost.texts(TestHost.root(screen)).containsAll(Arrays.asList("Web", "Surf")));
    }

    @Test
    public void browserGuardianPickerKeepsThePickedBrowserOverAVisitToAnotherScreen() throws Exception {
        String pkg = "com.example.web";
        TestHost.install(pkg, "Web");
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.addDataScheme("http");
        shadowOf(TestHost.app().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), browser);
        BrowserGuardianSelectActivity screen = (BrowserGuardianSelectActivity) TestHost.open(BrowserGuardianSelectActivity::start);
        TestHost.waitFor(shows(screen, "Web"));
        TestHost.click(TestHost.root(screen), "Web");
        assertTrue(screen.collectPackageNames(screen.selectedApps).contains(pkg));
        // The user looks at another screen and comes back before saving.
        visitAnotherScreen(screen, () -> screen.adapter);
        assertTrue(screen.collectPackageNames(screen.selectedApps).contains(pkg));
    }

    @Test
    public void commonPagesListTheirPresetsAndReturnThePickedOne() throws Exception {
        Activity screen = TestHost.open(a -> a.startActivityForResult(new Intent(a, SelectPresetPageUninstallActivity.class), 10010));
        TestHost.waitFor(shows(screen, "Settings-App info"));
        // Ticked by a finger on its row's tick box, beside the side bar of the list's letters.
        CheckBox box = screen.findViewById(R.id.is_selected);
        TestHost.tap(TestHost.root(screen), box, 0.05f, 0.5f);
        assertTrue(box.isChecked());
        TestHost.tap(TestHost.root(screen), screen.getString(R.string.complete_now));
        TestHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.confirm_save));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("extra_selected_preset_page_uninstall_json").contains("InstalledAppDetails"));
    }

    @Test
    public void usageWhiteListKeepsThePickedAppOverAVisitToAnotherScreen() throws Exception {
        feedUsage(System.currentTimeMillis());
        UsageWhiteListActivity screen = (UsageWhiteListActivity) TestHost.open(UsageWhiteListActivity::launch);
        TestHost.waitFor(shows(screen, "Reader"));
        TestHost.click(TestHost.root(screen), "Reader");
        // The user looks at another screen and comes back before saving.
        visitAnotherScreen(screen, () -> screen.adapter);
        TestHost.waitFor(shows(screen, "Reader"));
        TestHost.tap(leaveByTheArrow(screen), screen.getString(R.string.usage_white_list_save_and_exit));
        assertTrue(UsageWhiteListSaver.getLocalUsageWhiteList().contains(READER));
    }

    /** The user looks at another screen and comes back; a reload, if the start makes one, replaces the adapter within two seconds. */
    private static void visitAnotherScreen(Activity screen, java.util.function.Supplier<Object> adapter) throws Exception {
        android.app.Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
        Object shownList = adapter.get();
        for (int i = 0; i < 20 && adapter.get() == shownList; i++) {
            Thread.sleep(100);
            TestHost.idle(100);
        }
    }

    /** 18:00 on the report's later day: today from the report time (22:00) on, else yesterday. */
    private static long laterDayEvening() {
        return (DailyReportActivity.isReportTime(false) ? TimeUtil.today() : TimeUtil.addDays(TimeUtil.today(), -1)).getDate().getTime() + 18 * 3600000L;
    }

    /** Copies the fed use into the app's store, as the app's start does, and opens the daily report, its days counted anew. */
    private static DailyReportActivity openReportAnew() throws Exception {
        SystemWhiteListCache.fillSystemUsage();
        // Days an earlier test of this class has counted are counted again.
        UsageQuery.clearCache();
        return (DailyReportActivity) TestHost.open(DailyReportActivity::launch);
    }

    /** The daily report's apps card summary, once the report has loaded it. */
    private static String appsSummary(DailyReportActivity report) throws Exception {
        TestHost.waitFor(() -> report.findViewById(R.id.daily_compare_app_time_txtview) != null
                && ((TextView) report.findViewById(R.id.daily_compare_app_time_txtview)).length() > 0);
        return ((TextView) report.findViewById(R.id.daily_compare_app_time_txtview)).getText().toString();
    }

    @Test
    public void dailyReportAppsCardNamesEachDayWithItsOwnTotalAndTopApp() throws Exception {
        long later = laterDayEvening();
        // The earlier day: Reader 25 minutes, then Chat 10.
        feedUsage(later - 86400000L);
        // The later day: Reader 25 minutes, then Chat 40.
        feedEvents(later, 40);
        DailyReportActivity report = openReportAnew();
        // The apps card's summary: each day's name stands with that day's use time and top app.
        String summary = appsSummary(report);
        for (String line : summary.split("\n")) {
            if (line.contains(report.reportData.getTodayLabel())) {
                assertTrue(summary, line.contains(TimeUtil.formatHourMinuteShort(35)) && line.contains("Reader"));
            }
            if (line.contains(report.reportData.getYesterdayLabel())) {
                assertTrue(summary, line.contains(TimeUtil.formatHourMinuteShort(65)) && line.contains("Chat"));
            }
        }
        assertTrue(summary, summary.contains(report.reportData.getTodayLabel()) && summary.contains(report.reportData.getYesterdayLabel()));
    }

    @Test
    public void dailyReportAppsCardCountsTheFifthAppInEachDaysShare() throws Exception {
        long later = laterDayEvening();
        String[] apps = {READER, "com.example.a", "com.example.b", "com.example.c", "com.example.d"};
        for (String pkg : apps) {
            TestHost.install(pkg, pkg.equals(READER) ? "Reader" : pkg.substring(12));
        }
        // On each day five apps are used one after another: Reader 25 minutes, then four others 5 each.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) TestHost.app().getSystemService(Context.USAGE_STATS_SERVICE));
        for (long end : new long[]{later - 86400000L, later}) {
            usage.addEvent(event("android", end - 70 * 60000, UsageEvents.Event.SCREEN_INTERACTIVE));
            usage.addEvent(event("android", end - 70 * 60000 + 100, UsageEvents.Event.KEYGUARD_HIDDEN));
            long at = end - 60 * 60000;
            for (String pkg : apps) {
                long minutes = pkg.equals(READER) ? 25 : 5;
                usage.addEvent(event(pkg, at, UsageEvents.Event.ACTIVITY_RESUMED));
                usage.addEvent(event(pkg, at + minutes * 60000, UsageEvents.Event.ACTIVITY_PAUSED));
                at += minutes * 60000 + 1000;
            }
        }
        DailyReportActivity report = openReportAnew();
        // Reader's 25 minutes are 55% of each day's 45.
        String summary = appsSummary(report);
        String[] lines = summary.split("\\n");
        assertEquals(summary, 2, lines.length);
        for (String line : lines) {
            assertTrue(summary, line.contains("Reader") && line.contains("55%"));
        }
    }
}
