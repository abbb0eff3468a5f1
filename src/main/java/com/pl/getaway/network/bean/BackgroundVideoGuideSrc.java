/*
 * Chooses the guide entry that best fits the current device. A list of GuideData entries, read
 * from the JSON key "data", describes the device attributes each entry targets. score() weights an
 * entry by how well those attributes match the Build fields and the ROM name and version from
 * RomInfo. getProperGuideData() sorts the list by descending weight and returns the top entry. The
 * chosen entry carries a title and a VideoUrls holder with URL fields for each topic.
 */
package com.pl.getaway.network.bean;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import app.core.CollectionUtils;
import app.core.RomInfo;
import app.core.PreferenceUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Keep
public class BackgroundVideoGuideSrc {
    /**
     * Holds two URL fields per topic, both filled from JSON. The getters below expose the fields
     * that end in ToYuque.
     */
    @Keep
    public static class VideoUrls {
        public String totalUrlToBiliBili;
        public String addWidgetUrlToBiliBili;
        public String autoStartUrlToBiliBili;
        public String savePowerUrlToBiliBili;
        public String lockRecentUrlToBiliBili;
        public String openPermissionUrlToBiliBili;

        public String totalUrlToYuque;
        public String addWidgetUrlToYuque;
        public String autoStartUrlToYuque;
        public String savePowerUrlToYuque;
        public String lockRecentUrlToYuque;
        public String openPermissionUrlToYuque;

        public String getTotalUrl() {
            if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                return totalUrlToYuque;
            } else {
                return totalUrlToYuque;
            }
        }

        public String getAddWidgetUrl() {
            if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                return addWidgetUrlToYuque;
            } else {
                return addWidgetUrlToYuque;
            }
        }

        public String getAutoStartUrl() {
            if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                return autoStartUrlToYuque;
            } else {
                return autoStartUrlToYuque;
            }
        }

        public String getSavePowerUrl() {
            if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                return savePowerUrlToYuque;
            } else {
                return savePowerUrlToYuque;
            }
        }

        public String getLockRecentUrl() {
            if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                return lockRecentUrlToYuque;
            } else {
                return lockRecentUrlToYuque;
            }
        }

        public String getOpenPermissionUrl() {
            if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                return openPermissionUrlToYuque;
            } else {
                return openPermissionUrlToYuque;
            }
        }


    }

    /**
     * Each list is a set of device attributes this entry applies to; null or empty lists simply
     * add no score.
     */
    @Keep
    public static class GuideData {
        /**
         * Matched against the ROM name from RomInfo. system_versions is checked only when this
         * list also matches.
         */
        public List<String> system_names;
        public List<String> system_versions;
        public List<String> models;
        public List<String> brands;
        public List<Integer> android_versions;
        public List<String> manufacturers;

        public String videoTitle;
        public VideoUrls videoUrls;
    }

    /**
     * Must be non-null and non-empty before getProperGuideData is called, because that method
     * sorts the list and reads element 0.
     */
    @JSONField(name = "data")
    private List<GuideData> guideData;

    public List<GuideData> getGuideData() {
        return guideData;
    }

    /**
     * Performs a case-insensitive membership test. A null or empty list, or a null or empty value,
     * counts as no match, so an absent attribute list never adds weight. A null element in the
     * list also never matches.
     */
    private boolean containIgnoreCase(List<String> list, String str) {
        if (CollectionUtils.isEmpty(list)) return false;
        if (TextUtils.isEmpty(str)) return false;
        str = str.toLowerCase();
        for (String s : list) {
            if (str.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ROM name matching adds 100000, plus another 1000000 if the ROM version also matches. Model
     * adds 10000, brand 2000, SDK level 2000 and manufacturer 1000. A ROM name match alone
     * (100000) outweighs every later check combined (15000), and a model match (10000) outweighs
     * brand, SDK and manufacturer together (5000). For example, matching only ROM name and brand
     * gives 102000, which beats matching model, brand, SDK and manufacturer (15000).
     */
    private int score(GuideData guideData) {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int sdk_int = Build.VERSION.SDK_INT;
        String version_str = RomInfo.getVersion();
        String version_name = RomInfo.getName();

        int weight = 0;
        if (containIgnoreCase(guideData.system_names, version_name)) {
            weight += 100000;
            if (containIgnoreCase(guideData.system_versions, version_str)) {
                weight += 1000000;
            }

        }
        if (containIgnoreCase(guideData.models, model)) {
            weight += 10000;
        }
        if (containIgnoreCase(guideData.brands, brand)) {
            weight += 2000;
        }
        // android_versions may be absent; a missing list adds no score.
        if (guideData.android_versions != null && guideData.android_versions.contains(sdk_int)) {
            weight += 2000;
        }
        if (containIgnoreCase(guideData.manufacturers, manufacturer)) {
            weight += 1000;
        }
        return weight;
    }

    /**
     * Sorts the stored list in place, so its order changes for later readers, and then returns the
     * first element. Scores are recomputed on every comparison. Equal scores keep their relative
     * order because Collections.sort is stable. A null list or an empty list makes this method
     * throw.
     */
    public GuideData getProperGuideData() {
        Collections.sort(guideData, new Comparator<GuideData>() {
            @Override
            public int compare(GuideData o1, GuideData o2) {
                // The subtraction cannot overflow because a score never exceeds 1115000.
                return score(o2) - score(o1);
            }
        });
        return guideData.get(0);
    }

    public void setGuideData(List<GuideData> guideData) {
        this.guideData = guideData;
    }
}
