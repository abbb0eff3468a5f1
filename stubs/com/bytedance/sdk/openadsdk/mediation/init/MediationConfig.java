package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's MediationConfig (not served by any registry): the local
 * mediation config, taken and not kept, since the stand-in SDK starts nothing.
 */
public final class MediationConfig {

    private MediationConfig() {
    }

    public static final class Builder {
        public Builder setCustomLocalConfig(JSONObject config) {
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig();
        }
    }
}
