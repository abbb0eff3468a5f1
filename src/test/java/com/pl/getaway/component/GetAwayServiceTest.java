package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.monitor.MonitorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The foreground service of the monitor process and the binder it serves to the screens. */
@RunWith(RobolectricTestRunner.class)
public class GetAwayServiceTest {

    @Test
    public void startsInTheForegroundAndAnswersThroughItsBinder() throws Exception {
        GetAwayApplication app = (GetAwayApplication) RuntimeEnvironment.getApplication();
        ShadowApplication.setProcessName("com.pl.getaway.getaway:monitor");
        LeanCloudUtil.init(app);
        MonitorHandler before = MonitorHandler.instance();
        if (!before.isMonitorProcess) {
            // This JVM ran main-process tests before: the monitor process builds its own monitor.
            MonitorHandler.InstanceHolder.instance = new MonitorHandler(app);
        }
        try {
            Intent intent = new Intent(app, GetAwayService.class);
            GetAwayService service = Robolectric.buildService(GetAwayService.class, intent).create().get();
            assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
            assertSame(service, GetAwayService.instance);
            assertNotNull(shadowOf(service).getLastForegroundNotification());

            GetAwayAidl aidl = GetAwayAidl.Stub.asInterface(service.onBind(intent));
            assertFalse(aidl.isInPomo());
            assertEquals(service.monitorHandler.getSituationRemainTime(), aidl.getCurrentPomoSituationId());
        } finally {
            MonitorHandler.InstanceHolder.instance = before;
        }
    }
}
