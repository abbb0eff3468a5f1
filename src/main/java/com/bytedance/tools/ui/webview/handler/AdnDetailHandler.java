/*
 * Opens the ADN detail screen for a web request: it reads adn_name from the request JSON, passes
 * it as the same-named extra to MediationAdnDetailActivity, and returns null.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;
import android.content.Intent;

import com.bytedance.tools.ui.webview.MediationAdnDetailActivity;

import app.core.TaskContext;
import app.core.ThrowingTask;

import org.json.JSONObject;

public class AdnDetailHandler extends ThrowingTask<JSONObject, JSONObject> {

    public final Context context;

    public AdnDetailHandler(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject execute(JSONObject param, TaskContext ctx) throws Exception {
        if (context != null && param != null) {
            // getString throws a JSONException when adn_name is absent, before any screen is
            // started.
            String adnName = param.getString("adn_name");
            Intent intent = new Intent(context, MediationAdnDetailActivity.class);
            intent.putExtra("adn_name", adnName);
            context.startActivity(intent);
        }
        return null;
    }
}
