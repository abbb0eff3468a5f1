package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.View;

import app.core.MembershipManager;
import app.core.PreferenceUtil;
import app.core.PunishHandlerManager;
import app.core.TimeUtil;
import app.core.VpnSettingsFragment;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.vpn.ForbiddenConnectService;
import com.pl.getaway.vpn.LocalVPNActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Network blocking set up on its page, as the monitor process runs it through a punish job. Its own
 * class, so that the engine starts in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = NetworkBlockingTest.Tunnel.class)
public class NetworkBlockingTest {

    @Test
    public void easyBlockingCutsTheOtherAppsOffTheNetworkWhileAPunishLocksThePhone() throws Exception {
        // Network blocking is a members' feature; the membership is the test's own.
        MembershipManager.getInstance().ready = true;
        MembershipManager.getInstance().membershipType = "monthly";
        Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                a.getString(R.string.vpn_title), VpnSettingsFragment.class));
        View root = TestHost.root(page);
        // Switched on, the page asks the engine, through its binder, to start the VPN: the engine
        // asks for the user's consent, which the user gives, and starts the blocking service.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONFIRM"));
        TestHost.click(root, page.getString(R.string.vpn_switch));
        Intent asked = shadowOf(TestHost.app()).getNextStartedActivity();
        assertNotNull("the engine was not asked for the VPN", asked);
        assertEquals(LocalVPNActivity.class.getName(), asked.getComponent().getClassName());
        // The consent screen runs in the monitor process, beside the service whose state it waits for.
        Activity consent = TestHost.asMonitor(() -> Robolectric.buildActivity(LocalVPNActivity.class, asked).setup().get());
        assertEquals("android.net.vpn.CONFIRM", shadowOf(consent).getNextStartedActivityForResult().intent.getAction());
        ShadowVpnService.setPrepareResult(null);
        TestHost.asMonitor(() -> {
            shadowOf(consent).receiveResult(new Intent("android.net.vpn.CONFIRM"), Activity.RESULT_OK, null);
            // No job runs, so no app is blocked yet: the service stops.
            return TestHost.createMonitorService(ForbiddenConnectService.class)
                    .onStartCommand(lastStarted(ForbiddenConnectService.START_ACTION), 0, 1);
        });
        TestHost.idle();
        assertTrue(consent.isFinishing());
        assertFalse(ForbiddenConnectService.isRunning());

        // The Everywhere card's mode rows show their value with no switch under it; a tap opens the choice.
        for (int row : new int[] {R.id.in_app_monitor_mode, R.id.whitelist_in_punish_mode, R.id.global_mode}) {
            assertEquals(View.GONE, page.<SwitchTextView>findViewById(row).switchView.getVisibility());
        }
        TestHost.tap(root, page.getString(R.string.row_block_the_network_everywhere));
        View modes = TestHost.dialogWith(page.getString(R.string.vpn_mode_easy));
        TestHost.click(modes, page.getString(R.string.vpn_mode_easy));
        TestHost.click(modes, page.getString(R.string.confirm));
        assertTrue(TestHost.whole(TestHost.find(root, page.getString(R.string.vpn_mode_easy))));
        assertTrue(PreferenceUtil.getBoolean("both_tag_vpn_switch", false));
        assertEquals(1, PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0));

        // Chat and Reader are installed; playing Video for a minute locks the phone for two, and
        // the engine starts the blocking service again, which cuts the other apps off.
        MonitorTaskService accessibility = TestHost.connectAccessibility();
        TestHost.syncTime();
        TestHost.screen(true);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        long now = TimeUtil.now();
        PunishSituationHandler study = new PunishSituationHandler("Study", Arrays.asList(WeekDay.NULL),
                time.format(new Date(now - 60000L)), time.format(new Date(now + 8 * 60000L)), 60000L, 2 * 60000L);
        study.setIsUsing(true);
        PunishHandlerManager.getInstance().addHandler(study);
        PunishHandlerManager.getInstance().saveHandler(study);
        TestHost.openApp(accessibility, "com.example.chat");
        TestHost.openApp(accessibility, "com.example.reader");
        TestHost.openApp(accessibility, "com.example.video");
        TestHost.pass(70);
        ForbiddenConnectService vpn = TestHost.createMonitorService(ForbiddenConnectService.class);
        TestHost.asMonitor(() -> vpn.onStartCommand(lastStarted(ForbiddenConnectService.START_ACTION), 0, 1));
        TestHost.idle();
        assertTrue(ForbiddenConnectService.isRunning());
        assertEquals(Set.of("com.example.chat", "com.example.reader"), Tunnel.routed);

        // Once the lock is served, the network comes back.
        TestHost.screen(false);
        TestHost.pass(4 * 60);
        TestHost.screen(true);
        TestHost.pass(5);
        TestHost.asMonitor(() -> vpn.onStartCommand(lastStarted(ForbiddenConnectService.STOP_ACTION), 0, 2));
        assertFalse(ForbiddenConnectService.isRunning());
        assertTrue(shadowOf(vpn).isStoppedBySelf());
    }

    private static Intent lastStarted(String action) {
        Intent last = null;
        for (Intent started; (started = shadowOf(TestHost.app()).getNextStartedService()) != null; ) {
            if (action.equals(started.getAction())) {
                last = started;
            }
        }
        return last;
    }

    /**
     * As Android builds the VPN's interface: it routes the installed apps that it is given (an app
     * not installed is refused), and hands a descriptor to the tunnel.
     */
    @Implements(VpnService.Builder.class)
    public static class Tunnel {
        static final Set<String> routed = new HashSet<>();

        @RealObject
        private VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
            RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
            routed.add(packageName);
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return new TunnelEnd(new RandomAccessFile(tun, "rw"));
        }
    }

    /** The interface's end that the service reads and writes: a file here, closed as a file. */
    private static final class TunnelEnd extends ParcelFileDescriptor {
        private final RandomAccessFile file;

        TunnelEnd(RandomAccessFile file) throws IOException {
            super(file.getFD());
            this.file = file;
        }

        @Override
        public FileDescriptor getFileDescriptor() {
            try {
                return file.getFD();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }
}
