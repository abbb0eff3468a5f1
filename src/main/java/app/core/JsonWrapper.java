package app.core;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper implements Serializable {
    public JSONObject json;

    /**
     * Invalid or null input leaves json null, so callers must check getJson for null.
     */
    public JsonWrapper(String jsonStr) {
        try {
            json = jsonStr == null ? null : new JSONObject(jsonStr);
        } catch (JSONException e) {
        }
    }

    public JSONObject getJson() {
        return json;
    }
}
