package common;

import android.content.pm.ApplicationInfo;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import app.core.AppInfoUtil;
import app.core.BrowserGuardianAllowList;
import app.core.PreferenceUtil;

/**
 * Brings the browser guardian up to date after its settings changed: drops the cached allowed list and
 * keeps the two categories it may generate (the allowed browsers, the other installed browsers) in line
 * with the switches and the installed browsers.
 */
public final class GuardianRefreshUtil {
    /** createIds of the generated categories, out of the range user categories take (1 and up). */
    public static final long ALLOWED_BROWSERS_CATEGORY_ID = -20001L;
    public static final long BLOCKED_BROWSERS_CATEGORY_ID = -20002L;

    private GuardianRefreshUtil() {
    }

    /**
     * Whether the category is one this class generates (and keeps up to date itself), not one a
     * user or parent made.
     */
    public static boolean isGenerated(AppCategorySaver category) {
        Long createId = category.getCreateId();
        return createId != null && (createId == ALLOWED_BROWSERS_CATEGORY_ID || createId == BLOCKED_BROWSERS_CATEGORY_ID);
    }

    public static void refresh() {
        BrowserGuardianAllowList.clearCache();
        boolean on = PreferenceUtil.getBoolean("both_tag_browser_guardian_switch", false);
        Set<String> allowed = new TreeSet<>(BrowserGuardianAllowList.getAllowedPackages());
        Set<String> blocked = new TreeSet<>();
        for (ApplicationInfo info : AppInfoUtil.getInstalledAppString()) {
            if (!allowed.contains(info.packageName) && AppInfoUtil.isBrowserPackage(info.packageName)) {
                blocked.add(info.packageName);
            }
        }
        sync(ALLOWED_BROWSERS_CATEGORY_ID, R.string.browser_guardian_allowed_browsers,
                on && PreferenceUtil.getBoolean("both_tag_browser_guardian_generate_allowed_category", false), allowed);
        sync(BLOCKED_BROWSERS_CATEGORY_ID, R.string.browser_guardian_block_disallowed_browsers,
                on && PreferenceUtil.getBoolean("both_tag_browser_guardian_generate_blocked_category", false), blocked);
    }

    /** Saves the generated category with these packages, or deletes it when it is not wanted. */
    private static void sync(long createId, int nameRes, boolean wanted, Set<String> packages) {
        AppCategorySaver category = AppCategorySaver.getAppCategory(createId);
        if (!wanted) {
            if (category != null) {
                category.deleteFromLocal();
            }
            return;
        }
        if (category == null) {
            category = new AppCategorySaver();
            category.setCreateId(createId);
            category.setIsManually(false);
            category.setType(Arrays.asList(AppCategorySaver.ALL_TYPES));
        }
        category.setName(AppCategoryHelper.prefix + GetAwayApplication.getInstance().getString(nameRes));
        category.setPackages(packages);
        category.saveToLocal();
    }
}
