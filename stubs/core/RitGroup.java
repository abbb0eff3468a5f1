package core;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK test tool's group of rit configs (not served by any registry).
 */
public class RitGroup {
    public final List<RitConfig> rits;

    public RitGroup(List<RitConfig> rits) {
        this.rits = rits;
    }

    public List<RitConfig> getRits() {
        return rits;
    }
}
