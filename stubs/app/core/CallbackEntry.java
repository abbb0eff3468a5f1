package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Pangle ad SDK test tool's callback row of an ad unit (not served by any
 * registry): one callback's fields and the rit type it belongs to.
 */
public class CallbackEntry {
    public final int ritType;
    public final JSONObject fields;

    public CallbackEntry(int ritType, JSONObject fields) {
        this.ritType = ritType;
        this.fields = fields;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject(fields.toString());
        json.put("rit_type", ritType);
        return json;
    }
}
