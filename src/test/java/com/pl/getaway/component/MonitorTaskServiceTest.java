package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import app.core.AppMonitorItem;
import app.core.MonitorManager;
import app.core.PunishViewController;
import app.core.TimeUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.WeekDay;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.RobolectricTestRunner;

/** The accessibility service tells the monitor which app came to the front, and the monitor acts on app limits. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTaskServiceTest {
    private MonitorTaskService service;

    @Before
    public void setUp() {
        TestHost.acceptPolicy();
        TestHost.startMonitorProcess();
        service = TestHost.createMonitorService(MonitorTaskService.class);
    }

    @Test
    public void aWindowOfAnotherAppBecomesTheMonitorsFrontActivity() {
        ComponentName other = new ComponentName("com.example.other", "com.example.other.MainActivity");
        // As on a device, the system records the app's start as well.
        UsageStatsManager usage = (UsageStatsManager) service.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(other.getPackageName())
                .setClass(other.getClassName()).setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        receive(windowChange(other.getPackageName(), other.getClassName()));
        MonitorHandler monitor = MonitorHandler.instance();
        shadowOf(monitor.monitorThread.getLooper()).idle();
        assertEquals(other, monitor.getTopComponent());
        assertEquals(other, MonitorTaskService.getCurrentFrontActivity());
    }

    @Test
    public void framesAndDialogsOfAnAppAreNoFrontActivity() {
        ComponentName before = MonitorTaskService.getCurrentFrontActivity();
        receive(windowChange("com.example.third", "android.widget.FrameLayout"));
        receive(windowChange("com.example.third", "com.example.third.ShareDialog"));
        shadowOf(MonitorHandler.instance().monitorThread.getLooper()).idle();
        assertEquals(before, MonitorTaskService.getCurrentFrontActivity());
        assertNotEquals("com.example.third", MonitorHandler.instance().getTopComponent().getPackageName());
    }

    @Test
    public void anAppUsedPastItsLimitInTheMonitorProcessIsCoveredByTheLimitView() throws Exception {
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.startMonitorProcess();
        TestHost.syncTime();
        MonitorTaskService accessibility = TestHost.connectAccessibility();
        TestHost.screen(true);
        // As the app-limit editor saves it: one minute of the video app per period, all day now.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        long now = TimeUtil.now();
        AppMonitorItem limit = new AppMonitorItem();
        MonitorBlackListSaver.AdvancedBlackSetting setting = new MonitorBlackListSaver.AdvancedBlackSetting();
        setting.packageName = "com.example.video";
        setting.thisMonitorUsageMin = 1;
        setting.individual = true;
        setting.start = time.format(new Date(now - 60000L));
        setting.end = time.format(new Date(now + 20 * 60000L));
        setting.weekDay = Arrays.asList(WeekDay.NULL);
        limit.setStart(setting.start);
        limit.setEnd(setting.end);
        limit.setWeekDay(setting.weekDay);
        limit.setIsUsing(true);
        limit.setAdvancedSetting(setting);
        MonitorManager.getInstance().addHandler(limit);
        MonitorManager.getInstance().saveHandler(limit);
        TestHost.pass(3);

        TestHost.openApp(accessibility, "com.example.video");
        TestHost.pass(20);
        assertEquals("com.example.video", MonitorHandler.instance().getTopComponent().getPackageName());
        assertNull(PunishViewController.getInstance().appMonitorView);
        TestHost.pass(60);
        View view = PunishViewController.getInstance().appMonitorView;
        assertTrue(view.isAttachedToWindow());
        assertTrue(TestHost.texts(view).toString().contains("video"));
    }

    private void receive(AccessibilityEvent event) {
        TestHost.asMonitor(() -> {
            service.onAccessibilityEvent(event);
            return null;
        });
    }

    private static AccessibilityEvent windowChange(String packageName, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(className);
        return event;
    }
}
