package core;

/**
 * Stand-in for the Pangle ad SDK test tool's ADN entry of a rit config (not served by any
 * registry): the ADN's name, its app id there, and whether the entry is switched off.
 */
public class AdnItem {
    public final String adnName;
    public final String adnAppId;
    public final boolean disabled;

    public AdnItem(String adnName, String adnAppId, boolean disabled) {
        this.adnName = adnName;
        this.adnAppId = adnAppId;
        this.disabled = disabled;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdnAppId() {
        return adnAppId;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
