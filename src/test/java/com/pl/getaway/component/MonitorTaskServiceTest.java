package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.accessibility.AccessibilityEvent;

import com.pl.getaway.monitor.MonitorHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The accessibility service tells the monitor which app came to the front. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTaskServiceTest {
    private MonitorTaskService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(MonitorTaskService.class).create().get();
    }

    @Test
    public void aWindowOfAnotherAppBecomesTheMonitorsFrontActivity() {
        ComponentName other = new ComponentName("com.example.other", "com.example.other.MainActivity");
        service.onAccessibilityEvent(windowChange(other.getPackageName(), other.getClassName()));
        MonitorHandler monitor = MonitorHandler.instance();
        shadowOf(monitor.monitorThread.getLooper()).idle();
        assertEquals(other, monitor.getTopComponent());
        assertEquals(other, MonitorTaskService.getCurrentFrontActivity());
    }

    @Test
    public void framesAndDialogsOfAnAppAreNoFrontActivity() {
        ComponentName before = MonitorTaskService.getCurrentFrontActivity();
        service.onAccessibilityEvent(windowChange("com.example.third", "android.widget.FrameLayout"));
        service.onAccessibilityEvent(windowChange("com.example.third", "com.example.third.ShareDialog"));
        shadowOf(MonitorHandler.instance().monitorThread.getLooper()).idle();
        assertEquals(before, MonitorTaskService.getCurrentFrontActivity());
        assertNotEquals("com.example.third", MonitorHandler.instance().getTopComponent().getPackageName());
    }

    private static AccessibilityEvent windowChange(String packageName, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(className);
        return event;
    }
}
