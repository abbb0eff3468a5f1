/*
 * Opens the mediation rit info screen by passing the request's mediation_id as the same-named
 * extra to MediationRitInfoActivity, and always replies null.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;
import android.content.Intent;

import com.bytedance.tools.ui.webview.MediationRitInfoActivity;

import app.core.TaskContext;
import app.core.ThrowingTask;

import org.json.JSONObject;

public class MediationRitInfoHandler extends ThrowingTask<JSONObject, JSONObject> {

    public final Context context;

    public MediationRitInfoHandler(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject execute(JSONObject param, TaskContext ctx) throws Exception {
        // A null context or request skips the launch silently, while a request without
        // mediation_id makes getString throw a JSONException.
        if (context != null && param != null) {
            String mediationId = param.getString("mediation_id");
            Intent intent = new Intent(context, MediationRitInfoActivity.class);
            intent.putExtra("mediation_id", mediationId);
            context.startActivity(intent);
        }
        return null;
    }
}
