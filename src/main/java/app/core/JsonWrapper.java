/*
 * Carries a JSONObject through Java serialization by writing its text after the default fields and
 * parsing that text again on read.
 */
package app.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper implements Serializable {
    // JSONObject is not Serializable: the JSON travels as its text (writeObject/readObject).
    public transient JSONObject json;

    public JsonWrapper(String jsonStr) {
        try {
            // Null input leaves json null, and text that fails to parse also leaves it null
            // because the catch assigns nothing.
            json = jsonStr == null ? null : new JSONObject(jsonStr);
        } catch (JSONException e) {
        }
    }

    public JSONObject getJson() {
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(json == null ? null : json.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads in the same order writeObject wrote: the default fields first, then the JSON text,
        // which may be null.
        in.defaultReadObject();
        String jsonStr = (String) in.readObject();
        try {
            json = jsonStr == null ? null : new JSONObject(jsonStr);
        } catch (JSONException e) {
        }
    }
}
