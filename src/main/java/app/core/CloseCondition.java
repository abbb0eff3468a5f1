package app.core;

/**
 * A close-condition configuration with its lock state (see SituationStatus), read the way the
 * situation lists ask about it: not set at all, locked, or needing a dialog or a verification
 * before the guarded switch may be turned off.
 */
public class CloseCondition extends SituationStatus {
    public CloseCondition(SituationStatus s) {
        super(s.type, s.passwordLength, s.inputOneByOne, s.presetPasswordMd5, s.waitSeconds, s.waitNeedStayOnPage,
                s.pointsCost, s.timeStart, s.timeEnd, s.timeHoliday, s.timeWorkday, s.timeFromStart, s.timeWeekDays,
                s.dateUnlock, s.autoCloseDateTime, s.notAllowModifyInPunish, s.autoCloseEnabled, s.forbidModifyWhenLocked,
                s.forbidModifyWhenTaskActive, s.forbidModifyWhenServiceOff, s.state, s.updatedAt);
    }

    public static CloseCondition of(SituationStatus status) {
        return status instanceof CloseCondition ? (CloseCondition) status : new CloseCondition(status);
    }

    /**
     * No close condition is set.
     */
    public boolean isUnset() {
        return isStateIdle();
    }

    public boolean isLocked() {
        return getState() == CloseConditionMapper.STATE_LOCKED;
    }

    /**
     * A condition is set, so the user is told about it before going on.
     */
    public boolean needsDialog() {
        return !isStateIdle();
    }

    /**
     * The condition is locked, so it has to be passed before going on.
     */
    public boolean needsVerify() {
        return isLocked();
    }

    @Override
    public CloseCondition withState(int newState) {
        return new CloseCondition(super.withState(newState));
    }
}
