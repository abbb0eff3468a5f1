/*
 * Keeps the browser guardian allow list in a preference as a JSON array of package names and
 * caches it as an unmodifiable set. Reads load it lazily under a class lock. A write stores the
 * list, replaces the cache and calls GuardianRefreshUtil.refresh. clearCache makes the next read
 * reload from the preference.
 */
package app.core;

import com.alibaba.fastjson.JSON;

import common.GuardianRefreshUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 浏览器守护白名单，保存在偏好设置中，并在内存中缓存为不可变集合。
 */
public final class BrowserGuardianAllowList {

    private static final String KEY_ALLOWED_PACKAGES = "both_tag_browser_guardian_allowed_packages";

    // 不可变的快照。如果需要更新，要重新设置完整白名单，覆盖原来的。
    public static volatile Set<String> allowedPackages;

    /**
     * 获取当前白名单中的包名集合
     */
    public static Set<String> getAllowedPackages() {
        // The volatile field is read once into a local, so the fast path skips the lock and
        // returns one consistent snapshot.
        Set<String> local = allowedPackages;
        if (local != null) return local;

        synchronized (BrowserGuardianAllowList.class) {
            if (allowedPackages == null) {
                List<String> list = JSON.parseArray(PreferenceUtil.getString(KEY_ALLOWED_PACKAGES, ""), String.class);
                // A missing preference defaults to "". A null parse result becomes an empty set.
                allowedPackages = Collections.unmodifiableSet(list == null ? new HashSet<>() : new HashSet<>(list));
            }
            return allowedPackages;
        }
    }

    /**
     * 替换整个白名单
     */
    public static void setAllowedPackages(Set<String> packages) {
        List<String> list = new ArrayList<>();
        // A null argument stores "[]" and caches an empty set.
        if (packages != null) list.addAll(packages);
        PreferenceUtil.putString(KEY_ALLOWED_PACKAGES, JSON.toJSONString(list));
        allowedPackages = Collections.unmodifiableSet(new HashSet<>(list));
        GuardianRefreshUtil.refresh();
    }

    public static void clearCache() {
        synchronized (BrowserGuardianAllowList.class) {
            allowedPackages = null;
        }
    }

}
