/*
 * Converts an AppMonitorItem to JSON through its own toJson, and parses it back with fastjson's
 * parseObject.
 */
package app.core;

import com.alibaba.fastjson.JSON;

public class JsonCodec {
    public String encode(AppMonitorItem item) {
        return item.toJson();
    }

    public AppMonitorItem decode(String jsonStr) {
        return JSON.parseObject(jsonStr, AppMonitorItem.class);
    }
}
