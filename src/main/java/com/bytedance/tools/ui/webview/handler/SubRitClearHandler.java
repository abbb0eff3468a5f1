/*
 * Removes the cached config for the sub rit named by the request's rit_id key. It replies with
 * code 1 on success, 10000 when that id is empty or absent, or 10001 for a null request.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;
import android.text.TextUtils;

import app.core.ConfigCache;
import app.core.TaskContext;
import app.core.ThrowingTask;

import org.json.JSONObject;

/**
 * SubRitClearHandler 是一个任务处理类，用于清除SubRit的配置信息。
 * 它继承自 ThrowingTask<JSONObject, JSONObject>，其中输入参数类型为 JSONObject，输出结果类型为 JSONObject。
 */
public class SubRitClearHandler extends ThrowingTask<JSONObject, JSONObject> {

    /**
     * 上下文 用于访问应用程序的资源
     */
    public Context context;

    /**
     * SubRitClearHandler 构造函数。
     *
     * @param context 上下文 用于访问应用程序的资源
     */
    public SubRitClearHandler(Context context) {
        this.context = context;
    }

    /**
     * 执行清除SubRit的任务逻辑。
     *
     * @param param 输入参数，包含有关SubRit的信息
     * @param ctx   任务上下文，包含执行任务的相关信息
     * @return 执行结果的JSON对象
     * @throws Exception 可能抛出异常
     */
    @Override
    public JSONObject execute(JSONObject param, TaskContext ctx) throws Exception {
        JSONObject result = new JSONObject();
        if (param != null) {
            // The value under rit_id is used as the sub rit id to clear. Unlike
            // SubRitCacheHandler, this handler neither refreshes nor marks RitStateStore.
            String subRitId = param.optString("rit_id");
            if (!TextUtils.isEmpty(subRitId)) {
                // Success is recorded before clearSubRit runs, so a throw from it propagates out
                // of execute instead of returning this object.
                result.put("code", 1);
                result.put("msg", "success");
                ConfigCache.clearSubRit(context, subRitId);
            } else {
                result.put("code", 10000);
                result.put("msg", "ritId is null");
            }
        } else {
            result.put("code", 10001);
            result.put("msg", "params is null");
        }
        return result;
    }
}
