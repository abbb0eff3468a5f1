package app.core;

import com.pl.getaway.getaway.R;

/**
 * The icon and tint that show a close-condition state: 2 locked (lock, red), 1 unlocked (open
 * lock, green), 0 unset (open lock, grey).
 */
public final class LockStateResources {
    private LockStateResources() {
    }

    public static int getIconRes(int state) {
        return state == CloseConditionMapper.STATE_LOCKED ? R.drawable.ic_lock : R.drawable.ic_close_condition_unlock;
    }

    public static int getIcon(int state) {
        return getIconRes(state);
    }

    public static int getDrawableRes(int state) {
        return getIconRes(state);
    }

    public static int resolveIcon(int state) {
        return getIconRes(state);
    }

    public static int getTintRes(int state) {
        switch (state) {
            case CloseConditionMapper.STATE_LOCKED:
                return R.color.usage_red;
            case CloseConditionMapper.STATE_UNLOCKED:
                return R.color.usage_green;
            default:
                return R.color.usage_grey;
        }
    }
}
