/*
 * Shows which white list is the default and lets the user pick another one. Tapping the switch
 * registers a one-shot activity-result listener and opens the white list group screen in selection
 * mode with request code 110. When that screen returns OK with an id, a confirmation dialog lists
 * the pomodoro, punish and sleep handlers that currently follow the default white list. Confirming
 * stores the id in the preference "both_tag_default_white_list_id" and in SettingsSaver, then
 * redraws the label. The public static dialog helpers take any list of SituationHandler and draw
 * one row per handler with its icon, name and schedule.
 */
package com.pl.getaway.component.fragment.punishview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.AppMonitorItem;
import app.core.AppInfoUtil;
import app.core.BlockingSituation;
import app.core.Callback2;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.ListDivider;
import app.core.AlarmHelper;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.SituationHandler;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.Supplier;
import app.core.SnackbarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Card whose label is driven by the stored default white list id, where 1 is the basic list, -1 is
 * no list and any other id is an advanced list.
 */
public class PunishWhiteListDefaultSettingCard extends AbsSettingCard {
    /**
     * Clickable row; its click is handled by clickListener, which starts the selection flow.
     */
    public SwitchTextView selectWhiteListSwitch;
    /**
     * Holds the text from buildWhiteListLabel. updateDisplay also sets or clears the
     * strike-through flag on its paint.
     */
    public TextView nameView;

    /**
     * initView runs refresh at its end, so the label shows the stored preference as soon as the
     * card is built.
     */
    public PunishWhiteListDefaultSettingCard(Context context) {
        super(context);
        initView(context);
    }

    @NonNull
    public static List<BaseSituationHandler> getUsingHandlers() {
        List<BaseSituationHandler> usingList = new ArrayList<>();
        List<PomodoroSituationHandler> pomodoroHandlers = PomodoroSituationManager.getInstance().getHandlers();
        List<PunishSituationHandler> punishHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
        List<SleepSituationHandler> sleepHandlers = SleepSituationManager.getInstance().getHandlersCopy();
        if (!CollectionUtils.isEmpty(pomodoroHandlers)) {
            for (PomodoroSituationHandler pomodoroHandler : pomodoroHandlers) {
                if (!pomodoroHandler.isUsingSelectedDefaultWhiteList()) {
                    continue;
                }
                usingList.add(pomodoroHandler);
            }
        }
        if (!CollectionUtils.isEmpty(punishHandlers)) {
            for (PunishSituationHandler punishHandler : punishHandlers) {
                if (!punishHandler.isUsingSelectedDefaultWhiteList()) {
                    continue;
                }
                usingList.add(punishHandler);
            }
        }
        if (!CollectionUtils.isEmpty(sleepHandlers)) {
            for (SleepSituationHandler sleepHandler : sleepHandlers) {
                if (!sleepHandler.isUsingSelectedDefaultWhiteList()) {
                    continue;
                }
                usingList.add(sleepHandler);
            }
        }
        return usingList;
    }

    /**
     * updateDisplay reads the preference, not SettingsSaver, so the preference must be written
     * before updateDisplay runs for the label to show the new id.
     */
    private void saveDefaultWhiteListId(long whiteListId) {
        PreferenceUtil.putLong("both_tag_default_white_list_id", whiteListId);
        SettingsSaver.getInstance().setDefaultWhiteListId(whiteListId);
        updateDisplay();
    }

    /**
     * Builds the label as a prefix plus a name part. For example, id 5 with hasVip false and name
     * "Work" gives the expired-advanced text followed by "(Work)". An empty name gives the unnamed
     * text instead of brackets.
     */
    public final CharSequence buildWhiteListLabel(long whiteListId, boolean hasVip) {
        String str = "";
        String name = PunishWhiteListSaver.loadPunishWhiteList(whiteListId).getName();
        // For -1 the label is only the not-use text, and the loaded name is ignored.
        if (whiteListId == -1) {
            str += context.getString(R.string.punish_white_list_default_setting_not_use_whitelist);
        } else {
            // Any id other than 1 counts as advanced. hasVip only chooses between the advanced and
            // the expired-advanced wording.
            if (whiteListId != 1 && hasVip) {
                str += context.getString(R.string.punish_white_list_default_setting_advanced_whitelist);
            } else if (whiteListId != 1) {
                str += context.getString(R.string.punish_white_list_default_setting_expired_advanced_whitelist);
            } else {
                str += context.getString(R.string.punish_white_list_default_setting_basic_whitelist);
            }
            if (!TextUtils.isEmpty(name)) {
                str += ("(" + name + ")");
            } else {
                str += context.getString(R.string.punish_white_list_default_setting_unnamed_whitelist);
            }
        }
        return str;
    }

