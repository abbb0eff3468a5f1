/*
 * Maps blocking record states to statuses, each carrying a string resource id for display. There
 * are two resolvers: one for an initial record state, and one that also considers completion, a
 * previous status and other activity.
 */
package app.core;

import androidx.annotation.StringRes;

import com.pl.getaway.getaway.R;

/**
 * 封禁状态枚举
 */
public enum StartBlockStatus {
    COMPLETED(R.string.pomodoro_start_block_completed),
    WAITING_FOR_CONFIRMATION(R.string.pomodoro_start_block_waiting_confirmation),
    START_POSTPONED(R.string.pomodoro_start_block_start_postponed),
    REMINDER_POSTPONED(R.string.pomodoro_start_block_reminder_postponed),
    CANCELLED(R.string.pomodoro_start_block_cancelled),
    ANOTHER_TASK_RUNNING(R.string.pomodoro_start_block_another_task),
    UNKNOWN(R.string.pomodoro_start_block_unknown);

    /**
     * A string resource id shown for the status; it is fixed per constant.
     */
    @StringRes
    public final int messageResId;

    StartBlockStatus(@StringRes int messageResId) {
        this.messageResId = messageResId;
    }

    /**
     * 根据封禁记录状态确定当前状态
     */
    public static StartBlockStatus resolveStatus(boolean isReminderPostponed, boolean isStartPostponed, long startTime) {
        // 已取消封禁
        if (startTime == 0) {
            // A zero start time wins over both postpone flags. For example, (true, true, 0) yields
            // CANCELLED.
            return CANCELLED;
        }
        // Start postponement is checked before reminder postponement, so (true, true, 500) yields
        // START_POSTPONED.
        if (isStartPostponed) {
            return START_POSTPONED;
        }
        if (isReminderPostponed) {
            return REMINDER_POSTPONED;
        }
        // This resolver never returns COMPLETED, ANOTHER_TASK_RUNNING or UNKNOWN.
        return WAITING_FOR_CONFIRMATION;
    }

    /**
     * 根据封禁记录状态和上一次状态确定当前状态
     */
    public static StartBlockStatus resolveStatusWithPrevious(boolean isFinished, StartBlockStatus previousStatus, boolean isActive, boolean isReadyToGo) {
        // Finishing overrides every other input, including a non-null previous status.
        if (isFinished) {
            return COMPLETED;
        }
        // A previous status is returned unchanged, so isActive and isReadyToGo are ignored once a
        // status exists.
        if (previousStatus != null) {
            return previousStatus;
        }
        // An active task wins over readiness.
        if (isActive) {
            return ANOTHER_TASK_RUNNING;
        }
        // UNKNOWN only when there is no previous status, the task is not active and it is not
        // ready.
        return isReadyToGo ? WAITING_FOR_CONFIRMATION : UNKNOWN;
    }
}
