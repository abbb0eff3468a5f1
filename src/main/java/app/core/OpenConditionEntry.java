package app.core;

import android.content.ComponentName;
import android.text.TextUtils;

import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.monitor.MonitorHandler;

/**
 * An open condition the user passed, as the open-condition float keeps it: for which app, category or
 * (with no name) for the screen, the time it leaves (remainingTime, counted down; limited when it has
 * one), the reason given, and the choices made on the condition's view.
 */
public class OpenConditionEntry {
    /** The app or category it opened; empty for the screen condition. */
    public String pkgOrCategory;
    /** The app that was opened (for a category, the app running when it was passed). */
    public String openedPkg;
    public OpenConditionListSaver listSaver;
    /** Passed while the screen-on condition was required. */
    public boolean withUnlock;
    /** The condition of the screen rather than of an app. */
    public boolean screenCondition;
    /** It has a time limit. */
    public boolean limited;
    public long duration;
    public long remainingTime;
    public String reason;
    public boolean showFloat;
    public boolean firstOptionChecked;
    public boolean secondOptionChecked;
    public boolean checkBootTime;
    public boolean checkProcessRestart;
    public String extraAppPkgs;

    /**
     * The condition with this name, shown for pkgOrCategory; the name is the first reason shown. The
     * two flags of the condition's view (whether it was for a pause and could be cancelled) are not
     * kept.
     */
    public OpenConditionEntry(String pkgOrCategory, String name, boolean forPauseCondition, boolean cancelable,
                              OpenConditionListSaver listSaver) {
        this.pkgOrCategory = pkgOrCategory;
        this.reason = name;
        this.listSaver = listSaver;
        this.screenCondition = TextUtils.isEmpty(pkgOrCategory);
        MonitorHandler monitor = MonitorHandler.instance();
        this.withUnlock = monitor != null && monitor.getOpenConditionNotifier() != null
                && monitor.getOpenConditionNotifier().isUnlockScreenActive();
        if (!screenCondition && AppCategoryHelper.isCategoryPrefixed(pkgOrCategory) && monitor != null) {
            ComponentName running = monitor.getRunningComponent();
            this.openedPkg = running == null ? null : running.getPackageName();
        } else {
            this.openedPkg = pkgOrCategory;
        }
    }

    /** The time it leaves (ms); more than 0 makes it limited. */
    public void setDuration(long millis) {
        duration = millis;
        remainingTime = millis;
        limited = millis > 0;
    }

    /** What is left of an allowance (ms); the entry is limited. */
    public void setRemainTime(long millis) {
        remainingTime = Math.max(0L, millis);
        limited = true;
    }
}
