package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the legacy LeanCloud SDK's AVACL (cn.leancloud.android:avoscloud-sdk is not served
 * by any registry): who may read and write an object ("*" is everyone).
 */
public class AVACL {
    private final Map<String, Boolean> readAccess = new HashMap<>();
    private final Map<String, Boolean> writeAccess = new HashMap<>();

    public void setPublicReadAccess(boolean allowed) {
        readAccess.put("*", allowed);
    }

    public void setPublicWriteAccess(boolean allowed) {
        writeAccess.put("*", allowed);
    }

    public void setWriteAccess(AVUser user, boolean allowed) {
        writeAccess.put(user.getObjectId(), allowed);
    }
}
