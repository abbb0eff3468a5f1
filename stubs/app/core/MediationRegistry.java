package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Pangle ad SDK test tool's store of mediation config (not served by any
 * registry): the mediation groups and the rit types; it returns what was put in it, nothing by
 * default, since no mediation config loads in this build.
 */
public class MediationRegistry {
    public static final List<MediationGroup> GROUPS = new ArrayList<>();
    public static final List<RitInfo> RITS = new ArrayList<>();

    public static synchronized void setGroups(List<MediationGroup> groups) {
        GROUPS.clear();
        GROUPS.addAll(groups);
    }

    public static synchronized void setRitList(List<RitInfo> rits) {
        RITS.clear();
        RITS.addAll(rits);
    }

    public static synchronized List<MediationGroup> getGroups() {
        return new ArrayList<>(GROUPS);
    }

    public static synchronized List<RitInfo> getRitList() {
        return new ArrayList<>(RITS);
    }
}
