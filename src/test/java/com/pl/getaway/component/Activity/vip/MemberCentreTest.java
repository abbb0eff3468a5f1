package com.pl.getaway.component.Activity.vip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.pl.getaway.TestHost;
import com.pl.getaway.getaway.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The member centre shows the plans of the price list that the file host serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberCentreTest {
    private static Process cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestHost.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.destroy();
    }

    @Test
    public void showsThePlans() throws Exception {
        Activity vip = TestHost.open(a -> a.startActivity(new Intent(a, VipAct.class)));
        // The monthly super membership of payment_plus_bundel.json: 1200 cents.
        String price = vip.getString(R.string.VIP_ALERT_UNIT_ORIGIN_GP, "￥", "12");
        TestHost.waitFor(() -> vip.isFinishing() || TestHost.find(TestHost.root(vip), price) != null);
        assertFalse(vip.isFinishing());
        assertNotNull(TestHost.find(TestHost.root(vip), vip.getString(R.string.VIP_ALERT_TOTAL_MONTH)));
    }
}
