/*
 * Configures the shared list-group screen for page-uninstall lists: the constructor fills the
 * fields the base class reads, and the overrides supply the items, keys, texts and gates that it
 * renders. Items come from PageUninstallListSaver.getAllPageUninstallListSavers, and the saver
 * whose createId is 1 is the basic, global item that createBasicItem creates and saves. A list's
 * members are the pomodoro, punish and sleep situation handlers whose page-uninstall saver id
 * equals that saver's createId. Selecting or editing opens DiyUninstallListActivity, while
 * showGlobalVipGate and the hints depend on the setting_page_uninstall privilege.
 */
package com.pl.getaway.component.fragment.labs.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.PageUninstallListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;

import app.core.GlobalGroupItem;
import app.core.ItemBinder;
import app.core.LockStatus;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.SituationHandler;
import app.core.SleepSituationManager;

import java.util.ArrayList;
import java.util.List;

public class PageUninstallListGroupActivity extends BaseListGroupActivity<PageUninstallListSaver>{
    /**
     * Resolved once, when the class is initialised, through the application instance; getBasicHint
     * and getMemberHint pass it as a format argument.
     */
    public static final String CONFIG_HINT = GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_group_config_hint);
    public PageUninstallListGroupActivity() {
        pickMode = 5;
        groupName = GetAwayApplication.getInstance().getString(R.string.title_page_uninstall_list);
        // One privilege covers both selecting and editing, and showGlobalVipGate and createItem
        // both test editVipProduct.
        selectVipProduct = editVipProduct = VipDialogHelper.VipFunction.setting_page_uninstall;
    }

    @NonNull
    public static String buildCloseConditionKey(long position) {
        // Key for every saver except the basic one; for example, createId 7 gives
        // "close_condition:page:page_uninstall_list_group:7".
        return "close_condition:page:page_uninstall_list_group:" + position;
    }

    /**
     * Scans pomodoro handlers, then punish, then sleep, so matches appear in that order. A handler
     * belongs to the saver when its getPageUninstallListSaverId equals the saver's createId, and
     * any handler list that CollectionUtils reports as empty is skipped.
     */
    public static List<SituationHandler> getSituationHandlers(PageUninstallListSaver saver) {
        List<SituationHandler> situationHandlers = new ArrayList<>();
        List<PomodoroSituationHandler> pomodoroSituationHandlers = PomodoroSituationManager.getInstance().getHandlers();
        List<PunishSituationHandler> punishSituationHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
        List<SleepSituationHandler> sleepSituationHandlers = SleepSituationManager.getInstance().getHandlersCopy();

        if (!CollectionUtils.isEmpty(pomodoroSituationHandlers))
            for (PomodoroSituationHandler pomodoroSituationHandler : pomodoroSituationHandlers) {
                if (pomodoroSituationHandler.getPageUninstallListSaverId() == saver.getCreateId().longValue()) {
                    situationHandlers.add(pomodoroSituationHandler);
                }
            }
        if (!CollectionUtils.isEmpty(punishSituationHandlers))
            for (PunishSituationHandler punishSituationHandler : punishSituationHandlers) {
                if (punishSituationHandler.getPageUninstallListSaverId() == saver.getCreateId().longValue()) {
                    situationHandlers.add(punishSituationHandler);
                }
            }
        if (!CollectionUtils.isEmpty(sleepSituationHandlers))
            for (SleepSituationHandler sleepSituationHandler : sleepSituationHandlers) {
                if (sleepSituationHandler.getPageUninstallListSaverId() == saver.getCreateId().longValue()) {
                    situationHandlers.add(sleepSituationHandler);
                }
            }
        return situationHandlers;
    }


    @Override
    public void updateMember(SituationHandler groupSituationHandler, boolean isInGroup) {
        // isInGroup is not read: every BaseSituationHandler gets page-uninstall id -1, and
        // handlers of other types are left unchanged.
        if(groupSituationHandler instanceof BaseSituationHandler)
        ((BaseSituationHandler)groupSituationHandler).setPageUninstallId(-1L);
    }

    @Override
    public boolean showGlobalVipGate(long createId, boolean isInGroup){
        // Returning true tells the base screen to stop, with the free-trial dialog already shown.
        // createId and isInGroup do not affect the result.
        if(!VipManager.getInstance().canUsePrivilege(editVipProduct)){
            VipDialogHelper.showFreeTrialDialog(PageUninstallListGroupActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, editVipProduct, true, null, null);
            return true;
        }
        return false;
    }

    @Override
    public void doSelectOrEdit(long position, boolean isInGroup, @Nullable String jsonData){
        // jsonData may be null, and position and isInGroup are passed through unchanged.
        DiyUninstallListActivity.startWithCloseConditionKey(PageUninstallListGroupActivity.this, position, isInGroup, jsonData);
    }

    @NonNull
    @Override
    public ItemBinder createItem(PageUninstallListSaver pageUninstallListSaver) {
        // The row is marked global when this saver's createId is the basic one (1). Other rows are
        // dimmed while creating groups is not allowed (no privilege).
        return new GlobalGroupItem<>(this, pageUninstallListSaver, getBasicHint(), pageUninstallListSaver.getCreateId().longValue() == 1L, editMode, VipManager.getInstance().canUsePrivilege(editVipProduct));
    }

    @NonNull
    @Override
    public List<SituationHandler> getMembers(PageUninstallListSaver pageUninstallListSaver) {
        return getSituationHandlers(pageUninstallListSaver);
    }

    @Override
    public PageUninstallListSaver createBasicItem() {
        // createId 1 is the value that createItem and getRawItemKey treat as the basic item. The
        // saver is stored locally and in the cloud before the base class receives it.
        PageUninstallListSaver defaultSaver = new PageUninstallListSaver();
        // 永久
        defaultSaver.setCreateId(1L);
        defaultSaver.saveToDbAndCloud();
        return defaultSaver;
    }

    @Override
    public String getRawItemKey(@NonNull PageUninstallListSaver pageUninstallListSaver) {
        // The basic item has a fixed switch key, offered only while no lock is active or the lock
        // mode is 0; otherwise null is returned. Every other saver is keyed by its createId
        // through buildCloseConditionKey.
        if(pageUninstallListSaver.getCreateId() == 1L){
            if(!LockStatus.isLocked() || LockStatus.getLockMode() ==0)
                return "close_condition:switch:both_tag_page_uninstall_setting_all_time";
            return null;
        }
        return buildCloseConditionKey(pageUninstallListSaver.getCreateId());
    }


    @Override
    public List<PageUninstallListSaver> loadItems() {
        return PageUninstallListSaver.getAllPageUninstallListSavers();
    }


    @NonNull
    @Override
    public String getBasicHint() {
        // The format string takes groupName first and CONFIG_HINT second.
        return String.format(GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_group_basic_item_hint), groupName, CONFIG_HINT);
    }


    @NonNull
    @Override
    public String getBasicTitle() {
        return getString(R.string.page_uninstall_global, groupName);
    }

    @NonNull
    @Override
    public String getDeleteInUseMsg() {
        return getResources().getString(R.string.delete_page_uninstall_msg_in_use);
    }

    @Override
    public String getTypeLabel() {
        // The introduction label is the only format argument of the show-case text.
        return String.format(GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_group_hint_show_case), getString(R.string.introduction));
    }

    @NonNull
    @Override
    public String getCurrentHint() {
        // Checks the same privilege as showGlobalVipGate, so this hint matches what that gate allows.
        if(VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall))
            return getString(R.string.page_uninstall_svip_can_use, groupName);
        // Shown when the privilege check fails; both texts take groupName.
        return getString(R.string.page_uninstall_non_member_cannot_use, groupName);
    }

    @Override
    @NonNull
    public String getMemberHint() {
        // The resource takes groupName twice, then CONFIG_HINT.
        return getString(R.string.page_uninstall_svip_create_multiple, groupName, groupName, CONFIG_HINT);
    }

    @Override
    @NonNull
    public String getMemberTitle() {
        return getString(R.string.page_uninstall_more, groupName);
    }

    @Override
    public String getBasicActivityText() {
        String globalText = getString(R.string.base_list_group_activity_global);
        // The format string takes groupName in all three places.
        return String.format(globalText, groupName, groupName, groupName);
    }
}
