/*
 * Shows the in-job anti-uninstall page settings: a VIP switch on the in-job preference and a
 * default-list row. Clicking the row, once punish and delay checks pass, registers an
 * activity-result listener and then launches a list-selection screen with request code 110. A
 * returned id goes to showListSelector, which warns about pomodoro, punish and sleep handlers that
 * use the default list. On confirm it stores the id, refreshes the settings JSON and redraws the
 * status text. refresh is empty here, and refreshListStatus is called from saveDefaultListId.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.AlarmHelper;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;
import app.core.UninstallJobSettingBinding;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.PageUninstallListSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;

import java.util.ArrayList;
import java.util.List;

public class PageUninstallJobSettingCard extends AbsSettingCard {
    public boolean listSelectionPending = false;
    public UninstallJobSettingBinding binding;

    public PageUninstallJobSettingCard(Context context) {
        this(context, null);
    }

    public PageUninstallJobSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context, pageEditGate);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listSelectionPending = true;
            // Views blocked by an active punishment show a snackbar and the click stops before any
            // list screen opens.
            if (AlarmHelper.isViewBlocked(v)) {
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (!DelaySettingUtil.checkModify(v)) {
                return;
            }
            if (v == binding.defaultListCard) {
                // Preselects the stored default list; -1 when none has been chosen.
                long defaultSelectedListId = PreferenceUtil.getLong("both_tag_default_page_uninstall_list_id", -1);
                ((BaseActivity) context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 110) {
                            ((BaseActivity) context).removeActivityResultListener(this);
                            if (resultCode == Activity.RESULT_OK) {
                                // -100 表示没有返回选中的列表
                                long selectedId = data.getLongExtra("selected_saver_create_id", -100);
                                if (selectedId != -100) {
                                    showListSelector(selectedId);
                                }
                            }
                        }
                        return true;
                    }
                });
                // Request code 110 must match the check in the listener above, or the result is
                // never handled.
                BaseListGroupActivity.launchSelection((Activity) context, defaultSelectedListId, 110, PageUninstallListGroupActivity.class);
            }
        }
    };

    public final void initView(Context context, PageEditGate pageEditGate) {
        binding = UninstallJobSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.defaultListCard.setModifyGate(createModifyGate(pageEditGate));
        binding.defaultListCard.setOnClickListener(clickListener);
        OpenConditionSwitchCard.setupVipSwitch(context, binding.settingInJobs, "both_tag_page_uninstall_setting_in_job",
                false, R.string.page_uninstall_setting_in_jobs, pageEditGate, VipDialogHelper.VipFunction.setting_page_uninstall,
                b -> onSyncSwitchChanged(b));
        refresh();
    }

    public static void onSyncSwitchChanged(Boolean b) {
        DiyUninstallSaver.sendSyncUninstallBroadcast();
    }

    /**
     * Stores the id, then rebuilds the settings JSON and redraws the status line, in that order.
     */
    private void saveDefaultListId(long selectedId) {
        PreferenceUtil.putLong("both_tag_default_page_uninstall_list_id", selectedId);
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        refreshListStatus();
    }

    /**
     * When handlers are affected, the base message is passed as a format argument into a longer
     * message. Only the confirm action saves the id, because the other callbacks are null.
     */
    public final void showListSelector(long selectedId) {
        List<BaseSituationHandler> handlers = collectHandlersUsingDefaultList();
        String title = context.getString(R.string.select_default_page_uninstall_list_title);
        String msg = context.getResources().getString(R.string.select_default_page_uninstall_list_msg);
        if (!CollectionUtils.isEmpty(handlers))
            msg = context.getString(R.string.page_uninstall_job_setting_affected_handlers, msg);
        PunishWhiteListDefaultSettingCard.showDialogWithButton((BaseActivity) context, handlers, title, msg, null, () -> {
                    saveDefaultListId(selectedId);
                }, null
                , null);
    }

    @NonNull
    public static List<BaseSituationHandler> collectHandlersUsingDefaultList() {
        List<BaseSituationHandler> handlers = new ArrayList<>();
        List<PomodoroSituationHandler> pomodoroSituationHandlers = PomodoroSituationManager.getInstance().getHandlers();
        List<PunishSituationHandler> punishSituationHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
        List<SleepSituationHandler> sleepSituationHandlers = SleepSituationManager.getInstance().getHandlersCopy();
        if (!CollectionUtils.isEmpty(pomodoroSituationHandlers))
            for (PomodoroSituationHandler handler : pomodoroSituationHandlers) {
                if (handler.isUsingSelectedDefaultPageUninstallList()) handlers.add(handler);
            }
        if (!CollectionUtils.isEmpty(punishSituationHandlers))
            for (PunishSituationHandler handler : punishSituationHandlers) {
                if (handler.isUsingSelectedDefaultPageUninstallList()) handlers.add(handler);
            }
        if (!CollectionUtils.isEmpty(sleepSituationHandlers))
            for (SleepSituationHandler handler : sleepSituationHandlers) {
                if (handler.isUsingSelectedDefaultPageUninstallList()) handlers.add(handler);
            }
        return handlers;
    }

    @Override
    public void refresh() {
    }

    public void refreshListStatus() {
        long defaultId = PreferenceUtil.getLong("both_tag_default_page_uninstall_list_id", -1);

        // 选了其他列表但没有会员权限时，文字加删除线
        if (defaultId == 1 || defaultId == -1 || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall)) {
            // setFlags(0) clears every paint flag, not only strikethrough.
            binding.defaultListStatus.getPaint().setFlags(0);
            binding.defaultListStatus.setText(buildListStatusText(defaultId, true));
        } else {
            binding.defaultListStatus.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            binding.defaultListStatus.setText(buildListStatusText(defaultId, false));
        }
    }

    /**
     * Id -1 yields only the no-use text. Id 1 gets no prefix, only the name part. Other ids get
     * the with-name prefix when isNamed is true and the expired prefix when false. Example: id 7,
     * isNamed false, name "A" gives the expired text followed by "(A)".
     */
    public final CharSequence buildListStatusText(long defaultId, boolean isNamed) {
        // The saver is loaded even for id -1, though its name is not used in that case.
        PageUninstallListSaver listSaver = PageUninstallListSaver.loadPageUninstallList(defaultId);
        String 名称 = listSaver.getName();
        String statusText = "";
        if (defaultId == -1L) {
            statusText += context.getString(R.string.page_uninstall_job_setting_no_use);
        } else {
            if (defaultId != 1L && isNamed) {
                statusText += context.getString(R.string.page_uninstall_job_setting_with_name);
            } else if (defaultId != 1L) {
                statusText += context.getString(R.string.page_uninstall_job_setting_expired);
            }
            if (!TextUtils.isEmpty(名称)) {
                statusText += "(" + 名称 + ")";
            } else {
                statusText += context.getString(R.string.page_uninstall_job_setting_unnamed);
            }
        }
        return statusText;
    }
}
