package app.core;

/**
 * Stand-in for the Pangle ad SDK test tool's ad unit of a mediation group (not served by any
 * registry). callbackData is the JSON array text of the unit's callbacks.
 */
public class MediationAdUnit {
    public final String mediaId;
    public final int ritType;
    public final String adnName;
    public final int subAdType;
    public final int originType;
    public final String callbackData;

    public MediationAdUnit(String mediaId, int ritType, String adnName, int subAdType, int originType, String callbackData) {
        this.mediaId = mediaId;
        this.ritType = ritType;
        this.adnName = adnName;
        this.subAdType = subAdType;
        this.originType = originType;
        this.callbackData = callbackData;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getRitType() {
        return ritType;
    }

    public String getAdnName() {
        return adnName;
    }

    public int getSubAdType() {
        return subAdType;
    }

    public int getOriginType() {
        return originType;
    }

    public String getCallbackData() {
        return callbackData;
    }
}
