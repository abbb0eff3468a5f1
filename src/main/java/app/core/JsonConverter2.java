/*
 * Turns JSON text, or an already parsed form, into an instance of a requested Type by trying a
 * fixed chain of converters. fromJson picks an object form from the text's first and last
 * characters. convert then offers that object to each converter that accepts the type's raw class,
 * until one returns non-null.
 */
package app.core;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonConverter2 {
    /**
     * The list is walked front to back, so PassThroughConverter is asked first and
     * ReflectiveJsonAdapter last.
     */
    public static List<JsonSerializer> converters = new ArrayList<>();

    static {
        converters.add(new PassThroughConverter());
        converters.add(new JsonAdapterB());
        converters.add(new JsonAdapterC());
        converters.add(new JsonAdapterD());
        converters.add(new JsonAdapterE());
        converters.add(new JsonAdapterF());
        converters.add(new JsonAdapterG());
        converters.add(new ReflectiveJsonAdapter());
    }

    public static final <T> T convert(Object jsonObject, Type type) {
        for (JsonSerializer converter : converters) {
            if (converter.canConvert(TypeChecks.getRawClass(type))) {
                T t = (T)converter.convert(jsonObject, type);
                // A null result falls through to the next accepting converter. If none produces a
                // value, convert returns null.
                if (t == null) {
                    continue;
                }
                return t;
            }
        }
        return null;
    }
    
    public static final Object fromJson(String json, Type type) {
        Object object = null;
        if (json == null || json.length() == 0) {
            return null;
        } else {
        	json = json.trim();
            // After trimming, "[...]" text is wrapped in org.json.alipay.a and "{...}" in
            // org.json.alipay.b; anything else is passed on as the string itself.
            if (json.startsWith("[") && json.endsWith("]")) {
                object = new org.json.alipay.a(json);
            }else if (json.startsWith("{") && json.endsWith("}")) {
                object = new org.json.alipay.b(json);
            }else {
                object = json;
            }
        }
        return convert(object, type);
    }
}
