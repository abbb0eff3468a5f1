/*
 * Gates actions that change a protected setting behind the setting's close condition, and builds
 * the dialog text that explains why an action was stopped. Each of the three check entry points
 * reads a relation mode and a stored SituationStatus for a handler key from
 * TagCloseConditionStore. When the key is unsupported or the mode is 0, the action runs at once.
 * Otherwise the flow may end at a warning or block dialog, or it is handed to a ConfirmRequester
 * whose Boolean result decides whether the action runs. The unlock variants save the config with
 * state 1 before running the action. Handler-activity checks split the key into a type and an id,
 * then search that type's manager for a handler whose saver id matches.
 */
package com.pl.getaway.closecondition;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;

import app.core.MonitorManager;
import app.core.AppMonitorItem;
import app.core.SituationStatus;
import app.core.ReserveKeys;
import app.core.CloseConditionMapper;
import app.core.ConditionChecker2;
import app.core.CloudSyncable;
import app.core.AlarmHelper;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.ResultCallback3;
import app.core.SituationHandler;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.StringFormatter;
import app.core.TagCloseConditionStore;
import app.core.TimeUtil;

/**
 * Holds no fields, and every method is static. All state is read from or written to the stores and
 * managers it calls, so the same key gives the same outcome from any activity.
 */
public class CloseConditionGuard {
    /**
     * 始终执行需要确认的动作（onDeniedAction），needToCheckClose 不会被执行。
     */
    public static void proceedAfterCheck(@NonNull AppCompatActivity activity,
                                         @NonNull Runnable needToCheckClose,
                                         @NonNull Runnable onDeniedAction) {
        // Callers pass their confirm path as onDeniedAction, so the prompt path is the one that
        // always runs. For example, checkCloseConditionBeforeRun always ends in
        // requestAndRunIfTrue here, never in a direct onConfirmed.
        onDeniedAction.run();
    }

