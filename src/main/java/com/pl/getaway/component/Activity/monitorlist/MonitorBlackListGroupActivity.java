/*
 * Configures the shared list-group screen for monitor black lists: the constructor sets inherited
 * mode, title and VIP product fields, and the overrides supply loading, creation of a basic item,
 * opening the editor and per-item keys. Membership is computed, not stored: a punish handler
 * belongs to a list when its monitor black list id equals that list's create id. Removing a member
 * reassigns its id to 1, which is also the create id given to the basic item.
 */
package com.pl.getaway.component.Activity.monitorlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;

import app.core.CollectionUtils;
import app.core.PunishHandlerManager;
import app.core.SituationHandler;

import java.util.ArrayList;
import java.util.List;

public class MonitorBlackListGroupActivity extends BaseListGroupActivity<MonitorBlackListSaver> {

    /**
     * Sets the inherited fields in the constructor, which runs before any activity lifecycle
     * callback reads them.
     */
    public MonitorBlackListGroupActivity() {
        pickMode = 3;
        groupName = GetAwayApplication.getInstance().getString(R.string.title_monitor_black_list);
        editVipProduct = VipDialogHelper.VipFunction.punish_app_monitor_unlimite;
        selectVipProduct = VipDialogHelper.VipFunction.punish_job_bind_app_monitor;
    }

    @NonNull
    public static String buildCloseConditionKey(long groupId) {
        return "close_condition:page:monitor_black_list_group:" + groupId;
    }

    /**
     * Scans the manager's copied handler list and keeps handlers whose monitor black list id
     * matches r's create id; it returns an empty list when nothing matches or there are no
     * handlers.
     */
    public static List<SituationHandler> findBoundHandlers(MonitorBlackListSaver r) {
        List<SituationHandler> list = new ArrayList<>();
        List<PunishSituationHandler> situationHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
        if (!CollectionUtils.isEmpty(situationHandlers)) {
            for (PunishSituationHandler sh : situationHandlers) {
                if (sh.getMonitorBlackListSaverId() == r.getCreateId())
                    list.add(sh);
            }
        }
        return list;
    }

    @Override
    public List<MonitorBlackListSaver> loadItems() {
        return MonitorBlackListSaver.getAllMonitorBlackListSavers();
    }

    @Override
    public MonitorBlackListSaver createBasicItem() {
        MonitorBlackListSaver saver = new MonitorBlackListSaver();
        saver.setCreateId(1L);
        saver.saveToDbAndCloud();
        return saver;
    }

    @Override
    public String getTypeLabel() {
        return String.format(getString(R.string.monitor_black_list_group_activity_hint), getString(R.string.introduction));
    }

    @Override
    public void doSelectOrEdit(long id, boolean magicRefresh, @Nullable String groupName) {
        MonitorBlackListActivity.startWithExtras(this, id, magicRefresh, groupName);
    }

    @Override
    public String getRawItemKey(@NonNull MonitorBlackListSaver r) {
        return buildCloseConditionKey(r.getCreateId());
    }

    @NonNull
    @Override
    public List<SituationHandler> getMembers(MonitorBlackListSaver saver) {
        return findBoundHandlers(saver);
    }

    // Moves a handler back to the default list (id 1)
    @Override
    public void updateMember(SituationHandler handler, boolean one) {
        // Handlers of other types are left unchanged.
        if (handler instanceof PunishSituationHandler)
            ((PunishSituationHandler) handler).setMonitorBlackId(1L);
    }
}
