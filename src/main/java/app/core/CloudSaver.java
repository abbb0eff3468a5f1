/*
 * Stores cloud-backed entities locally first, then uploads them through LeanCloud, either one at a
 * time or in throttled chunks. prepareSave saves each entity locally, records a PendingSave in the
 * shared pending map and tags it with the signed-in user. The upload paths then call
 * prepareForUser to check that the same user is still signed in and to set user fields and an ACL.
 * On success, storeSavedObjectId copies the server object id back. Each upload path removes its
 * PendingSave when it finishes, and the shared lock guards the map and the per-entity prepare and
 * store steps.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.leancloud.AVACL;
import cn.leancloud.AVException;
import cn.leancloud.AVObject;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.LeanCloudUtil;
import g.CurrentUser;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.network.bean.BackgroundUploadConfig;
import com.pl.getaway.network.bean.SettingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CloudSaver {
    /**
     * Shared task cache with capacity 512; uploads are handed to runWithFallback keyed by entity
     * class, and when it returns false the caller drops its own pending entries.
     */
    public static final LruTaskCache cache = new LruTaskCache(512);
    /**
     * In-flight saves keyed by PendingSave.key; a newer prepareSave for the same key replaces the
     * older entry.
     */
    public static final Map<String, PendingSave> pending = new HashMap();
    /**
     * Guards pending and entity state; the IfNotDebug entry points also hold it around a whole
     * save.
     */
    public static final Object lock = new Object();

    /**
     * If prepareSave returns null because the class is skipped, nothing is uploaded; if
     * runWithFallback returns false, the pending entry is removed here.
     */
    public static void saveOne(final AbsAvObjectSaver entity) {
        final PendingSave pendingSave = prepareSave(entity);
        if (pendingSave == null) {
            return;
        }
        if (cache.runWithFallback(entity.getClass(),
            callback -> saveWithCallback(pendingSave, entity, callback),
            () -> Analytics.setObjectUploadFlag(entity),
            () -> Analytics.markObjectUploadPending(entity))) {
            return;
        }
        removePending(pendingSave);
    }

    public static <T extends AbsAvObjectSaver & CloudEntity> void saveAll(List<T> list) {
        final List<T> arrayList = new ArrayList<>(list);
        // Only the first element is checked here, and an empty list fails at get(0); the loop
        // below rejects any later null or any element of a different class.
        if (arrayList.get(0) == null) {
            throw new IllegalArgumentException("Batch contains a null entity");
        }
        final Class<?> cls = arrayList.get(0).getClass();
        for (T t : arrayList) {
            if (t == null || t.getClass() != cls) {
                throw new IllegalArgumentException("Batch saves must have one entity type");
            }
        }
        // A single entity goes through its own saveToDbAndCloud instead of the batch path.
        if (arrayList.size() == 1) {
            arrayList.get(0).saveToDbAndCloud();
            return;
        }
        final List<PendingSave> arrayList2 = new ArrayList<>();
        // Entities whose class is skipped get null from prepareSave and are left out of the batch.
        for (T t2 : arrayList) {
            PendingSave pendingSavePrepareSave = prepareSave(t2);
            if (pendingSavePrepareSave != null) {
                arrayList2.add(pendingSavePrepareSave);
            }
        }
        if (arrayList2.isEmpty()) {
            return;
        }
        // The chunk size and the delay between chunks come from the background upload settings.
        BackgroundUploadConfig backgroundUpload = SettingConfig.parseSettingConfig().getBackgroundUpload();
        AbsAvObjectSaver absAvObjectSaver = arrayList.get(0);
        if (cache.runWithFallback(cls,
            callback -> saveBatchFromConfig(arrayList2, backgroundUpload, callback),
            () -> Analytics.setObjectUploadFlag(absAvObjectSaver),
            () -> Analytics.markObjectUploadPending(absAvObjectSaver))) {
            return;
        }
        for (PendingSave pendingSave2 : arrayList2) {
            removePending(pendingSave2);
        }
    }

    /**
     * Does nothing when the debug-user flag is set; otherwise runs saveOne while holding the lock.
     */
    public static void saveIfNotDebug(AbsAvObjectSaver entity) {
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return;
        }
        synchronized (CloudSaver.lock) {
            saveOne(entity);
        }
    }

    public static <T extends AbsAvObjectSaver & CloudEntity> void saveListIfNotDebug(List<T> list) {
        if (LeanCloudUtil.USE_DEBUG_USER || list == null || list.isEmpty()) {
            return;
        }
        synchronized (CloudSaver.lock) {
            saveAll(list);
        }
    }

    /**
     * For example, if an earlier pending save of the same key by the same user already holds
     * object id "abc" and this entity has none, "abc" is copied onto it and saved locally. The
     * upload then updates that cloud object instead of creating a second one.
     */
    public static PendingSave prepareSave(AbsAvObjectSaver entity) {
        synchronized (CloudSaver.lock) {
            entity.prepareDataToUse();
            entity.setObjectId(entity.getObjectId());
            entity.saveToLocal();
            if (FeatureFlags.shouldSkipClass(entity.getClass())) {
                return null;
            }
            CurrentUser currentUser = CurrentUser.loadCurrentUser();
            // userId is null when no user is signed in, and prepareForUser later rejects such
            // saves.
            final PendingSave pendingSave = new PendingSave(entity, currentUser != null ? currentUser.getObjectId() : null);
            final PendingSave pendingSave2 = pending.get(pendingSave.key);
            if (pendingSave2 != null && TextUtils.equals(pendingSave2.userId, pendingSave.userId) && TextUtils.isEmpty(pendingSave.objectId) && !TextUtils.isEmpty(pendingSave2.objectId)) {
                pendingSave.objectId = pendingSave2.objectId;
                entity.setObjectId(pendingSave.objectId);
                entity.saveToLocal();
            }
            // Replaces any older entry for the same key, so removePending on the older instance
            // becomes a no-op.
            pending.put(pendingSave.key, pendingSave);
            return pendingSave;
        }
    }

    /**
     * Starts the chunked upload at index 0 with reuse allowed; the final callback gets true only
     * if no chunk fails.
     */
    public static void saveBatchFromConfig(List<PendingSave> list, BackgroundUploadConfig config, LruTaskCache.ResultCallback completion) {
        saveMultipleSafe(list, 0, config.getDiyUninstallBatchSize(), config.getDiyUninstallBatchIntervalMillis(), true, completion);
    }

    public static void abandon(PendingSave pendingSave) {
        removePending(pendingSave);
    }

    public static boolean tryReuse(PendingSave pendingSave) {
        return storeSavedObjectId(pendingSave);
    }

    /**
     * Reports false when prepareForUser rejects the save, when saveInBackground throws a
     * RuntimeException, or from onSuccessHook. From onSaveDone it reports whether
     * storeSavedObjectId accepted the new id.
     */
    public static void saveWithCallback(final PendingSave pendingSave, final AbsAvObjectSaver entity, final LruTaskCache.ResultCallback callback) {
        try {
            if (!prepareForUser(pendingSave)) {
                removePending(pendingSave);
                callback.onResult(false);
                return;
            }
            entity.saveInBackground(new LeanCloudSaveCallback() {
                @Override
                public void onSuccessHook() {
                    CloudSaver.abandon(pendingSave);
                    callback.onResult(false);
                }

                @Override
                public void onSaveDone(AVException exception) {
                    boolean result = false;
                    if (exception == null) {
                        try {
                            result = CloudSaver.tryReuse(pendingSave);
                        } catch (Throwable e) {
                            CloudSaver.abandon(pendingSave);
                            callback.onResult(false);
                            throw e;
                        }
                    }
                    CloudSaver.abandon(pendingSave);
                    callback.onResult(result);
                }
            });
        } catch (RuntimeException e) {
            removePending(pendingSave);
            callback.onResult(false);
        }
    }

    /**
     * Continues the chunk loop. Once start reaches the list end, the callback gets allowReuse,
     * which earlier chunks clear to false on any failure. Otherwise the next chunk runs after
     * delayMillis on the main looper, or at once when the delay is zero or negative.
     */
    public static void saveMultiple(final List<PendingSave> pendingSaves, final int start, final int remaining, final long delayMillis,
                                    final boolean allowReuse,
                                    final LruTaskCache.ResultCallback callback) {
        if (start == pendingSaves.size()) {
            callback.onResult(allowReuse);
        } else {
            Runnable run = () -> {
                saveMultipleSafe(pendingSaves, start, remaining, delayMillis, allowReuse, callback);
            };
            if (delayMillis > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(run, delayMillis);
            } else {
                run.run();
            }
        }
    }

    /**
     * Any RuntimeException while building or sending a chunk drops every pending entry from start
     * onward, reports false and ends the loop.
     */
    public static void saveMultipleSafe(List<PendingSave> pendingSaves, int start, int remaining, long delayMillis, boolean allowReuse, LruTaskCache.ResultCallback callback) {
        try {
            saveChunk(pendingSaves, start, remaining, delayMillis, allowReuse, callback);
        } catch (RuntimeException e) {
            for (int i = start; i < pendingSaves.size(); i++) {
                removePending(pendingSaves.get(i));
            }
            callback.onResult(false);
        }
    }

    /**
     * Entries without an object id are deduplicated by their key, and entries with one by class
     * name plus ":cloud:" plus the id. For example, with batch size 3 and entries A, B, A for the
     * same object, the chunk holds A and B with end = start + 2, and the second A leads the next
     * chunk.
     */
    public static void saveChunk(final List<PendingSave> pendingSaves, final int start, final int batchSize, final long delayMillis,
                                 final boolean allowReuse, final LruTaskCache.ResultCallback callback) {
        Set<String> seenKeys = new HashSet<>();
        final List<AbsAvObjectSaver> batch = new ArrayList<>();
        int index = start;
        // A chunk stops at the batch size or before a second entry for the same object.
        for (; index < pendingSaves.size() && index - start < batchSize
                && seenKeys.add(TextUtils.isEmpty(pendingSaves.get(index).objectId) ? pendingSaves.get(index).key
                        : pendingSaves.get(index).saver.getClass().getName() + ":cloud:" + pendingSaves.get(index).objectId);
                index++) {
            PendingSave pendingSave = pendingSaves.get(index);
            // A user change mid-batch abandons this entry and every later one, and nothing from
            // this chunk is sent.
            if (!prepareForUser(pendingSave)) {
                for (int i = start; i < pendingSaves.size(); i++) {
                    removePending(pendingSaves.get(i));
                }
                callback.onResult(false);
                return;
            }
            batch.add(pendingSave.saver);
        }
        // end is captured for the async handlers, which clean up exactly the range from start to
        // end and continue from end.
        final int end = index;
        AVObject.saveAllInBackground(batch).subscribe(
                results -> handleChunkResult(batch, start, end, pendingSaves, batchSize, delayMillis, allowReuse, callback, results),
                error -> handleChunkError(start, end, pendingSaves, batchSize, delayMillis, callback, error));
    }

    /**
     * Matches the server results to entries by position. An entry counts as saved only if the
     * array has one item per batch entry, its item has no "error" key and a JSON object under
     * "success", and storeSavedObjectId accepts the id. Every entry in range is removed from
     * pending, and the finally block moves on to the next chunk even if processing throws.
     */
    public static void handleChunkResult(List<AbsAvObjectSaver> batch, int start, int end, List<PendingSave> pendingSaves,
                                         int batchSize, long delayMillis, boolean allowReuse,
                                         LruTaskCache.ResultCallback callback, JSONArray results) throws Exception {
        // A result array of the wrong length marks the whole chunk as failed, because positions
        // can no longer be matched.
        boolean sizeMatches = results != null && results.size() == batch.size();
        boolean allSaved = sizeMatches;
        try {
            for (int i = start; i < end; i++) {
                PendingSave pendingSave = pendingSaves.get(i);
                try {
                    JSONObject item = sizeMatches ? results.getJSONObject(i - start) : null;
                    if (item == null || item.containsKey("error")
                            || !(item.get("success") instanceof JSONObject) || !storeSavedObjectId(pendingSave)) {
                        allSaved = false;
                    }
                } catch (RuntimeException e) {
                    allSaved = false;
                } finally {
                    removePending(pendingSave);
                }
            }
        } finally {
            // allowReuse && allSaved means one failed chunk makes the final result false.
            saveMultiple(pendingSaves, end, batchSize, delayMillis, allowReuse && allSaved, callback);
        }
    }

    /**
     * A failed request drops this chunk's entries and goes on to the next chunk, with the final
     * result forced to false.
     */
    public static void handleChunkError(int start, int end, List<PendingSave> pendingSaves, int batchSize, long delayMillis,
                                        LruTaskCache.ResultCallback callback, Throwable error) throws Exception {
        for (int i = start; i < end; i++) {
            removePending(pendingSaves.get(i));
        }
        saveMultiple(pendingSaves, end, batchSize, delayMillis, false, callback);
    }

    /**
     * The id is copied into the entry currently mapped to the key, so a newer save of the same
     * object queued meanwhile targets the same cloud object. Returns false if the id is empty, the
     * entry was already removed, or the signed-in user differs from the save's user or from the
     * current entry's user.
     */
    public static boolean storeSavedObjectId(PendingSave pendingSave) {
        synchronized (CloudSaver.lock) {
            String objectId = pendingSave.saver.getObjectId();
            CurrentUser currentUser = CurrentUser.loadCurrentUser();
            PendingSave current = pending.get(pendingSave.key);
            if (!TextUtils.isEmpty(objectId) && current != null && currentUser != null
                    && TextUtils.equals(pendingSave.userId, currentUser.getObjectId())
                    && TextUtils.equals(pendingSave.userId, current.userId)) {
                pendingSave.objectId = objectId;
                current.objectId = objectId;
                current.saver.prepareDataToUse();
                current.saver.setObjectId(objectId);
                current.saver.saveToLocal();
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false unless the save's user is still signed in. In debug builds only exempt classes
     * pass, and they get public write access; otherwise the ACL grants public read and write to
     * the current user only.
     */
    public static boolean prepareForUser(PendingSave pendingSave) {
        synchronized (CloudSaver.lock) {
            CurrentUser currentUser = CurrentUser.loadCurrentUser();
            if (currentUser != null && TextUtils.equals(pendingSave.userId, currentUser.getObjectId())) {
                boolean publicWrite = FeatureFlags.debugBuild;
                if (publicWrite && !FeatureFlags.isExemptEntity(pendingSave.saver.getClass())) {
                    return false;
                }
                pendingSave.saver.prepareDataToUse();
                if (!TextUtils.isEmpty(pendingSave.objectId)) {
                    pendingSave.saver.setObjectId(pendingSave.objectId);
                }
                pendingSave.saver.put("user", currentUser);
                pendingSave.saver.put("userId", currentUser.getObjectId());
                AVACL acl = new AVACL();
                acl.setPublicReadAccess(true);
                acl.setPublicWriteAccess(publicWrite);
                if (!publicWrite) {
                    acl.setWriteAccess(currentUser, true);
                }
                pendingSave.saver.setACL(acl);
                return true;
            }
            return false;
        }
    }

    /**
     * Removes the entry only if the map still holds this exact instance, so cleaning up an older
     * save never drops a newer one for the same key.
     */
    public static void removePending(PendingSave pendingSave) {
        synchronized (CloudSaver.lock) {
            if (pending.get(pendingSave.key) == pendingSave) {
                pending.remove(pendingSave.key);
            }
        }
    }

    /**
     * Snapshot of one queued upload: the entity, the user id at queue time, the map key, and an
     * object id that is filled in once the server assigns one.
     */
    public static final class PendingSave {
        public final AbsAvObjectSaver saver;
        public final String userId;
        public final String key;
        public String objectId;

        public PendingSave(AbsAvObjectSaver saver, String userId) {
            this.saver = saver;
            this.userId = userId;
            // The key is the class name, a colon and the local id, so entities without a cloud id
            // can still be matched.
            this.key = saver.getClass().getName() + ":" + saver.getId();
            this.objectId = saver.getObjectId();
        }
    }
}
