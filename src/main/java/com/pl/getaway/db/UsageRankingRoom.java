/*
 * Represents a usage ranking room both as a LeanCloud object and as a row in the local database,
 * and moves room lists between the two. Each field mirrors a key in the object's key map: setters
 * write both, most getters read the map back into the field, and prepareDataToUse pushes fields
 * into the map after a row is loaded, so getters must run after it. loadRelatedRoom fetches
 * built-in, joined and owned rooms from the cloud, merges them, removes duplicates by objectId,
 * sorts them and replaces the local table. The local loaders read rows back and prepare them.
 * Members are stored as a JSON array string edited through addMember and removeMember.
 */
package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import app.core.PinyinManager;
import app.core.Disposable;
import app.core.LeanCloudHelper;
import io.reactivex.functions.Function;
import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.ServerConfig;
import g.CurrentUser;
import app.core.ReactiveObserver;
import app.core.Observable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@AVClassName("UsageRankingRoom")
@Keep
public class UsageRankingRoom extends AbsAvObjectSaver {
    /**
     * These are the key names in the object's key map; each setter stores its value under one of
     * them and the matching getter reads it back.
     */
    public static final String NAME = "name";
    public static final String ROOM_ID = "roomId";
    public static final String DESC = "desc";
    public static final String PASSWORD = "password";
    public static final String SEARCHABLE = "searchable";
    public static final String MEMBERS = "members";
    public static final String UPLOAD_APP_USAGE = "uploadAppUsage";
    public static final String UPLOAD_APP_USAGE_BEFORE_CHECK = "uploadAppUsageBeforeCheck";
    /**
     * This local database key has no JSONField annotation, and setId never writes it into the key
     * map.
     */
    private Long id;
    @JSONField
    private String name;
    @JSONField
    private String roomId;
    @JSONField
    private String desc;
    @JSONField
    private String password;
    @JSONField
    private boolean searchable;
    @JSONField
    private String objectId;
    @JSONField
    private String members;//使用json保存人员列表
    /**
     * Kept only in the field: nothing puts it into the key map. parseUser fills it from the room's
     * user pointer.
     */
    @JSONField
    private String ownerUserId;
    @JSONField
    private boolean uploadAppUsage;
    @JSONField
    private boolean uploadAppUsageBeforeCheck;

    /**
     * Sets fields only, not the key map. Call prepareDataToUse before using the getters, or they
     * will overwrite these fields with whatever the map holds.
     */
    public UsageRankingRoom(Long id, String name, String roomId, String desc,
                            String password, boolean searchable, String objectId, String members,
                            String ownerUserId, boolean uploadAppUsage,
                            boolean uploadAppUsageBeforeCheck) {
        this.id = id;
        this.name = name;
        this.roomId = roomId;
        this.desc = desc;
        this.password = password;
        this.searchable = searchable;
        this.objectId = objectId;
        this.members = members;
        this.ownerUserId = ownerUserId;
        this.uploadAppUsage = uploadAppUsage;
        this.uploadAppUsageBeforeCheck = uploadAppUsageBeforeCheck;
    }

    public UsageRankingRoom() {
    }

    public static void deleteAll() {
        AppDataRefresher.getInstance().getUsageRankingRoomDao().deleteAll();
    }

    /**
     * Loads every local row, prepares each one, and returns them in sortRoom order.
     */
    public static List<UsageRankingRoom> getAllLocalData() {
        final List<UsageRankingRoom> allData = AppDataRefresher.getInstance().getUsageRankingRoomDao().loadAll();
        // An empty table starts a cloud load that saves its results into the table, but those
        // rooms are not added to the list returned here.
        if(CollectionUtils.isEmpty(allData)){
            loadRelatedRoom();
        }
        // Preparing must come before sorting, because the comparator reads roomId and name through
        // getters that read the key map.
        for (UsageRankingRoom room : allData)
            room.prepareDataToUse();
        //根据最近使用得时间排序
        sortRoom(allData);
        return allData;
    }

