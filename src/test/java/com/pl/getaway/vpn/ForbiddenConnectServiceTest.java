package com.pl.getaway.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pl.getaway.TestHost;
import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.GetAwayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

/** Network blocking: the VPN starts only when asked, after the user's consent, in the monitor process. */
@RunWith(RobolectricTestRunner.class)
public class ForbiddenConnectServiceTest {

    @Test
    public void startingTheVpnAsksForConsentThenStartsTheServiceWhichStopsWithNoAppToBlock() throws Exception {
        TestHost.acceptPolicy();
        TestHost.createProviders();
        GetAwayService engine = TestHost.startMonitorProcess();
        TestHost.syncTime();
        TestHost.pass(5);
        assertNull("nothing asked for the VPN", shadowOf(TestHost.app()).peekNextStartedActivity());

        // As the main screen's VPN card does through the engine's binder, before the first consent.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONFIRM"));
        GetAwayAidl aidl = GetAwayAidl.Stub.asInterface(TestHost.asMonitor(() -> engine.onBind(new Intent())));
        TestHost.asMonitor(() -> {
            aidl.startVPN();
            return null;
        });
        Activity consent = TestHost.next(TestHost.app());
        assertTrue(consent instanceof LocalVPNActivity);
        ShadowVpnService.setPrepareResult(null);
        shadowOf(consent).receiveResult(new Intent("android.net.vpn.CONFIRM"), Activity.RESULT_OK, null);
        TestHost.idle();
        Intent last = null;
        for (Intent started; (started = shadowOf(TestHost.app()).getNextStartedService()) != null; ) {
            last = started;
        }
        Intent start = last;
        assertEquals(ForbiddenConnectService.START_ACTION, start.getAction());

        // Blocking apps is a member's privilege: without it no app is listed, so no tunnel is kept.
        ForbiddenConnectService vpn = TestHost.createMonitorService(ForbiddenConnectService.class);
        TestHost.asMonitor(() -> vpn.onStartCommand(start, 0, 1));
        TestHost.idle();
        assertFalse(ForbiddenConnectService.isRunning());
        assertTrue(shadowOf(vpn).isStoppedBySelf());
        assertTrue(consent.isFinishing());
    }
}
