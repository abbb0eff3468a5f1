/*
 * Request config that reports itself as not remote and builds its JSON with
 * RequestConfig.createJson from "cashier" and "main".
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierMainConfig extends RequestConfig {
    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return RequestConfig.createJson("cashier", "main");
    }
}
