package core;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK test tool's lookup of a rit's config (not served by any
 * registry): the type of the rit as the {@link ConfigCenter} holds it.
 */
public class RitConfigQuery {
    public final String ritId;
    public final int ritType;

    public RitConfigQuery(String ritId, int ritType) {
        this.ritId = ritId;
        this.ritType = ritType;
    }

    /** The first rit config with ritId in the config center's groups, or null when none has it. */
    public static RitConfigQuery query(Context context, String ritId) {
        for (RitGroup group : ConfigCenter.getRitGroups()) {
            for (RitConfig rit : group.getRits()) {
                if (rit.getRitId().equals(ritId)) {
                    return new RitConfigQuery(ritId, rit.getRitType());
                }
            }
        }
        return null;
    }
}
