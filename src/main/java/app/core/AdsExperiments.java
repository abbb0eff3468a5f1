/*
 * Decides whether ads show from experiment enrollment and a policy value, and lists experiment
 * keys and allowed variants by fixed string lookups. isAdsEnabled checks the A/B experiment first,
 * then the pending flag, then the policy, and returns at the first step that applies.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告相关实验配置项
 */
public final class AdsExperiments {

    /**
     * 根据实验配置与广告策略判断是否展示广告
     */
    public static boolean isAdsEnabled(JSONObject props, long currentTimeMillis) {
        JSONObject experiment = DateUtil.findEnrolledExperiment(props, "rescue_ads_ab_v1", currentTimeMillis);
        // An enrolled rescue_ads_ab_v1 experiment with neither a policy nor a legacyBehavior key
        // decides alone; a missing variant reads as "" and so enables ads, and only "B" disables
        // them.
        if (experiment != null && !experiment.has("policy") && !experiment.has("legacyBehavior")) {
            return !"B".equals(experiment.optString("variant"));
        }
        // With pendingAds set and no policy value found (default null), ads are off.
        if (props.optBoolean("pendingAds") && DateUtil.getPolicyValue(props, "ads.policy", null, currentTimeMillis) == null) {
            return false;
        }
        // A missing policy counts as "baseline", so only the exact value no_ads_existing turns ads
        // off.
        return !"no_ads_existing".equals(DateUtil.getPolicyValue(props, "ads.policy", "baseline", currentTimeMillis));
    }

    /**
     * 获取指定场景对应的实验列表
     */
    public static JSONArray getExperimentKeys(String purpose) {
        // A new array per call; an unknown or null purpose gets it back empty.
        JSONArray keys = new JSONArray();
        if ("getaway".equals(purpose)) {
            keys.put("getaway_enrollment_aa_v1");
        }
        if ("rescueTime".equals(purpose)) {
            keys.put("rescue_ads_aa_v1");
            keys.put("rescue_ads_ab_v1");
        }
        return keys;
    }

    /**
     * 判断实验分组是否合法
     */
    public static boolean isExperimentVariantValid(String experimentKey, String variant) {
        if ("getaway_enrollment_aa_v1".equals(experimentKey)
                || "rescue_ads_aa_v1".equals(experimentKey)) {
            return "aa".equals(variant);
        }
        if ("rescue_ads_ab_v1".equals(experimentKey)) {
            return "pilot".equals(variant)
                    || "formal".equals(variant);
        }
        // Keys not listed here accept any variant, even null; listed keys reject null.
        return true;
    }
}
