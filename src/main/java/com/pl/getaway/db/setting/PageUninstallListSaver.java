/*
 * Stores named groups of page uninstall-block entries (PageUninstallList) as a cloud object whose
 * values are also kept in a local DAO table, keyed by a per-group createId where createId 1 is the
 * global group. Each getter re-reads its value from the object's keyed store and caches it in a
 * plain field, and each setter writes both. Instances whose fields were filled directly go through
 * prepareDataToUse, which copies the fields into the store the getters read. Static helpers load,
 * look up, deduplicate and number groups, and compareStrick scores one group against another by
 * pairing entries on objectId or id. The upload and download paths reconcile each entry's objectId
 * and local id against the current DiyUninstallSaver records.
 */
package com.pl.getaway.db.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.page.PageUninstallList;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.PageUninstallListSaverDao;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.StringUtil;

import app.core.AppDataRefresher;
import app.core.AppLog;
import app.core.Analytics;
import app.core.CollectionUtils;
import app.core.ConfigurableSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Keep
@AVClassName("PageUninstallListSaver")
public class PageUninstallListSaver extends AbsAvObjectSaver implements ConfigurableSaver, Cloneable {
    /**
     * Class name used for the cloud object, the same value as the AVClassName annotation.
     */
    public static final String PAGE_UNINSTALL_LIST_SAVER = "PageUninstallListSaver";
    /**
     * Store key for the group number; createId 1 marks the global group that getName relabels.
     */
    public static final String CREATE_ID = "createId";
    /**
     * Store key holding the group's entries as one JSON array string, written by
     * setPageUninstallLists and parsed back by getPageUninstallLists.
     */
    public static final String PAGE_UNINSTALL_LISTS = "pageUninstallLists";
    // ---------------------------------------- 创建id
    private Long createId;
    /**
     * Picks the createId for a new group: 1 while no stored group uses 1, else one more than the
     * largest stored createId. Example: stored ids {1, 3} give 4, {2, 5} give 1 because 1 is free,
     * and an empty table gives 1. Gaps other than 1 are not reused, so {1, 3} never yields 2.
     */
    public static long generateProperCreateId() {
        long maxId = 1L;
        boolean haveOneId = false;
        for (PageUninstallListSaver saver : getAllPageUninstallListSavers()) {
            if (saver.getCreateId() == 1)
                haveOneId = true;
            if (maxId < saver.getCreateId())
                maxId = saver.getCreateId();
        }
        if(!haveOneId)
            return 1;
        else
            return maxId + 1;
    }

    /**
     * Loads every row from the DAO and runs prepareDataToUse on each so its getters return the
     * loaded fields; a null DAO result is returned as is.
     */
    public static List<PageUninstallListSaver> getAllPageUninstallListSavers() {
        List<PageUninstallListSaver> savers = AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().loadAll();
        if (savers != null) {
            for (PageUninstallListSaver saver : savers) {
                saver.prepareDataToUse();
            }
        }
        return savers;
    }

    @Nullable
    private static PageUninstallListSaver getPageUninstallListSaverById(long createId) {
        // Queries the rows whose createId column equals the given id.
        List<PageUninstallListSaver> savers = AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().queryBuilder().where(PageUninstallListSaverDao.Properties.CreateId.eq(createId)).list();
        if (savers != null) {
            // 为去重，不应该啊，分隔不应该同时存在的
            if (savers.size() > 1) {
                PageUninstallListSaver saverForShow = savers.get(0);
                savers.remove(saverForShow);
                AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().deleteInTx(savers);
                return saverForShow;
            } else if (savers.size() == 1) {
                return savers.get(0);
            }
        }
        // No row, or a null query result, yields null. The returned row is not prepared, so
        // callers such as loadPageUninstallList run prepareDataToUse themselves.
        return null;
    }

