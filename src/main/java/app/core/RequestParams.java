/*
 * Holds the string fields of one request plus free-form extras, with getters that can URL-encode
 * their value as UTF-8. Extras are serialized into one JSON object string, clone gives each copy
 * its own extras map, and isValid checks the fields a request needs.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams implements Cloneable {
    public Context context;

    public String value = "";

    public String name = "";

    public String type = "";

    public String source = "";

    public String code = "";

    public String tag = "";

    public String label = "";

    //扩展属性，统一拼接成json
    public HashMap<String,String> extras = new HashMap<>();

    public String getValue(boolean encode) {
        if(encode) {
            return encodeUrl(value);
        }else{
            return value;
        }
    }

    public Context getContext(){
        return this.context;
    }

    /**
     * Returns an empty string when there are no extras or when any put fails. For extras {a=b c},
     * the plain result is {"a":"b c"} and the encoded one is %7B%22a%22%3A%22b+c%22%7D.
     */
    public String getExtrasJson(boolean encode) {
        if(extras.isEmpty()){
            return "";
        }
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            try {
                obj.put(entry.getKey(), entry.getValue());
            } catch (JSONException jeo){
                return "";
            }
        }
        if(encode) {
            return encodeUrl(obj.toString());
        }else{
            return obj.toString();
        }
    }

    @Override
    public Object clone() {
        RequestParams o = null;
        try {
            // super.clone copies fields shallowly, so the extras map is replaced by a new map with
            // the same entries. Otherwise both objects would share and mutate one map.
            o = (RequestParams) super.clone();
            HashMap<String,String> newExtras = new HashMap<>();
            for (Map.Entry<String, String> entry : o.extras.entrySet()) {
                newExtras.put(entry.getKey(), entry.getValue());
            }
            o.extras = newExtras;
        } catch (CloneNotSupportedException e) {
            return null;
        }

        return o;
    }


    public String getName(boolean encode) {
        if(encode) {
            return encodeUrl(name);
        }else{
            return name;
        }
    }

    public String getTag(boolean encode) {
        if(encode) {
            return encodeUrl(tag);
        }else{
            return tag;
        }
    }

    public String getType(boolean encode) {
        if(encode) {
            return encodeUrl(type);
        }else{
            return type;
        }
    }

    public String getSource(boolean encode) {
        if(encode) {
            return encodeUrl(source);
        }else{
            return source;
        }
    }

    public String getCode(boolean encode) {
        if(encode) {
            return encodeUrl(code);
        }else{
            return code;
        }
    }


    public void setValue(String value) {
        this.value = value;
    }

    public void setContext(Context context){
        // Stores the application context, not the one passed in; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext();
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * URLEncoder turns spaces into plus signs and escapes other reserved characters as percent
     * codes. A failing encoding yields an empty string.
     */
    public final String encodeUrl(String value){
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Valid only with a context and a non-empty value, type and source. Name, code, tag, label and
     * extras are not checked.
     */
    public boolean isValid(){
        return !(context == null || TextUtils.isEmpty(value) || TextUtils.isEmpty(type) || TextUtils.isEmpty(source));
    }
}
