/*
 * Replaces the device's parent-controlled rules with a configuration from the cloud, then turns
 * parent control on, off or to paused. applyRules first builds every replacement record for each
 * rule type in memory, reusing local ids matched by business id. It then clears each type's table
 * and saves the new rows inside one DAO transaction, applies student data and the control state,
 * and tells listeners through broadcasts and EventBus events. checkSession runs between steps, so
 * a session change stops the work with an IOException. Each per-type switch throws IOException for
 * a type name it does not support.
 */
package app.core;

import android.content.Intent;

import cn.leancloud.AVObject;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.db.setting.parent.StudentDataSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import common.GuardianRefreshUtil;
import g.CurrentUser;

public final class IdentityGuard {
    public static void applyRules(Identity identity, JSONObject settingJson) throws Exception {
        ParentConfig config = ParentConfig.parse(settingJson);
        checkSession(identity);

        // Rows are built for every type before anything is deleted, so a parse or session failure
        // in this loop leaves the local tables untouched.
        Map<String, List<? extends AVObject>> preparedRows = new HashMap<>();
        for (String typeName : ParentConfig.ruleTypeNames()) {
            Map<String, Long> existingBusinessToLocal = new HashMap<>();
            Map<String, AVObject> existingByBusinessId = new HashMap<>();
            Set<Long> existingAppCategoryIds = new HashSet<>();
            for (AVObject object : loadLocalRecords(typeName)) {
                Long localId;
                String businessId;
                // Handler savers are keyed by their handler's object id; other savers are keyed by
                // their own object id.
                if (object instanceof CloudSyncable) {
                    CloudSyncable handlerSaver = (CloudSyncable) object;
                    localId = handlerSaver.getId();
                    businessId = handlerSaver.getHandler() == null
                            ? null
                            : handlerSaver.getHandler().getObjectId();
                } else {
                    AbsAvObjectSaver saver = (AbsAvObjectSaver) object;
                    localId = saver.getId();
                    businessId = object.getObjectId();
                    // Built-in categories are only collected by id, not matched by business id
                    if (object instanceof AppCategorySaver
                            && GuardianRefreshUtil.isGenerated((AppCategorySaver) object)) {
                        if (localId != null) {
                            existingAppCategoryIds.add(localId);
                        }
                        continue;
                    }
                }
                // Rows that lack either id cannot be matched, so they are not offered to assignIds
                // for reuse.
                if (businessId == null || localId == null) {
                    continue;
                }
                existingBusinessToLocal.put(businessId, localId);
                existingByBusinessId.put(businessId, object);
            }
            // Maps each rule id to the local id it will be written under; assignIds receives the
            // matched ids and the generated category ids so it can take them into account.
            Map<String, Long> localIds = ParentConfig.assignIds(
                    config.getRules(typeName), existingBusinessToLocal, existingAppCategoryIds);
            List<AVObject> rows = new ArrayList<>();
            for (ParentConfig.ParentRule rule : config.getRules(typeName)) {
                checkSession(identity);
                JSONObject json = rule.toJsonObject();
                // The existing record with the same business id is passed along so that a
                // white-list row can keep its device-only fields.
                rows.add(buildLocalRecord(typeName, rule, json, localIds.get(rule.ruleId),
                        existingByBusinessId.get(rule.ruleId)));
            }
            preparedRows.put(typeName, rows);
        }

        checkSession(identity);
        // The owner is cleared before the rewrite and saved again only after the data and the
        // control state string are stored, so a failure in between leaves no owner recorded.
        ParentSyncManager.clearConfigurationOwner(identity);
        try {
            // applyCloudRecords reports failures as IllegalStateException, so they leave this
            // lambda as unchecked exceptions.
            AppDataRefresher.getDaoSession().runInTransaction(() -> applyCloudRecords(identity, preparedRows));
        } finally {
            // The session cache is cleared whether the transaction completes or throws.
            AppDataRefresher.getDaoSession().clearCache();
        }
        checkSession(identity);
        StudentDataSaver studentData = new StudentDataSaver();
        // Student data is filled from the whole config JSON before it is applied locally.
        AVObjectJsonUtil.applyJsonToServerData(studentData, config.toJson());
        studentData.applyParentConfigurationToLocal();
        checkSession(identity);
        PrefsStore.putString("parent_direct_control_state", config.controlState);
        ParentSyncManager.saveConfigurationOwner(identity);
        applyControlState(config.controlState);
        // Six broadcasts, one per settings area, tell receivers to reload; the four EventBus
        // events that follow do the same for subscribers.
        for (String broadcastName : new String[]{
                "getawaysleep_setting_update",
                "getawaypomodoro_setting_update",
                "getawaypunish_setting_update",
                "getawayapp_monitor_setting_update",
                "getawayedit_app_category_broadcast",
                "getawayrefresh_punish_white_list_broadcast"}) {
            GetAwayApplication.getInstance().sendBroadcast(new Intent(broadcastName));
        }
        EventBus.getDefault().post(new SituationChangedEvent());
        EventBus.getDefault().post(new PunishChangedEvent());
        EventBus.getDefault().post(new PomodoroChangedEvent());
        EventBus.getDefault().post(new AppMonitorChangedEvent());
    }