    /**
     * 得到包含指定设置并且该设置已启用的所有页面黑名单组
     */
    @Nullable
    public static List<PageUninstallListSaver> getPageUninstallListSaverContainsObjectId(String objectId, Long id) {
        // The result is never null, even when nothing matches. Each saver is prepared first so its
        // list field reflects the stored JSON.
        List<PageUninstallListSaver> result = new ArrayList<>();
        List<PageUninstallListSaver> allSavers = AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().loadAll();
        if (allSavers != null) {
            for (PageUninstallListSaver saver : allSavers) {
                saver.prepareDataToUse();
                List<PageUninstallList> pageUrlLists = saver.pageUninstallLists;
                if (pageUrlLists != null) {
                    for (PageUninstallList pageUrlList : pageUrlLists) {
                        // With an empty objectId the entry is matched by local id instead; a null
                        // id then matches nothing.
                        if (TextUtils.isEmpty(objectId)) {
                            if (id != null && id.equals(pageUrlList.id)) {
                                // Only entries enabled in at least one of the three modes count. A
                                // saver is added once for every matching entry, so it can appear
                                // more than once.
                                if (pageUrlList.isUse || pageUrlList.isUseInMonitor || pageUrlList.isUseInPunish) {
                                    result.add(saver);
                                }
                            }
                        } else {
                            if (TextUtils.equals(pageUrlList.objectId, objectId)) {
                                if (pageUrlList.isUse || pageUrlList.isUseInMonitor || pageUrlList.isUseInPunish) {
                                    result.add(saver);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Replaces the saver's entry list with one PageUninstallList per DiyUninstallSaver enabled in
     * any mode, skipping disabled ones; a null or empty source leaves an empty list. The list is
     * assigned to the field directly, not through setPageUninstallLists, so the keyed store gets
     * it only once prepareDataToUse or the setter runs.
     */
    public static void convertDiyUninstallSaverToPageUninstallSaver(PageUninstallListSaver pageUninstallListSaver, List<DiyUninstallSaver> allOldDiyUninstallSaverList) {
        pageUninstallListSaver.pageUninstallLists = new ArrayList<>();
        if (!CollectionUtils.isEmpty(allOldDiyUninstallSaverList)) {
            for (DiyUninstallSaver diyUninstallSaver : allOldDiyUninstallSaverList) {
                if (diyUninstallSaver.getIsUse() || diyUninstallSaver.getIsUseInPunish() || diyUninstallSaver.getIsUseInMonitor()) {
                    PageUninstallList pageUninstallList = PageUninstallList.convert(diyUninstallSaver);
                    pageUninstallListSaver.pageUninstallLists.add(pageUninstallList);
                }
            }
        }

    }

    /**
     * Returns a group for editing and is never null.
     */
    @NonNull
    public static PageUninstallListSaver loadPageUninstallList(long id) {
        // The id -1 yields a blank, unsaved group with no createId.
        if (id == -1) {
            return new PageUninstallListSaver();
        }
        PageUninstallListSaver pageUninstallListSaver = getPageUninstallListSaverById(id);
        // When the requested group is missing, the global group with createId 1 is created first
        // if it is absent too: named from resources, filled from all enabled DiyUninstallSaver
        // records and saved to the database and cloud.
        if (pageUninstallListSaver == null) {
            // 建立全局黑名单组
            if (getPageUninstallListSaverById(1L) == null) {
                PageUninstallListSaver globalPageUninstallListSaver = new PageUninstallListSaver();
                globalPageUninstallListSaver.setCreateId(1L);
                globalPageUninstallListSaver.setName(GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_saver_global_block_page_group));
                convertDiyUninstallSaverToPageUninstallSaver(globalPageUninstallListSaver, DiyUninstallSaver.getAllDiyUninstallSaver());
                globalPageUninstallListSaver.saveToDbAndCloud();
            }
            // The requested id then gets a fresh unsaved group carrying that createId; it is
            // stored only when the caller saves it.
            pageUninstallListSaver = new PageUninstallListSaver();
            pageUninstallListSaver.setCreateId(id);
        }
        // Copies the fields into the keyed store so the getters return the loaded or newly set
        // values.
        pageUninstallListSaver.prepareDataToUse();
        return pageUninstallListSaver;

    }

    // ---------------------------------------- 内容
    private List<PageUninstallList> pageUninstallLists;

    // -------------------- 基础
    private Long id;
    private String objectId;
    private String name;

    /**
     * Fills only the plain fields; nothing reaches the keyed store until prepareDataToUse or a
     * setter runs.
     */
    public PageUninstallListSaver(Long id, Long createId, List<PageUninstallList> pageUninstallLists, String objectId, String name) {
        this.id = id;
        this.createId = createId;
        this.pageUninstallLists = pageUninstallLists;
        this.objectId = objectId;
        this.name = name;
    }
    public PageUninstallListSaver() {
    }

    /**
     * 比较两组页面黑名单设置的严格程度，并生成用于显示的说明
     */
    public StrickCompareResult compareStrick(ConfigurableSaver newSetting, boolean doNotCaluLockType, boolean isInLock) {
        // Only another PageUninstallListSaver can be compared; any other type throws.
        if(!(newSetting instanceof PageUninstallListSaver)) {
            throw new RuntimeException("can not compare");
        }
        PageUninstallListSaver newSaver = (PageUninstallListSaver) newSetting;
        // Both lists are parsed afresh from each saver's stored JSON.
        List<PageUninstallList> newPageUninstallLists = newSaver.getPageUninstallLists();
        List<PageUninstallList> oldPageUninstallLists = getPageUninstallLists();
        List<String> weaker = new ArrayList<>();
        List<String> maybeWeaker = new ArrayList<>();
        List<String> stronger = new ArrayList<>();
        // ---------------------------------------- 建立选项映射关系
        List<DiyUninstallSaver> diyUninstallSaverList = DiyUninstallSaver.getAllDiyUninstallSaver();
        // Maps each DiyUninstallSaver by objectId, or by local id when it has no objectId, to
        // itself and its 0-based position in the list; that position is what the label format
        // string receives.
        Map<String, Pair<DiyUninstallSaver, Integer>> objectIdMapToSaver = new HashMap<>();
        Map<Long, Pair<DiyUninstallSaver, Integer>> idMapToSaver = new HashMap<>();
        for (int i = 0; i < diyUninstallSaverList.size(); i++) {
            DiyUninstallSaver diyUninstallSaver = diyUninstallSaverList.get(i);
            if (!TextUtils.isEmpty(diyUninstallSaver.getObjectId()))
                objectIdMapToSaver.put(diyUninstallSaver.getObjectId(), Pair.create(diyUninstallSaver, i));
            else if (diyUninstallSaver.getId() != null)
                idMapToSaver.put(diyUninstallSaver.getId(), Pair.create(diyUninstallSaver, i));
        }


        // ---------------------------------------- 额外准备数据
        Map<String, PageUninstallList> cache = new HashMap<>();
        // Old entries are indexed by objectId and by id so new entries can be matched on either
        // key.
        Map<Long, PageUninstallList> cacheById = new HashMap<>();
        Map<String, PageUninstallList> newCache = new HashMap<>();
        Map<Long, PageUninstallList> newCacheById = new HashMap<>();
        // Holds the entries of the new saver that match no old entry on either key.
        List<PageUninstallList> oldEnd = new ArrayList<>();

        // ---------------------------------------- 为比较时初始化需要的数据
        if (!CollectionUtils.isEmpty(oldPageUninstallLists)) {
            for (PageUninstallList pageUninstallList : oldPageUninstallLists) {
                if (!TextUtils.isEmpty(pageUninstallList.objectId)) {
                    cache.put(pageUninstallList.objectId, pageUninstallList);
                }
                if (pageUninstallList.id != null) {
                    cacheById.put(pageUninstallList.id, pageUninstallList);
                }
            }
        }
        if (!CollectionUtils.isEmpty(newPageUninstallLists)) {
            for (PageUninstallList pageUninstallList : newPageUninstallLists) {
                boolean found = false;
                if (!TextUtils.isEmpty(pageUninstallList.objectId)) {
                    newCache.put(pageUninstallList.objectId, pageUninstallList);
                    found = cache.containsKey(pageUninstallList.objectId);
                }
                if (pageUninstallList.id != null) {
                    newCacheById.put(pageUninstallList.id, pageUninstallList);
                    // An entry matched on either key counts as found, e.g. the same id with a
                    // different objectId still pairs.
                    found = found || cacheById.containsKey(pageUninstallList.id);
                }

                if (!found)
                    oldEnd.add(pageUninstallList);
            }
        }

        // ---------------------------------------- 开始执行比较
        if (!CollectionUtils.isEmpty(oldPageUninstallLists)) {
            // Each old entry is paired with its new counterpart, trying objectId first and then
            // id, and separately with its DiyUninstallSaver for the label.
            for (PageUninstallList pageUninstallList : oldPageUninstallLists) {
                PageUninstallList newPageUninstallList = null;
                if (!TextUtils.isEmpty(pageUninstallList.objectId)) {
                    newPageUninstallList = newCache.get(pageUninstallList.objectId);
                }
                Pair<DiyUninstallSaver, Integer> saverIntegerPair = null;
                if (newPageUninstallList == null && pageUninstallList.id != null) {
                    newPageUninstallList = newCacheById.get(pageUninstallList.id);
                }
                if (!TextUtils.isEmpty(pageUninstallList.objectId)) {
                    saverIntegerPair = objectIdMapToSaver.get(pageUninstallList.objectId);
                }

                if (saverIntegerPair == null && pageUninstallList.id != null) {
                    saverIntegerPair = idMapToSaver.get(pageUninstallList.id);
                }
                // Score convention: positive goes to stronger, Integer.MIN_VALUE to maybeWeaker,
                // other negatives to weaker, and zero is not reported.
                int strickType = 0;
                StrickCompareResult strickTypeResult = null;
                // An old entry with no new counterpart scores 1 when it was enabled in any mode
                // and 0 otherwise, so it is listed as stronger without detail messages.
                if (newPageUninstallList == null) {
                    if (pageUninstallList.isUse || pageUninstallList.isUseInPunish || pageUninstallList.isUseInMonitor)
                        strickType = 1;
                } else {
                    // Paired entries are scored by the entry-level comparison, whose messages
                    // explain the result.
                    strickTypeResult = pageUninstallList.compareStrick(newPageUninstallList, doNotCaluLockType, isInLock, false);
                    strickType = strickTypeResult.getTotalScore();
                }
                // The label defaults to a generic text. A known DiyUninstallSaver replaces it with
                // the prefix formatted with its position, plus its app scope in parentheses when
                // it has no real class name.
                String diyUninstall = GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_saver_some_block_setting);
                if (saverIntegerPair != null) {
                    diyUninstall = String.format(GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_setting_prefix), saverIntegerPair.second);
                    if(TextUtils.isEmpty(saverIntegerPair.first.getRealClassName()))
                        diyUninstall += "(" + saverIntegerPair.first.getAppEffectScopeDescription(GetAwayApplication.getInstance()) + ")";
                }

                if (strickType > 0) {
                    diyUninstall += GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_saver_stronger, "");
                    if (strickTypeResult != null)
                        stronger.add(diyUninstall + StringUtil.join(",", strickTypeResult.getWinMessages()));
                    else
                        stronger.add(diyUninstall);
                }
                else if (strickType == Integer.MIN_VALUE) {
                    // Reached before the strickType < 0 branch; Integer.MIN_VALUE is negative too,
                    // so this order keeps it in maybeWeaker rather than weaker.
                    diyUninstall += GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_saver_may_weaker, "");
                    if (strickTypeResult != null)
                        maybeWeaker.add(diyUninstall + StringUtil.join(",", strickTypeResult.getEqualMessages()));
                    else
                        maybeWeaker.add(diyUninstall);
                }
                else if (strickType < 0) {
                    diyUninstall += GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_saver_weaker, "");
                    if (strickTypeResult != null)
                        weaker.add(diyUninstall + StringUtil.join(",", strickTypeResult.getLoseMessages()));
                    else
                        weaker.add(diyUninstall);
                }
            }
        }
        // Entries found only in the new saver are listed as weaker with the not-set suffix when
        // enabled in any mode; disabled ones are ignored.
        if (!CollectionUtils.isEmpty(oldEnd)) {
            for (PageUninstallList pageUninstallList : oldEnd) {
                if (!(pageUninstallList.isUse || pageUninstallList.isUseInPunish || pageUninstallList.isUseInMonitor))
                    continue;
                Pair<DiyUninstallSaver, Integer> saverIntegerPair = null;
                if (!TextUtils.isEmpty(pageUninstallList.objectId)) {
                    saverIntegerPair = objectIdMapToSaver.get(pageUninstallList.objectId);
                }

                if (saverIntegerPair == null && pageUninstallList.id != null) {
                    saverIntegerPair = idMapToSaver.get(pageUninstallList.id);
                }
                // Same labelling as for paired entries.
                String diyUninstall = GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_saver_some_block_setting);
                if (saverIntegerPair != null) {
                    diyUninstall = String.format(GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_setting_prefix), saverIntegerPair.second);
                    if(TextUtils.isEmpty(saverIntegerPair.first.getRealClassName()))
                        diyUninstall += "(" + saverIntegerPair.first.getAppEffectScopeDescription(GetAwayApplication.getInstance()) + ")";
                }
                diyUninstall += GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_saver_weaker_not_set, "");
                weaker.add(diyUninstall);
            }
        }

