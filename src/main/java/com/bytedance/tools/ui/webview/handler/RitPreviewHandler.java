/*
 * Fetches a preview configuration for a sub rit and records it against its parent rit. The fetch
 * uses sub_rit_id and sub_adtype_csj rather than rit_id and rit_type. On success the JSON is
 * cached in ConfigCache under the sub rit id, RitStateStore is refreshed, and an entry keyed by
 * the parent rit id records which sub rit was saved and when; replies are sent through respond
 * from the callback.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;

import core.CallbackTask;
import app.core.ConfigCache;
import app.core.JsonWrapper;
import core.PreviewCallback;
import core.RitStateStore;
import core.SystemPolicy;
import app.core.TaskContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RitPreviewHandler 负责处理关于Rit预览的请求
 */
public class RitPreviewHandler extends CallbackTask<JSONObject, JSONObject> {

    // 上下文对象
    public Context context;

    /**
     * RitPreviewHandler的构造函数
     *
     * @param context 用于初始化RitPreviewHandler实例的上下文对象
     */
    public RitPreviewHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject param, TaskContext ctx) throws Exception {
        JSONObject result = new JSONObject();
        if (param != null) {
            // 分别获取ritId、ritType、subRitId、subAdTypeCsj、imageMode、previewExtra参数的值
            final String ritId = param.optString("rit_id");
            param.optString("rit_type");
            final String subRitId = param.optString("sub_rit_id");
            final String subAdTypeCsj = param.optString("sub_adtype_csj");
            final String imageMode = param.optString("image_mode");
            final String previewExtra = param.optString("preview_extra");
            // Absent keys read as empty strings, so a request without sub_rit_id still triggers a
            // fetch.
            SystemPolicy.fetchPreviewConfig(subRitId, subAdTypeCsj, imageMode, previewExtra, new PreviewCallback() {
                @Override
                public void onError(int code, String msg) {
                    try {
                        result.put("code", code);
                        result.put("msg", msg);
                    } catch (JSONException ignored) {
                    }
                    respond(result);
                }

                @Override
                public void onSuccess(JsonWrapper config) {
                    if (config != null && config.getJson() != null) {
                        try {
                            // Code 1 is written before the cache and store calls, so a
                            // JSONException among them still replies success with only part of the
                            // work done.
                            result.put("code", 1);
                            result.put("msg", "success");
                            // 调用缓存保存接口
                            ConfigCache.savePreviewConfig(context, subRitId, imageMode, previewExtra, config.getJson());
                            RitStateStore.refresh(context);
                            // For example, rit 100 with sub rit 200 is stored under key "100" as
                            // the string {"sub_rit_id":"200","save_time":<current epoch millis>}.
                            JSONObject json = new JSONObject();
                            json.put("sub_rit_id", subRitId);
                            json.put("save_time", System.currentTimeMillis());
                            RitStateStore.save(ritId, json.toString());
                        } catch (JSONException ignored) {
                        }
                    } else {
                        // A missing config goes to onError as code -3, skipping both the cache
                        // write and the state-store writes.
                        onError(-3, "config is null");
                    }
                    respond(result);
                }
            });
        } else {
            // With no request, code 10000 is sent straight away and no fetch runs.
            result.put("code", 10000);
            result.put("msg", "params is null");
            respond(result);
        }
    }
}
