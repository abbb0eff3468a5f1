/*
 * Fetches a preview configuration for a rit through SystemPolicy and answers the web request
 * asynchronously through respond. The request's rit_id, rit_type, image_mode and preview_extra are
 * passed on. On success the returned JSON is saved in ConfigCache under the rit id, image mode and
 * extra, and the reply carries code 1; a failure reply carries the callback's own code and
 * message.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;

import core.CallbackTask;
import app.core.ConfigCache;
import app.core.JsonWrapper;
import core.PreviewCallback;
import core.SystemPolicy;
import app.core.TaskContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RitImagePreviewHandler 用于处理获取图片预览请求。
 * 它继承CallbackTask，接收一个JSONObject作为输入，并返回一个JSONObject作为结果。
 */
public class RitImagePreviewHandler extends CallbackTask<JSONObject, JSONObject> {

    // 上下文信息，用于获取应用程序的相关信息。
    public Context context;

    /**
     * RitImagePreviewHandler的构造函数。
     * 初始化context属性。
     *
     * @param context 上下文信息，用于获取应用程序的相关信息。
     */
    public RitImagePreviewHandler(Context context) {
        this.context = context;
    }

    /**
     * 处理图片预览请求。
     *
     * @param param 请求参数，包含rit_id（标识符）、rit_type（类型）、image_mode（图片模式）和preview_extra（扩展预览参数）。
     * @param ctx   任务上下文，用于处理异步任务的上下文信息。
     * @throws Exception 抛出异常时，表示处理请求时发生了错误。
     */
    @Override
    public void handle(JSONObject param, TaskContext ctx) throws Exception {
        JSONObject result = new JSONObject();

        // optString gives an empty string for any absent key, so a request with missing fields
        // still starts a fetch.
        if (param != null) {
            // 提取请求参数中的字段值
            final String ritId = param.optString("rit_id");
            final String ritType = param.optString("rit_type");
            final String imageMode = param.optString("image_mode");
            final String previewExtra = param.optString("preview_extra");

            // 调用 SystemPolicy 中的 fetchPreviewConfig 方法获取预览配置信息
            SystemPolicy.fetchPreviewConfig(ritId, ritType, imageMode, previewExtra, new PreviewCallback() {
                @Override
                public void onError(int code, String msg) {
                    // The shared result object is filled inside the callback and then sent, and
                    // the JSONException catch keeps a failed put from blocking the reply.
                    try {
                        // 构建错误结果，将错误码和消息写入结果JSON对象
                        result.put("code", code);
                        result.put("msg", msg);
                    } catch (JSONException ignored) {
                    }
                    respond(result);
                }

                @Override
                public void onSuccess(JsonWrapper config) {
                    // A null wrapper, or a wrapper without JSON, is routed to onError with code -3
                    // instead of being saved.
                    if (config != null && config.getJson() != null) {
                        try {
                            // The success code is written before the save, so a JSONException
                            // thrown by the save still leaves code 1 in the reply.
                            result.put("code", 1);
                            result.put("msg", "success");
                            // 调用 ConfigCache 中的 savePreviewConfig 方法保存预览配置
                            ConfigCache.savePreviewConfig(context, ritId, imageMode, previewExtra, config.getJson());
                        } catch (JSONException ignored) {
                        }
                    } else {
                        // 如果配置信息为空，调用 onError 方法处理错误
                        onError(-3, "config is null");
                    }
                    respond(result);
                }
            });
        } else {
            // A null request is answered at once with code 10000, and SystemPolicy is never
            // called.
            result.put("code", 10000);
            result.put("msg", "params is null");
            // 如果请求参数为空，直接返回错误结果
            respond(result);
        }
    }
}
