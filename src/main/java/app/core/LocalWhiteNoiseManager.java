/*
 * Manages user-imported white-noise audio, which has three parts: DAO rows obtained from
 * AppDataRefresher, audio files in a no-backup directory, and WhiteNoiseList entries that point to
 * a row by its local key. An import copies a Uri to a temp file, checks that it holds audio, and
 * renames it to a random name. It then saves the row and any rename of list entries in one
 * transaction, and undoes the new file and the entity fields if that fails. A delete removes the
 * references and the row in a transaction, then syncs the lists and deletes the file. Callers
 * outside this class refer to rows by negated ids.
 */
package app.core;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.pl.getaway.db.LocalWhiteNoiseData;
import com.pl.getaway.db.LocalWhiteNoiseDataDao;
import com.pl.getaway.db.setting.WhiteNoiseList;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class LocalWhiteNoiseManager {

    /**
     * Returns a negative value whatever the input sign: both 5 and -5 give -5, the form that
     * findById accepts.
     */
    public static long negateId(long id) {
        return -Math.abs(id);
    }

    public static boolean isValidLocalKey(@Nullable String localKey) {
        return WhiteNoiseFileUtil.isLocalKey(localKey);
    }

    public static List<LocalWhiteNoiseData> getAllLocalWhiteNoises() {
        return AppDataRefresher.getInstance().getLocalWhiteNoiseDataDao().queryBuilder().orderAsc(LocalWhiteNoiseDataDao.Properties.Id).list();
    }

    @Nullable
    public static LocalWhiteNoiseData findByLocalKey(@Nullable String localKey) {
        // A key that fails the local-key check returns null without a database query.
        if (!isValidLocalKey(localKey)) {
            return null;
        }
        return AppDataRefresher.getInstance().getLocalWhiteNoiseDataDao().queryBuilder()
                .where(LocalWhiteNoiseDataDao.Properties.LocalKey.eq(localKey))
                .unique();
    }

    @Nullable
    public static LocalWhiteNoiseData findById(long negativeId) {
        // An id that is zero or positive gives null; -7 loads row 7.
        if (negativeId >= 0) {
            return null;
        }
        return AppDataRefresher.getInstance().getLocalWhiteNoiseDataDao().load(Math.abs(negativeId));
    }

    public static File getLocalWhiteNoiseDir(Context context) {
        File root = ContextCompat.getNoBackupFilesDir(context);
        File dir = new File(root, "local_white_noise");
        // The directory is created when it is missing. If it cannot be created, the method throws
        // instead of returning a path that cannot be used.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create local white noise directory");
        }
        return dir;
    }

    public static File getLocalFile(Context context, LocalWhiteNoiseData data) {
        File dir = getLocalWhiteNoiseDir(context);
        String relativePath = data.getRelativePath();
        // Only plain file names inside the directory are accepted
        if (!TextUtils.isEmpty(relativePath)
                && TextUtils.equals(relativePath, new File(relativePath).getName())) {
            return new File(dir, relativePath);
        }
        return new File(dir, ".missing-" + data.getLocalKey());
    }

    public static LocalWhiteNoiseData importLocalWhiteNoise(Context context, @Nullable LocalWhiteNoiseData existing,
                                                            String name, @Nullable Uri sourceUri) throws IOException {
        String cleanName = name == null ? "" : name.trim();
        // The name is trimmed and must then be 1 to 34 characters long; a null name counts as
        // empty.
        if (cleanName.isEmpty() || cleanName.length() > 34) {
            throw new IllegalArgumentException("Local white-noise name must contain 1 to 34 characters");
        }

        // An existing entity is edited in place, so its old fields are saved here in case they
        // must be restored. oldFile is resolved before any field changes, so it still points at
        // the previous audio.
        LocalWhiteNoiseData data = existing == null ? new LocalWhiteNoiseData() : existing;
        String oldName = data.getName();
        Long oldId = data.getId();
        String oldLocalKey = data.getLocalKey();
        String oldRelativePath = data.getRelativePath();
        String oldOriginalFileName = data.getOriginalFileName();
        String oldMimeType = data.getMimeType();
        long oldSize = data.getSize();
        File oldFile = existing == null ? null : getLocalFile(context, existing);
        File newFile = null;

        if (sourceUri != null) {
            DocumentFile document = DocumentFile.fromSingleUri(context, sourceUri);
            String originalName = document == null ? null : document.getName();
            // The display name falls back to "audio". The MIME type falls back to the document's
            // own type, and can still be null.
            if (TextUtils.isEmpty(originalName)) {
                originalName = "audio";
            }
            String mimeType = context.getContentResolver().getType(sourceUri);
            if (TextUtils.isEmpty(mimeType) && document != null) {
                mimeType = document.getType();
            }
            String extension = extractFileExtension(originalName);
            File dir = getLocalWhiteNoiseDir(context);
            File temp;
            try {
                // The temp file is created in the target directory, so the later renameTo stays
                // inside one directory.
                temp = File.createTempFile("import_", ".tmp", dir);
            } catch (IOException error) {
                throw new ImportException(ImportException.ErrorCode.COPY_OR_STORAGE_FAILED,
                        "Cannot create an import file", error);
            }
            try {
                try {
                    copyUriToFile(context, sourceUri, temp);
                } catch (IOException error) {
                    throw new ImportException(ImportException.ErrorCode.COPY_OR_STORAGE_FAILED,
                            "Cannot copy the selected audio", error);
                }
                // The copied file is validated before any entity field changes, so a file that is
                // not audio throws with the entity untouched.
                validateAudioFile(temp);
                // A random UUID plus the cleaned extension, such as "<uuid>.mp3", gives each
                // import a fresh name, so a replacement never overwrites the old file.
                String relativePath = UUID.randomUUID().toString() + extension;
                newFile = new File(dir, relativePath);
                if (!temp.renameTo(newFile)) {
                    throw new ImportException(ImportException.ErrorCode.COPY_OR_STORAGE_FAILED,
                            "Cannot commit imported audio", null);
                }
                data.setRelativePath(relativePath);
                data.setOriginalFileName(originalName);
                data.setMimeType(mimeType);
                data.setSize(newFile.length());
            } finally {
                // After a successful rename the temp file is gone; on any failure the partial copy
                // is removed here.
                if (temp.exists()) {
                    // noinspection ResultOfMethodCallIgnored
                    temp.delete();
                }
            }
        } else if (existing == null) {
            // Without a Uri, only an existing entity can be updated, and then only its name
            // changes.
            throw new IOException("Audio file is required");
        }

        // A local key is ensured before saving so that renaming the references has a key to match.
        data.setLocalKey(WhiteNoiseFileUtil.ensureLocalKey(data.getLocalKey()));
        data.setName(cleanName);
        try {
            AppDataRefresher.getInstance().runInTransaction(() -> saveLocalWhiteNoise(data, oldName, cleanName));
        } catch (Throwable error) {
            // Roll back the new file and the in-memory entity state
            if (newFile != null) {
                // noinspection ResultOfMethodCallIgnored
                newFile.delete();
            }
            // The fields are reset to their saved values so the caller's entity matches what is
            // stored. A checked failure is wrapped in an IOException.
            data.setId(oldId);
            data.setLocalKey(oldLocalKey);
            data.setName(oldName);
            data.setRelativePath(oldRelativePath);
            data.setOriginalFileName(oldOriginalFileName);
            data.setMimeType(oldMimeType);
            data.setSize(oldSize);
            if (error instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            throw new IOException(error);
        }
        // The old file's playback is stopped and the file deleted only after the commit, and only
        // when a different new file replaced it. A failed save therefore keeps the old audio.
        if (newFile != null && oldFile != null && !TextUtils.equals(oldFile.getAbsolutePath(), newFile.getAbsolutePath())) {
            WhiteNoisePlayController.getInstance().stopPlayer(oldFile.getAbsolutePath());
            // noinspection ResultOfMethodCallIgnored
            oldFile.delete();
        }
        return data;
    }

    public static List<WhiteNoiseListSaver> deleteLocalWhiteNoise(Context context, LocalWhiteNoiseData data, boolean removeReferences) {
        // References are collected before any change. Without removeReferences, a sound that is
        // still referenced is refused with nothing modified.
        List<WhiteNoiseListSaver> references = findSaversReferencing(data.getLocalKey());
        if (!removeReferences && !references.isEmpty()) {
            throw new IllegalStateException("Local white noise is referenced");
        }
        File file = getLocalFile(context, data);
        WhiteNoisePlayController.getInstance().stopPlayer(file.getAbsolutePath());
        AppDataRefresher.getInstance().runInTransaction(() -> {
            if (removeReferences) {
                for (WhiteNoiseListSaver saver : references) {
                    WhiteNoiseList whiteNoiseList = saver.getWhiteNoiseList();
                    if (whiteNoiseList == null) {
                        continue;
                    }
                    // A null entry list becomes an empty one before the entry is removed.
                    if (whiteNoiseList.data == null) {
                        whiteNoiseList.data = new ArrayList<>();
                    }
                    WhiteNoiseFileUtil.removeWhiteNoise(whiteNoiseList, data.getLocalKey());
                    saver.setWhiteNoiseList(whiteNoiseList);
                    saver.saveToLocal();
                }
            }
            AppDataRefresher.getInstance().getLocalWhiteNoiseDataDao().delete(data);
        });
        // Database and cloud sync of the edited lists runs only after the transaction commits. The
        // audio file is deleted last, and the edited savers are returned.
        for (WhiteNoiseListSaver saver : references) {
            saver.saveToDbAndCloud();
        }
        // noinspection ResultOfMethodCallIgnored
        file.delete();
        return references;
    }

    private static void saveLocalWhiteNoise(LocalWhiteNoiseData data, String oldName, String newName) {
        EntityDao<LocalWhiteNoiseData, Long> dao = AppDataRefresher.getInstance().getLocalWhiteNoiseDataDao();
        // A null id means the row was never stored, so it is inserted; otherwise it is updated.
        // References are renamed only when the name changed.
        if (data.getId() == null) {
            dao.insert(data);
        } else {
            dao.update(data);
        }
        if (!TextUtils.equals(oldName, newName)) {
            renameReferences(data.getLocalKey(), newName);
        }
    }

    public static List<WhiteNoiseListSaver> findSaversReferencing(String localKey) {
        List<WhiteNoiseListSaver> result = new ArrayList<>();
        for (WhiteNoiseListSaver saver : WhiteNoiseListSaver.getAllWhiteNoiseListSavers()) {
            WhiteNoiseList whiteNoiseList = saver.getWhiteNoiseList();
            if (whiteNoiseList == null || whiteNoiseList.data == null) {
                continue;
            }
            for (WhiteNoiseList.Data item : whiteNoiseList.data) {
                if (TextUtils.equals(localKey, item.whiteNoiseObjectId)) {
                    result.add(saver);
                    // The break adds each saver only once, even when several of its entries match.
                    break;
                }
            }
        }
        return result;
    }

    public static void renameReferences(String localKey, String name) {
        for (WhiteNoiseListSaver saver : findSaversReferencing(localKey)) {
            WhiteNoiseList whiteNoiseList = saver.getWhiteNoiseList();
            // A saver is written back only when renameWhiteNoise reports a change.
            if (WhiteNoiseFileUtil.renameWhiteNoise(whiteNoiseList, localKey, name)) {
                saver.setWhiteNoiseList(whiteNoiseList);
                saver.saveToLocal();
            }
        }
    }

    public static String extractFileExtension(String fileName) {
        // Takes the text from the last dot in lower case and keeps it only if it is a dot plus 1
        // to 8 letters or digits. "Rain.MP3" gives ".mp3", "a.tar.gz" gives ".gz", and "song." and
        // "x.flac-hd" give "".
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex < 0 || dotIndex == fileName.length() - 1) {
            return "";
        }
        String extension = fileName.substring(dotIndex).toLowerCase();
        return extension.matches("\\.[a-z0-9]{1,8}") ? extension : "";
    }

    public static void copyUriToFile(Context context, Uri source, File target) throws IOException {
        try (InputStream input = context.getContentResolver().openInputStream(source);
             FileOutputStream output = new FileOutputStream(target)) {
            // A null stream becomes an IOException; the target file has already been opened by
            // then.
            if (input == null) {
                throw new IOException("Cannot open selected audio");
            }
            byte[] buffer = new byte[16384];
            int read;
            // Copies in 16 KiB chunks until -1 and skips reads of zero length.
            while ((read = input.read(buffer)) >= 0) {
                if (read > 0) {
                    output.write(buffer, 0, read);
                }
            }
            output.flush();
        }
    }

    public static void validateAudioFile(File file) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        boolean hasAudioTrack = false;
        try {
            extractor.setDataSource(file.getAbsolutePath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mimeType = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                // The first track whose MIME type starts with "audio/" passes the check, so a
                // video that has a sound track is accepted.
                if (mimeType != null && mimeType.startsWith("audio/")) {
                    hasAudioTrack = true;
                    break;
                }
            }
        } catch (Throwable error) {
            // Any extractor failure is reported as INVALID_AUDIO, and the extractor is released on
            // every path.
            throw new ImportException(ImportException.ErrorCode.INVALID_AUDIO,
                    "Selected file is not a readable audio file", error);
        } finally {
            extractor.release();
        }
        if (!hasAudioTrack) {
            throw new ImportException(ImportException.ErrorCode.INVALID_AUDIO,
                    "Selected file contains no audio track", null);
        }
    }

    /**
     * An IOException whose ErrorCode lets callers tell bad audio apart from copy or storage
     * failures.
     */
    public static final class ImportException extends IOException {
        public final ErrorCode errorCode;

        public enum ErrorCode {
            INVALID_AUDIO,
            COPY_OR_STORAGE_FAILED
        }

        public ImportException(ErrorCode errorCode, String message, Throwable cause) {
            super(message, cause);
            this.errorCode = errorCode;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }
    }
}
