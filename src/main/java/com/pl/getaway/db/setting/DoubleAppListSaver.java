/*
 * Keeps one user's list of package names as a JSON string under the cloud key doubleAppList,
 * mirrored in the preference both_tag_double_app_list. loadAllLocalData copies the preference into
 * the object and applyAllDataToLocal writes it back. The user hooks store this object's id on the
 * current user and read it back. saveDoubleAppList starts a background cloud save and then writes
 * the same JSON locally.
 */
package com.pl.getaway.db.setting;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;

import g.CurrentUser;
import app.core.PreferenceUtil;
import app.core.UserBoundObject;
import app.core.VipManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
@AVClassName(DoubleAppListSaver.DOUBLE_APP_LIST_SAVER)
public class DoubleAppListSaver extends UserBoundObject {
    public static final String DOUBLE_APP_LIST_SAVER = "DoubleAppListSaver";
    public static final String DOUBLE_APP_LIST = "doubleAppList";

    /**
     * 应用列表
     */
    private String doubleAppList;

    @Override
    public void loadAllLocalData() {
        setDoubleAppList(PreferenceUtil.getString("both_tag_double_app_list", ""));
    }

    @Override
    public void applyAllDataToLocal() {
        PreferenceUtil.putString("both_tag_double_app_list", getDoubleAppList());
    }

    @Override
    public String getSaverIdFromUser(CurrentUser cu) {
        return cu.getDoubleAppListSaverId();
    }

    @Override
    public void setIdToUser(CurrentUser cu) {
        cu.setDoubleAppListSaverId(getObjectId());
    }

    public String getDoubleAppList() {
        return this.doubleAppList = getString(DOUBLE_APP_LIST);
    }

    public void setDoubleAppList(String doubleAppList) {
        this.put(DOUBLE_APP_LIST, doubleAppList);
        this.doubleAppList = doubleAppList;
    }

    /**
     * Serializes the list, so an empty list is stored as the JSON text [].
     */
    public void setDoubleAppList(List<String> doubleAppList) {
        String jsonString = JSON.toJSONString(doubleAppList);
        this.put(DOUBLE_APP_LIST, jsonString);
        this.doubleAppList = jsonString;
    }

    public static Set<String> getLocalDoubleAppList() {
        // A null parse result leaves an empty set; duplicate names in the stored array collapse
        // into one entry.
        List<String> packageNameList = JSON.parseArray(PreferenceUtil.getString("both_tag_double_app_list", ""), String.class);
        Set<String> packageNameSet = new HashSet<>();
        if (packageNameList != null) {
            packageNameSet.addAll(packageNameList);
        }
        return packageNameSet;
    }

    public static Set<String> getDefaultDoubleAppList() {
        Set<String> packageNameSet = new HashSet<>();
        packageNameSet.add("com.tencent.mm");
        packageNameSet.add("com.tencent.mobileqq");
        return packageNameSet;
    }

    public static Set<String> getLocalDoubleAppListWithMember() {
        Set<String> packageNameSet = new HashSet<>();
        // The stored list counts only when VipManager grants the setting_double_app_setting
        // privilege.
        if (VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_double_app_setting)) {
            packageNameSet.addAll(getLocalDoubleAppList());
        }
        // The two fixed defaults apply only while the preference key is absent. Once any list has
        // been saved, even an empty one, a user without the privilege gets an empty set.
        if (!PreferenceUtil.contains("both_tag_double_app_list")) {
            packageNameSet.addAll(getDefaultDoubleAppList());
        }
        return packageNameSet;
    }

    public static void saveDoubleAppList(Set<String> packageNameSet) {
        DoubleAppListSaver doubleAppListSaver = new DoubleAppListSaver();
        List<String> packageNameList;
        packageNameList = new ArrayList<>();
        // A null set is saved as an empty list.
        if (packageNameSet != null) {
            packageNameList.addAll(packageNameSet);
        }
        doubleAppListSaver.setDoubleAppList(packageNameList);
        doubleAppListSaver.saveInBackgroundNew();
        doubleAppListSaver.applyAllDataToLocal();
    }
}
