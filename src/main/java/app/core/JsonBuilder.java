/*
 * Collects key-value pairs through chained put calls and turns them into a JSON object string.
 * Empty keys and null values are dropped at put time. toJson then copies the remaining map into a
 * JSONObject.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 构建者
 */
public final class JsonBuilder {

    /**
     * 创建JsonBuilder
     */
    public static JsonBuilder create() {
        return new JsonBuilder();
    }

    public JsonBuilder put(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Backed by a ConcurrentHashMap, so key order in the output need not match insertion order,
     * and a repeated key keeps its last value.
     */
    public final Map<String, Object> params = new ConcurrentHashMap<>();

    public String toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

}
