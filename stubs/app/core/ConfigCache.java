package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Pangle ad SDK test tool's config cache (not served by any registry). It keeps
 * the tool's config items by id, and the preview config saved for each rit in the
 * "tt_tools_preview" preferences; it returns what was put in it.
 */
public class ConfigCache {
    public static final Map<Integer, ListItem> CONFIG_MAP = new HashMap<>();

    public static SharedPreferences previews(Context context) {
        return context.getSharedPreferences("tt_tools_preview", Context.MODE_PRIVATE);
    }

    public static synchronized void putConfig(int id, ListItem item) {
        CONFIG_MAP.put(id, item);
    }

    public static synchronized Map<Integer, ListItem> getConfigMap(Context context) {
        return new HashMap<>(CONFIG_MAP);
    }

    /** Saves config for ritId together with the image mode and extra it was fetched for. */
    public static void savePreviewConfig(Context context, String ritId, String imageMode, String previewExtra, JSONObject config) throws JSONException {
        JSONObject record = new JSONObject();
        record.put("image_mode", imageMode);
        record.put("preview_extra", previewExtra);
        record.put("config", config);
        previews(context).edit().putString(ritId, record.toString()).apply();
    }

    /** The record savePreviewConfig saved for ritId, or null when there is none. */
    public static JSONObject getPreviewConfig(Context context, String ritId) throws JSONException {
        String record = previews(context).getString(ritId, null);
        return record == null ? null : new JSONObject(record);
    }

    public static void clearSubRit(Context context, String subRitId) {
        previews(context).edit().remove(subRitId).apply();
    }
}
