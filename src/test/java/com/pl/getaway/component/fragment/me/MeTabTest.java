package com.pl.getaway.component.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.MembershipManager;
import app.core.PointsManager;
import app.core.PreferenceUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.points.PointHistoryActivity;
import com.pl.getaway.component.fragment.appcategory.AppCategoryEditActivity;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** The Me tab as the main screen's bottom bar shows it: its rows and the pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MeTabTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    private static Activity meTab() throws Exception {
        Activity main = TestHost.open(a -> a.startActivity(new Intent(a, GetAwayActivity.class)));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_me);
        TestHost.idle(1000);
        return main;
    }

    private static View sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void firstUseGuideShowsItsMessageAndClosesOnItsButton() throws Exception {
        Activity main = meTab();
        View root = TestHost.root(main);
        String message = main.getString(R.string.more_function_card_simple_mode_usage_instruction);
        TextView shown = (TextView) TestHost.find(root, message);
        assertTrue(shown.getHeight() > 0);
        assertEquals(Color.WHITE, shown.getCurrentTextColor());
        TestHost.click(root, main.getString(R.string.more_function_card_simple_mode_i_know));
        assertTrue(PreferenceUtil.getBoolean("had_enter_intro", false));
        assertNull(TestHost.find(root, message));
    }

    @Test
    public void reorderSheetClosesOnCancelAndStoresTheOrderOnConfirm() throws Exception {
        Activity main = meTab();
        View root = TestHost.root(main);
        TestHost.click(root, main.getString(R.string.more_function_reorder));
        assertNotNull(TestHost.find(sheet(), main.getString(R.string.app_category)));
        TestHost.click(sheet(), main.getString(R.string.cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", PreferenceUtil.getString("main_tag_more_function_list", ""));

        TestHost.click(root, main.getString(R.string.more_function_reorder));
        TestHost.click(sheet(), main.getString(R.string.confirm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PreferenceUtil.getString("main_tag_more_function_list", "").contains("___function_id_app_category___"));
    }

    @Test
    public void freeModeRowAsksWhetherToLeaveFreeMode() throws Exception {
        PreferenceUtil.putBoolean("main_tag_is_in_free_mode", true);
        Activity main = meTab();
        main.findViewById(R.id.free_mode_item).performClick();
        TestHost.idle();
        assertNotNull(TestHost.find(sheet(), main.getString(R.string.more_function_card_simple_mode_exit_freedom)));
        assertNotNull(sheet().findViewById(R.id.animationView));
    }

    @Test
    public void freeModePanelFoldsIntoItsTabAndLeavesTheSignInFree() throws Exception {
        PreferenceUtil.putBoolean("main_tag_is_in_free_mode", true);
        Activity main = meTab();
        View root = TestHost.root(main);
        View tab = main.findViewById(R.id.shrink_layout);
        TestHost.click(root, main.getString(R.string.more_function_card_simple_mode_i_know));
        TestHost.tap(root, main.findViewById(R.id.expand_button));
        // A device has been up for a while when its user signs in: the clock is past the app's start.
        TestHost.idle(3000);
        assertTrue(tab.isShown());
        assertFalse(main.findViewById(R.id.close_service_button).isShown());

        TestHost.tap(root, main.findViewById(R.id.sign_in_button));
        TestHost.waitFor(() -> PointsManager.getPoints() == 5);
        assertEquals(main.getString(R.string.sign_in_success, 5), ShadowToast.getTextOfLatestToast());

        TestHost.tap(root, tab);
        TestHost.idle(1000);
        assertFalse(tab.isShown());
        assertTrue(main.findViewById(R.id.close_service_button).isShown());
    }

    @Test
    public void userCardOpensThePointHistoryAndThePointsMarket() throws Exception {
        Activity main = meTab();
        View root = TestHost.root(main);
        TestHost.click(root, main.getString(R.string.point_history_title));
        AppCompatActivity history = (AppCompatActivity) TestHost.next(main);
        assertTrue(history instanceof PointHistoryActivity);
        assertEquals(main.getString(R.string.point_history_title), history.getSupportActionBar().getTitle().toString());

        TestHost.click(root, main.getString(R.string.points_market));
        Activity market = TestHost.next(main);
        View toolbar = market.findViewById(R.id.toolbar);
        assertTrue(toolbar.getHeight() > 0);
        assertNotNull(TestHost.find(toolbar, main.getString(R.string.points_market)));
        assertTrue(market.findViewById(R.id.radarView).getHeight() > 0);
    }

    @Test
    public void appCategoryEditorRefusesAnEmptyNameAndSavesACategoryWithTwoApps() throws Exception {
        TestHost.install("com.example.chat", "Chat");
        TestHost.install("com.example.reader", "Reader");
        Activity main = meTab();
        TestHost.click(TestHost.root(main), main.getString(R.string.app_category));
        Activity page = TestHost.next(main);
        TestHost.click(TestHost.root(page), main.getString(R.string.app_category_add));
        Activity editor = TestHost.next(page);
        assertTrue(editor instanceof AppCategoryEditActivity);
        View save = editor.findViewById(R.id.confirm);
        assertTrue(save.getHeight() > 0 && save.getBottom() <= ((View) save.getParent()).getHeight());
        assertTrue(editor.findViewById(R.id.app_list).getHeight() > 0);
        // App categories are a members' feature; the membership is the test's own.
        MembershipManager.getInstance().ready = true;
        MembershipManager.getInstance().membershipType = "monthly";
        save.performClick();
        assertEquals(main.getString(R.string.appcategory_toast_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.app_list).performClick();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Chat") != null);
        TestHost.click(sheet(), "Chat");
        TestHost.click(sheet(), "Reader");
        TestHost.click(sheet(), main.getString(R.string.save_button));
        ((EditText) editor.findViewById(R.id.app_category_name)).setText("Reading");
        save.performClick();
        assertTrue(editor.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList("com.example.chat", "com.example.reader")),
                AppCategorySaver.queryAllAppCategoryMap().get(AppCategoryHelper.prefix + "Reading"));
    }
}
