package core;

import java.util.ArrayList;
import java.util.List;

import app.core.AdnConfig;

/**
 * Stand-in for the Pangle ad SDK test tool's config center (not served by any registry): it keeps
 * the ADN configs and rit groups put in it and returns them; no config loads in this build, so it
 * holds none until they are set.
 */
public class ConfigCenter {
    public static final List<AdnConfig> ADN_CONFIGS = new ArrayList<>();
    public static final List<RitGroup> RIT_GROUPS = new ArrayList<>();

    public static synchronized void setAdnConfigs(List<AdnConfig> configs) {
        ADN_CONFIGS.clear();
        ADN_CONFIGS.addAll(configs);
    }

    public static synchronized void setRitGroups(List<RitGroup> groups) {
        RIT_GROUPS.clear();
        RIT_GROUPS.addAll(groups);
    }

    public static synchronized List<AdnConfig> getAdnConfigs() {
        return new ArrayList<>(ADN_CONFIGS);
    }

    public static synchronized List<RitGroup> getRitGroups() {
        return new ArrayList<>(RIT_GROUPS);
    }
}
