/*
 * Copies every top-level key and value of the JSON object into a new map, then replaces the
 * AVObject's server data with that map; JSON read failures propagate as JSONException.
 */
package app.core;

import cn.leancloud.AVObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AVObjectJsonUtil {

  public static void applyJsonToServerData(AVObject obj, JSONObject paramsData) throws JSONException{
    Map<String, Object> params = new HashMap<>();
    Iterator<String> keys = paramsData.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      params.put(key, paramsData.get(key));
    }
    obj.resetServerData(params);
  }

}
