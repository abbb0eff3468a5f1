package com.bytedance.tools.ui.webview.handler;

import android.content.Context;
import android.text.TextUtils;

import app.core.MainThreadHolder;
import core.RitConfigQuery;
import app.core.TaskContext;
import app.core.ThrowingTask;

import org.json.JSONObject;

/**
 * 类名：RitCheckHandler
 * 描述：处理广告位检测的任务类，继承自ThrowingTask类，用于处理广告位配置是否正确的检测
 */
public class RitCheckHandler extends ThrowingTask<JSONObject, JSONObject> {

    public Context context;

    /**
     * 构造函数
     * @param context 上下文信息
     */
    public RitCheckHandler(Context context) {
        this.context = context;
    }

    /**
     * 执行广告位检测任务
     * @param param 广告位配置信息
     * @param ctx 上下文信息
     * @return 广告位检测结果
     * @throws Exception 异常信息
     */
    @Override
    public JSONObject execute(JSONObject param, TaskContext ctx) throws Exception {
        JSONObject result = new JSONObject();
        String ritId = "";
        // A missing "rit_id" leaves the id empty, so the query still runs with an empty string.
        if (param != null && param.has("rit_id")) {
            ritId = param.optString("rit_id");
        }
        // The query runs even for an empty id, before the empty check below.
        RitConfigQuery queryConfig = RitConfigQuery.query(context, ritId);
        MainThreadHolder.currentSession();

        boolean ritIdEmpty = TextUtils.isEmpty(ritId);

        // A failed check returns code 10000 with its reason; a rit with a config and a type, 1.
        if (ritIdEmpty) {
            // ritId为空
            result.put("code", 10000);
            result.put("msg", "ritId is empty");
        } else if (queryConfig == null) {
            result.put("code", 10000);
            result.put("msg", "queryConfig is null");
        } else if (queryConfig.ritType == -1) {
            result.put("code", 10000);
            result.put("msg", "ritType is empty");
        } else {
            result.put("code", 1);
            result.put("msg", "success");
        }

        return result;
    }
}
