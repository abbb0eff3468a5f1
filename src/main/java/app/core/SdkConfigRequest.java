/*
 * Describes an always-enabled request that obtains SDK configuration under version 5.0.0. It adds
 * common parameters to the headers before the base class builds the request.
 */
package app.core;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigRequest extends BaseSdkRequest {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getVersion() {
        return "5.0.0";
    }

    @Override
    public JSONObject getConfigJson() throws JSONException {
        return buildRequestJson("sdkConfig", "obtain");
    }

    @Override
    public String buildParams(RequestParams params, HashMap<String, String> header, HashMap<String, String> commonHeaders) throws JSONException {
        // A null map is replaced so that the common parameters can still be added and passed on.
        if (commonHeaders == null) {
            commonHeaders = new HashMap<>();
        }
        // Entries from createCommonParams overwrite any caller header that has the same key.
        commonHeaders.putAll(RequestParamsBuilder.createCommonParams(params));
        CrashReporter.log("mspl", "cf " + commonHeaders);
        return super.buildParams(params, header, commonHeaders);
    }
}
