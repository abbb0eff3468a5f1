package com.pl.getaway.component.Activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.core.PreferenceUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.monitorlist.MonitorWhiteListActivity;
import com.pl.getaway.getaway.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    /** Installs Reader and Chat as launcher apps and feeds their use within the last hour. */
    static void feedUsage() {
        install(READER, "Reader");
        install(CHAT, "Chat");
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) TestHost.app().getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(event("android", now - 70 * 60000, UsageEvents.Event.SCREEN_INTERACTIVE));
        usage.addEvent(event("android", now - 70 * 60000 + 100, UsageEvents.Event.KEYGUARD_HIDDEN));
        usage.addEvent(event(READER, now - 60 * 60000, UsageEvents.Event.ACTIVITY_RESUMED));
        usage.addEvent(event(READER, now - 35 * 60000, UsageEvents.Event.ACTIVITY_PAUSED));
        usage.addEvent(event(CHAT, now - 30 * 60000, UsageEvents.Event.ACTIVITY_RESUMED));
        usage.addEvent(event(CHAT, now - 20 * 60000, UsageEvents.Event.ACTIVITY_PAUSED));
        for (String pkg : new String[]{READER, CHAT}) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 3600000).setLastTimeStamp(now)
                    .setTotalTimeInForeground((pkg.equals(READER) ? 25 : 10) * 60000).build());
        }
    }

    private static UsageEvents.Event event(String pkg, long time, int type) {
        return EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".Main").setTimeStamp(time).setEventType(type).build();
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(TestHost.app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(TestHost.app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(TestHost.app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Waits for a screen's background load to be posted back to the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            TestHost.idle(100);
        }
    }

    @Test
    public void monitorWhiteListSavesThePickedApp() throws Exception {
        feedUsage();
        Activity screen = TestHost.open(a -> a.startActivity(new Intent(a, MonitorWhiteListActivity.class)));
        settle();
        TestHost.click(TestHost.root(screen), "Reader");
        assertTrue(TestHost.texts(TestHost.root(screen)).contains("Chat"));
        // Leaving the screen saves the list.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        assertEquals(1, PreferenceUtil.getInt("both_tag_monitor_white_list_count", 0));
        assertEquals(READER, PreferenceUtil.getString("both_tag_monitor_white_list_0", ""));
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
}
