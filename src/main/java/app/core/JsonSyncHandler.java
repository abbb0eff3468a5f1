/*
 * Keeps the local point balances and pending cloud upload for the active account in one fastjson
 * object. Besides the balance fields, the object holds per-account settings, upload, anchor and
 * snapshot entries, plus per-user bootstrap flags, all keyed by prefix and "user:pointId".
 * beginUpload builds and stores one upload per account and keeps returning it until
 * applyUploadResult accepts a matching acknowledgement. After acceptance, the cloud values become
 * the new baselines, and any increments earned since the upload stay pending. switchAccount,
 * goOffline and selectAccount save and restore balances per account. Missing numeric keys read as
 * 0 through getIntValue.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public final class JsonSyncHandler {

    /**
     * Balances saved per account and zeroed offline. Every writer here keeps both_tag_points equal
     * to last_cloud_point plus point_increment, and main_tag_locked_points equal to
     * last_cloud_lock_point plus lock_point_increment.
     */
    public static final String[] POINT_KEYS = {
            "both_tag_points", "main_tag_locked_points", "last_cloud_point",
            "last_cloud_lock_point", "point_increment", "lock_point_increment"
    };

    public static JSONObject beginUpload(JSONObject persistedQueue, String user, String pointId,
                                  JSONObject values) {
        // Ids may hold only letters, digits, underscore and hyphen, from 1 to 128 characters. They
        // can therefore contain no colon, and the composed keys cannot collide.
        if (user == null || pointId == null
                || !user.matches("[A-Za-z0-9_-]{1,128}")
                || !pointId.matches("[A-Za-z0-9_-]{1,128}")) {
            throw new IllegalArgumentException("Invalid point owner");
        }
        String accountKey = user + ":" + pointId;
        String activeKey = persistedQueue.getString("active_point_account");
        // If no account is active yet, this upload adopts it; a different active account must be
        // switched first.
        if (activeKey != null && !activeKey.equals(accountKey)) {
            throw new IllegalStateException("Point account changed; refresh before uploading");
        }
        persistedQueue.put("active_point_account", accountKey);

        String uploadKey = uploadKey(user, pointId);
        String settingsKey = "settings:" + user + ":" + pointId;
        JSONObject desired = persistedQueue.getJSONObject(settingsKey);
        if (desired == null) {
            desired = new JSONObject();
        }
        // Merged even while an upload is pending, so newer values wait in settings for the next
        // upload.
        desired.putAll(values);
        persistedQueue.put(settingsKey, desired);

        // Retry path: returns the stored, unacknowledged upload with its original operation_id, so
        // values added in this call are not sent yet.
        if (persistedQueue.containsKey(uploadKey)) {
            return JSON.parseObject(persistedQueue.getString(uploadKey));
        }

        JSONObject serializedBundle = new JSONObject();
        serializedBundle.putAll(desired);
        // Written after putAll, so they override any setting with the same name. They record the
        // baseline and the unsent increment at build time.
        serializedBundle.put("last_cloud_point",
                persistedQueue.getIntValue("last_cloud_point"));
        serializedBundle.put("point_increment",
                persistedQueue.getIntValue("point_increment"));
        serializedBundle.put("last_cloud_lock_point",
                persistedQueue.getIntValue("last_cloud_lock_point"));
        serializedBundle.put("lock_point_increment",
                persistedQueue.getIntValue("lock_point_increment"));

        JSONObject upload = new JSONObject();
        upload.put("user", user);
        upload.put("pointId", pointId);
        upload.put("operation_id", UUID.randomUUID().toString());
        // Chains this operation to the last acknowledged one for the account.
        String previous = persistedQueue.getString(anchorKey(user, pointId));
        if (previous != null) {
            upload.put("previous_operation_id", previous);
        }
        upload.put("values", serializedBundle);
        // Stored as a string and returned as a fresh parse, so edits to the returned object do not
        // change the stored copy that applyUploadResult compares against.
        persistedQueue.put(uploadKey, upload.toJSONString());
        persistedQueue.remove("bootstrap:" + user);
        return JSON.parseObject(upload.toJSONString());
    }

    public static boolean applyUploadResult(JSONObject queue, JSONObject upload,
                                     JSONObject acknowledgement) {
        String user = upload.getString("user");
        String pointId = upload.getString("pointId");
        String accountKey = user + ":" + pointId;
        if (!accountKey.equals(queue.getString("active_point_account"))) {
            throw new IllegalStateException("Point account changed");
        }
        String uploadKey = uploadKey(user, pointId);
        String serializedStored = queue.getString(uploadKey);
        // The caller must pass back the upload exactly as beginUpload returned it; an altered or
        // already-acknowledged upload throws.
        if (serializedStored == null || !JSON.parseObject(serializedStored).equals(upload)) {
            throw new IllegalStateException("Point upload changed");
        }

        // A rejection returns false before any write, so the upload stays stored and a retry
        // resends the same operation_id.
        if (acknowledgement.getIntValue("code") != 0
                || acknowledgement.getIntValue("uploadVersion") != 2
                || !Boolean.TRUE.equals(acknowledgement.getBoolean("applied"))
                || !upload.getString("operation_id").equals(acknowledgement.getString("operationId"))) {
            return false;
        }
        JSONObject msg = acknowledgement.getJSONObject("msg");
        JSONObject serializedBundle = upload.getJSONObject("values");
        if (msg == null || !msg.containsKey("pointInCloud")
                || !msg.containsKey("lockedPointInCloud")) {
            throw new IllegalStateException("Invalid point acknowledgment");
        }

        // Gives the increments gained after the upload was built. Example: uploaded increment 5,
        // later spending 2 leaves a current increment of 3, so the delta is -2; a cloud value of
        // 105 then displays as 103.
        int uploadedPointDelta = subtractChecked(
                queue.getIntValue("point_increment"),
                serializedBundle.getIntValue("point_increment")
        );
        int uploadedLockDelta = subtractChecked(
                queue.getIntValue("lock_point_increment"),
                serializedBundle.getIntValue("lock_point_increment")
        );

        int cloudPoint = msg.getIntValue("pointInCloud");
        int cloudLocked = msg.getIntValue("lockedPointInCloud");
        int displayPoints = addPoints(cloudPoint, uploadedPointDelta);
        int lockedPoints = addPoints(cloudLocked, uploadedLockDelta);
        queue.put("last_cloud_point", cloudPoint);
        queue.put("last_cloud_lock_point", cloudLocked);
        queue.put("point_increment", uploadedPointDelta);
        queue.put("lock_point_increment", uploadedLockDelta);
        queue.put("both_tag_points", displayPoints);
        queue.put("main_tag_locked_points", lockedPoints);
        // Recording the anchor and dropping the upload let the next beginUpload build a new
        // operation that chains to this one.
        queue.put(anchorKey(user, pointId), upload.getString("operation_id"));
        queue.remove(uploadKey);

        // Keep only the settings that changed since this upload was built.
        String settingsKey = "settings:" + user + ":" + pointId;
        JSONObject desired = queue.getJSONObject(settingsKey);
        if (desired != null) {
            JSONObject remaining = new JSONObject();
            for (String key : desired.keySet()) {
                // Keeps only the settings whose value differs from what was uploaded, which are
                // the ones changed while the upload was in flight.
                if (!desired.get(key).equals(serializedBundle.get(key))) {
                    remaining.put(key, desired.get(key));
                }
            }
            if (remaining.isEmpty()) {
                queue.remove(settingsKey);
            } else {
                queue.put(settingsKey, remaining);
            }
        }
        return true;
    }

    public static boolean spendPoints(JSONObject queue, int amount) {
        if (amount < 0) throw new IllegalArgumentException("Invalid point transfer");
        // An insufficient balance returns false and changes nothing.
        if (queue.getIntValue("both_tag_points") < amount) return false;
        // All results are computed before any put, so an overflow throws with the queue unchanged.
        // Spending moves points into the locked balance: display 10 and amount 4 give display 6,
        // locked +4, point_increment -4 and lock_point_increment +4.
        int lockedPoints = addPoints(queue.getIntValue("main_tag_locked_points"), amount);
        int pointDelta = subtractChecked(queue.getIntValue("point_increment"), amount);
        int lockDelta = addPoints(queue.getIntValue("lock_point_increment"), amount);
        queue.put("both_tag_points", queue.getIntValue("both_tag_points") - amount);
        queue.put("main_tag_locked_points", lockedPoints);
        queue.put("point_increment", pointDelta);
        queue.put("lock_point_increment", lockDelta);
        return true;
    }

    public static void applyPointAck(JSONObject queue, JSONObject acknowledgement,
                              boolean containsPoint, boolean containsLockPoint,
                              int expectedPoint, int expectedLockPoint) {
        // Throws before any write, so pending increments stay as they are for a later retry.
        if (acknowledgement == null
                || acknowledgement.containsKey("lastPointError")
                || acknowledgement.containsKey("lastLockPointError")) {
            throw new IllegalStateException("Point operation was not applied; pending increments retained");
        }
        if ((containsPoint && !acknowledgement.containsKey("pointInCloud"))
                || (containsLockPoint && !acknowledgement.containsKey("lockedPointInCloud"))) {
            throw new IllegalStateException("Incomplete point operation acknowledgment");
        }

        // The expected values are the increments the acknowledged operation carried; whatever
        // accrued beyond them stays pending. Fields for a side whose flag is false are left
        // untouched.
        int nextPointDelta = containsPoint
                ? subtractChecked(queue.getIntValue("point_increment"), expectedPoint) : 0;
        int nextLockDelta = containsLockPoint
                ? subtractChecked(queue.getIntValue("lock_point_increment"), expectedLockPoint) : 0;
        int displayPoints = containsPoint
                ? addPoints(acknowledgement.getIntValue("pointInCloud"), nextPointDelta) : 0;
        int lockedPoints = containsLockPoint
                ? addPoints(acknowledgement.getIntValue("lockedPointInCloud"), nextLockDelta) : 0;

        if (containsPoint) {
            queue.put("last_cloud_point", acknowledgement.getIntValue("pointInCloud"));
            queue.put("point_increment", nextPointDelta);
            queue.put("both_tag_points", displayPoints);
        }
        if (containsLockPoint) {
            queue.put("last_cloud_lock_point", acknowledgement.getIntValue("lockedPointInCloud"));
            queue.put("lock_point_increment", nextLockDelta);
            queue.put("main_tag_locked_points", lockedPoints);
        }
    }

    public static void switchAccount(JSONObject queue, String user, String pointId,
                              int acceptedPoints, int acceptedLockedPoints) {
        String newKey = user + ":" + pointId;
        String currentKey = queue.getString("active_point_account");
        // Switching to the already active account changes nothing.
        if (newKey.equals(currentKey)) {
            return;
        }
        if (currentKey != null) {
            // Saves only the balance keys that are present in the object.
            JSONObject currentState = new JSONObject();
            for (String key : POINT_KEYS) {
                if (queue.containsKey(key)) currentState.put(key, queue.get(key));
            }
            queue.put("account:" + currentKey, currentState);

            JSONObject targetState = queue.getJSONObject("account:" + newKey);
            if (targetState != null) {
                // Clears the keys first, so any key missing from the saved snapshot does not keep
                // the previous account's value.
                for (String key : POINT_KEYS) {
                    queue.remove(key);
                }
                queue.putAll(targetState);
            } else if (!"offline".equals(currentKey) || !hasBootstrap(queue, user)) {
                queue.put("both_tag_points", acceptedPoints);
                queue.put("last_cloud_point", acceptedPoints);
                queue.put("main_tag_locked_points", acceptedLockedPoints);
                queue.put("last_cloud_lock_point", acceptedLockedPoints);
                queue.put("point_increment", 0);
                queue.put("lock_point_increment", 0);
            }
        }
        // With no previous account, only this key is set and the balance fields keep their current
        // values.
        queue.put("active_point_account", newKey);
    }

    public static void goOffline(JSONObject queue) {
        String current = queue.getString("active_point_account");
        // If already offline, nothing is saved, so the current offline balances are lost when
        // zeroed below.
        if (current != null && !"offline".equals(current)) {
            JSONObject state = new JSONObject();
            for (String key : POINT_KEYS) {
                if (queue.containsKey(key)) state.put(key, queue.get(key));
            }
            queue.put("account:" + current, state);
        }
        for (String key : POINT_KEYS) {
            queue.put(key, 0);
        }
        queue.put("active_point_account", "offline");
    }

    public static void selectAccount(JSONObject queue, String user, String pointId) {
        // A first selection zeros the balances unless an upload for any account is pending.
        boolean firstAccount = queue.getString("active_point_account") == null;
        switchAccount(queue, user, pointId, 0, 0);
        if (firstAccount && !hasPendingUpload(queue)) {
            for (String key : POINT_KEYS) {
                queue.put(key, 0);
            }
        }
    }

    public static void markBootstrap(JSONObject queue, String user) {
        // The flag lets switchAccount carry offline balances into this user's first account;
        // beginUpload clears it.
        queue.put("bootstrap:" + user, Boolean.TRUE);
    }

    public static boolean hasBootstrap(JSONObject queue, String user) {
        return queue.containsKey("bootstrap:" + user);
    }

    /**
     * Checks uploads for every account, not just the active one.
     */
    public static boolean hasPendingUpload(JSONObject queue) {
        for (String key : queue.keySet()) {
            if (key.startsWith("upload:")) return true;
        }
        return false;
    }

    public static boolean isActiveAccount(JSONObject queue, String user, String pointId) {
        return (user + ":" + pointId).equals(queue.getString("active_point_account"));
    }

    /**
     * The increment fields are read from the top-level values, which belong to the active account
     * whatever user and pointId are passed.
     */
    public static boolean hasPointState(JSONObject queue, String user, String pointId) {
        return queue.containsKey(uploadKey(user, pointId))
                || queue.containsKey("settings:" + user + ":" + pointId)
                || queue.getIntValue("point_increment") != 0
                || queue.getIntValue("lock_point_increment") != 0;
    }

    // Adds received points; anything above totalLimit moves to the locked balance. Returns the moved amount.
    public static int capPoints(JSONObject queue, int receivedPoints, int totalLimit) {
        // Example: display 90, received 20 and limit 100 give latest 110 and removed 10. The
        // display becomes 100, point_increment rises by 10, and locked and lock_point_increment
        // each rise by 10. A negative limit disables the cap.
        int latest = addPoints(queue.getIntValue("both_tag_points"), receivedPoints);
        int removed = totalLimit >= 0 && latest > totalLimit ? subtractChecked(latest, totalLimit) : 0;

        int delta = addPoints(queue.getIntValue("point_increment"), receivedPoints);
        int next = subtractChecked(latest, removed);
        int locked = addPoints(queue.getIntValue("main_tag_locked_points"), removed);
        int lockDelta = addPoints(queue.getIntValue("lock_point_increment"), removed);
        queue.put("both_tag_points", next);
        queue.put("point_increment", subtractChecked(delta, removed));
        queue.put("main_tag_locked_points", locked);
        queue.put("lock_point_increment", lockDelta);
        return removed;
    }

    public static void resetCloudState(JSONObject queue) {
        String current = queue.getString("active_point_account");
        // With no active account, an upload for any account blocks the reset.
        boolean hasPending = current == null ? hasPendingUpload(queue)
                : queue.containsKey("upload:" + current);
        if (hasPending) {
            throw new IllegalStateException("Unacknowledged point operation exists");
        }
        queue.put("last_cloud_point", 0);
        queue.put("last_cloud_lock_point", 0);
        // Zero baselines with increments equal to the full balances keep both sums unchanged, so
        // the whole local balance counts as not yet in the cloud.
        queue.put("point_increment", queue.getIntValue("both_tag_points"));
        queue.put("lock_point_increment", queue.getIntValue("main_tag_locked_points"));
    }

    public static String uploadKey(String user, String pointId) {
        return "upload:" + user + ":" + pointId;
    }

    public static String anchorKey(String user, String pointId) {
        return "anchor:" + user + ":" + pointId;
    }

    public static int addPoints(int a, int b) {
        // Adds in long and then range-checks, so Integer.MAX_VALUE + 1 throws ArithmeticException
        // instead of wrapping to Integer.MIN_VALUE.
        return toIntChecked((long) a + b);
    }

    public static int subtractChecked(int a, int b) {
        return toIntChecked((long) a - b);
    }

    public static int toIntChecked(long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new ArithmeticException("Point value overflow");
        }
        return (int) value;
    }
}
