package com.pl.getaway.component.fragment.labs.opencondition;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import app.core.SituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;

import java.util.ArrayList;
import java.util.List;

import app.core.CollectionUtils;
import app.core.ItemBinder;
import app.core.OpenConditionAdapter;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.SleepSituationManager;

/**
 * The groups of open conditions: what the user must do, and where, before a blocked app opens. A
 * task is bound to one group; in selection mode the chosen group is returned to the task's screen,
 * in edit mode a group opens in {@link OpenConditionEditActivity}. The group with id 1 is the
 * default one.
 */
public class OpenConditionGroupActivity extends BaseListGroupActivity<OpenConditionListSaver> {
    public OpenConditionGroupActivity() {
        pickMode = 5;
        groupName = GetAwayApplication.getInstance().getString(R.string.open_condition_title);
        editVipProduct = selectVipProduct = VipDialogHelper.VipFunction.setting_open_condition;
    }

    /**
     * Close-condition key of one group's page.
     */
    @NonNull
    public static String buildPageTag(long createId) {
        return "close_condition:page:open_condition_group:" + createId;
    }

    /**
     * The pomodoro, punish and sleep tasks bound to the group, in that order; a punish task counts
     * also when the group is its in-supervision group.
     */
    @NonNull
    @Override
    public List<SituationHandler> getMembers(OpenConditionListSaver saver) {
        long createId = saver.getCreateId();
        List<SituationHandler> members = new ArrayList<>();
        List<PomodoroSituationHandler> pomodoroHandlers = PomodoroSituationManager.getInstance().getHandlers();
        if (!CollectionUtils.isEmpty(pomodoroHandlers)) {
            for (PomodoroSituationHandler handler : pomodoroHandlers) {
                if (handler.getOpenConditionListSaverId() == createId) {
                    members.add(handler);
                }
            }
        }
        List<PunishSituationHandler> punishHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
        if (!CollectionUtils.isEmpty(punishHandlers)) {
            for (PunishSituationHandler handler : punishHandlers) {
                if (handler.getOpenConditionListSaverId() == createId || handler.getOpenConditionInMonitorListSaverId() == createId) {
                    members.add(handler);
                }
            }
        }
        List<SleepSituationHandler> sleepHandlers = SleepSituationManager.getInstance().getHandlersCopy();
        if (!CollectionUtils.isEmpty(sleepHandlers)) {
            for (SleepSituationHandler handler : sleepHandlers) {
                if (handler.getOpenConditionListSaverId() == createId) {
                    members.add(handler);
                }
            }
        }
        return members;
    }

    /**
     * A task whose group goes away falls back to the default group.
     */
    @Override
    public void updateMember(SituationHandler member, boolean shared) {
        if (member instanceof BaseSituationHandler) {
            ((BaseSituationHandler) member).setOpenConditionId(1L);
        }
    }

    @Override
    public List<OpenConditionListSaver> loadItems() {
        return OpenConditionListSaver.getAllOpenConditionListSaver();
    }

    /**
     * The default group, stored when it is first needed.
     */
    @Override
    public OpenConditionListSaver createBasicItem() {
        OpenConditionListSaver saver = OpenConditionListSaver.getOpenConditionListSaverById(1L);
        if (saver == null) {
            saver = OpenConditionListSaver.generateDefaultSaver();
            saver.saveToDbAndCloud();
        }
        return saver;
    }

    /**
     * A group's row tells its wait, environment, condition and cool-down in words.
     */
    @NonNull
    @Override
    public ItemBinder createItem(OpenConditionListSaver saver) {
        return new OpenConditionAdapter<>(this, saver, editMode, saver.getCreateId() == selectedCreateId, itemClickListener, iconActionListener);
    }

    @Override
    public void doSelectOrEdit(long createId, boolean shiftPressed, @Nullable String targetKey) {
        OpenConditionEditActivity.start(this, createId, shiftPressed);
    }

    @Override
    public String getTypeLabel() {
        return getString(R.string.open_condition_title);
    }

    @Nullable
    @Override
    public String getRawItemKey(@NonNull OpenConditionListSaver item) {
        return buildPageTag(item.getCreateId());
    }
}
