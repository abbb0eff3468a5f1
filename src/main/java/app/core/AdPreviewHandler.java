/*
 * Turns a JSON request carrying a rit_id into a launch of the ad preview detail screen, passing
 * along the mediation flag given at construction as an extra.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.tools.ui.webview.ToolsAdPreviewDetailActivity;

import org.json.JSONObject;

public class AdPreviewHandler extends ThrowingTask<JSONObject, JSONObject> {
    public Activity activity;
    public boolean useMediation;

    public AdPreviewHandler(Activity activity, boolean useMediation) {
        this.activity = activity;
        this.useMediation = useMediation;
    }

    @Override
    public JSONObject execute(JSONObject input, TaskContext tc) throws Exception {
        // Input without the key, an empty value or a handler with no activity starts nothing;
        // every path that completes returns null.
        if (input != null && input.has("rit_id")) {
            String rit = input.getString("rit_id");
            if (!TextUtils.isEmpty(rit) && activity != null) {
                Intent intent = new Intent(activity, ToolsAdPreviewDetailActivity.class);
                intent.putExtra("rit_id", rit);
                intent.putExtra("useMediation", useMediation);
                activity.startActivity(intent);
            }
        }
        return null;
    }
}
