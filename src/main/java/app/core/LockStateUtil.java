package app.core;

import com.pl.getaway.util.PunishStateUtil;

/**
 * The lock states the list screens show: in punish, monitored, the self-control lock, and the
 * close-condition state (0 unset, 1 locked, 2 unlocked) of a setting's key.
 */
public final class LockStateUtil {
    private LockStateUtil() {
    }

    public static boolean isInPunish() {
        return PunishStateUtil.isInPunish();
    }

    public static boolean isPunishing() {
        return PunishStateUtil.isPunishing();
    }

    public static boolean isLocked() {
        return LockStatus.isLocked();
    }

    public static int getState(String key) {
        return CloseConditionMapper.getState(key);
    }
}
