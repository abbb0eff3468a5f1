package com.pl.getaway.component.Activity.vip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pl.getaway.TestHost;
import com.pl.getaway.getaway.R;

import g.CurrentUser;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The member centre shows the plans of the price list that the file host serves, pays for one
 * through the local server, which leaves it unpaid, and its coupon page exchanges coupon codes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberCentreTest {
    private static Process cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // A coupon code published in the cloud, valid for 30 days, once per user.
        File dir = Files.createTempDirectory("localcloud").toFile();
        System.setProperty("localcloud.dir", dir.getPath());
        Files.writeString(new File(dir, "CouponCodeSaver.json").toPath(), "{\"spring\":{\"objectId\":\"spring\","
                + "\"code\":\"SPRING24\",\"name\":\"Spring coupon\",\"lastTime\":" + (System.currentTimeMillis() + 30L * 86400000L)
                + ",\"maxExchangeCount\":100,\"maxExchangeCountForOne\":1,\"discountType\":\"reduce\",\"discount\":300}}");
        cloud = TestHost.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.destroy();
    }

    @Test
    public void showsThePlansAndPaysForTheFirstStraightAway() throws Exception {
        Activity vip = TestHost.open(a -> a.startActivity(new Intent(a, VipAct.class)));
        // The monthly super membership of payment_plus_bundel.json: 1200 cents.
        String price = vip.getString(R.string.VIP_ALERT_UNIT_ORIGIN_GP, "￥", "12");
        TestHost.waitFor(() -> vip.isFinishing() || TestHost.find(TestHost.root(vip), price) != null);
        assertFalse(vip.isFinishing());
        assertNotNull(TestHost.find(TestHost.root(vip), vip.getString(R.string.VIP_ALERT_TOTAL_MONTH)));

        TestHost.signUp("pay@example.com");
        View pay = vip.findViewById(R.id.wechat);
        assertTrue(pay.isShown() && pay.getHeight() > 0);
        pay.performClick();
        View qr = waitForDialogWith(vip.getString(R.string.wechat_qr_ready));
        TestHost.click(qr, vip.getString(R.string.wechat_qr_check));
        TestHost.waitFor(() -> TestHost.find(qr, vip.getString(R.string.wechat_qr_unpaid)) != null);
        assertTrue(TestHost.cloudFile("WePayOrder").contains("\"total_fee\":\"1200\""));
    }

    @Test
    public void couponCodesAreLookedUp() throws Exception {
        Activity vip = TestHost.open(a -> a.startActivity(new Intent(a, VipAct.class)));
        TestHost.signUp("coupon@example.com");
        vip.findViewById(R.id.action_coupons).performClick();
        Activity coupons = TestHost.next(vip);
        enterCode(coupons, "NOPE99");
        TestHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(coupons.getString(R.string.coupon_code_not_found)));
        enterCode(coupons, "SPRING24");
        TestHost.waitFor(() -> TestHost.find(TestHost.root(coupons), "Spring coupon") != null);
        assertTrue(TestHost.cloudFile("CouponSaver").contains("\"ownerUser\":\"" + CurrentUser.loadCurrentUser().getObjectId() + "\""));
    }

    private static void enterCode(Activity coupons, String code) {
        shadowOf(coupons).clickMenuItem(R.id.action_add);
        TestHost.idle();
        View dialog = TestHost.dialogWith(coupons.getString(R.string.coupon_activity_please_input_coupon_code));
        ((EditText) dialog.findViewById(R.id.white_list_name)).setText(code);
        TestHost.click(dialog, coupons.getString(R.string.confirm));
    }

    private static View waitForDialogWith(String text) throws InterruptedException {
        TestHost.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && TestHost.find(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
