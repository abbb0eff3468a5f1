/*
 * Keeps named whitelists of package names used during punishment, each stored as a JSON string
 * together with an optional advanced-settings JSON and two per-app default flags, in a local DAO
 * table, and synced to the cloud. Each whitelist is identified by a createId, with 1 as the
 * default list and -1 as "no list". Values live twice: in the private fields that the DAO
 * constructor fills, and in the inherited keyed data behind put/get. That is why prepareDataToUse
 * must run on DAO-loaded objects before their getters are used. compareStrick decides whether a
 * replacement whitelist is stricter than an old one by scoring the list, the VPN default and the
 * notice-filter default.
 */
package com.pl.getaway.db.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.PunishWhiteListSaverDao;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.Logger2;
import app.core.Analytics;
import app.core.SettingsComparer;
import app.core.ConfigurableSaver;
import app.core.PointsManager;
import app.core.RefetchCallback;

import java.util.ArrayList;
import java.util.List;

@AVClassName(PunishWhiteListSaver.PUNISH_WHITE_LIST_SAVER)
@Keep
public class PunishWhiteListSaver extends AbsAvObjectSaver implements ConfigurableSaver {
    public static final String PUNISH_WHITE_LIST_SAVER = "NewPunishWhiteListSaver";
    public static final String CREATE_ID = "createId";
    public static final String PUNISH_WHITE_LIST = "punish_white_list";
    public static final String ADVANCED_SETTING_LIST = "advancedSettingList";
    public static final String APP_DEFAULT_VPN_CONNECTABLE = "appDefaultVpnConnectable";
    public static final String APP_DEFAULT_FILTER_NOTICE = "appDefaultFilterNotice";
    public static final String NAME = "name";
    public static final long DEFAULT_PUNISH_WHITE_LIST_CREATE_ID = 1L;
    public static final long NONE_PUNISH_WHITE_LIST_CREATE_ID = -1L;
    private Long id;
    private Long createId;
    private String punishWhiteList;
    private String advancedSettingList;
    private boolean appDefaultVpnConnectable = true;
    private boolean appDefaultFilterNotice = true;
    private String objectId;
    private String name;

    @Deprecated
    public static PunishWhiteListSaver loadOldLocalData() {
        SharedPreferences sharedPreferences =
                GetAwayApplication.getInstance().getSharedPreferences("GetAway_sp_both", Context.MODE_PRIVATE);
        boolean oldWhitelistOpen = sharedPreferences.getBoolean(
                "both_tag_white_list_open",
                false
        );
        if (!oldWhitelistOpen)
            return null;
        PunishWhiteListSaver punishWhiteListSaver = new PunishWhiteListSaver();
        punishWhiteListSaver.setCreateId(DEFAULT_PUNISH_WHITE_LIST_CREATE_ID);
        Logger2.e("convertFromOldFile", "PunishWhiteListSaver start");
        // 读取白名单的包名
        List<String> list = new ArrayList<>(PointsManager.getMaxWhiteListSize());
        for (int i = 0; i < PointsManager.getMaxWhiteListSize(); i++) {
            String str = sharedPreferences.getString(
                    "both_tag_white_list_" + i,
                    ""
            );
            if (!TextUtils.isEmpty(str))
                list.add(str);
        }
        String punishWhiteListJson = JSON.toJSONString(list);
        Logger2.e("convertFromOldFile", "PunishWhiteListSaver json=" + punishWhiteListJson);
        punishWhiteListSaver.setPunishWhiteList(punishWhiteListJson);
        return punishWhiteListSaver;
    }

    public static List<PunishWhiteListSaver> getAllPunishWhiteListSavers() {
        // The DAO builds objects through the field constructor, so each one is run through
        // prepareDataToUse to copy fields into the keyed data that the getters read.
        List<PunishWhiteListSaver> punishWhiteListSavers = AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().loadAll();
        if (punishWhiteListSavers != null) {
            for (PunishWhiteListSaver pws : punishWhiteListSavers)
                pws.prepareDataToUse();
        }
        return punishWhiteListSavers;
    }

