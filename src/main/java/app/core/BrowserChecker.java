/*
 * Reacts to a reported URL by matching it against a package list loaded from settings. On a match
 * it issues three back actions and then either opens the app's own browser through a waiting view
 * or only shows a closing toast. loadSettings must run first, because onUrlChanged does nothing
 * while the list is still null.
 */
package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.opencondition.OpenConditionWaitingView;

import java.util.List;

import core.PackageUtil;

public class BrowserChecker {

    public List<String> safeBrowserPackages;
    public boolean parentBrowserSafe;

    public static BrowserChecker getInstance() {
        return InstanceHolder.getInstance();
    }

    public BrowserChecker() {
    }

    public void onUrlChanged(String url) {
        // This is a no-op until loadSettings has filled the list and the stored flag is true.
        if (safeBrowserPackages != null && parentBrowserSafe) {
            if (safeBrowserPackages.contains(url)) {
                MonitorTaskService.tryPerformBackClicking();
                MonitorTaskService.tryPerformBackClicking();
                MonitorTaskService.tryPerformBackClicking();
                if (PackageUtil.isAppInstalled(GetAwayApplication.getAppContext(), "com.pl.getaway.browser")) {
                    ToastUtil.show(R.string.browser_check_toast_unsafe_browser_detected);
                    // The waiting view opens 500 ms after the toast, through a static method
                    // reference.
                    HandlerUtil.postDelayed(BrowserChecker::showWaitingView, 500);
                } else {
                    ToastUtil.show(R.string.browser_check_toast_closing_unsafe_browser);
                }
            }
        }
    }

    public static void showWaitingView() {
        OpenConditionWaitingView.launchApp("com.pl.getaway.browser", GetAwayApplication.getAppContext(), null);
    }

    public void loadSettings() {
        safeBrowserPackages = AppInfoUtil.getWhitelistPackages();
        parentBrowserSafe = PrefsStore.getBoolean("parent_browser_safe", false);
        // The app's own browser package is dropped from the loaded list, so a URL argument equal
        // to it never triggers the back actions.
        safeBrowserPackages.remove("com.pl.getaway.browser");
    }

    /**
     * The static field is created once, when the holder class initialises, and getInstance hands
     * back that same object; the public constructor can still make separate ones.
     */
    public static class InstanceHolder {
        public static BrowserChecker INSTANCE = new BrowserChecker();

        public static BrowserChecker getInstance() {
            return INSTANCE;
        }
    }
}
