package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An app limit acts as the monitor process runs it. Its own class, so that it starts in a JVM of its
 * own: the monitor of another test's run would still hold its state here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLimitTest {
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
}
