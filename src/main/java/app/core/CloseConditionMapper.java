package app.core;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.closecondition.CloseConditionGuard;

/**
 * Looks up the close condition that guards a setting, by the setting's key (e.g.
 * "close_condition:switch:..."), in TagCloseConditionStore. Its state is 0 when none is set, 2
 * while it is locked (turning the setting off needs the condition passed) and 1 once it has been
 * passed (unlocked), as CloseConditionGuard saves and reads it.
 */
public final class CloseConditionMapper {
    public static final int STATE_UNSET = 0;
    public static final int STATE_LOCKED = 2;
    public static final int STATE_UNLOCKED = 1;

    private CloseConditionMapper() {
    }

    // ---- the configuration ----

    public static SituationStatus getConfig(String key) {
        return TagCloseConditionStore.loadSettings(key == null ? "" : key);
    }

    public static SituationStatus findConfig(String key) {
        return getConfig(key);
    }

    public static SituationStatus getCondition(String key) {
        return getConfig(key);
    }

    public static SituationStatus get(String key) {
        return getConfig(key);
    }

    public static SituationStatus find(String key) {
        return getConfig(key);
    }

    public static CloseCondition getCloseCondition(String key) {
        return CloseCondition.of(getConfig(key));
    }

    // ---- its state ----

    public static int getState(String key) {
        return getConfig(key).getState();
    }

    public static int stateOf(String key) {
        return getState(key);
    }

    public static int getStateOf(String key) {
        return getState(key);
    }

    public static int getLockState(String key) {
        return getState(key);
    }

    public static int getLockStatus(String key) {
        return getState(key);
    }

    public static int getSwitchState(String key) {
        return getState(key);
    }

    public static int getCloseConditionType(String key) {
        return getState(key);
    }

    public static int getLevel(String key) {
        return getState(key);
    }

    /**
     * A close condition is set for the key (locked or passed).
     */
    public static boolean hasCondition(String key) {
        return getState(key) != STATE_UNSET;
    }

    public static boolean isActive(String key) {
        return hasCondition(key);
    }

    public static boolean isConditionActive(String key) {
        return hasCondition(key);
    }

    public static boolean isEnabled(String key) {
        return hasCondition(key);
    }

    public static boolean isCloseConditioned(String key) {
        return hasCondition(key);
    }

    public static boolean isCloseConditionEnabled(String key) {
        return hasCondition(key);
    }

    public static boolean isSwitchOn(String key) {
        return hasCondition(key);
    }

    /**
     * The condition is locked: it must be passed before the setting is turned off or changed.
     */
    public static boolean isLocked(String key) {
        return getState(key) == STATE_LOCKED;
    }

    public static boolean isConditionLocked(String key) {
        return isLocked(key);
    }

    public static boolean requiresVerification(String key) {
        return isLocked(key);
    }

    public static boolean isDeleteBlocked(String key) {
        return isLocked(key);
    }

    public static boolean isClosable(String key) {
        return !isLocked(key);
    }

    /**
     * The condition was passed and can be locked again.
     */
    public static boolean canRecover(String key) {
        return getState(key) == STATE_UNLOCKED;
    }

    // ---- keys of views ----

    /**
     * The close-condition key of a setting's switch row, or the key set as the view's tag.
     */
    public static String getTargetKey(View view) {
        if (view instanceof ConditionSwitch) {
            return ((ConditionSwitch) view).getCloseConditionTargetKey();
        }
        if (view != null && view.getTag() instanceof String) {
            return (String) view.getTag();
        }
        return null;
    }

    public static String fromView(View view) {
        return getTargetKey(view);
    }

    /**
     * One line telling which condition guards the key and whether it is locked.
     */
    public static String summarizeCloseCondition(Context context, String key) {
        AppCompatActivity activity = DensityUtil.findActivity(context);
        SituationStatus config = getConfig(key);
        if (activity != null) {
            return CloseConditionGuard.buildCloseConditionSummary(activity, key, config);
        }
        return context.getString(config.isStateIdle()
                ? com.pl.getaway.getaway.R.string.close_condition_summary_unset
                : com.pl.getaway.getaway.R.string.close_condition_summary_set);
    }
}
