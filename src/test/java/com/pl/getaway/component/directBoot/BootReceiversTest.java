package com.pl.getaway.component.directBoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pl.getaway.component.GetAwayApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot broadcasts reach the receivers of the manifest, which start the boot service. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        app.createDeviceProtectedStorageContext().getSharedPreferences("locked_boot_config", Context.MODE_PRIVATE)
                .edit().putBoolean("enable_locked_boot", true).commit();
        BootService.serviceStarting = false;
    }

    @Test
    public void lockedBootStartsTheBootService() {
        assertStarted(Intent.ACTION_LOCKED_BOOT_COMPLETED);
    }

    @Test
    public void bootWithoutAMonitorProcessStartsTheBootServiceAndLetsTheMonitorRun() {
        assertStarted(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(GetAwayApplication.policyConfirmed);
    }

    private void assertStarted(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BootService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