    public static long generateProperCreateId() {
        // Returns the default id 1 while no stored list has it, and otherwise one above the
        // largest id present. For example, ids {1, 3} give 4, while ids {2, 5} give 1. The maximum
        // starts at 1, so it never returns an id at or below 1 once 1 is taken.
        List<PunishWhiteListSaver> punishWhiteListSavers = getAllPunishWhiteListSavers();
        boolean find = false;
        long maxId = DEFAULT_PUNISH_WHITE_LIST_CREATE_ID;
        for (PunishWhiteListSaver punishWhiteListSaver : punishWhiteListSavers) {
            if (punishWhiteListSaver.getCreateId() == DEFAULT_PUNISH_WHITE_LIST_CREATE_ID) {
                find = true;
            }
            if (maxId < punishWhiteListSaver.getCreateId()) {
                maxId = punishWhiteListSaver.getCreateId();
            }
        }
        if (!find)
            return DEFAULT_PUNISH_WHITE_LIST_CREATE_ID;
        return maxId + 1;
    }

    public static PunishWhiteListSaver loadPunishWhiteList(long createId) {
        // The "none" id gets a fresh empty saver with no createId, and prepareDataToUse is skipped
        // for it.
        if (createId == NONE_PUNISH_WHITE_LIST_CREATE_ID)
            return new PunishWhiteListSaver();
        PunishWhiteListSaver saver = getPunishWhiteListSaverById(createId);
        // An unknown id falls back to the default list. If that is also absent, the method makes
        // an unsaved default-id saver, so this path never returns null.
        if (saver == null) {
            saver = getPunishWhiteListSaverById(DEFAULT_PUNISH_WHITE_LIST_CREATE_ID);
            if (saver == null) {
                // 依旧没找到的情况
                saver = new PunishWhiteListSaver();
                saver.setCreateId(DEFAULT_PUNISH_WHITE_LIST_CREATE_ID);
            }
        }
        saver.prepareDataToUse();
        return saver;
    }

    @Nullable
    private static PunishWhiteListSaver getPunishWhiteListSaverById(long createId) {
        // Duplicate rows for one createId are collapsed here. The first row is kept and returned,
        // and the rest are deleted in one transaction, so later lookups find a single row.
        List<PunishWhiteListSaver> list = AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().queryBuilder().where(
                PunishWhiteListSaverDao.Properties.CreateId.eq(createId)).list();
        if (list != null) {
            if (list.size() > 1) {
                PunishWhiteListSaver saver = list.get(0);
                // 删掉多余的
                list.remove(saver);
                AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().deleteInTx(list);
                return saver;
            } else if (list.size() == 1) {
                return list.get(0);
            }
        }
        return null;
    }

    public static void savePunishWhiteListsToDbAndCloud(List<PunishWhiteListSaver> punishWhiteListSavers) {
        // A null or empty input writes nothing and uploads nothing.
        if (CollectionUtils.isEmpty(punishWhiteListSavers))
            return;
        for (PunishWhiteListSaver punishWhiteListSaver : punishWhiteListSavers) {
            punishWhiteListSaver.prepareDataToUse();
        }
        Logger2.e("convertFromOldFile", "PunishWhiteListSaver savePunishWhiteListsToDbAndCloud=" + punishWhiteListSavers);
        // saveInTx writes all rows in one transaction. The reload that follows serves only the log
        // line.
        AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().saveInTx(punishWhiteListSavers);
        List<PunishWhiteListSaver> allLocalData = AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().loadAll();
        Logger2.e("convertFromOldFile", "PunishWhiteListSaver loadAll size=" + allLocalData.size() + " ,data=" + allLocalData);
        // 上传到云端
        final PunishWhiteListSaver cloudSaver = new PunishWhiteListSaver();
        Analytics.setObjectUploadFlag(cloudSaver);
        cloudSaver.saveSettingFromLocalToCloud(new RefetchCallback() {
            @Override
            public void onSuccess() {
                Analytics.markObjectUploadPending(cloudSaver);
                Logger2.e("convertFromOldFile", "savePunishWhiteListsToDbAndCloud onSuccess");
            }

            @Override
            public void onError(Exception e) {
                Analytics.setObjectUploadFlag(cloudSaver);
                Logger2.e("convertFromOldFile", "savePunishWhiteListsToDbAndCloud onError+" + e);
            }
        });
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        // Always reports true, whatever the cloud holds.
        return true;
    }

    @Override
    public void saveToLocal() {
        // insertOrReplace keys on the DAO id, so saving an object that already has an id
        // overwrites that row instead of adding one.
        AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().insertOrReplace(this);
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().delete(this);
    }

    /**
     * Used by the DAO. It fills only the fields and not the keyed data, which is why
     * prepareDataToUse exists.
     */
    public PunishWhiteListSaver(Long id, Long createId, String punishWhiteList, String advancedSettingList,
                                String objectId, String name, boolean appDefaultVpnConnectable, boolean appDefaultFilterNotice) {
        this.id = id;
        this.createId = createId;
        this.punishWhiteList = punishWhiteList;
        this.advancedSettingList = advancedSettingList;
        this.objectId = objectId;
        this.name = name;
        this.appDefaultVpnConnectable = appDefaultVpnConnectable;
        this.appDefaultFilterNotice = appDefaultFilterNotice;
    }

