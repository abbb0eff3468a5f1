package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.pl.getaway.TestHost;
import com.pl.getaway.monitor.MonitorHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.RobolectricTestRunner;

/** The accessibility service, in the monitor process, tells the monitor which app came to the front. */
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
