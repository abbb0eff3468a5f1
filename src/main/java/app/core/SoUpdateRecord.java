/*
 * Keeps the old and new so file values and their MD5 values as one JSON object in update.qh under
 * PathProvider.getBasePath(). save writes all four fields to that file. load fills them back in
 * only when the file text is not empty. JSON errors are printed and otherwise ignored.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于对更新 so 文件时的版本记录
 */
public class SoUpdateRecord {
    public String recordPath = PathProvider.getBasePath() + "/update.qh";
    public String oldSoFile;
    public String newSoFile;
    public String oldSoMd5;
    public String newSoMd5;

    public void save(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldSoFile", oldSoFile);
            jsonObject.put("newSoFile", newSoFile);
            jsonObject.put("oldSoMd5", oldSoMd5);
            jsonObject.put("newSoMd5", newSoMd5);
            FileUtils.writeString(new File(recordPath), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void load(){
        String jsonStr = FileUtils.readString(new File(recordPath));
        if(!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optString returns an empty string rather than null for a key that is not in the
                // file.
                oldSoFile = jsonObject.optString("oldSoFile");
                newSoFile = jsonObject.optString("newSoFile");
                oldSoMd5 = jsonObject.optString("oldSoMd5");
                newSoMd5 = jsonObject.optString("newSoMd5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