    public PunishWhiteListSaver() {
    }

    @Override
    public List<MonitorBlackListSaver.AdvancedBlackSetting> convertToAdvancedSetting() {
        // The exact text "[null]" and any text that fails to parse both yield null, so callers
        // must treat null like an empty advanced list.
        String advanced = getAdvancedSettingList();
        if (TextUtils.equals("[null]", advanced))
            return null;
        try {
            return JSON.parseArray(
                    advanced,
                    MonitorBlackListSaver.AdvancedBlackSetting.class
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scores the list, the VPN default and the notice default against oldSaver. In each, +1 means
     * stricter, -1 looser and 0 unchanged, and Integer.MIN_VALUE marks a result that cannot be
     * ranked. The detailed list comparison runs only when both lists are non-empty and neither
     * flag changed; otherwise a two-sided non-empty list scores 0. Any MIN_VALUE, or a mix of
     * positive and negative scores, gives MIN_VALUE overall. For example, list +1 and VPN -1 give
     * MIN_VALUE, while list +1, VPN +1 and filter 0 give 2.
     */
    public StrickCompareResult compareStrick(
            ConfigurableSaver oldSaver,
            boolean canSave,
            boolean hasForbiddenUninstall
    ) {
        // 检查白名单
        List<String> whiteList = convertToList();
        List<String> old = oldSaver.convertToList();
        // 空也有可能
        boolean whitelistEmpty = CollectionUtils.isEmpty(whiteList);
        boolean oldWhitelistEmpty = CollectionUtils.isEmpty(old);
        List<String> equalLockMessages = new ArrayList<>();
        List<String> lockSucceedMessages = new ArrayList<>();
        List<String> lockFailedMessages = new ArrayList<>();

        // Starts at -1, so the "old list empty, new list not empty" branch, which never sets it,
        // counts as looser.
        int whiteListItemScore = -1;
        //vpn白名单应用类型锁定
        int vpnItemScore = 0;
        //获取过滤通知锁定
        int filterItemScore = 0;
        //先判断开关是否打开
        if (oldSaver instanceof PunishWhiteListSaver) {
            if (VPNGlobalSettingCard.isVpnSwitchOn() && !VPNGlobalSettingCard.isWhitelistEasyBlocking()) {
                if (appDefaultVpnConnectable != ((PunishWhiteListSaver) oldSaver).appDefaultVpnConnectable) {
                    // New default "can connect" over an old default "cannot" loosens the lock
                    // (-1), and the reverse tightens it (+1).
                    if (appDefaultVpnConnectable && !((PunishWhiteListSaver) oldSaver).appDefaultVpnConnectable) {
                        vpnItemScore = -1;
                        lockFailedMessages.add(
                                GetAwayApplication.getInstance().getString(R.string.default_app_vpn_setting_title));
                    } else if (!appDefaultVpnConnectable && ((PunishWhiteListSaver) oldSaver).appDefaultVpnConnectable) {
                        vpnItemScore = 1;
                        lockSucceedMessages.add(
                                GetAwayApplication.getInstance().getString(R.string.default_app_vpn_setting_title));
                    }
                }
            }
            if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() && !FilterNoticeGlobalSettingCard.isSimpleWhitelistMode()) {
                if (appDefaultFilterNotice != ((PunishWhiteListSaver) oldSaver).appDefaultFilterNotice) {
                    // Same rule as the VPN flag: turning the notice filter on by default against
                    // an old off scores -1, and turning it off scores +1.
                    if (appDefaultFilterNotice && !((PunishWhiteListSaver) oldSaver).appDefaultFilterNotice) {
                        filterItemScore = -1;
                        lockFailedMessages.add(
                                GetAwayApplication.getInstance().getString(R.string.default_app_filter_notice_setting_title));
                    } else if (!appDefaultFilterNotice && ((PunishWhiteListSaver) oldSaver).appDefaultFilterNotice) {
                        filterItemScore = 1;
                        lockSucceedMessages.add(
                                GetAwayApplication.getInstance().getString(R.string.default_app_filter_notice_setting_title));
                    }
                }
            }
        }

        if (whitelistEmpty && oldWhitelistEmpty) {
            // Two empty lists count as unchanged. Emptying a previously non-empty list counts as
            // stricter (+1), since fewer apps escape punishment.
            whiteListItemScore = 0;
        } else if (whitelistEmpty && !oldWhitelistEmpty) {
            lockSucceedMessages.add(GetAwayApplication.getInstance().getString(R.string.punish_white_list_empty));
            whiteListItemScore = 1;
        } else if (!whitelistEmpty && oldWhitelistEmpty) {
            //原来空，现在不空
            lockFailedMessages.add(GetAwayApplication.getInstance().getString(R.string.punish_white_list_not_empty));
        } else if (vpnItemScore == 0 && filterItemScore == 0) {

            List<MonitorBlackListSaver.AdvancedBlackSetting> advancedWhiteListSettings = convertToAdvancedSetting();
            // 原惩罚app的名单不是空，但进阶名单为空时，将其设置进去
            if (!whitelistEmpty && CollectionUtils.isEmpty(advancedWhiteListSettings)) {
                List<MonitorBlackListSaver.AdvancedBlackSetting> tempAdvancedSettingList = new ArrayList<>();
                for (String whiteApp : whiteList) {
                    MonitorBlackListSaver.AdvancedBlackSetting advancedBlackListSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    advancedBlackListSetting.whiteList = true;
                    advancedBlackListSetting.packageName = whiteApp;
                    tempAdvancedSettingList.add(advancedBlackListSetting);
                }
                setAdvancedSettingList(tempAdvancedSettingList);
            }
            List<MonitorBlackListSaver.AdvancedBlackSetting> oldWhiteAdvanced = oldSaver.convertToAdvancedSetting();
            // 原惩罚app的名单不是空，但进阶名单为空时，将其设置进去
            if (!oldWhitelistEmpty && CollectionUtils.isEmpty(oldWhiteAdvanced)) {
                List<MonitorBlackListSaver.AdvancedBlackSetting> tempAdvancedSettingList = new ArrayList<>();
                for (String oldApp : old) {
                    MonitorBlackListSaver.AdvancedBlackSetting advancedBlackListSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    advancedBlackListSetting.whiteList = true;
                    advancedBlackListSetting.packageName = oldApp;
                    tempAdvancedSettingList.add(advancedBlackListSetting);
                }
                ((PunishWhiteListSaver) oldSaver).setAdvancedSettingList(tempAdvancedSettingList);
            }

            // 均有值才能比较
            StrickCompareResult result = SettingsComparer.compareSettings(
                    this,
                    oldSaver,
                    true,
                    appDefaultVpnConnectable,
                    appDefaultFilterNotice
            );
            whiteListItemScore = result.getTotalScore();
            // The comparer's total picks which message set to keep: positive keeps win messages,
            // MIN_VALUE keeps equal messages, negative keeps lose messages, and 0 keeps none.
            if (whiteListItemScore > 0)
                lockSucceedMessages.addAll(result.getWinMessages());
            else if (whiteListItemScore == Integer.MIN_VALUE)
                equalLockMessages.addAll(result.getEqualMessages());
            else if (whiteListItemScore < 0)
                lockFailedMessages.addAll(result.getLoseMessages());

        } else {
            whiteListItemScore = 0;
        }
        int totalScore;
        if (whiteListItemScore == Integer.MIN_VALUE || vpnItemScore == Integer.MIN_VALUE || filterItemScore == Integer.MIN_VALUE)
            totalScore = Integer.MIN_VALUE;
        else if (!(whiteListItemScore >= 0 && vpnItemScore >= 0 && filterItemScore >= 0) && !(whiteListItemScore <= 0 && vpnItemScore <= 0 && filterItemScore <= 0)) {
            totalScore = Integer.MIN_VALUE;
        } else {
            //如果所有项都是0，则设为0
            if (whiteListItemScore == 0 && vpnItemScore == 0 && filterItemScore == 0)
                totalScore = 0;
            else {
                totalScore = whiteListItemScore + vpnItemScore + filterItemScore;
            }
        }
        return StrickCompareResult.createWithoutLockType(0,
                totalScore, equalLockMessages, lockSucceedMessages, lockFailedMessages);
    }

    @Override
    public void prepareDataToUse() {
        // Each setter writes the field value back into the keyed data under its key. Without this,
        // getters would overwrite the DAO-loaded fields with whatever the keyed data holds.
        setCreateId(createId);
        setName(name);
        setPunishWhiteList(punishWhiteList);
        setAdvancedSettingList(advancedSettingList);
        setAppDefaultVpnConnectable(appDefaultVpnConnectable);
        setAppDefaultFilterNotice(appDefaultFilterNotice);
    }

    @Override
    public List<String> convertToList() {
        // A missing or empty JSON gives an empty list rather than null, so callers can iterate it
        // directly.
        List<String> list = JSON.parseArray(getPunishWhiteList(), String.class);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public <T> void saveDataToLocal(List<T> data, boolean resetAll) {
        // An empty batch returns before resetAll is honoured, so stored lists are not wiped by an
        // empty sync.
        if (CollectionUtils.isEmpty(data))
            return;
        if (resetAll)
            AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().deleteAll();
        List<PunishWhiteListSaver> saverList = new ArrayList<>(data.size());
        for (T t : data)
            saverList.add((PunishWhiteListSaver) t);
        AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().saveInTx(saverList);

        // The broadcast fires after the transaction commits, so receivers that reload see the new
        // rows.
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_punish_white_list_broadcast"));
    }

    @Override
    public List<PunishWhiteListSaver> getAllLocalDataToUpload() {
        return AppDataRefresher.getDaoSession().getPunishWhiteListSaverDao().loadAll();
    }

    @Override
    public String getObjectId() {
        // 加入旧的Id兼容接管
        String tempId = super.getObjectId();
        if (TextUtils.isEmpty(tempId))
            return objectId;
        objectId = tempId;
        return objectId;
    }

    @Override
    public String getTypeName() {
        return GetAwayApplication.getInstance().getString(R.string.title_punish_white_list);
    }

    public Long getCreateId() {
        // Reads from the keyed data and overwrites the field, so the result is null until
        // setCreateId or prepareDataToUse has put a value.
        createId = getLong(CREATE_ID);
        return createId;
    }

    public void setCreateId(Long createId) {
        this.put(CREATE_ID, createId);
        this.createId = createId;
    }

    public String getPunishWhiteList() {
        punishWhiteList = getString(PUNISH_WHITE_LIST);
        return punishWhiteList;
    }

    public void setPunishWhiteList(String punishWhiteList) {
        this.put(PUNISH_WHITE_LIST, punishWhiteList);
        this.punishWhiteList = punishWhiteList;
    }

    public String getAdvancedSettingList() {
        advancedSettingList = getString(ADVANCED_SETTING_LIST);
        return advancedSettingList;
    }

    public void setAdvancedSettingList(String advancedSettingList) {
        this.put(ADVANCED_SETTING_LIST, advancedSettingList);
        this.advancedSettingList = advancedSettingList;
    }

    public boolean getAppDefaultVpnConnectable() {
        // A missing key reads as true, matching the field's initial value, so old records without
        // this flag behave as "connectable".
        if (has(APP_DEFAULT_VPN_CONNECTABLE))
            appDefaultVpnConnectable = getBoolean(APP_DEFAULT_VPN_CONNECTABLE);
        else
            appDefaultVpnConnectable = true;
        return appDefaultVpnConnectable;
    }

    public void setAppDefaultVpnConnectable(boolean appDefaultVpnConnectable) {
        this.put(APP_DEFAULT_VPN_CONNECTABLE, appDefaultVpnConnectable);
        this.appDefaultVpnConnectable = appDefaultVpnConnectable;
    }

    public boolean getAppDefaultFilterNotice() {
        // As with the VPN flag, a record without this key defaults to filtering notices.
        if (has(APP_DEFAULT_FILTER_NOTICE))
            appDefaultFilterNotice = getBoolean(APP_DEFAULT_FILTER_NOTICE);
        else
            appDefaultFilterNotice = true;
        return appDefaultFilterNotice;
    }

    public void setAppDefaultFilterNotice(boolean appDefaultFilterNotice) {
        this.put(APP_DEFAULT_FILTER_NOTICE, appDefaultFilterNotice);
        this.appDefaultFilterNotice = appDefaultFilterNotice;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        name = getString(NAME);
        return name;
    }

    public void setName(String name) {
        this.put(NAME, name);
        this.name = name;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    public void setPunishWhiteList(List<String> whiteList) {
        // Serializes the list with fastjson, so passing an empty list stores "[]".
        String json = JSON.toJSONString(whiteList);
        this.put(PUNISH_WHITE_LIST, json);
        punishWhiteList = json;
    }

    public void setAdvancedSettingList(List<MonitorBlackListSaver.AdvancedBlackSetting> advancedWhiteListSettings) {
        // Stores the advanced entries as one JSON array string, the same form
        // convertToAdvancedSetting parses back.
        String json = JSON.toJSONString(advancedWhiteListSettings);
        this.put(ADVANCED_SETTING_LIST, json);
        advancedSettingList = json;
    }
}