    /**
     * Example: when control is allowed, "PAUSED" stops parent control, "QUIT" applies the disabled
     * settings, and any other value, null included, starts it. When canRunParentControl is false,
     * the disabled settings are applied whatever the state is.
     */
    public static void applyControlState(String controlState) {
        if (!StudentDataSaver.canRunParentControl() || "QUIT".equals(controlState)) {
            ParentCommandHandler.applyDisabledSettings();
        } else if ("PAUSED".equals(controlState)) {
            ParentCommandHandler.stopParentControl();
        } else {
            ParentCommandHandler.startParentControl();
        }
    }

    /**
     * Empties the local table for one rule type; an unknown name throws IOException.
     */
    public static void clearLocalRecords(String typeName) throws IOException {
        switch (typeName) {
            case "PomoHandlerSaver":
                AppDataRefresher.getDaoSession().getPomoHandlerSaverDao().deleteAll();
                return;
            case "PunishHandlerSaver":
                AppDataRefresher.getDaoSession().getPunishHandlerSaverDao().deleteAll();
                return;
            case "SleepHandlerSaver":
                AppDataRefresher.getDaoSession().getSleepHandlerSaverDao().deleteAll();
                return;
            case "AppMonitorHandlerSaver":
                AppDataRefresher.getDaoSession().getAppMonitorHandlerSaverDao().deleteAll();
                return;
            // Only user-made categories are deleted and generated ones survive, matching
            // applyRules, which keeps generated categories out of business-id matching. The
            // in-memory category cache is cleared afterwards.
            case "AppCategorySaver":
                // Each category is prepared before isGenerated inspects it.
                List<AppCategorySaver> categories =
                        prepareAll(AppDataRefresher.getDaoSession().getAppCategorySaverDao().loadAll());
                for (AppCategorySaver category : categories) {
                    if (!GuardianRefreshUtil.isGenerated(category)) {
                        AppDataRefresher.getDaoSession().getAppCategorySaverDao().delete(category);
                    }
                }
                AppCategorySaver.clearAppCategoryMemoryCache();
                return;
            // The type name "NewPunishWhiteListSaver" maps to the punish white-list DAO.
            case "NewPunishWhiteListSaver":
                AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().deleteAll();
                return;
            default:
                throw new IOException("unsupported_parent_rule");
        }
    }

    /**
     * Types are cleared and refilled in ruleTypeNames order. preparedRows must hold a list for
     * every such name, which applyRules guarantees by building from the same list; otherwise get
     * returns null and the loop throws.
     */
    public static void applyCloudRecords(
            Identity identity, Map<String, List<? extends AVObject>> preparedRows) {
        try {
            for (String typeName : ParentConfig.ruleTypeNames()) {
                checkSession(identity);
                clearLocalRecords(typeName);
                for (AVObject object : preparedRows.get(typeName)) {
                    checkSession(identity);
                    if (object instanceof CloudSyncable) {
                        ((CloudSyncable) object).parseAndSaveFromCloud();
                    } else {
                        ((AbsAvObjectSaver) object).saveToLocal();
                    }
                }
            }
            checkSession(identity);
        } catch (IOException e) {
            // Wrapped as unchecked so it can leave the Runnable passed to runInTransaction.
            throw new IllegalStateException("parent_rule_apply_failed");
        }
    }

    /**
     * Category and white-list rows are prepared before they are returned, so applyRules can read
     * their ids and generated flag; handler rows are returned as loaded.
     */
    public static List<? extends AVObject> loadLocalRecords(String typeName) throws IOException {
        switch (typeName) {
            case "PomoHandlerSaver":
                return AppDataRefresher.getDaoSession().getPomoHandlerSaverDao().loadAll();
            case "PunishHandlerSaver":
                return AppDataRefresher.getDaoSession().getPunishHandlerSaverDao().loadAll();
            case "SleepHandlerSaver":
                return AppDataRefresher.getDaoSession().getSleepHandlerSaverDao().loadAll();
            case "AppMonitorHandlerSaver":
                return AppDataRefresher.getDaoSession().getAppMonitorHandlerSaverDao().loadAll();
            case "AppCategorySaver":
                return prepareAll(AppDataRefresher.getDaoSession().getAppCategorySaverDao().loadAll());
            case "NewPunishWhiteListSaver":
                return prepareAll(AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().loadAll());
            default:
                throw new IOException("unsupported_parent_rule");
        }
    }

