package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.AVObject;
import cn.leancloud.annotation.AVClassName;

/**
 * A picture shared for the punish-screen background, as the cloud lists it: its address and the
 * gallery category it belongs to.
 */
@Keep
@AVClassName(SharingPic.CLASS_NAME)
public class SharingPic extends AVObject {
    public static final String CLASS_NAME = "SharingPic";
    public static final String URL = "url";
    public static final String TYPE = "type";

    public String getUrl() {
        return getString(URL);
    }

    public void setUrl(String url) {
        put(URL, url);
    }

    public String getType() {
        return getString(TYPE);
    }

    public void setType(String type) {
        put(TYPE, type);
    }
}