    public static void loadRelatedRoom() {
        final CurrentUser user = CurrentUser.loadCurrentUser();
        // Without a current user, nothing is queried and the local table stays as it is.
        if (user == null) {
            return;
        }

        Observable<List<UsageRankingRoom>> task1 =
                Observable.fromCallable(
                        new Callable<List<UsageRankingRoom>>() {
                            @Override
                            public List<UsageRankingRoom> call() throws Exception {
                                //内置分析房间
                                List<String> ids = new ArrayList<>();
                                // The built-in room id is always queried, so it comes back even
                                // for a user who has joined no rooms.
                                ids.add(ServerConfig.globalRoomId);
                                //用户加入的房间
                                if (user != null) {
                                    String joinedRoomIdList = user.getJoinedRoomIdList();
                                    if (!TextUtils.isEmpty(joinedRoomIdList)) {
                                        List<String> existIds = JSON.parseArray(joinedRoomIdList, String.class);
                                        if (!CollectionUtils.isEmpty(existIds)) {
                                            ids.addAll(existIds);
                                        }
                                    }
                                }

                                //获取房间信息
                                AVQuery<UsageRankingRoom> query = AVQuery.getQuery(UsageRankingRoom.class);
                                // include("user") fetches each room's owner pointer along with the
                                // room, so that parseUser can read it later.
                                List<UsageRankingRoom> allData = LeanCloudHelper.findAllInBatches(query.whereContainedIn("objectId", ids).include("user"));
                                // When fewer rooms come back than ids were asked for, the user's
                                // joined list is rewritten to the ids actually found, minus the
                                // built-in id. Example: with ids [global, A, B] and only global
                                // and A found, the joined list becomes [A].
                                if (allData.size() < ids.size()) {
                                    ids.size();
                                    allData.size();
                                    //用户存在已经删除的房间id，需要将删除的room从user当中去掉
                                    List<String> realIds = new ArrayList<>();
                                    for (UsageRankingRoom r : allData) {
                                        realIds.add(r.getObjectId());
                                    }
                                    realIds.remove(ServerConfig.globalRoomId);
                                    if (user != null) {
                                        user.setJoinedRoomIds(realIds);
                                    }
                                }
                                return allData;
                            }
                        }
                );
        // Fetches the rooms whose user pointer is the current user, which are the rooms this user
        // owns.
        Observable<List<UsageRankingRoom>> task2 =
                Observable.fromCallable(
                        new Callable<List<UsageRankingRoom>>() {
                            @Override
                            public List<UsageRankingRoom> call() throws Exception {
                                if (user != null) {
                                    AVQuery<UsageRankingRoom> query = AVQuery.getQuery(UsageRankingRoom.class);
                                    return LeanCloudHelper.findAllInBatches(query.whereEqualTo("user", user));
                                }
                                return Collections.emptyList();
                            }
                        }
                );

        // zip waits for both queries and appends the owned rooms to the joined rooms; if one side
        // is null, the other is used alone.
        Observable.zip(task1, task2, new BiFunction<List<UsageRankingRoom>, List<UsageRankingRoom>, List<UsageRankingRoom>>() {
            @Override
            public List<UsageRankingRoom> apply(List<UsageRankingRoom> rooms, List<UsageRankingRoom> rooms2) throws Exception {
                if (rooms != null && rooms2 != null) {
                    rooms.addAll(rooms2);
                    return rooms;
                } else if (rooms != null) {
                    return rooms;
                }
                return rooms2;
            }
        }).map(new Function<List<UsageRankingRoom>, List<UsageRankingRoom>>() {
            @Override
            public List<UsageRankingRoom> apply(List<UsageRankingRoom> allData) throws Exception {
                if (!CollectionUtils.isEmpty(allData)) {
                    //按objectId去重
                    List<String> allMembers = new ArrayList<>();
                    Map<String, UsageRankingRoom> map = new HashMap<>();
                    for (UsageRankingRoom room : allData) {
                        String members = room.getMembers();
                        // Reads the included owner pointer into ownerUserId before the room is
                        // stored.
                        room.parseUser();
                        List<String> ids = JSON.parseArray(members, String.class);
                        if (!CollectionUtils.isEmpty(ids)) {
                            allMembers.addAll(ids);
                        }
                        // A later entry with the same objectId replaces an earlier one, so a room
                        // that is both joined and owned keeps the instance from the owned-rooms
                        // query.
                        map.put(room.getObjectId(), room);
                    }
                    // The result follows HashMap order, which is why onNext sorts the list before
                    // saving it.
                    allData = new ArrayList<>(map.size());
                    allData.addAll(map.values());
                }
                return allData;
            }
        }).subscribe(new ReactiveObserver<List<UsageRankingRoom>>() {
            @Override
            public void onNext(List<UsageRankingRoom> rooms3) {
                // An empty result does not touch the table; otherwise saveToLocal replaces the
                // whole table with these rooms.
                if (!CollectionUtils.isEmpty(rooms3)) {
                    sortRoom(rooms3);
                    UsageRankingRoom.saveToLocal(rooms3);
                }
            }

            // Errors end the chain with no action, so a failed query leaves the local table
            // unchanged.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Looks up a room by its local database id, not by the roomId string, and returns null if
     * there is no such row.
     */
    public static UsageRankingRoom loadRoom(long roomId) {
        UsageRankingRoom usageRankingRoom = AppDataRefresher.getInstance().getUsageRankingRoomDao().load(roomId);
        if (usageRankingRoom != null)
            usageRankingRoom.prepareDataToUse();
        return usageRankingRoom;
    }

    public static UsageRankingRoom loadRoomWithObjectId(String objectId) {
        List<UsageRankingRoom> usageRankingRooms = AppDataRefresher.getInstance().getUsageRankingRoomDao().queryBuilder()
                .where(
                        UsageRankingRoomDao.Properties.ObjectId.eq(objectId)
                ).build().list();
        // When several rows share an objectId, only the first one is prepared and returned.
        if (CollectionUtils.isEmpty(usageRankingRooms))
            return null;
        usageRankingRooms.get(0).prepareDataToUse();
        return usageRankingRooms.get(0);
    }


    //内置房间优先，其次按更新日期，最后按名字的字符排序
    public static void sortRoom(List<UsageRankingRoom> rooms) {
        Collections.sort(rooms, new Comparator<UsageRankingRoom>() {
            // The room whose roomId is "-10086" sorts ahead of all others. After that, rooms
            // updated on a later day come first, then names in ascending pinyin order, with empty
            // names placed last.
            @Override
            public int compare(UsageRankingRoom lhs, UsageRankingRoom rhs) {
                //内置房间排第一
                if ("-10086".equals(lhs.getRoomId())) {
                    return -100000000;
                }
                if ("-10086".equals(rhs.getRoomId())) {
                    return 100000000;
                }

                Date updatedAt = rhs.getUpdatedAt();
                Date updatedAt1 = lhs.getUpdatedAt();
                long first = 0;
                if (updatedAt != null && updatedAt1 != null) {
                    // This compares whole days since the epoch. Example: lhs on day 19000 and rhs
                    // on day 19002 gives 2, so rhs sorts first. If either date is null, first
                    // stays 0 and the names decide.
                    first = (updatedAt.getTime() / (24 * 60 * 60 * 1000)) - (updatedAt1.getTime() / (24 * 60 * 60 * 1000));
                }
                if (first != 0)
                    return (int) first;
                String lName = lhs.getName();
                String rName = rhs.getName();
                if (!TextUtils.isEmpty(lName)) {
                    if (!TextUtils.isEmpty(rName)) {
                        // Names are compared by their pinyin strings, so Chinese names order by
                        // pronunciation rather than by char code.
                        return PinyinManager.getInstance().getPinyin(lName).compareTo(PinyinManager.getInstance().getPinyin(rName));
                    } else {
                        //右边是空的，左边排在前面
                        return -PinyinManager.getInstance().getPinyin(lName).compareTo("");
                    }
                } else {
                    //左边是空的
                    if (!TextUtils.isEmpty(rName)) {
                        //右边不是空的，左边排在后面
                        return -"".compareTo(PinyinManager.getInstance().getPinyin(rName));
                    } else {
                        //都是空的都在该在的位置
                        return 0;
                    }
                }

            }
        });
    }

    /**
     * Collecting into a HashSet removes duplicates: adding "a" to ["a","b"] still leaves two ids.
     * The written JSON follows HashSet order, not insertion order.
     */
    public void addMember(String memberId) {
        String members = getMembers();
        Set<String> take = new HashSet<>();
        if (!TextUtils.isEmpty(members)) {
            try {
                List<String> take1 = JSON.parseArray(members, String.class);
                take.addAll(take1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        take.add(memberId);
        setMembers(JSON.toJSONString(take));
    }

    @Override
    public void deleteFromLocal() {
        // Deletes this room's local row by its id; the cloud object is not touched.
        AppDataRefresher.getInstance().getUsageRankingRoomDao().delete(this);
    }

    @Override
    public List<UsageRankingRoom> getAllLocalDataToUpload() {
        // Reports no local rooms for upload.
        return Collections.emptyList();
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return false;
    }

    public String getDesc() {
        // Reads the value from the key map and caches it in the field, like the other map-backed
        // getters.
        return desc = getString(DESC);
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public String getMembers() {
        // The literal string "null" is returned as an empty string, and the field becomes empty,
        // but the key map still holds "null".
        members = getString(MEMBERS);
        if (TextUtils.equals(members, "null"))
            members = "";
        return this.members;
    }

    public String getName() {
        return name = getString(NAME);
    }

    @Override
    public String getObjectId() {
        // Prefers the object id held by the LeanCloud object and falls back to the field loaded
        // from the database when that id is empty.
        String newId = super.getObjectId();
        if (!TextUtils.isEmpty(newId))
            objectId = newId;
        return this.objectId;
    }

    public String getOwnerUserId() {
        return this.ownerUserId;
    }

    public String getPassword() {
        return password = getString(PASSWORD);
    }

    public String getRoomId() {
        return this.roomId = getString(ROOM_ID);
    }

    public boolean getSearchable() {
        return searchable = getBoolean(SEARCHABLE);
    }

    public boolean getUploadAppUsage() {
        return uploadAppUsage = getBoolean(UPLOAD_APP_USAGE);
    }

    public boolean getUploadAppUsageBeforeCheck() {
        return uploadAppUsageBeforeCheck = getBoolean(UPLOAD_APP_USAGE_BEFORE_CHECK);
    }

    public void parseUser() {
        // If the user value is null, the previous ownerUserId is kept; a value that is not an
        // AVObject makes the cast throw.
        AVObject user = (AVObject) get("user");
        if (user != null) {
            setOwnerUserId(user.getObjectId());
        }
    }

    @Override
    public void prepareDataToUse() {
        // Copies the database-loaded fields into the key map so the getters return them. objectId
        // and ownerUserId are not copied here.
        setName(name);
        setDesc(desc);
        setSearchable(searchable);
        setUploadAppUsage(uploadAppUsage);
        setUploadAppUsageBeforeCheck(uploadAppUsageBeforeCheck);
        setPassword(password);
        setMembers(members);
        setRoomId(roomId);
    }

    /**
     * Removing an id that is not present leaves the set as it was, but the JSON is still rewritten
     * in HashSet order; if parsing fails, the list becomes empty.
     */
    public void removeMember(String memberId) {
        String members = getMembers();
        Set<String> take = new HashSet<>();
        if (!TextUtils.isEmpty(members)) {
            try {
                List<String> take1 = JSON.parseArray(members, String.class);
                take.addAll(take1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        take.remove(memberId);
        setMembers(JSON.toJSONString(take));
    }

    @Override
    public <T> void saveDataToLocal(List<T> data, boolean deleteFirst) {
        // A null or empty list does nothing at all, not even the optional delete. Each element is
        // cast to UsageRankingRoom, so an element of another type throws.
        if (!CollectionUtils.isEmpty(data)) {
            if (deleteFirst)
                AppDataRefresher.getInstance().getUsageRankingRoomDao().deleteAll();
            List<UsageRankingRoom> datas = new ArrayList<>(data.size());
            for (T i : data) {
                UsageRankingRoom d = (UsageRankingRoom) i;
                datas.add(d);
            }
            AppDataRefresher.getInstance().getUsageRankingRoomDao().saveInTx(datas);
        }
    }

    @Override
    public void saveToDbAndCloud() {
        innerSaveToDbAndCloud(false);
    }

    @Override
    public void saveToLocal() {
        // Inserts this room's row, or replaces the row that has the same id.
        AppDataRefresher.getInstance().getUsageRankingRoomDao().insertOrReplace(this);
    }

    public void setDesc(String desc) {
        put(DESC, desc);
        this.desc = desc;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setMembers(String members) {
        put(MEMBERS, members);
        this.members = members;
    }

    public void setName(String name) {
        put(NAME, name);
        this.name = name;
    }

    @Override
    public void setObjectId(String id) {
        // Updates both the field and the LeanCloud object so that getObjectId agrees with either
        // source.
        this.objectId = id;
        super.setObjectId(id);
    }

    public void setOwnerUserId(String ownerUserId) {
        // Updates the field only; this value never goes into the key map.
        this.ownerUserId = ownerUserId;
    }

    public void setPassword(String password) {
        put(PASSWORD, password);
        this.password = password;
    }

    public void setRoomId(String roomId) {
        put(ROOM_ID, roomId);
        this.roomId = roomId;
    }

    public void setSearchable(boolean searchable) {
        put(SEARCHABLE, searchable);
        this.searchable = searchable;
    }

    public void setUploadAppUsage(boolean uploadAppUsage) {
        put(UPLOAD_APP_USAGE, uploadAppUsage);
        this.uploadAppUsage = uploadAppUsage;
    }

    public void setUploadAppUsageBeforeCheck(boolean uploadAppUsageBeforeCheck) {
        put(UPLOAD_APP_USAGE_BEFORE_CHECK, uploadAppUsageBeforeCheck);
        this.uploadAppUsageBeforeCheck = uploadAppUsageBeforeCheck;
    }

    /**
     * Replaces the whole local table with rooms. An empty or null list leaves the table untouched,
     * unlike the instance saveToLocal, which writes a single row.
     */
    public static void saveToLocal(List<UsageRankingRoom> rooms) {
        if (!CollectionUtils.isEmpty(rooms)) {
            AppDataRefresher.getInstance().getUsageRankingRoomDao().deleteAll();
            AppDataRefresher.getInstance().getUsageRankingRoomDao().saveInTx(rooms);
        }
    }
}