    @Override
    public void refresh() {
        updateDisplay();
    }

    /**
     * The context field is set before inflating because the click listener and the label code read
     * it. refresh must run after nameView is found, or updateDisplay would hit a null view.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_punish_white_list_default_setting, this);
        selectWhiteListSwitch = findViewById(R.id.select_default_white_list);
        nameView = findViewById(R.id.default_white_list_name);
        selectWhiteListSwitch.setOnClickListener(clickListener);
        refresh();
    }

    /**
     * whiteListId is the id the user just picked. Only the positive button saves it; cancelling
     * leaves the stored default unchanged.
     */
    public final void showWhiteListSelector(long whiteListId) {
        List<BaseSituationHandler> usingList = getUsingHandlers();
        String title = context.getString(R.string.select_punish_white_list_title);
        String msg = context.getResources().getString(R.string.select_punish_white_list_msg);
        // The extra text is added only when at least one handler follows the default list, so the
        // list and the message stay consistent.
        if (!CollectionUtils.isEmpty(usingList)) {
            msg += context.getString(R.string.punish_white_list_default_setting_msg_append);
        }
        // The cast requires the card to be hosted in a BaseActivity. No description, neutral text
        // or close validator is passed.
        showDialogWithButton(((BaseActivity) context), usingList, title, msg, null, () -> saveDefaultWhiteListId(whiteListId), null, null);
    }

