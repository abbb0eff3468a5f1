package com.qq.e.comm.managers.setting;

import java.util.Map;

/**
 * Stand-in for the Tencent GDT ad SDK's GlobalSetting (not served by any registry): the settings
 * are taken and not kept, since the SDK is not part of this build.
 */
public final class GlobalSetting {

    private GlobalSetting() {
    }

    /** Which optional device fields (by name) the SDK may read. */
    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> fields) {
    }
}
