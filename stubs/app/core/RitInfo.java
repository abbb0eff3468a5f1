package app.core;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK test tool's rit type entry (not served by any registry): a rit
 * type and the mediation groups configured for it.
 */
public class RitInfo {
    public final int ritType;
    public final List<MediationGroup> mediationList;

    public RitInfo(int ritType, List<MediationGroup> mediationList) {
        this.ritType = ritType;
        this.mediationList = mediationList;
    }

    public int getRitType() {
        return ritType;
    }

    public List<MediationGroup> getMediationList() {
        return mediationList;
    }
}
