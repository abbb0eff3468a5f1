package common;

import com.pl.getaway.util.PunishStateUtil;

import java.util.Set;

/**
 * Compares the apps picked on a list page with the saved ones: whether the pick changed, and
 * whether the change loosens the list (adds an app) while a job forbids loosening.
 */
public final class SelectionChangeUtil {
    private SelectionChangeUtil() {
    }

    public static boolean isChanged(Set<String> saved, Set<String> current) {
        return saved == null ? current != null && !current.isEmpty() : !saved.equals(current);
    }

    /**
     * True when an app was added, and either a punishment forbids changes now or the setting's
     * own key is in punishment.
     */
    public static boolean conflictsWithPunish(Set<String> saved, Set<String> current, String conditionKey, int punishState) {
        boolean added = false;
        if (current != null) {
            for (String packageName : current) {
                if (saved == null || !saved.contains(packageName)) {
                    added = true;
                    break;
                }
            }
        }
        if (!added) {
            return false;
        }
        return punishState == PunishStateUtil.STATE_IN_PUNISH
                || (conditionKey != null && PunishStateUtil.isKeyInPunish(conditionKey));
    }
}
