/*
 * Opens the mediation rit detail screen: it reads media_id and mediation_id from the request,
 * passes them as same-named extras to MediationRitDetailActivity, and always returns null.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;
import android.content.Intent;

import com.bytedance.tools.ui.webview.MediationRitDetailActivity;

import app.core.TaskContext;
import app.core.ThrowingTask;

import org.json.JSONObject;

public class MediationRitDetailHandler extends ThrowingTask<JSONObject, JSONObject> {

    public final Context context;

    public MediationRitDetailHandler(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject execute(JSONObject param, TaskContext ctx) throws Exception {
        if (context != null && param != null) {
            // getString throws a JSONException if either key is missing, so no screen starts
            // unless both keys are present.
            String mediaId = param.getString("media_id");
            String mediationId = param.getString("mediation_id");
            Intent intent = new Intent(context, MediationRitDetailActivity.class);
            intent.putExtra("media_id", mediaId);
            intent.putExtra("mediation_id", mediationId);
            context.startActivity(intent);
        }
        return null;
    }
}
