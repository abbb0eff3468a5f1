package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pl.getaway.db.LocalWhiteNoiseData;
import com.pl.getaway.db.WhiteNoiseData;
import com.pl.getaway.db.setting.WhiteNoiseList;

import cn.leancloud.AVFile;

import java.io.File;

/**
 * Finds the sound file behind a noise of a combination. A noise is named by the objectId of its
 * cloud catalogue entry (WhiteNoiseData, file downloaded into WhiteNoiseDownloadManager's cache) or by the
 * local key of one of the user's own files (LocalWhiteNoiseData, kept by LocalWhiteNoiseManager).
 */
public final class WhiteNoiseRepository {

    private WhiteNoiseRepository() {
    }

    /** Where one noise's sound is and whether it can be played. */
    public static class WhiteNoiseItem {
        /** A user's own file rather than a catalogue download. */
        public boolean local;
        /** The user's own file (local items only). */
        public File localFile;
        /**
         * The local file's path, or for a catalogue noise the address its file is downloaded from
         * (WhiteNoiseDownloadManager.requestFile's metadata; the file is cached under remoteUrl's name).
         */
        public String path;
        /** The catalogue file's address, which names its download cache file (cloud items only). */
        public String remoteUrl;

        /** Whether there is a sound to play: the local file exists, or the noise can be downloaded. */
        public boolean isReady() {
            if (local) {
                return localFile != null && localFile.isFile();
            }
            return !TextUtils.isEmpty(remoteUrl) && !TextUtils.isEmpty(path);
        }

        /** The file to play now, or null while a catalogue noise is not downloaded yet. */
        @Nullable
        public File resolveFile() {
            if (local) {
                return localFile != null && localFile.isFile() ? localFile : null;
            }
            if (TextUtils.isEmpty(remoteUrl)) {
                return null;
            }
            return WhiteNoiseDownloadManager.getInstance().getExistingFile(remoteUrl);
        }
    }

    /** The item of a noise id (cloud objectId or local key); null when there is no such noise. */
    @Nullable
    public static WhiteNoiseItem findItem(Context context, String whiteNoiseObjectId) {
        if (TextUtils.isEmpty(whiteNoiseObjectId)) {
            return null;
        }
        if (LocalWhiteNoiseManager.isValidLocalKey(whiteNoiseObjectId)) {
            LocalWhiteNoiseData data = LocalWhiteNoiseManager.findByLocalKey(whiteNoiseObjectId);
            if (data == null) {
                return null;
            }
            WhiteNoiseItem item = new WhiteNoiseItem();
            item.local = true;
            item.localFile = LocalWhiteNoiseManager.getLocalFile(context, data);
            item.path = item.localFile.getAbsolutePath();
            return item;
        }
        WhiteNoiseData data = WhiteNoiseData.getWhiteNoiseDataWithObjectId(whiteNoiseObjectId);
        return data == null ? null : cloudItem(data);
    }

    /** The item of a catalogue entry; its file is the download cache file of the entry's address. */
    @Nullable
    static WhiteNoiseItem cloudItem(WhiteNoiseData data) {
        AVFile fileObject = data.getFileObject();
        String url = fileObject == null ? null : fileObject.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WhiteNoiseItem item = new WhiteNoiseItem();
        item.local = false;
        item.remoteUrl = url;
        item.path = url;
        return item;
    }

    /**
     * Whether an enabled noise of the combination is one of the user's own files that is gone
     * (deleted from the app, or its file removed). Catalogue noises are never missing: they can be
     * downloaded again.
     */
    public static boolean isFileMissing(Context context, WhiteNoiseList list) {
        if (list == null || list.data == null) {
            return false;
        }
        for (WhiteNoiseList.Data data : list.data) {
            if (data != null && data.enable && isLocalMissing(context, data.whiteNoiseObjectId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the id names a local noise whose entry or file is gone. */
    static boolean isLocalMissing(Context context, String whiteNoiseObjectId) {
        if (!LocalWhiteNoiseManager.isValidLocalKey(whiteNoiseObjectId)) {
            return false;
        }
        WhiteNoiseItem item = findItem(context, whiteNoiseObjectId);
        return item == null || !item.isReady();
    }
}
