/*
 * Answers a request for the configured ADN list with a per-ADN readiness summary under
 * m_adn_intros, together with code 1 and msg success. Each ADN is checked by name through
 * AdnUtils.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;

import app.core.AdnConfig;
import core.AdnUtils;
import app.core.CollectionUtils;
import core.ConfigCenter;
import app.core.TaskContext;
import app.core.ThrowingTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdnListHandler用于处理获取ADN列表的请求。
 * 它继承ThrowingTask，接收一个JSONObject作为输入，并返回一个JSONObject作为结果。
 */
public class AdnListHandler extends ThrowingTask<JSONObject, JSONObject> {

    public final Context context;

    /**
     * AdnListHandler的构造函数。
     * 初始化context属性。
     *
     * @param context 上下文信息，用于获取应用程序的相关信息。
     */
    public AdnListHandler(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject execute(JSONObject param, TaskContext ctx) throws Exception {
        // A null task context or an empty config list gives null instead of a result object.
        if (ctx == null) {
            return null;
        }
        List<AdnConfig> adnConfigs = ConfigCenter.getAdnConfigs();
        if (CollectionUtils.isEmpty(adnConfigs)) {
            return null;
        }

        JSONArray adnArray = new JSONArray();
        for (AdnConfig adnConfig : adnConfigs) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adn_name", adnConfig.getConfigName());
            // The adapter, SDK and manifest flags use 1 for present and 2 for absent, and manifest
            // is 0 when it is optional. For example, a ready adapter, a missing SDK and an
            // optional manifest give adapter 1, sdk 2, manifest 0.
            jsonObject.put("adapter", AdnUtils.isAdapterReady(adnConfig.getConfigName()) ? 1 : 2);
            jsonObject.put("sdk", AdnUtils.isSdkReady(adnConfig.getConfigName()) ? 1 : 2);
            if (AdnUtils.isManifestOptional(adnConfig.getConfigName())) {
                // Manifest是选填的
                jsonObject.put("manifest", 0);
            } else {
                // This is the only check that uses the stored context.
                jsonObject.put("manifest", AdnUtils.hasManifest(context, adnConfig.getConfigName()) ? 1 : 2);
            }
            adnArray.put(jsonObject);
        }
        JSONObject result = new JSONObject();
        result.put("m_adn_intros", adnArray);
        result.put("code", 1);
        result.put("msg", "success");
        return result;
    }
}
