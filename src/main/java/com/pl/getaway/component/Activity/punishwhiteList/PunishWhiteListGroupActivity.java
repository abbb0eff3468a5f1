/*
 * Manages punish whitelists as a group page on top of BaseListGroupActivity, which calls these
 * overrides to load, create, label, key and edit lists. A default list is built from installed
 * phone, SMS and intent-handler apps and saved immediately with create id 1. Members of a list are
 * the pomodoro, punish and sleep situation handlers whose whitelist id matches the list's create
 * id. Assigning a member points a handler back at list 1.
 */
package com.pl.getaway.component.Activity.punishwhiteList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;

import app.core.AppInfoUtil;
import app.core.PreferenceUtil;
import app.core.CollectionUtils;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.SituationHandler;
import app.core.SleepSituationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PunishWhiteListGroupActivity extends BaseListGroupActivity<PunishWhiteListSaver> {
    /**
     * These base fields are set when the activity object is constructed, before any lifecycle
     * callback, and the visited flag is stored at the same time.
     */
    public PunishWhiteListGroupActivity(){
        pickMode = 1;
        groupName = GetAwayApplication.getInstance().getString(R.string.title_punish_white_list);
        editVipProduct = VipDialogHelper.VipFunction.punish_view_white_list_unlimite;
        selectVipProduct = VipDialogHelper.VipFunction.punish_view_white_list_bind_job;
        PreferenceUtil.putBoolean("had_enter_punish_white_list_group", true);
    }

    @Override
    public List<PunishWhiteListSaver> loadItems() {
        // Every saved whitelist is listed, and the list is returned as received from the saver.
        List<PunishWhiteListSaver> allPunishWhiteListSavers = PunishWhiteListSaver.getAllPunishWhiteListSavers();
        return allPunishWhiteListSavers;
    }

    /**
     * The default list uses create id 1, the same id that updateMember assigns, and it is
     * saved as soon as it is built.
     */
    @Override
    public PunishWhiteListSaver createBasicItem() {
        PunishWhiteListSaver whiteListSaver = new PunishWhiteListSaver();
        whiteListSaver.setCreateId(1L);
        // A set is used so that a package found by more than one lookup is added only once.
        HashSet<String> recommondApps = new HashSet<>();
        // A failure in any lookup is printed and skipped, so the default list is still created
        // with whatever packages were gathered before it.
        try {
            // 加入电话和短信白名单
            AppInfoUtil.addDialerPackages(this, recommondApps);
            AppInfoUtil.addSmsPackages(this, recommondApps);
            AppInfoUtil.addIntentHandlerPackages(this, recommondApps);
        } catch (Exception e){
            e.printStackTrace();
        }

        List<String> recommondAppList = new ArrayList<>();
        recommondAppList.addAll(recommondApps);
        whiteListSaver.setPunishWhiteList(recommondAppList);
        // Starts with no per-app advanced settings, and with notification filtering and VPN
        // connection on by default for apps in the list.
        whiteListSaver.setAdvancedSettingList(new ArrayList<>());
        whiteListSaver.setAppDefaultFilterNotice(true);
        whiteListSaver.setAppDefaultVpnConnectable(true);
        whiteListSaver.saveToDbAndCloud();
        return whiteListSaver;
    }

    @Override
    public String getTypeLabel(){
        return getString(R.string.open_white_list_hint);
    }

    @Override
    public String getRawItemKey(@NonNull PunishWhiteListSaver punishWhiteListSaver) {
        return buildClosePageKey(punishWhiteListSaver.getCreateId());
    }

    /**
     * The list id is appended to a fixed prefix; for example id 7 gives
     * "close_condition:page:punish_white_list_group:7", the same key getRawItemKey builds for that
     * list.
     */
    @NonNull
    public static String buildClosePageKey(long whiteListId) {
        return "close_condition:page:punish_white_list_group:" + whiteListId;
    }

    @Override
    public void doSelectOrEdit(long id, boolean isPomodoroWhiteList, @Nullable String situation) {
        // The editor opens in both modes, but only the pomodoro case marks the usage-guide step as
        // done.
        PunishWhiteListActivity.launchWhiteListEditor(this, id, isPomodoroWhiteList, situation);
        if (isPomodoroWhiteList) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_create_advance_white_list");
        }
    }

    @NonNull
    @Override
    public List<SituationHandler> getMembers(PunishWhiteListSaver punishWhiteListSaver) {
        return collectSituationHandlers(punishWhiteListSaver);
    }

    /**
     * Checks handlers in this order: pomodoro, punish, then sleep; each list is skipped when
     * empty. Every handler whose whitelist id equals this list's create id is added, so the result
     * keeps that grouping.
     */
    public static List<SituationHandler> collectSituationHandlers(PunishWhiteListSaver whiteListSaver){
        List<SituationHandler> situationHandlers = new ArrayList<>();
        List<PomodoroSituationHandler> pHandlers = PomodoroSituationManager.getInstance().getHandlers();
        List<PunishSituationHandler> monitorHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
        List<SleepSituationHandler> sleepHandlers = SleepSituationManager.getInstance().getHandlersCopy();
        if(!CollectionUtils.isEmpty(pHandlers)){
            for(PomodoroSituationHandler pomodoroSituationHandler:pHandlers){
                if(pomodoroSituationHandler.getPunishWhiteListSaverId() == whiteListSaver.getCreateId().longValue()){
                    situationHandlers.add(pomodoroSituationHandler);
                }
            }
        }
        if(!CollectionUtils.isEmpty(monitorHandlers)){
            for(PunishSituationHandler punishSituationHandler:monitorHandlers){
                if(punishSituationHandler.getPunishWhiteListSaverId() == whiteListSaver.getCreateId().longValue()){
                    situationHandlers.add(punishSituationHandler);
                }
            }
        }
        if(!CollectionUtils.isEmpty(sleepHandlers)){
            for(SleepSituationHandler sleepSituationHandler:sleepHandlers){
                if(sleepSituationHandler.getPunishWhiteListSaverId() == whiteListSaver.getCreateId().longValue()){
                    situationHandlers.add(sleepSituationHandler);
                }
            }
        }
        return situationHandlers;
    }

    /**
     * Only BaseSituationHandler instances are changed, and they are always pointed at whitelist 1,
     * the create id given to the default list.
     */
    @Override
    public void updateMember(SituationHandler selectedHandler, boolean isPomodoroWhiteList) {
        if (selectedHandler instanceof BaseSituationHandler) {
            ((BaseSituationHandler) selectedHandler).setPunishWhiteId(1L);
        }
    }
}
