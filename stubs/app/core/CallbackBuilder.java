package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Pangle ad SDK test tool's builder of an ad unit's callback rows (not served by
 * any registry): one entry per object of the callback data's JSON array.
 */
public class CallbackBuilder {
    /** Empty for empty data; data that is no JSON array gives an empty list too. */
    public static List<CallbackEntry> build(int ritType, String callbackData) {
        List<CallbackEntry> entries = new ArrayList<>();
        if (TextUtils.isEmpty(callbackData)) {
            return entries;
        }
        try {
            JSONArray array = new JSONArray(callbackData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject fields = array.optJSONObject(i);
                if (fields != null) {
                    entries.add(new CallbackEntry(ritType, fields));
                }
            }
        } catch (JSONException e) {
            entries.clear();
        }
        return entries;
    }
}
