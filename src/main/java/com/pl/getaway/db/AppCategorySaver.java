package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.util.Pair;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.getaway.R;

import app.core.AppDataRefresher;
import app.core.EntityDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A group of apps the user named (a category), used wherever single apps can be chosen: in white
 * lists, app monitoring, usage statistics and deal usage limits (its types). Elsewhere a category
 * goes by its name behind AppCategoryHelper's prefix. The packages and types are kept as JSON
 * arrays. The map of all categories is cached in memory until a category changes.
 */
@Keep
@AVClassName("AppCategorySaver")
public class AppCategorySaver extends LocalCloudSaver<AppCategorySaver> {
    public static final String[] ALL_TYPES = {"whiteList", "appMonitor", "usageStatistics", "dealUsageLimit"};
    public static final String[] ALL_TYPES_DESC = {
            GetAwayApplication.getInstance().getString(R.string.app_category_type_white_list),
            GetAwayApplication.getInstance().getString(R.string.app_category_type_app_monitor),
            GetAwayApplication.getInstance().getString(R.string.app_category_type_usage_statistics),
            GetAwayApplication.getInstance().getString(R.string.app_category_type_deal_usage_limit)};

    private static volatile Map<String, Set<String>> cachedMap;

    private Long createId;
    private boolean isManually;
    private String name;
    private String type;
    private String packages;

    public AppCategorySaver() {
    }

    public AppCategorySaver(Long id, Long createId, boolean isManually, String name, String type, String packages, String objectId) {
        this.id = id;
        this.createId = createId;
        this.isManually = isManually;
        this.name = name;
        this.type = type;
        this.packages = packages;
        setObjectId(objectId);
    }

    @Override
    protected EntityDao<AppCategorySaver, Long> dao() {
        return staticDao();
    }

    private static AppCategorySaverDao staticDao() {
        return AppDataRefresher.getDaoSession().getAppCategorySaverDao();
    }

    // ---- queries ----

    public static void clearAppCategoryMemoryCache() {
        cachedMap = null;
    }

    /** Every category with its packages. */
    public static List<Pair<AppCategorySaver, Set<String>>> queryAllAppCategory() {
        List<Pair<AppCategorySaver, Set<String>>> result = new ArrayList<>();
        for (AppCategorySaver saver : prepared(staticDao().loadAll())) {
            result.add(Pair.create(saver, new HashSet<>(saver.convertToList())));
        }
        return result;
    }

    /** Prefixed category name to packages, for every category. */
    public static Map<String, Set<String>> queryAllAppCategoryMap() {
        Map<String, Set<String>> map = cachedMap;
        if (map == null) {
            map = new HashMap<>();
            for (Pair<AppCategorySaver, Set<String>> pair : queryAllAppCategory()) {
                map.put(AppCategoryHelper.prefix + pair.first.getName(), pair.second);
            }
            cachedMap = map;
        }
        return copy(map);
    }

    /** The categories of one type (e.g. "whiteList", "appMonitor"), as prefixed name to packages. */
    public static Map<String, Set<String>> queryAppCategory(String type) {
        Map<String, Set<String>> result = new HashMap<>();
        for (Pair<AppCategorySaver, Set<String>> pair : queryAllAppCategory()) {
            if (pair.first.getTypeList().contains(type)) {
                result.put(AppCategoryHelper.prefix + pair.first.getName(), pair.second);
            }
        }
        return result;
    }

    /** The category of a name, with or without one of the language prefixes; null when none. */
    public static Pair<AppCategorySaver, Set<String>> queryAppCategoryWithName(String name) {
        if (name == null) {
            return null;
        }
        String plain = stripPrefix(name);
        for (Pair<AppCategorySaver, Set<String>> pair : queryAllAppCategory()) {
            if (TextUtils.equals(pair.first.getName(), plain)) {
                return pair;
            }
        }
        return null;
    }

    /** The category whose name is exactly the given one behind the current language's prefix. */
    public static Map<String, Set<String>> queryAppCategoryWithoutMultyLang(String prefixedName) {
        Map<String, Set<String>> result = new HashMap<>();
        for (Pair<AppCategorySaver, Set<String>> pair : queryAllAppCategory()) {
            if (TextUtils.equals(AppCategoryHelper.prefix + pair.first.getName(), prefixedName)) {
                result.put(prefixedName, pair.second);
            }
        }
        return result;
    }

    public static Pair<AppCategorySaver, Set<String>> queryAppCategoryWithCreatedId(long createId) {
        AppCategorySaver saver = getAppCategory(createId);
        return saver == null ? null : Pair.create(saver, new HashSet<>(saver.convertToList()));
    }

    public static AppCategorySaver getAppCategory(long createId) {
        for (AppCategorySaver saver : prepared(staticDao().loadAll())) {
            if (saver.createId != null && saver.createId == createId) {
                return saver;
            }
        }
        return null;
    }

    /** 1 while no category uses it, else one more than the largest createId. */
    public static long generateProperCreateId() {
        boolean hasOne = false;
        long max = 1;
        for (AppCategorySaver saver : staticDao().loadAll()) {
            long id = saver.createId == null ? 0 : saver.createId;
            hasOne |= id == 1;
            max = Math.max(max, id);
        }
        return hasOne ? max + 1 : 1;
    }

    /** The descriptions of the given types, joined. */
    public static String getTypeDesc(List<String> types) {
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < ALL_TYPES.length; i++) {
            if (types != null && types.contains(ALL_TYPES[i])) {
                desc.append(desc.length() == 0 ? "" : ", ").append(ALL_TYPES_DESC[i]);
            }
        }
        return desc.toString();
    }

    private static String stripPrefix(String name) {
        for (String prefix : new String[]{AppCategoryHelper.prefix, AppCategoryHelper.prefixEn,
                AppCategoryHelper.prefixCn, AppCategoryHelper.prefixTw}) {
            if (!TextUtils.isEmpty(prefix) && name.startsWith(prefix)) {
                return name.substring(prefix.length());
            }
        }
        return name;
    }

    private static Map<String, Set<String>> copy(Map<String, Set<String>> map) {
        Map<String, Set<String>> copy = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
            copy.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        return copy;
    }

    private static List<String> parseList(String json) {
        List<String> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
        return list == null ? new ArrayList<>() : list;
    }

    // ---- storage: a change clears the cached map ----

    @Override
    public void saveToLocal() {
        super.saveToLocal();
        clearAppCategoryMemoryCache();
    }

    @Override
    public void deleteFromLocal() {
        super.deleteFromLocal();
        clearAppCategoryMemoryCache();
    }

    @Override
    public <E> void saveDataToLocal(List<E> list, boolean isSyncMode) {
        super.saveDataToLocal(list, isSyncMode);
        clearAppCategoryMemoryCache();
    }

    // ---- fields ----

    public List<String> convertToList() {
        return parseList(packages);
    }

    public List<String> getTypeList() {
        return parseList(type);
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public boolean getIsManually() {
        return isManually;
    }

    public void setIsManually(boolean isManually) {
        this.isManually = isManually;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType(Collection<String> types) {
        this.type = types == null ? null : JSON.toJSONString(new ArrayList<>(types));
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setPackages(Collection<String> packages) {
        this.packages = packages == null ? null : JSON.toJSONString(new ArrayList<>(packages));
    }
}
