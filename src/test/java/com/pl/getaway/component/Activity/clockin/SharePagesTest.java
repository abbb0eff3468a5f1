package com.pl.getaway.component.Activity.clockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.PreferenceUtil;
import app.core.TimeUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.labs.sharesettiing.ShareSettingsHistoryActivity;
import com.pl.getaway.getaway.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The clock-in share page and the shared-settings list, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class SharePagesTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    @Test
    public void clockInShareShowsEachTypeAndItsWhyShareHintCloses() throws Exception {
        for (int type = 1; type <= 3; type++) {
            int clockInType = type;
            AppCompatActivity screen = (AppCompatActivity) TestHost.open(
                    a -> ClockInShareActivity.start(a, clockInType, TimeUtil.today(), 3, 2));
            assertEquals(screen.getString(R.string.clock_in_share_title), screen.getSupportActionBar().getTitle().toString());
            assertNotNull(TestHost.find(TestHost.root(screen), screen.getString(R.string.clock_in_share_why_share)));
        }
        Activity screen = TestHost.open(a -> ClockInShareActivity.start(a, 1, TimeUtil.today(), 3, 2));
        screen.findViewById(R.id.close_why_share).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.why_share).getVisibility());
        assertTrue(PreferenceUtil.getBoolean("main_tag_close_why_share_effects", false));
    }

    @Test
    public void sharedSettingsListSaysItIsEmptyAndItsAddSheetIsLabelled() throws Exception {
        Activity screen = TestHost.open(a -> a.startActivity(new Intent(a, ShareSettingsHistoryActivity.class)));
        TestHost.idle(1000);
        View root = TestHost.root(screen);
        View empty = TestHost.find(root, screen.getString(R.string.share_settings_empty));
        assertNotNull(empty);
        assertTrue(empty.getHeight() > 0);
        screen.findViewById(R.id.situation_add).performClick();
        Dialog sheetDialog = ShadowDialog.getLatestDialog();
        View sheet = sheetDialog.getWindow().getDecorView();
        assertNotNull(TestHost.find(sheet, screen.getString(R.string.share_settings_create)));
        assertNotNull(TestHost.find(sheet, screen.getString(R.string.share_settings_import)));
        TestHost.click(sheet, screen.getString(R.string.share_settings_sync));
        assertFalse(sheetDialog.isShowing());
        // The sync runs in the background behind a loading dialog, which closes when it ends.
        TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