    /**
     * Falls back to 1, the basic list, when nothing is stored. Ids 1 and -1 are always drawn
     * plain. Any other id is drawn plain only while the advanced white list privilege is usable.
     * For example, stored id 7 without the privilege gives struck-through text with the expired
     * wording.
     */
    public void updateDisplay() {
        long whiteId = PreferenceUtil.getLong("both_tag_default_white_list_id", 1);
        if (whiteId == 1 || whiteId == -1 || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance)) {
            // setFlags(0) replaces every paint flag, which removes the strike-through left by an
            // earlier call that lacked the privilege.
            nameView.getPaint().setFlags(0);
            nameView.setText(buildWhiteListLabel(whiteId, true));
        } else {
            nameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            nameView.setText(buildWhiteListLabel(whiteId, false));
        }
    }

    /**
     * Same as showDialogWithVideoLink with no video link, so the link row stays hidden.
     */
    public static <T extends SituationHandler> void showDialog(BaseActivity context, List<T> situations, String title, String msg, String desc, Callback2 confirmCallback, Callback2 dismissCallback, String confirmText, Supplier<Boolean> closeValidator) {
        showDialogWithVideoLink(context, situations, title, msg, desc, confirmCallback, dismissCallback, confirmText, closeValidator, null);
    }

    /**
     * The anonymous builder captures every argument. onBuildDone fills the views once the dialog
     * exists, and the adapter reads situations each time it binds a row. confirmCallback is called
     * without a null check on the positive action, so callers must always pass one. context must
     * provide a support fragment manager to show the dialog.
     */
    public static <T extends SituationHandler> void showDialogWithVideoLink(BaseActivity context, List<T> situations, String title, String msg, String desc, Callback2 confirmCallback, Callback2 dismissCallback, String confirmText, Supplier<Boolean> closeValidator, String videoLink) {
        SimpleDialog.Builder dialog = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public TextView titleView;
            public TextView msgView;
            public TextView descView;
            public RecyclerView appList;
            public TextView videoLinkButton;
            public HandlerAdapter adapter;

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
                // When a closeValidator returns false, the cancel tap is ignored and the dialog
                // stays open. A null validator always lets it close.
                if (closeValidator != null && !closeValidator.call()) {
                    return;
                }
                super.onNegativeActionClicked(dialogFragment);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
                // super runs first, so the callback runs after the builder's own positive-action
                // handling.
                super.onPositiveActionClicked(dialogFragment);
                confirmCallback.call();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                // The dialog fills the width and wraps its height. With zero content margin the
                // layout controls its own spacing.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);

                titleView = dialog.findViewById(R.id.effected_app_title);
                msgView = dialog.findViewById(R.id.effected_app_msg);
                descView = dialog.findViewById(R.id.effected_app_bottom_msg);
                appList = dialog.findViewById(R.id.effected_app_list);
                videoLinkButton = dialog.findViewById(R.id.video_link_button);
                titleView.setText(title);
                msgView.setText(msg);
                // A null or empty desc hides the bottom message entirely rather than showing an
                // empty line.
                if (TextUtils.isEmpty(desc)) {
                    descView.setVisibility(View.GONE);
                } else {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(desc);
                }
                // The null check on videoLinkButton covers layouts without that view; in that case
                // the video layout is left as it is.
                if (!TextUtils.isEmpty(videoLink) && videoLinkButton != null) {
                    dialog.findViewById(R.id.video_link_layout).setVisibility(View.VISIBLE);
                    videoLinkButton.setVisibility(View.VISIBLE);
                    videoLinkButton.setOnClickListener((view) -> openVideoLink(context, videoLink, view));
                } else if (videoLinkButton != null) {
                    dialog.findViewById(R.id.video_link_layout).setVisibility(View.GONE);
                    videoLinkButton.setVisibility(View.GONE);
                }

                // A null or empty list hides the RecyclerView, so no adapter is attached in that
                // case.
                if (CollectionUtils.isEmpty(situations)) {
                    appList.setVisibility(View.GONE);
                } else {
                    appList.setVisibility(View.VISIBLE);

                    appList.setLayoutManager(new LinearLayoutManager(context));
                    ListDivider itemDecoration = new ListDivider(context, 1);
                    itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.situation_divider));
                    appList.addItemDecoration(itemDecoration);
                    appList.setAdapter(adapter = new HandlerAdapter());
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every way the dialog closes, including after either button, so
                // dismissCallback fires after confirmCallback on a positive tap.
                super.onCancel(dialog);
                if (dismissCallback != null) {
                    dismissCallback.call();
                }
            }

            void openVideoLink(BaseActivity context, String videoLink, View view) {
                CommonProblemActivity.startWithJumpUrl(context, videoLink);
            }

            // Row for one affected handler: an icon, a name line and a schedule or detail line.
            public class HandlerViewHolder extends RecyclerView.ViewHolder {
                public AppCompatImageView iconView;
                public TextView nameView;
                public TextView descView;

                public HandlerViewHolder(@NonNull View itemView) {
                    super(itemView);
                    this.iconView = itemView.findViewById(R.id.handler_icon);
                    this.nameView = itemView.findViewById(R.id.handler_info_name);
                    this.descView = itemView.findViewById(R.id.handler_info_desc);
                }

                /**
                 * The instanceof checks are tested in a fixed order and the first match wins. A
                 * handler that matches none leaves the row's views untouched. Rows for
                 * BlockingSituation or unmatched handlers get a listener that does nothing when
                 * tapped.
                 */
                public void bindHandler(SituationHandler handler) {
                    boolean isPomodoro = handler instanceof PomodoroSituationHandler;
                    boolean isSleep = handler instanceof SleepSituationHandler;
                    boolean isPunish = handler instanceof PunishSituationHandler;
                    boolean isMonitor = handler instanceof AppMonitorItem;
                    boolean isBlocking = handler instanceof BlockingSituation;
                    if (isPomodoro) {
                        PomodoroSituationHandler pomodoroSituationHandler = (PomodoroSituationHandler) handler;
                        // The shared menu icon is wrapped and tinted, and each type uses its own
                        // colour so the types can be told apart.
                        Drawable wrappedDrawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_pomodoro));
                        DrawableCompat.setTint(wrappedDrawable, itemView.getResources().getColor(R.color.usage_oringe));
                        iconView.setImageDrawable(wrappedDrawable);
                        String describe = pomodoroSituationHandler.getDescribe();
                        // A pomodoro without a description shows the no-name text followed by its
                        // bean description in brackets.
                        if (!TextUtils.isEmpty(describe)) {
                            nameView.setText(describe);
                        } else {
                            nameView.setText(context.getString(R.string.punish_white_list_default_setting_no_name_task) + "(" + pomodoroSituationHandler.getPomoAddBean().buildDescription(true, Integer.MAX_VALUE) + ")");
                        }
                        // Only auto-start pomodoros have a schedule to show; the others are
                        // labelled as manually run.
                        if (pomodoroSituationHandler.isAutoStart()) {
                            descView.setText(handler.getStart() + "-" + handler.getEnd() + " : " + handler.getWeekdayDescribe());
                        } else {
                            descView.setText(R.string.punish_white_list_default_setting_manual_execute);
                        }
                    } else if (isSleep) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_sleep));
                        DrawableCompat.setTint(wrappedDrawable, itemView.getResources().getColor(R.color.usage_purple));
                        iconView.setImageDrawable(wrappedDrawable);
                        SleepSituationHandler sleepSituationHandler = (SleepSituationHandler) handler;
                        String name = sleepSituationHandler.getName();
                        if (!TextUtils.isEmpty(name)) {
                            nameView.setText(name);
                        } else {
                            nameView.setText(R.string.punish_white_list_default_setting_no_name_task);
                        }
                        descView.setText(handler.getStart() + "-" + handler.getEnd() + " : " + handler.getWeekdayDescribe());
                    } else if (isPunish) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_punish));
                        DrawableCompat.setTint(wrappedDrawable, itemView.getResources().getColor(R.color.usage_green));
                        iconView.setImageDrawable(wrappedDrawable);
                        PunishSituationHandler punishSituationHandler = (PunishSituationHandler) handler;
                        String name = punishSituationHandler.getName();
                        String punishText = "(";
                        // With both the total and the interval limit set, the text is the interval
                        // part followed by the total part. With only the total limit set, it is
                        // the cumulative text. Otherwise it is the interval part alone. In the
                        // interval part, a punish time of 0 uses the play-minutes text plus the
                        // reset hint, and any other value uses the play-then-lock text with the
                        // punish duration.
                        if (punishSituationHandler.isUseTotalPunishTime() && punishSituationHandler.isUseIntervalPunishTime()) {
                            punishText += punishSituationHandler.getPunishMillis() == 0 ? String.format(context.getString(R.string.punish_white_list_default_setting_play_minutes), punishSituationHandler.getIntervalDesc()) + context.getString(R.string.punish_reset_hint) : String.format(context.getString(R.string.punish_white_list_default_setting_play_minutes_lock), punishSituationHandler.getIntervalDesc(), punishSituationHandler.getPunishDesc());
                            punishText += String.format(context.getString(R.string.punish_white_list_default_setting_total_play), punishSituationHandler.getTotalIntervalDesc());
                        } else if (punishSituationHandler.isUseTotalPunishTime()) {
                            punishText += GetAwayApplication.getInstance().getString(R.string.punish_white_list_default_setting_cumulative_play_minutes, punishSituationHandler.getTotalIntervalDesc());
                        } else {
                            punishText += punishSituationHandler.getPunishMillis() == 0 ? String.format(context.getString(R.string.punish_white_list_default_setting_play_minutes), punishSituationHandler.getIntervalDesc()) + context.getString(R.string.punish_reset_hint) : String.format(context.getString(R.string.punish_white_list_default_setting_play_minutes_lock), punishSituationHandler.getIntervalDesc(), punishSituationHandler.getPunishDesc());
                        }
                        // The brackets opened above close here, so the final text reads as
                        // name(limits).
                        punishText += ")";
                        if (!TextUtils.isEmpty(name)) {
                            nameView.setText(name + punishText);
                        } else {
                            nameView.setText(context.getString(R.string.punish_white_list_default_setting_no_name_task) + punishText);
                        }
                        descView.setText(handler.getStart() + "-" + handler.getEnd() + " : " + handler.getWeekdayDescribe());
                    } else if (isMonitor) {
                        AppMonitorItem handlerCopy = (AppMonitorItem) handler;
                        // Monitor rows take their icon and label from the monitored app's package
                        // name.
                        iconView.setImageDrawable(AppInfoUtil.getAppIcon(itemView.getContext(), handlerCopy.getAppInfo().packageName));
                        nameView.setText(GetAwayApplication.getInstance().getString(R.string.punish_white_list_default_setting_independent_app_monitor) + AppInfoUtil.getAppLabel(itemView.getContext(), handlerCopy.getAppInfo().packageName));
                        descView.setText(handler.getStart() + "-" + handler.getEnd() + " : " + handler.getWeekdayDescribe());
                    } else if (isBlocking) {
                        BlockingSituation blockingSituation = (BlockingSituation) handler;
                        iconView.setImageDrawable(AppInfoUtil.getAppIcon(itemView.getContext(), blockingSituation.advancedSetting.packageName));
                        nameView.setText(blockingSituation.name);
                        descView.setText(AppInfoUtil.getAppLabel(itemView.getContext(), blockingSituation.advancedSetting.packageName));
                    }
                    // The same type flags are reused here, so each row opens the detail dialog
                    // that matches the type it was drawn as.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isPomodoro) {
                                CheckJobFragment.showPomodoroDialog(context, context.getString(R.string.punish_white_list_default_setting_affected_pomo), (PomodoroSituationHandler) handler, false);
                            } else if (isSleep) {
                                CheckJobFragment.showSleepDialog(context, context.getString(R.string.punish_white_list_default_setting_affected_sleep), (SleepSituationHandler) handler);
                            } else if (isPunish) {
                                CheckJobFragment.showPunishDialog(context, context.getString(R.string.punish_white_list_default_setting_affected_punish), (PunishSituationHandler) handler);
                            } else if (isMonitor) {
                                SimpleDialog.Builder dialog = AppMonitorSimpleModeSituationSettingCard.createConflictDialog(context, context.getString(R.string.punish_white_list_default_setting_affected_app_monitor), (AppMonitorItem) handler);
                                // The conflict builder is only created here; showDialogAsync is
                                // what shows it.
                                DialogUtil.showDialogAsync(context, dialog);
                            }
                        }
                    });
                }
            }

            public class HandlerAdapter extends RecyclerView.Adapter<HandlerViewHolder> {

                @Override
                public void onBindViewHolder(@NonNull HandlerViewHolder holder, int position) {
                    // position indexes straight into situations. This adapter is only attached
                    // when the list is not empty.
                    SituationHandler handler = situations.get(position);
                    holder.bindHandler(handler);
                }

                @NonNull
                @Override
                public HandlerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new HandlerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_effected_handler, parent, false));
                }

                @Override
                public int getItemCount() {
                    return CollectionUtils.size(situations);
                }
            }
        };
        // The confirm and cancel texts are fixed. The neutral text comes from confirmText, which
        // every caller in this card passes as null.
        dialog.contentView(R.layout.dialog_effected_handler);
        dialog.positiveAction(context.getString(R.string.confirm));
        dialog.negativeAction(context.getString(R.string.cancel));
        dialog.neutralAction(confirmText);
        DialogFragmentHelper.newInstance(dialog).show(context.getSupportFragmentManager(), null);
    }
    /**
     * Same as showDialog but with no dismiss callback.
     */
    public static <T extends SituationHandler> void showDialogWithButton(BaseActivity context, List<T> situations, String title, String msg, String desc, Callback2 confirmCallback, String confirmText, Supplier<Boolean> closeValidator) {
        showDialog(context, situations, title, msg, desc, confirmCallback, null, confirmText, closeValidator);
    }

    /**
     * Set to true at the start of each click, even when the checks below then reject it.
     */
    public boolean clickHandled = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickHandled = true;
            int id = v.getId();
            // Stops at once when DelaySettingUtil.checkModify refuses the change.
            if (!DelaySettingUtil.checkModify(v)) return;
            // While the current tag is blocked the default cannot change; a snackbar explains this
            // instead.
            if (AlarmHelper.isCurrentTagBlocked()) {
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (id == R.id.select_default_white_list) {
                ((BaseActivity) context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 110) {
                            ((BaseActivity) context).removeActivityResultListener(this);
                            if (resultCode == Activity.RESULT_OK) {
                                long id = data.getLongExtra("selected_saver_create_id", -100L);
                                if (id != -100L) {
                                    showWhiteListSelector(id);
                                    LearnToUseGuide.completeCanGetKey("learn_to_use_set_default_white_list");
                                }
                            }
                        }
                        return true;
                    }
                });
                // The selection screen opens with the current default, or 1 when unset,
                // preselected. The request code 110 must match the check in the listener above.
                BaseListGroupActivity.launchSelection(((Activity) context), PreferenceUtil.getLong("both_tag_default_white_list_id", 1), 110, PunishWhiteListGroupActivity.class);
            }
        }
    };

}
