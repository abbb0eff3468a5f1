package com.pl.getaway.component.fragment.simplemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BaseSimpleModeFragment;
import app.core.CommonProblemsFragment;
import app.core.FunctionSettingFragment;
import app.core.PermissionSettingFragment;
import app.core.PreferenceUtil;
import app.core.PunishSettingsFragment;
import app.core.SuperStrickSettingFragment;
import app.core.WhiteNoiseMenuFragment;

import com.google.android.material.tabs.TabLayout;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.usage.UsageJobFragment;
import com.pl.getaway.component.fragment.usage.UsageSimpleModeTableFragment;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TabViewWithHintIcon;

import common.TabHintEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pages opened in the simple-mode container the way their callers open them show their cards and a title. */
@RunWith(RobolectricTestRunner.class)
public class ContainerPagesTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    private static SimpleModeContainerActivity open(String title, Class<? extends app.core.BaseFragment> page) {
        GetAwayApplication.getInstance().confirmPolicy();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleModeContainerActivity.startContainer(from, title, page);
        Intent intent = shadowOf(from).getNextStartedActivity();
        SimpleModeContainerActivity screen = Robolectric.buildActivity(SimpleModeContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(screen.getFragment().isAdded());
        return screen;
    }

    /** Every card of the page's list is laid out, and the toolbar shows the page's own title or the opener's. */
    private static void assertShown(SimpleModeContainerActivity screen, String title) {
        RecyclerView list = screen.getFragment().getView().findViewById(R.id.card_list);
        assertNotNull(list.getLayoutManager());
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(list.getChildCount() > 0);
        BaseSimpleModeFragment page = (BaseSimpleModeFragment) screen.getFragment();
        assertEquals(View.VISIBLE, page.toolbar.getVisibility());
        assertEquals(title, page.toolbar.getTitle().toString());
    }

    @Test
    public void settingPagesShowTheirCards() {
        SimpleModeContainerActivity screen = open("x", PermissionSettingFragment.class);
        assertShown(screen, screen.getString(R.string.setting_normal_fragment_permission_setting));
        screen = open("x", CommonProblemsFragment.class);
        assertShown(screen, screen.getString(R.string.help_menu));
        screen = open("x", SuperStrickSettingFragment.class);
        assertShown(screen, screen.getString(R.string.super_strick_mode_setting));
    }

    @Test
    public void pagesWithoutTitleShowTheOpenersTitle() {
        assertShown(open("Functions", FunctionSettingFragment.class), "Functions");
    }

    @Test
    public void tabPagesShowTheirTabHintsAfterTheirViewIsMadeAgain() {
        SimpleModeContainerActivity screen = open("x", UsageSimpleModeTableFragment.class);
        UsageSimpleModeTableFragment tabs = (UsageSimpleModeTableFragment) screen.getFragment();
        assertHintAfterViewMadeAgain(tabs, UsageJobFragment.class, () -> tabs.tabLayout);
        WhiteNoiseMenuFragment noiseTabs = (WhiteNoiseMenuFragment) open("x", WhiteNoiseMenuFragment.class).getFragment();
        assertHintAfterViewMadeAgain(noiseTabs, noiseTabs.fragments.get(1).getClass(), () -> noiseTabs.tabLayout);
    }

    private static void assertHintAfterViewMadeAgain(Fragment tabs, Class<?> hinted, Supplier<TabLayout> tabLayout) {
        tabs.getParentFragmentManager().beginTransaction().detach(tabs).commitNow();
        tabs.getParentFragmentManager().beginTransaction().attach(tabs).commitNow();
        TabHintEvent hint = new TabHintEvent();
        hint.fragmentClasses = new ArrayList<>(Collections.singletonList(hinted));
        EventBus.getDefault().post(hint);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the listed page's tab shows the hint.
        assertFalse(((TabViewWithHintIcon) tabLayout.get().getTabAt(0).getCustomView()).hintIcon.isShown());
        assertTrue(((TabViewWithHintIcon) tabLayout.get().getTabAt(1).getCustomView()).hintIcon.isShown());
    }

    @Test
    public void tabsOfAPageHaveNoToolbarOfTheirOwn() {
        SimpleModeContainerActivity screen = open("x", PunishSettingsFragment.class);
        for (androidx.fragment.app.Fragment tab : screen.getFragment().getChildFragmentManager().getFragments()) {
            View bar = tab.getView().findViewById(R.id.toolbar);
            assertTrue(bar == null || bar.getVisibility() == View.GONE);
        }
    }
}
