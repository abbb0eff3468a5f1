package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

/**
 * One of the maker's other apps on the "our other apps" card, as the cached other_apps.json lists
 * them: name, icon url, short and long description, and the package that the market page opens.
 */
@Keep
public class OtherApp {
    private String name;
    private String icon;
    private String desc;
    private String descDetail;
    private String packageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescDetail() {
        return descDetail;
    }

    public void setDescDetail(String descDetail) {
        this.descDetail = descDetail;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
