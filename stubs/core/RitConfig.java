package core;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK test tool's config of one rit (not served by any registry): its
 * id, its type (-1 when unknown) and its ADN entries.
 */
public class RitConfig {
    public final String ritId;
    public final int ritType;
    public final List<AdnItem> adnItems;

    public RitConfig(String ritId, int ritType, List<AdnItem> adnItems) {
        this.ritId = ritId;
        this.ritType = ritType;
        this.adnItems = adnItems;
    }

    public String getRitId() {
        return ritId;
    }

    public int getRitType() {
        return ritType;
    }

    public List<AdnItem> getAdnItems() {
        return adnItems;
    }
}