        // ---------------------------------------- return
        if (CollectionUtils.isEmpty(stronger) && CollectionUtils.isEmpty(weaker) && CollectionUtils.isEmpty(maybeWeaker)) {
            // Overall score: all three lists empty gives 0, only stronger gives 1, only weaker
            // gives -1.
            return StrickCompareResult.createWithoutLockType(0, 0, maybeWeaker, stronger, weaker);
        }
        if (!CollectionUtils.isEmpty(stronger) && CollectionUtils.isEmpty(weaker) && CollectionUtils.isEmpty(maybeWeaker)) {
            return StrickCompareResult.createWithoutLockType(0, 1, maybeWeaker, stronger, weaker);
        }
        if (CollectionUtils.isEmpty(stronger) && !CollectionUtils.isEmpty(weaker) && CollectionUtils.isEmpty(maybeWeaker)) {
            return StrickCompareResult.createWithoutLockType(0, -1, maybeWeaker, stronger, weaker);
        }
        // Any mix, or anything in maybeWeaker, gives Integer.MIN_VALUE. maybeWeaker is then
        // extended with the weaker and then the stronger messages so it carries every message;
        // e.g. stronger [a] and weaker [b] give maybeWeaker [b, a].
        maybeWeaker.addAll(weaker);
        maybeWeaker.addAll(stronger);
        return StrickCompareResult.createWithoutLockType(0, Integer.MIN_VALUE, maybeWeaker, stronger, weaker);
    }

    @Override
    public void deleteFromLocal() {
        // Deletes this row from the local DAO table only.
        AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().delete(this);
    }

    @Override
    public List<String> convertToList() {
        return null;
    }

    @Override
    public List<MonitorBlackListSaver.AdvancedBlackSetting> convertToAdvancedSetting() {
        return null;
    }

    @Override
    public String getTypeName() {
        // Display name of this setting type, read from resources.
        return GetAwayApplication.getInstance().getString(R.string.title_page_uninstall_list);
    }

    /**
     * Before upload, reconciles every entry with the current DiyUninstallSaver records and returns
     * all local groups.
     */
    @Override
    public List<PageUninstallListSaver> getAllLocalDataToUpload() {
        AppDataRefresher.ensureInitialized();
        List<PageUninstallListSaver> pageUninstallListSavers = AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().loadAll();
        List<DiyUninstallSaver> diyUninstallSavers = DiyUninstallSaver.getAllDiyUninstallSaver();


        // Reconciliation runs only when both the groups and the DiyUninstallSaver records are
        // non-empty; otherwise the rows are returned as loaded, without prepareDataToUse.
        if (!CollectionUtils.isEmpty(pageUninstallListSavers) && !CollectionUtils.isEmpty(diyUninstallSavers)) {
            // Becomes true once any entry is changed or removed, so the table is rewritten only
            // then.
            boolean saved = false;
            Map<String, DiyUninstallSaver> objectIdDiyMap = new HashMap<>();
            Map<Long, DiyUninstallSaver> idDiyMap = new HashMap<>();
            // 建立映射关系
            for (DiyUninstallSaver diyUninstallSaver : diyUninstallSavers) {
                // Unlike compareStrick, each record is indexed by both objectId and id when it has
                // both.
                if (!TextUtils.isEmpty(diyUninstallSaver.getObjectId()))
                    objectIdDiyMap.put(diyUninstallSaver.getObjectId(), diyUninstallSaver);
                if (diyUninstallSaver.getId() != null)
                    idDiyMap.put(diyUninstallSaver.getId(), diyUninstallSaver);
            }

            // 遍历所有黑名单组，去除其中被删除的黑名单组
            for (PageUninstallListSaver pageUninstallListSaver : pageUninstallListSavers) {
                pageUninstallListSaver.prepareDataToUse();
                List<PageUninstallList> pageUninstallLists = pageUninstallListSaver.getPageUninstallLists();
                if (!CollectionUtils.isEmpty(pageUninstallLists)) {
                    for (Iterator<PageUninstallList> iterator = pageUninstallLists.iterator(); iterator.hasNext(); ) {
                        PageUninstallList pageUninstallList = iterator.next();
                        // For an entry with an objectId, a known objectId only syncs the local id.
                        if (!TextUtils.isEmpty(pageUninstallList.objectId)) {
                            DiyUninstallSaver diyUninstallSaver = objectIdDiyMap.get(pageUninstallList.objectId);
                            // For an unknown objectId, an entry without an id is kept unchanged.
                            // Otherwise the id decides: a found record replaces the entry's
                            // objectId, and no record removes the entry.
                            if (diyUninstallSaver == null) {
                                // objectId 找不到时，再按 id 查找
                                AppLog.error("PageUninstallListSaver", "saveSettingFromLocalToCloud objectId get saver ==null");
                                if (pageUninstallList.id == null)
                                    continue;
                                diyUninstallSaver = idDiyMap.get(pageUninstallList.id);
                                if (diyUninstallSaver == null) {
                                    iterator.remove();
                                    saved = true;
                                    AppLog.error("PageUninstallListSaver", "saveSettingFromLocalToCloud objectId and id get saver ==null");
                                } else {
                                    AppLog.error("PageUninstallListSaver", "saveSettingFromLocalToCloud origin objectId =" + pageUninstallList.objectId);
                                    AppLog.error("PageUninstallListSaver", "saveSettingFromLocalToCloud origin new objectId =" + diyUninstallSaver.getObjectId());
                                    pageUninstallList.objectId = diyUninstallSaver.getObjectId();
                                    saved = true;
                                }
                            } else {
                                if (pageUninstallList.id == null || !pageUninstallList.id.equals(diyUninstallSaver.getId())) {
                                    pageUninstallList.id = diyUninstallSaver.getId();
                                    saved = true;
                                }
                            }
                        } else {
                            // For an entry without an objectId, a known id copies the record's
                            // objectId and marks the group changed even when the value is
                            // unchanged. An unknown id removes the entry, and an entry with
                            // neither key is kept and only logged.
                            if (pageUninstallList.id != null) {
                                DiyUninstallSaver diyUninstallSaver = idDiyMap.get(pageUninstallList.id);
                                if (diyUninstallSaver == null) {
                                    // 在新的id集合里没有找到，说明被删除了，就这个整个pageUninstallList删除
                                    iterator.remove();
                                    saved = true;
                                    AppLog.error("PageUninstallListSaver", "saveSettingFromLocalToCloud objectId empty and id get saver ==null");
                                } else {
                                    pageUninstallList.objectId = diyUninstallSaver.getObjectId();
                                    saved = true;
                                }
                            } else {
                                AppLog.error("PageUninstallListSaver", "saveSettingFromCloudToLocal objectId and id == null");
                            }
                        }
                    }
                    // Writes the edited list back as JSON, since the list came from parsing and
                    // edits to it are not stored otherwise.
                    pageUninstallListSaver.setPageUninstallLists(pageUninstallLists);
                }
            }
            if (saved) {
                // All groups are saved in one transaction, unchanged ones included.
                AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().saveInTx(pageUninstallListSavers);
            }
        }
        return pageUninstallListSavers;
    }

    /**
     * Stores downloaded groups locally, filling each entry's local id from the DiyUninstallSaver
     * with the same objectId; empty or null data does nothing.
     */
    @Override
    public <T> void saveDataToLocal(List<T> data, boolean userRefresh) {
        AppDataRefresher.ensureInitialized();

        if (!CollectionUtils.isEmpty(data)) {
            if (userRefresh) {
                // A user-triggered refresh clears the table first so only the downloaded groups
                // remain.
                AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().deleteAll();
            }
            List<PageUninstallListSaver> localSavers = new ArrayList<>(data.size());
            List<DiyUninstallSaver> diyUninstallSavers = DiyUninstallSaver.getAllDiyUninstallSaver();
            // When the DiyUninstallSaver list is null no group is collected, so nothing is saved,
            // though the refresh broadcast still goes out.
            if(diyUninstallSavers!=null){

                Map<String, DiyUninstallSaver> objectIdDiyMap = new HashMap<>();
                for (DiyUninstallSaver diyUninstallSaver : diyUninstallSavers) {
                    if(!TextUtils.isEmpty(diyUninstallSaver.getObjectId()))
                        objectIdDiyMap.put(diyUninstallSaver.getObjectId(), diyUninstallSaver);
                }

                // The cast requires data to hold PageUninstallListSaver items.
                List<PageUninstallListSaver> savers = (List<PageUninstallListSaver>) data;
                for (PageUninstallListSaver saver : savers) {
                    List<PageUninstallList> pageUninstallLists = saver.getPageUninstallLists();
                    if (!CollectionUtils.isEmpty(pageUninstallLists)) {
                        for (PageUninstallList pageUninstallList : pageUninstallLists) {
                            // Entries whose objectId is empty or unknown keep their current id and
                            // are only logged.
                            if (!TextUtils.isEmpty(pageUninstallList.objectId)) {
                                DiyUninstallSaver diyUninstallSaver = objectIdDiyMap.get(pageUninstallList.objectId);
                                if(diyUninstallSaver == null){
                                    AppLog.error("PageUninstallListSaver", "saveSettingFromCloudToLocal objectId get saver ==null");
                                } else {
                                    if (pageUninstallList.id == null || !pageUninstallList.id.equals(diyUninstallSaver.getId())) {
                                        pageUninstallList.id = diyUninstallSaver.getId();
                                    }
                                }
                            } else {
                                AppLog.error("PageUninstallListSaver", "saveSettingFromCloudToLocal objectId==null");
                            }
                        }
                        // Re-serialises the list so the id changes reach the keyed store.
                        saver.setPageUninstallLists(pageUninstallLists);
                    }
                    localSavers.add(saver);
                }
            }


            // After the save, ACTION_REFRESH_SETTING is broadcast so setting screens reload.
            AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().saveInTx(localSavers);
            // ---------------------------------------- 刷新设置ui
            GetAwayApplication.getInstance().sendBroadcast(new Intent(Analytics.ACTION_REFRESH_SETTING));
        }


    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }

    @Override
    public String getName() {
        // Reads the stored name and caches it. Group 1 always shows the localized global group
        // name instead, whatever name is stored; the test uses the createId field, set by
        // setCreateId, getCreateId or the constructor.
        name = getString("name");
        // 伪装起来
        if (createId != null && 1 == createId)
            return GetAwayApplication.getInstance().getString(R.string.page_uninstall_list_saver_global_block_page_group);
        return name;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getObjectId() {
        // The parent's objectId wins when non-empty and is cached in the field; otherwise the
        // field set by setObjectId or the constructor is returned.
        String objectIdFromFather = super.getObjectId();
        if(!TextUtils.isEmpty(objectIdFromFather)){
            objectId = objectIdFromFather;
        }
        return objectId;
    }

    @Override
    public Long getCreateId() {
        // Refreshes the field from the store, so a createId set only in the field is replaced by
        // the store's value.
        createId = getLong(CREATE_ID);
        return createId;
    }

    public void setCreateId(Long createId) {
        // Writes the store and the field together, as the other setters do, since getters read the
        // store.
        this.put(CREATE_ID, createId);
        this.createId = createId;
    }

    @Override
    public void saveToLocal() {
        // Inserts the local row or overwrites it.
        AppDataRefresher.getDaoSession().getPageUninstallListSaverDao().insertOrReplace(this);
    }

    @Override
    public void saveToDbAndCloud() {
        super.saveToDbAndCloud();
    }

    private void superSaveToDbAndCloud() {
        super.saveToDbAndCloud();
    }

    @Override
    public void prepareDataToUse() {
        // Pushes the cached fields through the setters into the keyed store, serialising the list
        // to JSON on the way. Any newer value already in the store is overwritten by the field's
        // value.
        this.setCreateId(createId);
        this.setName(name);
        this.setPageUninstallLists(pageUninstallLists);
    }

    public List<PageUninstallList> getPageUninstallLists() {
        // Parses the stored JSON on every call and replaces the cached field, so callers get a new
        // list each time and must pass edits back through setPageUninstallLists.
        pageUninstallLists = JSON.parseArray(getString(PAGE_UNINSTALL_LISTS), PageUninstallList.class);
        return pageUninstallLists;
    }

    public void setPageUninstallLists(List<PageUninstallList> pageUninstallLists) {
        // Serialises the whole list to JSON under PAGE_UNINSTALL_LISTS and caches the same list
        // object.
        this.put(PAGE_UNINSTALL_LISTS, JSON.toJSONString(pageUninstallLists));
        this.pageUninstallLists = pageUninstallLists;
    }

    @Override
    public void setId(Long id) {
        // The local id lives only in the field, not in the keyed store.
        this.id = id;
    }

    @Override
    public void setName(String name) {
        // Stores the name under the key name, which getName reads back.
        this.put("name", name);
        this.name = name;
    }

    @Override
    public void setObjectId(String objectId) {
        // Sets the field before the parent, so getObjectId returns this value even when the parent
        // reports an empty one.
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    @Override
    public PageUninstallListSaver clone() {
        try {
            // The copy has its local id, createId and objectId cleared, so it carries none of the
            // source's identifiers; loadPageUninstallList can find it only after a createId is
            // set, such as one from generateProperCreateId.
            PageUninstallListSaver saver = (PageUninstallListSaver) super.clone();
            saver.setId(null);
            saver.setCreateId(null);
            saver.setObjectId(null);
            return saver;
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }
}
