/*
 * Clears a sub rit's cached config and flags its parent rit as changed in RitStateStore, replying
 * synchronously with a code. The code is 1 on success, 10000 when sub_rit_id is empty or absent,
 * and 10001 when the request is null.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;
import android.text.TextUtils;

import app.core.ConfigCache;
import core.RitStateStore;
import app.core.TaskContext;
import app.core.ThrowingTask;

import org.json.JSONObject;

/**
 * SubRitCacheHandler 是一个处理SubRit缓存逻辑的任务类。
 */
public class SubRitCacheHandler extends ThrowingTask<JSONObject, JSONObject> {

    /**
     * 上下文 用于访问应用程序的资源
     */
    public final Context context;

    /**
     * SubRitCacheHandler 构造函数。
     *
     * @param context 上下文 用于访问应用程序的资源
     */
    public SubRitCacheHandler(Context context) {
        this.context = context;
    }

    /**
     * 执行SubRit缓存的处理逻辑。
     *
     * @param param JSONObject 输入参数
     * @param ctx   任务上下文，用于管理任务执行的上下文
     * @return JSONObject 返回执行结果的JSON对象
     * @throws Exception 异常情况下抛出异常信息
     */
    @Override
    public JSONObject execute(JSONObject param, TaskContext ctx) throws Exception {
        JSONObject result = new JSONObject();
        if (param != null) {
            String ritId = param.optString("rit_id");
            String subRitId = param.optString("sub_rit_id");
            if (!TextUtils.isEmpty(subRitId)) {
                // The reply is filled before the clear runs. If a later call throws, the exception
                // leaves execute and this result is never returned.
                result.put("code", 1);
                result.put("msg", "success");
                ConfigCache.clearSubRit(context, subRitId);
                RitStateStore.refresh(context);
                // rit_id is not checked, so an absent one is passed on as an empty string.
                RitStateStore.markChanged(ritId);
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