    /**
     * Builds one unsaved record for a rule under the given local id and sets its object id to the
     * rule id.
     */
    public static AVObject buildLocalRecord(
            String typeName, ParentConfig.ParentRule rule, JSONObject json,
            long localId, AVObject current) throws Exception {
        AVObject object;
        switch (typeName) {
            // Handler types parse the embedded handler JSON only as a check and discard the
            // result. A malformed string throws here, before any table is cleared, and org.json
            // getString throws if the key is absent. The saver starts empty and is filled further
            // down.
            case "SleepHandlerSaver":
                JSON.parseObject(json.getString("SleepSituationHandler"),
                        SleepSituationHandler.class);
                object = new SleepHandlerSaver();
                break;
            case "PomoHandlerSaver":
                JSON.parseObject(json.getString("PomodoroSituationHandler"),
                        PomodoroSituationHandler.class);
                object = new PomoHandlerSaver();
                break;
            case "PunishHandlerSaver":
                JSON.parseObject(json.getString("PunishSituationHandler"),
                        PunishSituationHandler.class);
                object = new PunishHandlerSaver();
                break;
            case "AppMonitorHandlerSaver":
                JSON.parseObject(json.getString("AppMonitorSituationHandler"),
                        AppMonitorItem.class);
                object = new AppMonitorHandlerSaver();
                break;
            case "AppCategorySaver":
                AppCategorySaver categorySaver = new AppCategorySaver();
                categorySaver.setId(localId);
                // createId is read as a raw value and normalized by parseBusinessId.
                categorySaver.setCreateId(ParentConfig.parseBusinessId(json.get("createId")));
                categorySaver.setName(json.getString("name"));
                categorySaver.setType(json.getString("type"));
                categorySaver.setPackages(json.getString("packages"));
                categorySaver.setIsManually(json.getBoolean("isManually"));
                object = categorySaver;
                break;
            case "NewPunishWhiteListSaver":
                PunishWhiteListSaver whiteListSaver = new PunishWhiteListSaver();
                // Advanced settings and the default VPN and notice-filter flags are not read from
                // the rule JSON. They are copied from the existing row with the same business id;
                // a new rule keeps the saver's defaults.
                if (current instanceof PunishWhiteListSaver) {
                    PunishWhiteListSaver existing = (PunishWhiteListSaver) current;
                    whiteListSaver.setAdvancedSettingList(existing.getAdvancedSettingList());
                    whiteListSaver.setAppDefaultVpnConnectable(existing.getAppDefaultVpnConnectable());
                    whiteListSaver.setAppDefaultFilterNotice(existing.getAppDefaultFilterNotice());
                }
                whiteListSaver.setId(localId);
                whiteListSaver.setCreateId(ParentConfig.parseBusinessId(json.get("createId")));
                whiteListSaver.setName(json.getString("name"));
                whiteListSaver.setPunishWhiteList(json.getString("punish_white_list"));
                object = whiteListSaver;
                break;
            default:
                throw new IOException("unsupported_parent_rule");
        }
        if (object instanceof CloudSyncable) {
            // The JSON is copied before "id" is added, so the caller's object stays unchanged and
            // the local id travels in the data applied to the record.
            AVObjectJsonUtil.applyJsonToServerData(object, new JSONObject(json.toString()).put("id", localId));
        }
        // Setting the object id to the rule id lets the next applyRules match this row again for
        // the types that are keyed by object id.
        object.setObjectId(rule.ruleId);
        return object;
    }

    /**
     * Throws if the signed-in user's session no longer matches the given identity.
     */
    public static void checkSession(Identity identity) throws IOException {
        // The identity is rebuilt from the current user's object id and session token and the
        // present device generation, keeping appCode and installationId, and compared with
        // sameSession. A disabled sync flag or a missing signed-in user also throws.
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        if (!FeatureFlags.enableSync || currentUser == null || !identity.sameSession(new Identity(identity.appCode, currentUser.getObjectId(), identity.installationId,
                currentUser.getSessionToken(), DeviceInfo.generation()))) {
            throw new IOException("parent_session_changed");
        }
    }

    /**
     * Calls prepareDataToUse on every item in place and returns the same list, so callers can wrap
     * a DAO load directly.
     */
    public static <T extends AbsAvObjectSaver> List<T> prepareAll(List<T> objects) {
        for (T object : objects) {
            object.prepareDataToUse();
        }
        return objects;
    }
}
