/*
 * Holds a numeric code and a text body, and renders them as a JSON object after a fixed label for
 * logging.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse {

    public int code;
    public String body;

    public NetResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "[NetResponse] " + json.toString();
    }
}
