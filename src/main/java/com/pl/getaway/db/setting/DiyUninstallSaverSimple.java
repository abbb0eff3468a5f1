/*
 * Plain copy of the main rule fields, with no cloud store behind it, rebuilt from the preference
 * JSON that DiyUninstallSaver.sendSyncUninstallBroadcast writes. getAllDiyUninstallSaverSimple
 * returns null when parsing throws. convertToList parses contentJson as written, without the
 * lowercasing or exception catching that DiyUninstallSaver.convertToList does.
 */
package com.pl.getaway.db.setting;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import app.core.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DiyUninstallSaverSimple {
    /**
     * Primitive long: getId boxes it and setId unboxes its argument, so passing null to setId
     * throws NullPointerException.
     */
    private long id;

    private String packageName;

    /**
     * 应用真实目标页面
     */
    private String realClassName;

    private String contentJson;

    private String name;

    private String deviceInfo;

    /**
     * 是否启用
     */
    private boolean isUse;

    public static List<DiyUninstallSaverSimple> getAllDiyUninstallSaverSimple() {
        List<DiyUninstallSaverSimple> savers = null;
        try {
            // The stored string, empty when the key is missing, goes straight to the parser, and
            // its result, null included, is returned as is.
            savers = JSON.parseArray(PreferenceUtil.getString("getawayjson_diy_uninstall_list_broadcast", ""), DiyUninstallSaverSimple.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savers;
    }

    public List<String> convertToList() {
        // A parse error propagates to the caller; only a null result becomes an empty list.
        List<String> arrayList = JSON.parseArray(getContentJson(), String.class);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean getIsUse() {
        return isUse;
    }

    public void setIsUse(boolean isUse) {
        this.isUse = isUse;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRealClassName() {
        return realClassName;
    }

    public void setRealClassName(String realClassName) {
        this.realClassName = realClassName;
    }
}
