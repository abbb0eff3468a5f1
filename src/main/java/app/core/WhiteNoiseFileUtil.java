package app.core;

import android.text.TextUtils;

import com.pl.getaway.db.setting.WhiteNoiseList;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * The white noise combinations' references to the user's own sound files: such a noise is named by a
 * local key ("local:" and a random id) instead of a cloud object id, so a combination holding one is
 * kept on this device only.
 */
public final class WhiteNoiseFileUtil {
    private static final String LOCAL_PREFIX = "local:";

    private WhiteNoiseFileUtil() {
    }

    public static boolean isLocalKey(String key) {
        return key != null && key.startsWith(LOCAL_PREFIX) && key.length() > LOCAL_PREFIX.length();
    }

    /** The key itself when it is a local key, else a new one. */
    public static String ensureLocalKey(String key) {
        return isLocalKey(key) ? key : LOCAL_PREFIX + UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean containsLocalWhiteNoise(WhiteNoiseList list) {
        if (list == null || list.data == null) {
            return false;
        }
        for (WhiteNoiseList.Data data : list.data) {
            if (data != null && isLocalKey(data.whiteNoiseObjectId)) {
                return true;
            }
        }
        return false;
    }

    /** Only combinations of cloud noises go to the cloud (other devices lack the local files). */
    public static boolean isUploadable(WhiteNoiseList list) {
        return list != null && !containsLocalWhiteNoise(list);
    }

    /** A cloud combination with the createId or object id of one kept on this device only is not taken. */
    public static boolean isCoveredByLocalOnly(Long createId, String objectId, Set<Long> localCreateIds, Set<String> localObjectIds) {
        return (createId != null && localCreateIds.contains(createId))
                || (!TextUtils.isEmpty(objectId) && localObjectIds.contains(objectId));
    }

    /** The combination names at least one noise. */
    public static boolean hasValidData(WhiteNoiseList list) {
        if (list == null || list.data == null) {
            return false;
        }
        for (WhiteNoiseList.Data data : list.data) {
            if (data != null && !TextUtils.isEmpty(data.whiteNoiseObjectId)) {
                return true;
            }
        }
        return false;
    }

    /** Takes the local noise out of the combination. */
    public static void removeWhiteNoise(WhiteNoiseList list, String localKey) {
        if (list == null || list.data == null) {
            return;
        }
        for (Iterator<WhiteNoiseList.Data> it = list.data.iterator(); it.hasNext(); ) {
            WhiteNoiseList.Data data = it.next();
            if (data == null || TextUtils.equals(localKey, data.whiteNoiseObjectId)) {
                it.remove();
            }
        }
    }

    /** Gives the local noise its new name in the combination; true when something changed. */
    public static boolean renameWhiteNoise(WhiteNoiseList list, String localKey, String name) {
        if (list == null || list.data == null) {
            return false;
        }
        boolean changed = false;
        for (WhiteNoiseList.Data data : list.data) {
            if (data != null && TextUtils.equals(localKey, data.whiteNoiseObjectId) && !TextUtils.equals(name, data.whiteNoiseName)) {
                data.whiteNoiseName = name;
                changed = true;
            }
        }
        return changed;
    }
}