    /**
     * Returns true only when it has shown the blocking dialog, which tells the caller to stop.
     * Four gates must all pass: the config is in the unlocked state, the
     * forbid-modify-while-active flag is set, the key is a switch key, and that key's handler can
     * handle now. The first gate that fails returns false and the caller carries on.
     */
    public static boolean showModifyBlockedDialog(@NonNull AppCompatActivity activity,
                                                  @NonNull String handlerKey,
                                                  @NonNull SituationStatus config) {
        if (config == null || !config.isStateUnlocked()) {
            return false;
        }
        if (!config.getForbidModifyWhenTaskActive()) {
            return false;
        }
        if (!ReserveKeys.isSwitchKey(handlerKey)) {
            return false;
        }
        // isHandlerActiveFor parses a type and an id out of the key, which is why the switch-key
        // test comes first.
        if (!isHandlerActiveFor(handlerKey)) {
            return false;
        }
        // Only onCancel carries behaviour: it opens the close-condition settings screen for this
        // key. The positive and neutral overrides supply labels only and keep
        // EmptyDialogCallback's handlers.
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.close_condition_enter_setting_ack);
            }

            @Override
            public void onCancel() {
                CloseConditionSettingActivity.start(activity, handlerKey);
            }

            @Override
            public String getNeutralText() {
                return activity.getString(R.string.close_condition_check_close_condition_action);
            }

            @Override
            public String getTitle() {
                // The raw handler key is formatted into the title, not a display name.
                return StringFormatter.format(activity.getString(R.string.close_condition_task_active_modify_block_title), handlerKey);
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.close_condition_task_active_modify_block_msg);
            }
        });
        return true;
    }

    /**
     * A null or empty key returns false without reading any config. Otherwise the config comes
     * from CloseConditionMapper, and a null result is turned into false by
     * showEnableWarningDialog.
     */
    public static boolean showEnableWarning(@NonNull AppCompatActivity activity, @Nullable String handlerKey) {
        if (TextUtils.isEmpty(handlerKey)) {
            return false;
        }
        SituationStatus config = CloseConditionMapper.getConfig(handlerKey);
        return showEnableWarningDialog(activity, handlerKey, config);
    }

    /**
     * The warning is shown only when three things hold: the config's not-allow-modify-in-punish
     * flag is set, the config is in the unlocked state, and monitoring is running. Returning true
     * means the dialog is up, and every check entry point then returns without running the action.
     */
    public static boolean showEnableWarningDialog(@NonNull AppCompatActivity activity,
                                                  @Nullable String handlerKey,
                                                  @Nullable SituationStatus config) {
        // The null test comes first, so the state and flag getters are never called on a null
        // config.
        if (config == null || !config.getNotAllowModifyInPunish()) {
            return false;
        }
        if (!config.isStateUnlocked()) {
            return false;
        }

        // 只有在监控开启时，才需要弹窗提示
        if (!AlarmHelper.isMonitoring()) {
            return false;
        }

        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.close_condition_enter_setting_ack);
            }

            @Override
            public void onCancel() {
                CloseConditionSettingActivity.start(activity, handlerKey);
            }

            @Override
            public String getNeutralText() {
                return activity.getString(R.string.close_condition_check_close_condition_action);
            }

            @Override
            public String getTitle() {
                return StringFormatter.format(activity.getString(R.string.close_condition_enable_warning_title), handlerKey);
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.close_condition_unlock_in_punish_not_allow);
            }
        });
        return true;
    }

    /**
     * 需要提醒时弹窗，询问继续使用还是修改。
     */
    public static void showPunishContinueDialog(@NonNull AppCompatActivity activity,
                                                @NonNull Runnable continueAction,
                                                @Nullable Runnable modifyAction) {
        // When no warning is needed, continueAction runs right away on the calling thread and no
        // dialog is built.
        if (!ConditionChecker2.shouldShowEnableWarning()) {
            continueAction.run();
            return;
        }
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.continue_use);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.modify);
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.close_condition_enable_warning_title);
            }

            // The negative button runs continueAction and the neutral button runs modifyAction
            // when one was given. Each override calls super after its own action. The positive
            // button keeps the base callback's handler.
            @Override
            public void onNegative() {
                continueAction.run();
                super.onNegative();
            }

            @Override
            public void onNeutral() {
                if (modifyAction != null) {
                    modifyAction.run();
                }
                super.onNeutral();
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.close_condition_enable_warning_msg);
            }
        });
    }

    @NonNull
    public static String buildSettingBlockMessage(@NonNull AppCompatActivity activity,
                                                  @NonNull String handlerKey,
                                                  @Nullable SituationStatus config,
                                                  boolean forbidAction) {
        // A null config yields the unset text instead of calling buildCloseConditionSummary, which
        // requires a non-null config.
        String summary = config == null ? activity.getString(R.string.close_condition_summary_unset) : buildCloseConditionSummary(activity, handlerKey, config);
        // The layout is the block text, a blank line, then the current-setting line, for example
        // "<block>\n\n<current: summary>". When forbidAction is true, the suffix is appended
        // directly with no separator.
        String message = activity.getString(R.string.close_condition_enter_setting_block_msg)
                + "\n\n"
                + activity.getString(R.string.close_condition_current_setting, summary);
        if (forbidAction) {
            message = message + activity.getString(R.string.close_condition_enter_setting_block_msg_free_suffix);
        }
        return message;
    }

    @NonNull
    public static String buildCloseConditionSummary(@NonNull AppCompatActivity activity,
                                                    @NonNull String handlerKey,
                                                    @NonNull SituationStatus config) {
        // An idle config stops here, so it gets neither a state word nor the relation line that
        // other states get.
        if (config.isStateIdle()) {
            return activity.getString(R.string.close_condition_summary_unset);
        }
        String summary;
        // Each type test calls equals on the constant, so a null or unknown type falls through to
        // the generic set text.
        if ("random_password".equals(config.getType())) {
            summary = activity.getString(R.string.close_condition_summary_random_password, config.getPasswordLength());
        } else if ("preset_password".equals(config.getType())) {
            summary = activity.getString(R.string.close_condition_summary_preset_password);
        } else if ("wait".equals(config.getType())) {
            // The wait type picks its resource by the stay-on-page flag and fills it with the wait
            // seconds formatted as a short duration.
            summary = activity.getString(
                    config.getWaitNeedStayOnPage()
                            ? R.string.close_condition_summary_wait_keep_page
                            : R.string.close_condition_summary_wait_background,
                    TimeUtil.formatShortDuration(config.getWaitSeconds())
            );
        } else if ("points".equals(config.getType())) {
            summary = activity.getString(R.string.close_condition_summary_points, config.getPointsCost());
        } else if ("time_range".equals(config.getType())) {
            summary = activity.getString(R.string.close_condition_summary_time_range, config.getTimeStart(), config.getTimeEnd());
        } else if ("date_unlock".equals(config.getType())) {
            summary = activity.getString(R.string.close_condition_summary_date_unlock, config.getDateUnlock());
        } else {
            summary = activity.getString(R.string.close_condition_summary_set);
        }

        // Appends one state word after a space. If the config is neither unlocked nor locked,
        // nothing is appended.
        if (config.isStateUnlocked()) {
            summary = summary + " " + activity.getString(R.string.close_condition_summary_locked);
        } else if (config.isStateLocked()) {
            summary = summary + " " + activity.getString(R.string.close_condition_summary_unlocked);
        }

        // The relation text is read by key separately from the config. Mode 1 and mode 2 have
        // their own texts, and any other value, 0 included, uses the follow-global text.
        int relationMode = TagCloseConditionStore.getRelationMode(handlerKey);
        String relationText;
        if (relationMode == 1) {
            relationText = activity.getString(R.string.close_condition_relation_only_close);
        } else if (relationMode == 2) {
            // The mode 2 text has its newlines replaced by the comma resource, so it fits into the
            // single relation line.
            relationText = activity.getString(R.string.close_condition_relation_global_and_close).replace("\n", activity.getString(R.string.deal_dialog_helper_comma));
        } else {
            relationText = activity.getString(R.string.close_condition_relation_follow_global);
        }
        // The result is always two lines, the summary and then the relation line. For example, a
        // points config in the locked state with mode 1 gives "<points text> <state
        // word>\n<relation summary with only-close text>".
        return summary + "\n" + activity.getString(R.string.close_condition_relation_summary, relationText);
    }

    /**
     * Linear search that returns the first handler whose saver id equals handlerId, or null if
     * none does. The app-monitor and pomodoro lookups iterate getHandlers, while the punish and
     * sleep lookups iterate getHandlersCopy.
     */
    @Nullable
    public static AppMonitorItem findAppMonitorHandler(long handlerId) {
        for (AppMonitorItem item : MonitorManager.getInstance().getHandlers()) {
            if (matchesHandlerId(item, handlerId)) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    public static PomodoroSituationHandler findPomodoroHandler(long handlerId) {
        for (PomodoroSituationHandler item : PomodoroSituationManager.getInstance().getHandlers()) {
            if (matchesHandlerId(item, handlerId)) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    public static PunishSituationHandler findPunishHandler(long handlerId) {
        for (PunishSituationHandler item : PunishHandlerManager.getInstance().getHandlersCopy()) {
            if (matchesHandlerId(item, handlerId)) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    public static SleepSituationHandler findSleepHandler(long handlerId) {
        for (SleepSituationHandler item : SleepSituationManager.getInstance().getHandlersCopy()) {
            if (matchesHandlerId(item, handlerId)) {
                return item;
            }
        }
        return null;
    }

    public static boolean matchesHandlerId(@Nullable SituationHandler handler, long handlerId) {
        if (handler == null) {
            return false;
        }
        CloudSyncable saver = handler.getHandlerSaver();
        // getId is compared with null, so it returns a boxed value. The null test must come before
        // the == comparison, which unboxes it against the primitive long.
        return saver != null && saver.getId() != null && saver.getId() == handlerId;
    }

    public static boolean canHandleNow(@Nullable SituationHandler handler) {
        return handler != null && handler.canHandleNow();
    }

    /**
     * A key whose parsed id is 0 or negative, or whose type is empty, is never active. Each known
     * type string routes to its own manager's lookup and canHandleNow, and an unrecognised type
     * returns false.
     */
    public static boolean isHandlerActiveFor(@NonNull String handlerKey) {
        long handlerId = ReserveKeys.parseSwitchId(handlerKey);
        String type = ReserveKeys.getSwitchType(handlerKey);
        if (handlerId <= 0 || TextUtils.isEmpty(type)) {
            return false;
        }
        if ("punish".equals(type)) {
            return canHandleNow(findPunishHandler(handlerId));
        }
        if ("pomodoro".equals(type)) {
            return canHandleNow(findPomodoroHandler(handlerId));
        }
        if ("sleep".equals(type)) {
            return canHandleNow(findSleepHandler(handlerId));
        }
        if ("app_monitor".equals(type)) {
            return canHandleNow(findAppMonitorHandler(handlerId));
        }
        return false;
    }

    /**
     * 统一确认框回调：仅当确认为 true 时执行动作。
     */
    public static void runIfTrue(Runnable onConfirmed, Boolean confirmed) {
        // Boolean.TRUE.equals treats both null and FALSE as not confirmed, so the action runs only
        // on an explicit TRUE.
        if (Boolean.TRUE.equals(confirmed)) {
            onConfirmed.run();
        }
    }

    /**
     * 统一确认框入口：请求确认，再运行原动作。
     */
    public interface ConfirmRequester {
        /**
         * Every helper below passes a callback that acts only on Boolean.TRUE. An implementation
         * that never calls back, or reports false or null, leaves the action unrun.
         */
        void request(
                @NonNull AppCompatActivity activity,
                @NonNull String handlerKey,
                @NonNull SituationStatus config,
                @NonNull ResultCallback3<Boolean> callback
        );
    }

    /**
     * Plain confirmation: on TRUE the action runs and the stored config is not changed.
     */
    public static void requestAndRunIfTrue(ConfirmRequester requester,
                                           AppCompatActivity activity,
                                           String handlerKey,
                                           SituationStatus config,
                                           Runnable onConfirmed) {
        requester.request(activity, handlerKey, config, confirmed -> runIfTrue(onConfirmed, confirmed));
    }

    /**
     * On TRUE, it first saves the config with state 1 under the key and then runs the action, so
     * the action already sees the saved state. config must be non-null because withState is called
     * on it.
     */
    public static void onUnlockConfirmed(String handlerKey,
                                         SituationStatus config,
                                         Runnable onConfirmed,
                                         Boolean confirmed) {
        if (Boolean.TRUE.equals(confirmed)) {
            TagCloseConditionStore.saveSettings(handlerKey, config.withState(1));
            onConfirmed.run();
        }
    }

    /**
     * Works like requestAndRunIfTrue, but a confirmed result also saves state 1 through
     * onUnlockConfirmed.
     */
    public static void requestUnlockAndRun(ConfirmRequester requester,
                                           AppCompatActivity activity,
                                           String handlerKey,
                                           SituationStatus config,
                                           Runnable onConfirmed) {
        requester.request(activity, handlerKey, config, confirmed -> onUnlockConfirmed(handlerKey, config, onConfirmed, confirmed));
    }

    /**
     * Saves state 1 and runs the action with no prompt and no condition.
     * checkCloseConditionForBoth passes it as proceedAfterCheck's needToCheckClose argument.
     */
    public static void unlockAndRun(String handlerKey, SituationStatus config, Runnable onConfirmed) {
        TagCloseConditionStore.saveSettings(handlerKey, config.withState(1));
        onConfirmed.run();
    }

    /**
     * Behaves the same as onUnlockConfirmed. It is reached through requestConfirmUnlock.
     */
    public static void onUnlockConfirmedAndRun(String handlerKey,
                                               SituationStatus config,
                                               Runnable onConfirmed,
                                               Boolean confirmed) {
        if (Boolean.TRUE.equals(confirmed)) {
            TagCloseConditionStore.saveSettings(handlerKey, config.withState(1));
            onConfirmed.run();
        }
    }

    public static void requestConfirmUnlock(ConfirmRequester requester,
                                            AppCompatActivity activity,
                                            String handlerKey,
                                            SituationStatus config,
                                            Runnable onConfirmed) {
        requester.request(activity, handlerKey, config, confirmed -> onUnlockConfirmedAndRun(handlerKey, config, onConfirmed, confirmed));
    }

    /**
     * 通用闭环检查入口：根据 relation_mode 与 CloseConditionConfig 处理闭环与权限检查。
     */
    public static void checkCloseConditionBeforeRun(@NonNull AppCompatActivity activity,
                                                    @NonNull String handlerKey,
                                                    @NonNull ConfirmRequester requester,
                                                    @NonNull Runnable onConfirmed) {
        // An unsupported or empty key skips every check and runs the action.
        if (!ConditionChecker2.isSupported(handlerKey) || TextUtils.isEmpty(handlerKey)) {
            onConfirmed.run();
            return;
        }
        int relationMode = TagCloseConditionStore.getRelationMode(handlerKey);
        // Relation mode 0 skips every check as well. Only modes 1 and 2 load the config.
        if (relationMode == 0) {
            onConfirmed.run();
            return;
        }
        SituationStatus config = TagCloseConditionStore.loadSettings(handlerKey);
        // When the warning dialog is shown, the action is dropped, and the user has to retry after
        // changing settings.
        if (showEnableWarningDialog(activity, handlerKey, config)) {
            return;
        }
        // Mode 2 also requires DelaySettingUtil.checkModify to pass on the window's decor view. If
        // it fails, a block dialog built from the current summary is shown and the action is
        // dropped. Its positive and negative overrides supply labels only.
        if (relationMode == 2 && !DelaySettingUtil.checkModify(activity.getWindow().getDecorView())) {
            String msg = buildSettingBlockMessage(activity, handlerKey, config, false);
            DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return activity.getString(R.string.close_condition_enter_setting_ack);
                }

                @Override
                public String getNegativeText() {
                    return activity.getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return activity.getString(R.string.close_condition_enter_setting_block_title);
                }

                @Override
                public String getMessage() {
                    return msg;

                }
            });
            return;
        }
        // An idle config means no condition is set, so the action runs. This test comes after the
        // mode 2 block, so mode 2 can block even an idle config.
        if (config.isStateIdle()) {
            onConfirmed.run();
            return;
        }
        // Any non-idle state reaches proceedAfterCheck, so the requester is always asked, and the
        // action runs only on TRUE with the stored config left unchanged.
        proceedAfterCheck(activity, onConfirmed,
                () -> requestAndRunIfTrue(requester, activity, handlerKey, config, onConfirmed));
    }

    /**
     * 通用闭环检查入口（仅当开关开启时才需要闭环）：根据 relation_mode 与 CloseConditionConfig 处理闭环与权限检查。
     */
    public static void checkCloseConditionIfEnabled(@NonNull AppCompatActivity activity,
                                                    @NonNull String handlerKey,
                                                    boolean toggleOn,
                                                    @NonNull ConfirmRequester requester,
                                                    @NonNull Runnable onConfirmed) {
        if (!ConditionChecker2.isSupported(handlerKey) || TextUtils.isEmpty(handlerKey)) {
            onConfirmed.run();
            return;
        }
        // When the switch is being turned off, the action runs without any check. Only turning it
        // on goes through the close condition.
        if (!toggleOn) {
            onConfirmed.run();
            return;
        }
        int relationMode = TagCloseConditionStore.getRelationMode(handlerKey);
        if (relationMode == 0) {
            onConfirmed.run();
            return;
        }
        SituationStatus config = TagCloseConditionStore.loadSettings(handlerKey);
        if (showEnableWarningDialog(activity, handlerKey, config)) {
            return;
        }
        // Unlike checkCloseConditionBeforeRun, idle and locked configs run the action before the
        // mode 2 modify check, so that check only ever blocks the unlocked state.
        if (config.isStateIdle() || config.isStateLocked()) {
            onConfirmed.run();
            return;
        }

        if (relationMode == 2 && !DelaySettingUtil.checkModify(activity.getWindow().getDecorView())) {
            String msg = buildSettingBlockMessage(activity, handlerKey, config, false);
            DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return activity.getString(R.string.close_condition_enter_setting_ack);
                }

                @Override
                public String getNegativeText() {
                    return activity.getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return activity.getString(R.string.close_condition_enter_setting_block_title);
                }

                @Override
                public String getMessage() {
                    return msg;

                }
            });
            return;
        }
        // Confirmation here goes through requestUnlockAndRun, so a TRUE answer also saves state 1
        // before the action runs.
        proceedAfterCheck(activity, onConfirmed,
                () -> requestUnlockAndRun(requester, activity, handlerKey, config, onConfirmed));
    }

    /**
     * 黑名单/白名单专用闭环检查入口：根据 relation_mode 与 CloseConditionConfig 处理闭环与权限检查。
     */
    public static void checkCloseConditionForBoth(@NonNull AppCompatActivity activity,
                                                  @NonNull String handlerKey,
                                                  @NonNull ConfirmRequester requester,
                                                  @NonNull Runnable onConfirmed) {
        if (!ConditionChecker2.isSupported(handlerKey) || TextUtils.isEmpty(handlerKey)) {
            onConfirmed.run();
            return;
        }
        int relationMode = TagCloseConditionStore.getRelationMode(handlerKey);
        if (relationMode == 0) {
            onConfirmed.run();
            return;
        }
        SituationStatus config = TagCloseConditionStore.loadSettings(handlerKey);
        // When the config does not forbid changes while the service is off, and the
        // "both_tag_is_run_service" preference reads false, the config is saved with state 1 and
        // the action runs with no dialog. The preference defaults to true, so an absent value does
        // not trigger this path.
        if (!config.getForbidModifyWhenServiceOff()) {
            if(!PreferenceUtil.getBoolean("both_tag_is_run_service", true)){
                TagCloseConditionStore.saveSettings(handlerKey, config.withState(1));
                onConfirmed.run();
                return;
            }
        }
        if (showEnableWarningDialog(activity, handlerKey, config)) {
            return;
        }
        // After the enable warning, a second dialog can block changes while the key's handler is
        // active. Either dialog ends the flow.
        if (showModifyBlockedDialog(activity, handlerKey, config)) {
            return;
        }
        // This entry point checks with DelaySettingUtil.checkModifyFull, passing two nulls and
        // true, instead of checkModify.
        if (relationMode == 2 && !DelaySettingUtil.checkModifyFull(activity.getWindow().getDecorView(), null, null, true)) {
            String msg = buildSettingBlockMessage(activity, handlerKey, config, false);
            DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return activity.getString(R.string.close_condition_enter_setting_ack);
                }

                @Override
                public String getNegativeText() {
                    return activity.getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return activity.getString(R.string.close_condition_enter_setting_block_title);
                }

                @Override
                public String getMessage() {
                    return msg;

                }
            });
            return;
        }
        // An idle config runs the action directly.
        if (config.isStateIdle()) {
            onConfirmed.run();
            return;
        }
        // A locked config also runs the action directly, without a prompt or any state change.
        if (config.isStateLocked()) {
            onConfirmed.run();
            return;
        }
        // proceedAfterCheck ignores its first argument, so unlockAndRun is not called here. The
        // requestConfirmUnlock path runs instead, saving state 1 and running the action only on
        // TRUE.
        proceedAfterCheck(activity, () -> unlockAndRun(handlerKey, config, onConfirmed),
                () -> requestConfirmUnlock(requester, activity, handlerKey, config, onConfirmed));
    }
}
