package app.core;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK test tool's mediation group (not served by any registry): its id
 * and its ad units.
 */
public class MediationGroup {
    public final String id;
    public final List<MediationAdUnit> adUnits;

    public MediationGroup(String id, List<MediationAdUnit> adUnits) {
        this.id = id;
        this.adUnits = adUnits;
    }

    public String getId() {
        return id;
    }

    public List<MediationAdUnit> getAdUnits() {
        return adUnits;
    }
}
