package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.FloatViewController;

import com.pl.getaway.TestHost;
import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.handler.ConnectivityReceiver;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.monitor.MonitorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The foreground service of the monitor process and the binder it serves to the screens. */
@RunWith(RobolectricTestRunner.class)
public class GetAwayServiceTest {

    @Test
    public void startsInTheForegroundAndAnswersThroughItsBinder() throws Exception {
        TestHost.acceptPolicy();
        GetAwayService service = TestHost.startMonitorProcess();
        assertSame(service, GetAwayService.instance);
        assertTrue(service.monitorHandler.isMonitorProcess);
        assertSame(service.monitorHandler, MonitorHandler.instance());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(Service.START_STICKY, (int) TestHost.asMonitor(() -> service.onStartCommand(new Intent(), 0, 2)));

        GetAwayAidl aidl = GetAwayAidl.Stub.asInterface(service.onBind(new Intent()));
        assertFalse(aidl.isInPomo());
        assertEquals(-1, aidl.getCurrentPomoSituationId());
    }

    @Test
    public void aScreensSettingChangeReachesTheServiceInTheMonitorProcess() {
        TestHost.acceptPolicy();
        GetAwayService service = TestHost.startMonitorProcess();
        GetAwayApplication app = GetAwayApplication.getInstance();
        assertTrue(app.isMainProcess());
        service.monitorHandler.stopMonitor();
        TestHost.pass(1);
        assertFalse(service.monitorHandler.isServiceReady());
        app.sendBroadcast(new Intent("getawaypomodoro_setting_update"));
        // The monitor's thread takes the restart it was sent.
        TestHost.pass(1);
        assertTrue(app.isMainProcess());
        assertTrue(service.monitorHandler.isServiceReady());
    }

    @Test
    public void aMonitorStartedOfflineSyncsItsTimeOnceTheNetworkComes() throws Exception {
        Process cloud = TestHost.startCloud();
        try {
            // Android grants install-time permissions such as reading the network state.
            shadowOf(TestHost.app()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            ConnectivityManager connectivity = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            ConnectivityReceiver.notifyConnectionState();
            TestHost.acceptPolicy();
            TestHost.startMonitorProcess();
            TestHost.idle();
            assertFalse(TimeSyncHandler.isServerTimeValid());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            TestHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            TestHost.waitFor(TimeSyncHandler::isServerTimeValid);
        } finally {
            cloud.destroy();
        }
    }

    @Test
    public void theFloatTipStoppedAndStartedAgainOffTheMainThreadKeepsRefreshing() throws Exception {
        TestHost.acceptPolicy();
        TestHost.startMonitorProcess();
        FloatViewController tip = FloatViewController.getInstance();
        tip.startPreview();
        Thread monitor = new Thread(() -> {
            tip.stop();
            tip.start();
        });
        monitor.start();
        monitor.join();
        TestHost.idle();
        assertTrue(tip.started);
        assertNotNull(tip.refreshTask);
        tip.stopPreview();
    }
}
