/*
 * Serializable holder for an app id and key, plus a config name, value and type that are set
 * through setters after construction and default to null, null and 0.
 */
package app.core;

import java.io.Serializable;

public class AdnConfig implements Serializable {
    public String appId;
    public String appKey;
    public String configName;
    public String configValue;
    public int configType;

    public AdnConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getConfigName() {
        return this.configName;
    }

    public String getConfigValue() {
        return this.configValue;
    }

    public int getConfigType() {
        return this.configType;
    }

    @Override
    public String toString() {
        // Only the id and key go into the string, so two instances with different name, value or
        // type print the same.
        return "TTAdnConfig{mAppId='" + this.appId + '\'' + ", mAppKey='" + this.appKey + '\'' + '}';
    }
}
