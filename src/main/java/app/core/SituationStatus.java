/*
 * Holds one immutable snapshot of a close-condition configuration: password, wait, points and
 * time-window settings, auto-close data, modification restrictions, a state code and an update
 * time. Nothing is changed after construction; withState yields a copy that differs only in state.
 * The state code drives the predicates: 0 is idle, 1 locked and 2 unlocked. Idle also makes
 * getModifyInPunish return null. isCloseAllowed combines state with the restriction flags.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.util.WeekDay;

import java.util.List;

public class SituationStatus
{
    @Nullable
    public final String type;
    /**
     * Raw value; getPasswordLength caps what callers read.
     */
    public final int passwordLength;
    public final boolean inputOneByOne;
    @Nullable
    public final String presetPasswordMd5;
    public final int waitSeconds;
    public final boolean waitNeedStayOnPage;
    public final int pointsCost;
    @Nullable
    public final String timeStart;
    @Nullable
    public final String timeEnd;
    public final boolean timeHoliday;
    public final boolean timeWorkday;
    public final boolean timeFromStart;
    /**
     * Stored as passed, so later changes to the caller's list show through this instance.
     */
    @Nullable
    public final List<WeekDay> timeWeekDays;
    @Nullable
    public final String dateUnlock;
    @Nullable
    public final String autoCloseDateTime;
    /**
     * Primitive, so getModifyInPunish can only yield null through the idle state.
     */
    public final boolean notAllowModifyInPunish;
    /**
     * Three-valued: null is kept distinct from false and returned as is by getAutoCloseEnabled.
     */
    @Nullable
    public final Boolean autoCloseEnabled;
    /**
     * Read by isCloseAllowed together with the state and forbidModifyWhenServiceOff.
     */
    public final boolean forbidModifyWhenLocked;
    public final boolean forbidModifyWhenTaskActive;
    public final boolean forbidModifyWhenServiceOff;

    /**
     * 0 is idle, 1 locked and 2 unlocked according to the isState methods; other values satisfy
     * none of them.
     */
    public final int state;
    /**
     * Carried unchanged by withState.
     */
    public final long updatedAt;


    /**
     * Assigns every argument without checking; the nullable ones may arrive null.
     */
    public SituationStatus(
            @Nullable String type,
            int passwordLength,
            boolean inputOneByOne,
            @Nullable String presetPasswordMd5,
            int waitSeconds,
            boolean waitNeedStayOnPage,
            int pointsCost,
            @Nullable String timeStart,
            @Nullable String timeEnd,
            boolean timeHoliday,
            boolean timeWorkday,
            boolean timeFromStart,
            @Nullable List<WeekDay> timeWeekDays,
            @Nullable String dateUnlock,
            @Nullable String autoCloseDateTime,
            boolean notAllowModifyInPunish,
            @Nullable Boolean autoCloseEnabled,
            boolean forbidModifyWhenLocked,
            boolean forbidModifyWhenTaskActive,
            boolean forbidModifyWhenServiceOff,
            int state,
            long updatedAt
    )
    {
        this.type = type;
        this.passwordLength = passwordLength;
        this.inputOneByOne = inputOneByOne;
        this.presetPasswordMd5 = presetPasswordMd5;
        this.waitSeconds = waitSeconds;
        this.waitNeedStayOnPage = waitNeedStayOnPage;
        this.pointsCost = pointsCost;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.timeHoliday = timeHoliday;
        this.timeWorkday = timeWorkday;
        this.timeFromStart = timeFromStart;
        this.timeWeekDays = timeWeekDays;
        this.dateUnlock = dateUnlock;
        this.autoCloseDateTime = autoCloseDateTime;
        this.notAllowModifyInPunish = notAllowModifyInPunish;
        this.autoCloseEnabled = autoCloseEnabled;
        this.forbidModifyWhenLocked = forbidModifyWhenLocked;
        this.forbidModifyWhenTaskActive = forbidModifyWhenTaskActive;
        this.forbidModifyWhenServiceOff = forbidModifyWhenServiceOff;
        this.state = state;
        this.updatedAt = updatedAt;
    }

    public boolean getNotAllowModifyInPunish()
    {
        return notAllowModifyInPunish;
    }

    /**
     * Every other field, updatedAt included, is carried over.
     */
    @NonNull
    public SituationStatus withState(int newState)
    {
        return new SituationStatus(type, passwordLength, inputOneByOne, presetPasswordMd5,
                waitSeconds, waitNeedStayOnPage, pointsCost, timeStart, timeEnd, timeHoliday, timeWorkday,
                timeFromStart, timeWeekDays, dateUnlock, autoCloseDateTime, notAllowModifyInPunish,
                autoCloseEnabled, forbidModifyWhenLocked, forbidModifyWhenTaskActive, forbidModifyWhenServiceOff,
                newState, updatedAt);
    }

    @Nullable
    public Boolean getAutoCloseEnabled()
    {
        return autoCloseEnabled;
    }

    @Nullable
    public String getAutoCloseDateTime()
    {
        return autoCloseDateTime;
    }

    @Nullable
    public String getDateUnlock()
    {
        return dateUnlock;
    }

    /**
     * Caps the stored length at 9999: 12000 reads as 9999, while values up to 9999 and any
     * negative value pass through.
     */
    public int getPasswordLength()
    {
        if(passwordLength > 9999){
            return 9999;
        }
        return passwordLength;
    }

    public int getPointsCost()
    {
        return pointsCost;
    }

    @Nullable
    public String getPresetPasswordMd5()
    {
        return presetPasswordMd5;
    }

    public int getState()
    {
        return state;
    }

    @Nullable
    public String getTimeEnd()
    {
        return timeEnd;
    }

    @Nullable
    public String getTimeStart()
    {
        return timeStart;
    }

    @Nullable
    public List<WeekDay> getTimeWeekDays()
    {
        return timeWeekDays;
    }

    @Nullable
    public String getType()
    {
        return type;
    }

    public long getUpdatedAt()
    {
        return updatedAt;
    }

    public int getWaitSeconds()
    {
        return waitSeconds;
    }

    public boolean getForbidModifyWhenServiceOff()
    {
        return forbidModifyWhenServiceOff;
    }

    public boolean getForbidModifyWhenTaskActive()
    {
        return forbidModifyWhenTaskActive;
    }

    public boolean getForbidModifyWhenLocked()
    {
        return forbidModifyWhenLocked;
    }

    public boolean getInputOneByOne()
    {
        return inputOneByOne;
    }

    /**
     * State 2, as isCloseAllowed requires.
     */
    public boolean isStateUnlocked()
    {
        return state == 2;
    }

    public boolean isStateLocked()
    {
        return state == 1;
    }


    /**
     * Labels itself CloseConditionConfig and leaves out autoCloseEnabled and
     * forbidModifyWhenLocked.
     */
    @NonNull
    @Override
    public String toString()
    {
        return "CloseConditionConfig{" +
                "type='" + type + '\'' +
                ", passwordLength=" + passwordLength +
                ", inputOneByOne=" + inputOneByOne +
                ", presetPasswordMd5=" + presetPasswordMd5 +
                ", waitSeconds=" + waitSeconds +
                ", waitNeedStayOnPage=" + waitNeedStayOnPage +
                ", pointsCost=" + pointsCost +
                ", timeStart=" + timeStart +
                ", timeEnd=" + timeEnd +
                ", timeHoliday=" + timeHoliday +
                ", timeWorkday=" + timeWorkday +
                ", timeFromStart=" + timeFromStart +
                ", timeWeekDays=" + timeWeekDays +
                ", dateUnlock=" + dateUnlock +
                ", autoCloseDateTime=" + autoCloseDateTime +
                ", notAllowModifyInPunish=" + notAllowModifyInPunish +
                ", forbidModifyWhenTaskActive=" + forbidModifyWhenTaskActive +
                ", forbidModifyWhenServiceOff=" + forbidModifyWhenServiceOff +
                ", state=" + state +
                ", updatedAt=" + updatedAt +

                '}';
    }

    /**
     * True only when state is 2 and forbidModifyWhenLocked is set, and in addition either the
     * argument or forbidModifyWhenServiceOff is true. Example: state 2, forbidModifyWhenLocked
     * true, argument false and forbidModifyWhenServiceOff true gives true; with state 1 it is
     * false whatever the flags.
     */
    public boolean isCloseAllowed(boolean isPineffectiveMode)
    {
        return isStateUnlocked() && (forbidModifyWhenLocked && (isPineffectiveMode || forbidModifyWhenServiceOff));
    }

    public boolean getTimeFromStart()
    {
        return timeFromStart;
    }

    public boolean getTimeHoliday()
    {
        return timeHoliday;
    }

    public boolean getTimeWorkday()
    {
        return timeWorkday;
    }

    /**
     * State 0, the one case in which getModifyInPunish is null and isEnabled and isIndependent are
     * false.
     */
    public boolean isStateIdle()
    {
        return state == 0;
    }

    /**
     * The tag's own allow-modify-in-punish flag, or null while no close condition is set on the
     * tag (idle), so that the global setting applies.
     */
    @Nullable
    public Boolean getModifyInPunish()
    {
        // Autoboxes the primitive flag, so for any non-idle state the result is never null.
        return isStateIdle() ? null : notAllowModifyInPunish;
    }

    /**
     * A close condition is set on the tag, locked or passed.
     */
    public boolean isEnabled()
    {
        return !isStateIdle();
    }

    /**
     * The tag decides for itself while a task runs, through its own allow-modify flag.
     */
    public boolean isIndependent()
    {
        // Equivalent to isEnabled, since getModifyInPunish is null exactly when the state is idle.
        return getModifyInPunish() != null;
    }

    public boolean getWaitNeedStayOnPage()
    {
        return waitNeedStayOnPage;
    }
}
