/*
 * Answers a request with a new JSON object whose single "enable" key holds
 * SystemPolicy.isEnabled(). The argument and the context are not read.
 */
package app.core;

import org.json.JSONObject;

public class AppStatusHandler extends JsonHandler<JSONObject, JSONObject> {
    @Override
    public JSONObject handle(JSONObject arg, RequestContext context) throws Exception {
        boolean result = SystemPolicy.isEnabled();
        JSONObject json = new JSONObject();
        json.put("enable", result);
        return json;
    }
}
