package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Which settings keep a blocked system feature (voice assistant, notification shade, power saving,
 * the protections) locked right now, for the guide that tells the user what to turn off.
 */
public final class LockFeatures {
    public enum LockFeature {
        /** The feature's own blocking switch or mode. */
        SPECIAL_ANTI_UNINSTALL,
        /** The global lock strength, which keeps the blocking on during a punishment. */
        GLOBAL_LOCK_STRENGTH,
        /** The running job's own lock strength. */
        JOB_LOCK_STRENGTH
    }

    private LockFeatures() {
    }

    /**
     * @param mode      when the feature is blocked
     * @param isOn      whether the feature's blocking switch is on
     * @param punish    whether a punishment runs now
     * @param monitor   whether a job is monitored now
     * @param jobGuards whether the running job has its own lock strength
     */
    public static List<LockFeature> buildFeatureList(PunishMode mode, boolean isOn, boolean punish,
                                                     boolean monitor, boolean jobGuards) {
        List<LockFeature> features = new ArrayList<>();
        boolean active;
        switch (mode) {
            case allTime:
                active = true;
                break;
            case inPunish:
                active = punish;
                break;
            case inMonitor:
                active = monitor;
                break;
            case inMonitorAndPunish:
                active = punish || monitor;
                break;
            default:
                active = false;
        }
        if (active || isOn) {
            features.add(LockFeature.SPECIAL_ANTI_UNINSTALL);
        }
        // A mode tied to the punishment is held by the lock strength while one runs.
        if (punish && (mode == PunishMode.inPunish || mode == PunishMode.inMonitorAndPunish)) {
            features.add(LockFeature.GLOBAL_LOCK_STRENGTH);
            if (jobGuards) {
                features.add(LockFeature.JOB_LOCK_STRENGTH);
            }
        }
        return features;
    }
}
