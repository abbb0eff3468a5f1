/*
 * Manages which monitor list is the default for app monitoring. Clicking the select button first
 * passes the modify and blocked checks. It then registers a one-shot activity result listener and
 * launches a list picker. A confirmed pick opens a dialog that warns when punish situation
 * handlers use the default list, and confirming it stores the id in preferences and the settings
 * saver and redraws the status. The status text names the list type and name, and is struck
 * through when a non-basic list is chosen without the VIP privilege.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListGroupActivity;
import com.pl.getaway.component.Activity.monitorlist.SelectAppToSetMonitorListActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.AppMonitorListDefaultSettingBinding;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.AlarmHelper;
import app.core.PunishHandlerManager;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

import java.util.ArrayList;
import java.util.List;

public class PunishAppMonitorListDefaultSettingCard extends AbsSettingCard {
    public boolean userTouched = false;

    public PunishAppMonitorListDefaultSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public AppMonitorListDefaultSettingBinding binding;

    public final void initView(Context context) {
        binding = AppMonitorListDefaultSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.selectDefaultListButton.setOnClickListener(clickListener);
        binding.selectAppButton.setOnClickListener(v -> openAppListSettings(v));
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            userTouched = true;
            // The modify check runs first, so a refused modification returns before the
            // blocked-tag snackbar can appear.
            if (!DelaySettingUtil.checkModify(v)) {
                return;
            }
            if (AlarmHelper.isCurrentTagBlocked()) {
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (id == R.id.select_default_app_monitor_list) {
                // 选择默认监控列表
                ((BaseActivity) context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    // Request code 110 ties this listener to the picker launched below. The
                    // listener removes itself when that code arrives, whatever the result, so it
                    // handles at most one selection.
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // 选择了监控列表，在确定的时候进行模式列表
                        if (requestCode == 110) {
                            ((BaseActivity) context).removeActivityResultListener(this);
                            if (resultCode == Activity.RESULT_OK) {
                                // -100 marks a missing extra. Example: a picker returning id 5
                                // leads to showConfirmDialog(5), while an absent extra yields -100
                                // and no dialog is shown.
                                long listId = data.getLongExtra("selected_saver_create_id", -100L);
                                if (listId != -100L) {
                                    showConfirmDialog(listId);
                                }
                            }
                        }
                        return true;
                    }
                });
                // The listener is registered before this launch so it is in place when the result
                // comes back. The stored default id, or 1 when none is stored, is passed as the
                // preselected list, together with request code 110.
                BaseListGroupActivity.launchSelection((Activity) context,
                        PreferenceUtil.getLong("both_tag_default_monitor_app_list_id", 1L), 110, MonitorBlackListGroupActivity.class);
            }
        }
    };

    /**
     * Stores the id in both the preference and the settings saver, then redraws the status text;
     * it runs only as the confirm action of the dialog built in showConfirmDialog.
     */
    private void saveDefaultListId(long listId) {
        PreferenceUtil.putLong("both_tag_default_monitor_app_list_id", listId);
        SettingsSaver.getInstance().setDefaultMonitorAppListId(listId);
        refreshStatus();
    }

    /**
     * Adds an extra paragraph to the message only when at least one punish handler uses the
     * selected default list. The handlers, title and message go to
     * PunishWhiteListDefaultSettingCard.showDialogWithButton, whose confirm action saves listId;
     * the other callbacks are null.
     */
    public final void showConfirmDialog(long listId) {
        List<BaseSituationHandler> usingDefaultHandlers = getHandlersUsingDefaultList();
        String title = context.getString(R.string.select_app_monitor_list_title);
        StringBuilder msgBuilder = new StringBuilder(context.getResources().getString(R.string.select_app_monitor_list_msg));
        if (!CollectionUtils.isEmpty(usingDefaultHandlers)) {
            msgBuilder.append(context.getString(R.string.punish_app_monitor_default_setting_append_msg));
        }
        PunishWhiteListDefaultSettingCard.showDialogWithButton(
                ((BaseActivity) context),
                usingDefaultHandlers,
                title,
                msgBuilder.toString(),
                null,
                () -> saveDefaultListId(listId),
                null,
                null
                );
    }

    @NonNull
    public static List<BaseSituationHandler> getHandlersUsingDefaultList() {
        List<BaseSituationHandler> usingDefaultHandlers = new ArrayList<>();
        // 找到所有正在使用默认名单的情景模式
        List<PunishSituationHandler> punishSituationHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
        if (!CollectionUtils.isEmpty(punishSituationHandlers)) {
            for (PunishSituationHandler h : punishSituationHandlers) {
                if (h.isUsingSelectedDefaultBlackListList()){
                    usingDefaultHandlers.add(h);
                }
            }
        }
        return usingDefaultHandlers;
    }

    private void openAppListSettings(View v) {
        SelectAppToSetMonitorListActivity.launch(context);
    }

    @Override
    public void refresh() {
        refreshStatus();
    }

    public void refreshStatus() {
        long listId = PreferenceUtil.getLong("both_tag_default_monitor_app_list_id", 1L);
        // Ids 1 and -1 never need the privilege, but any other id does. Example: id 7 without the
        // punish_job_bind_app_monitor privilege gives struck-through text built with
        // haveVipPrivilege false, while ids 1 and -1 always give plain text.
        if (listId != 1 && listId != -1 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_job_bind_app_monitor)){
            binding.statusText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            binding.statusText.setText(buildStatusText(listId, false));
        } else {
            // Setting the flags back to 0 removes a strike-through left from an earlier call.
            binding.statusText.getPaint().setFlags(0);
            binding.statusText.setText(buildStatusText(listId, true));
        }
    }

    /**
     * Id -1 gives only the not-used text. Id 1 gives the basic label, and any other id gives the
     * advanced label, or the expired label when haveVipPrivilege is false. For ids other than -1
     * the list name follows in parentheses, or a no-name text when the name is empty. Example: id
     * 7 named Work without the privilege gives the expired label followed by (Work).
     */
    public final CharSequence buildStatusText(long listId, boolean haveVipPrivilege) {
        StringBuilder statusBuilder = new StringBuilder();
        // The list is loaded for every id before the branch, including -1, but its name is used
        // only outside the -1 case.
        String listName = MonitorBlackListSaver.loadMonitorBlackList(listId).getName();
        if (listId == -1) {
            statusBuilder.append(context.getString(R.string.punish_app_monitor_not_used));
        } else {
            if (listId == 1L || !haveVipPrivilege) {
                if (listId == 1L) {
                    statusBuilder.append(context.getString(R.string.punish_app_monitor_basic_with_newline));
                } else {
                    statusBuilder.append(context.getString(R.string.punish_app_monitor_expired_advanced_with_newline));
                }
            } else {
                statusBuilder.append(context.getString(R.string.punish_app_monitor_advanced_with_newline));
            }
            if (!TextUtils.isEmpty(listName)) {
                statusBuilder.append("(").append(listName).append(")");
            } else {
                statusBuilder.append(context.getString(R.string.punish_app_monitor_no_name));
            }
        }

        return statusBuilder.toString();
    }
}
