package core;

import app.core.PreferenceUtil;

/**
 * Where the address of the network picture chosen for the punish screen is kept: one for the
 * portrait screen and one for the landscape one.
 */
public final class PicUrlHelper {
    private PicUrlHelper() {
    }

    public static String getPicUrlKey(boolean horizontal) {
        return horizontal ? "both_tag_net_pic_url_h" : "both_tag_net_pic_url";
    }

    /**
     * The stored address, "" when none was chosen.
     */
    public static String loadNetPicUrl(boolean horizontal) {
        return PreferenceUtil.getString(getPicUrlKey(horizontal), "");
    }
}
