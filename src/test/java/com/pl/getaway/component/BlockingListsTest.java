package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppDataRefresher;
import app.core.AppInfoUtil;
import app.core.MembershipManager;
import app.core.PageUninstallHelper;
import app.core.PreferenceUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.fragment.labs.page.DiyUninstallListActivity;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.DiyUninstallSaverSimple;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lists a user makes of what to block or let through (page rules, the punish white list), and
 * the engine acting on them, with three other apps installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BlockingListsTest {

    @After
    public void forgetTheSettings() throws Exception {
        TestHost.endMonitorProcess();
        PreferenceUtil.clearAll();
        // The next test's app opens its own database, without this test's rules.
        AppDataRefresher.release();
    }

    static void installApps() {
        TestHost.install("com.example.reader", "Reader");
        TestHost.install("com.example.chat", "Chat");
        TestHost.install("com.example.game", "Game");
    }

    /** Ticks or unticks the app's row in a list. */
    private static void tick(View root, String label) {
        View row = TestHost.find(root, label);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        checkBoxOf(row).performClick();
        TestHost.idle();
    }

    private static CheckBox checkBoxOf(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = checkBoxOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest window: a popup menu or a dialog over the screen. */
    private static View topWindow() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]);
    }

    /** The newest window that holds this view. */
    private static View windowWith(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        throw new AssertionError("no window holds the view");
    }

    @Test
    public void twoAppsAddedToAWhiteListAndOneRemovedAreSavedAndListed() throws Exception {
        installApps();
        // As a user who has gone through the screen's guide, which lies over it while it shows.
        PreferenceUtil.putBoolean("guide_tag_punish_white_list_guide", true);
        Activity screen = TestHost.open(PunishWhiteListActivity::startAddWhiteList);
        View root = TestHost.root(screen);
        // The apps load in the background and are shown once loaded.
        TestHost.waitFor(() -> TestHost.find(root, "Reader") != null);
        tick(root, "Reader");
        tick(root, "Chat");
        tick(root, "Chat");
        // The toolbar's arrow goes back as Back does: the save dialog asks first.
        TestHost.tap(root, TestHost.backArrow(screen));
        TestHost.click(TestHost.dialogWith(screen.getString(R.string.punish_white_list_activity_save_and_exit)),
                screen.getString(R.string.punish_white_list_activity_save_and_exit));

        List<PunishWhiteListSaver> lists = PunishWhiteListSaver.getAllPunishWhiteListSavers();
        assertEquals(1, lists.size());
        assertTrue(lists.get(0).getPunishWhiteList().contains("com.example.reader"));
        assertFalse(lists.get(0).getPunishWhiteList().contains("com.example.chat"));
        Activity group = TestHost.open(a -> BaseListGroupActivity.launchEditMode(a, PunishWhiteListGroupActivity.class));
        String shown = String.join("|", TestHost.texts(TestHost.root(group)));
        assertTrue(shown, shown.contains("Reader"));
        assertFalse(shown, shown.contains("Chat"));
    }

    /** An app list's save compares strictly: an app banned outright is stricter than 30 minutes a day. */
    @Test
    public void aBanMadeADailyAllowanceInAnAppListIsJudgedWeaker() {
        installApps();
        MonitorBlackListSaver.AdvancedBlackSetting game = new MonitorBlackListSaver.AdvancedBlackSetting();
        game.packageName = "com.example.game";
        MonitorBlackListSaver banned = new MonitorBlackListSaver();
        banned.setAdvancedSettingList(Collections.singletonList(game));
        game.allDayUsageMin = 30;
        MonitorBlackListSaver allowed = new MonitorBlackListSaver();
        allowed.setAdvancedSettingList(Collections.singletonList(game));
        assertTrue(allowed.compareStrick(banned, true, false).getTotalScore() < 0);
    }

    @Test
    public void theAppsFoundInstalledStayKnownWhenALaterQueryOfThemFails() throws Exception {
        installApps();
        TestHost.startMonitorWithTheScreenOn();
        assertTrue(AppInfoUtil.getInstalledApps().containsKey("com.example.chat"));
        // The package manager's query fails, as on a device whose package service has died.
        PackageManager packageManager = AppInfoUtil.packageManager;
        AppInfoUtil.packageManager = null;
        Set<String> known = AppInfoUtil.getInstalledApps().keySet();
        AppInfoUtil.packageManager = packageManager;
        assertTrue(known.toString(), known.contains("com.example.chat"));
    }

    @Test
    public void aPageRuleMadeInTheListIsSwitchedOnAndBlocksAPageShowingItsWord() throws Exception {
        installApps();
        Activity screen = openPageRulesAsMember();
        MonitorTaskService service = TestHost.connectAccessibility();
        addRuleSwitchedOn(screen, "No game shop", "Shop", null, null);

        // The accessibility service of the monitor process sees a page of Game that shows the word.
        settle();
        TestHost.waitFor(() -> service.pageUninstallConfig != null
                && service.pageUninstallConfig.anyTimeTasks.stream().anyMatch(task -> "No game shop".equals(task.name)));
        seePage(service, "com.example.game", "Game Shop");
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void aRuleForOneWholeAppBlocksItsPagesShowingTheWordAndNoOtherApps() throws Exception {
        installApps();
        TestHost.install("com.example.browser", "Browser");
        Activity screen = openPageRulesAsMember();
        MonitorTaskService service = TestHost.connectAccessibility();
        addRuleSwitchedOn(screen, "No jackpot", "Jackpot",
                screen.getString(R.string.page_uninstall_edit_app_effect_scope_include), "Browser");
        assertEquals("com.example.browser", DiyUninstallSaver.getAllDiyUninstallSaver().get(0).getPackageName());

        settle();
        TestHost.waitFor(() -> service.pageUninstallConfig != null
                && service.pageUninstallConfig.anyTimeMap.containsKey("com.example.browser-"));
        seePage(service, "com.example.game", "Jackpot today");
        assertEquals(List.of(), shadowOf(service).getGlobalActionsPerformed());
        seePage(service, "com.example.browser", "Jackpot today");
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void aRuleForAllAppsButOneBlocksTheWordElsewhereAndNotInThatApp() throws Exception {
        installApps();
        TestHost.install("com.example.browser", "Browser");
        Activity screen = openPageRulesAsMember();
        MonitorTaskService service = TestHost.connectAccessibility();
        addRuleSwitchedOn(screen, "Jackpot but in Browser", "Jackpot",
                screen.getString(R.string.page_uninstall_edit_app_effect_scope_exclude), "Browser");
        assertTrue(DiyUninstallSaver.getAllDiyUninstallSaver().get(0).isExcludeAppEffectScope());

        settle();
        TestHost.waitFor(() -> service.pageUninstallConfig != null
                && service.pageUninstallConfig.anyTimeTasks.stream().anyMatch(task -> "Jackpot but in Browser".equals(task.name)));
        seePage(service, "com.example.browser", "Jackpot today");
        assertEquals(List.of(), shadowOf(service).getGlobalActionsPerformed());
        seePage(service, "com.example.game", "Jackpot today");
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRowBesideTheSideBarOfTwoAppsOpensItsEditor() throws Exception {
        installApps();
        // Common pages of two apps, as the list saves those picked on its presets page.
        List<DiyUninstallSaver> pages = new ArrayList<>();
        for (String app : new String[]{"Chat", "Game"}) {
            DiyUninstallSaver page = new DiyUninstallSaver();
            page.setName(app + " shop");
            page.setPackageName("com.example." + app.toLowerCase());
            page.setRealClassName("com.example." + app.toLowerCase() + ".Shop");
            page.setContentJson("[\"Buy\"]");
            pages.add(page);
        }
        AbsAvObjectSaver.saveAllToDbAndCloud(pages);
        Activity screen = openPageRulesAsMember();
        View root = TestHost.root(screen);
        TestHost.waitFor(() -> TestHost.find(root, "Chat shop") != null);
        assertTrue(screen.findViewById(R.id.side_bar).isShown());

        TestHost.scrollAndTap(root, TestHost.find(root, "Chat shop"));
        TestHost.tap(topWindow(), screen.getString(R.string.diy_uninstall_menu_edit));
        View editor = windowWith(R.id.diy_content_confirm);
        assertEquals("Chat shop", ((EditText) editor.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void savingThePageRulesKeepsTheRestAndPausedPunishChoicesOfARule() throws Exception {
        installApps();
        DiyUninstallSaver chatShop = new DiyUninstallSaver();
        chatShop.setName("Chat shop");
        chatShop.setPackageName("com.example.chat");
        chatShop.setRealClassName("com.example.chat.Shop");
        chatShop.setContentJson("[\"Buy\"]");
        chatShop.setIsUse(true);
        chatShop.setIncludeRest(true);
        chatShop.setNotInPausePunish(true);
        AbsAvObjectSaver.saveAllToDbAndCloud(List.of(chatShop));
        // The saved rules are handed on with the broadcast that tells of the change.
        assertEquals("Chat shop", DiyUninstallSaverSimple.getAllDiyUninstallSaverSimple().get(0).getName());
        Activity screen = openPageRulesAsMember();
        TestHost.waitFor(() -> TestHost.find(TestHost.root(screen), "Chat shop") != null);

        addRuleSwitchedOn(screen, "No game shop", "Shop", null, null);
        DiyUninstallSaver saved = DiyUninstallSaver.getAllDiyUninstallSaver().stream()
                .filter(page -> "Chat shop".equals(page.getName())).findFirst().get();
        assertTrue(saved.getIncludeRest());
        assertTrue(saved.getNotInPausePunish());
    }

    /**
     * The list of page rules, opened as the app does. Page blocking is a members' feature; the
     * membership is the test's own, set once the app's start-up has refreshed the membership
     * after its time sync.
     */
    private static Activity openPageRulesAsMember() throws Exception {
        Activity screen = TestHost.open(DiyUninstallListActivity::startGlobalSetting);
        TestHost.waitFor(TimeSyncHandler::isServerSyncDone);
        TestHost.idle(1100);
        TestHost.waitFor(() -> MembershipManager.getInstance().ready);
        MembershipManager.getInstance().membershipType = "monthly";
        return screen;
    }

    /**
     * Adds a rule to the open page-blocking list through its editor, with its name and word, for
     * every app or (scope row and app chosen in the editor) for one app or all but one, and
     * switches it on for all times; the first try asks to turn on the all-time switch.
     */
    private static void addRuleSwitchedOn(Activity screen, String name, String word, String scope, String app) throws Exception {
        View root = TestHost.root(screen);
        screen.findViewById(R.id.group_add).performClick();
        TestHost.idle();
        View item = TestHost.find(topWindow(), screen.getString(R.string.menu_title_add_filter_text));
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView menu = (ListView) item.getParent();
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        TestHost.idle();
        View editor = windowWith(R.id.diy_content_confirm);
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        ((EditText) editor.findViewById(R.id.search_name)).setText(word);
        if (scope != null) {
            chooseApps(screen, editor, scope, app);
        }
        editor.findViewById(R.id.diy_content_confirm).performClick();
        TestHost.idle();
        assertTrue(TestHost.texts(root).contains(name));

        // Switched on for all times; the first try asks to turn on the all-time switch.
        String off = screen.getString(R.string.diy_uninstall_adapter_not_effective);
        TestHost.click(root, off);
        TestHost.click(windowWith(R.id.use_type_row), screen.getString(R.string.diy_uninstall_adapter_always));
        TestHost.click(windowWith(R.id.use_type_row), screen.getString(R.string.confirm));
        TestHost.click(topWindow(), screen.getString(R.string.confirm));
        TestHost.click(root, off);
        TestHost.click(windowWith(R.id.use_type_row), screen.getString(R.string.diy_uninstall_adapter_always));
        TestHost.click(windowWith(R.id.use_type_row), screen.getString(R.string.confirm));
        assertTrue(TestHost.texts(root).contains(screen.getString(R.string.diy_uninstall_adapter_always)));
        screen.onBackPressed();
        TestHost.idle();
        TestHost.click(TestHost.dialogWith(screen.getString(R.string.confirm_save)), screen.getString(R.string.confirm_save));
        assertTrue(DiyUninstallSaver.getAllDiyUninstallSaver().get(0).getIsUse());
    }

    /** In the rule editor: the scope row (one app, all but one app) and then the app. */
    private static void chooseApps(Activity screen, View editor, String scope, String app) throws Exception {
        editor.findViewById(R.id.diy_app_effect_scope_button).performClick();
        TestHost.idle();
        TestHost.click(TestHost.dialogWith(scope), scope);
        TestHost.click(TestHost.dialogWith(scope), screen.getString(R.string.confirm));
        // The apps load in the background and are shown once loaded.
        TestHost.waitFor(() -> {
            TestHost.idle();
            return TestHost.find(topWindow(), app) != null;
        });
        TestHost.click(topWindow(), app);
    }

    /**
     * Lets the monitor reload the page rules for each change saved, and the service take the
     * last load, before a page is seen.
     */
    private static void settle() {
        TestHost.pass(1);
        shadowOf(PageUninstallHelper.getInstance().handlerThread.getLooper()).idle();
        TestHost.idle();
    }

    /** The accessibility service sees a page of this app that shows this text. */
    private static void seePage(MonitorTaskService service, String packageName, String text) {
        AccessibilityNodeInfo page = AccessibilityNodeInfo.obtain();
        page.setText(text);
        shadowOf(service).setRootInActiveWindow(page);
        TestHost.openApp(service, packageName);
    }
}
