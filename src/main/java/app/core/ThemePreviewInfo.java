/*
 * Holds three preview fields read from a JSONObject; describe() formats them as style(cid), for
 * example "grid(42)".
 */
package app.core;

import org.json.JSONObject;

public class ThemePreviewInfo {
    public String previewStyle;
    public String previewCid;
    public String imageMode;

    public ThemePreviewInfo(JSONObject jsonObject) {
        // optString yields an empty string for a missing key, while a null object leaves all three
        // fields null.
        if(jsonObject!=null){
            previewStyle = jsonObject.optString("preview_style");
            previewCid = jsonObject.optString("preview_cid");
            imageMode = jsonObject.optString("image_mode");
        }
    }

    public String getImageMode() {
        return imageMode;
    }

    public String getPreviewCid() {
        return previewCid;
    }

    public String getPreviewStyle() {
        return previewStyle;
    }

    public String describe(){
        return String.format("%s(%s)", getPreviewStyle(), getPreviewCid());
    }
}
