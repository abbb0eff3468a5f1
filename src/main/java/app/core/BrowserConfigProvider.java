package app.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives the current BrowserPackageConfig, read from the preferences (JSON lists of the browser
 * packages the user added, the browser app names and the excluded packages; all empty until set).
 * The config is kept while the stored texts stay the same.
 */
public final class BrowserConfigProvider {
    static final String KEY_PACKAGES = "both_tag_browser_package_names";
    static final String KEY_APP_NAMES = "both_tag_browser_app_names";
    static final String KEY_EXCLUDED = "both_tag_browser_excluded_packages";

    private static String cachedKey;
    private static BrowserPackageConfig cached;

    private BrowserConfigProvider() {
    }

    public static synchronized BrowserPackageConfig getCurrentConfig() {
        String packages = PreferenceUtil.getString(KEY_PACKAGES, "");
        String appNames = PreferenceUtil.getString(KEY_APP_NAMES, "");
        String excluded = PreferenceUtil.getString(KEY_EXCLUDED, "");
        String key = packages + '\u0000' + appNames + '\u0000' + excluded;
        if (cached == null || !key.equals(cachedKey)) {
            cached = new BrowserPackageConfig(parse(packages), parse(appNames), parse(excluded));
            cachedKey = key;
        }
        return cached;
    }

    private static Set<String> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return Collections.emptySet();
        }
        try {
            List<String> list = JSON.parseArray(json, String.class);
            return list == null ? Collections.emptySet() : new HashSet<>(list);
        } catch (RuntimeException e) {
            AppLog.error("BrowserConfigProvider", "Cannot read browser config", e);
            return Collections.emptySet();
        }
    }
}
