/*
 * Holds the set of package names excluded from usage tracking, kept locally as a JSON array under
 * the preference key "both_tag_usage_white_list" and tied to the current user's cloud record
 * through a saver id. Defaults are the home launcher packages, this app's own package and the
 * system settings package. The stored list counts only when the user has the usage-exclude
 * privilege. saveUsageWhiteList serializes a set, starts a background cloud save and then writes
 * the same JSON to preferences.
 */
package com.pl.getaway.db.setting;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;

import app.core.AppInfoUtil;
import g.CurrentUser;
import app.core.PreferenceUtil;
import app.core.UserBoundObject;
import app.core.PrivacyGuard;
import app.core.VipManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@AVClassName(UsageWhiteListSaver.USAGE_WHITE_LIST_SAVER)
@Keep
public class UsageWhiteListSaver extends UserBoundObject {
    public static final String USAGE_WHITE_LIST_SAVER = "UsageWhiteListSaver";
    public static final String USAGE_WHITE_LIST = "usageWhiteList";

    private String usageWhiteList;

    public static Set<String> getDefaultUsageWhiteList() {
        Set<String> set = getDefaultUsageWhiteListWithoutSetting();
        set.add("com.android.settings");
        return set;
    }

    public static Set<String> getDefaultUsageWhiteListWithoutSetting() {
        Set<String> set = new HashSet<>();
        // Home packages are skipped when the China-brand channel check is true and no home
        // packages are cached yet. Otherwise getHomePackages is called.
        Set<String> homePackages = PrivacyGuard.isChinaBrandChannel() && AppInfoUtil.getCachedHomePackages() == null ? null : AppInfoUtil.getHomePackages(GetAwayApplication.getInstance());
        if (homePackages != null)
            set.addAll(homePackages);
        set.add(GetAwayApplication.getInstance().getPackageName());
        return set;
    }

    public static Set<String> getLocalUsageWhiteList() {
        // A missing or empty preference parses to null, which yields an empty set.
        String json = PreferenceUtil.getString("both_tag_usage_white_list", "");
        List<String> list = JSON.parseArray(json, String.class);
        Set<String> set = new HashSet<>();
        if (list != null) {
            set.addAll(list);
        }

        return set;
    }

    public static List<String> getLocalUsageWhiteListWithMember() {
        Set<String> set = new HashSet<>();
        boolean canDoUsageExclude = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_exclude_app);
        // Without the privilege, the stored list is ignored and only the defaults are returned.
        // With it, defaults are added only while the preference key has never been written. For
        // example, a stored empty "[]" by a privileged user returns an empty list.
        if (canDoUsageExclude) {
            set.addAll(getLocalUsageWhiteList());
        }
        //如果从来没设置过，也要加入默认值
        if (!PreferenceUtil.contains("both_tag_usage_white_list") || !canDoUsageExclude) {
            set.addAll(getDefaultUsageWhiteList());
        }
        List<String> list = new ArrayList<>();
        list.addAll(set);
        return list;
    }

    public static void saveUsageWhiteList(Set<String> set) {
        UsageWhiteListSaver saver = new UsageWhiteListSaver();
        List<String> list = new ArrayList<>();
        // A null set is saved as an empty JSON array instead of failing.
        if (set != null)
            list.addAll(set);
        saver.setUsageWhiteList(list);
        saver.saveInBackgroundNew();
        saver.applyAllDataToLocal();
    }

    @Override
    public void applyAllDataToLocal() {
        // Writes the same JSON string that loadAllLocalData reads back, so the two calls
        // round-trip.
        PreferenceUtil.putString("both_tag_usage_white_list", getUsageWhiteList());
    }

    @Override
    public String getSaverIdFromUser(CurrentUser user) {
        return user.getUsageWhiteListSaverId();
    }

    /**
     * 读取本地保存的白名单数据
     */
    @Override
    public void loadAllLocalData() {
        setUsageWhiteList(PreferenceUtil.getString("both_tag_usage_white_list", ""));
    }

    @Override
    public void setIdToUser(CurrentUser user) {
        user.setUsageWhiteListSaverId(getObjectId());
    }

    public String getUsageWhiteList() {
        usageWhiteList = getString(USAGE_WHITE_LIST);
        return usageWhiteList;
    }

    public void setUsageWhiteList(String usageWhiteList) {
        this.put(USAGE_WHITE_LIST, usageWhiteList);
        this.usageWhiteList = usageWhiteList;
    }

    public void setUsageWhiteList(List<String> whiteList) {
        String json = JSON.toJSONString(whiteList);
        this.put(USAGE_WHITE_LIST, json);
        usageWhiteList = json;
    }
}
