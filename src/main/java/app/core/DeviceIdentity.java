/*
 * Keeps one persistent identity record per directory, stored as version-2 JSON in
 * identity-v2.json. loadOrCreate serializes callers with a static in-process lock and then an OS
 * file lock on identity.lock. While both locks are held it either reads the existing record or
 * generates a new id, a credential, aliases and a population label, and writes them through a
 * synced pending file and a rename. The constructor, readIdentity and isValidDeviceId apply the
 * same checks to both the freshly written and the reloaded record. readCandidateIds and
 * readFirstLine pull up to two valid ids from plain-text files named after a prefix.
 */
package app.core;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceIdentity {
    /**
     * Static, so it serializes loadOrCreate across all threads of this process. The file lock
     * below only coordinates with other processes, and tryLock on a file this JVM already locks
     * throws instead of waiting.
     */
    public static final ReentrantLock identityLock = new ReentrantLock();

    public final String deviceId;
    public final String credential;
    /**
     * The now value passed to loadOrCreate when the record was created; validation requires it to
     * be positive.
     */
    public final long firstSeenAt;
    /**
     * Zero means the install time was unknown, or was rejected as outside (0, now] at creation.
     */
    public final long installReference;
    public final String population;
    public final String[] legacyAliases;

    /**
     * Every field is read before any check, so a missing key or a wrong JSON type surfaces as
     * JSONException. Failed value rules throw IOException instead: the version must be 2, the
     * credential must be exactly 64 lowercase hex digits, firstSeenAt must be above 0,
     * installReference must be at least 0, and population must be one of three labels.
     */
    public DeviceIdentity(JSONObject object) throws JSONException, IOException {
        deviceId = object.getString("deviceId");
        credential = object.getString("credential");
        firstSeenAt = object.getLong("firstSeenAt");
        installReference = object.getLong("installReference");
        population = object.getString("population");
        if (object.getInt("identityVersion") != 2 || !isValidDeviceId(deviceId) || !credential.matches("[a-f0-9]{64}")
                || firstSeenAt <= 0 || installReference < 0 || !population.matches("new|existing|unknown")) {
            throw new IOException("invalid_experiment_identity");
        }
        JSONArray aliases = object.getJSONArray("legacyAliases");
        // The cap of 8 matches the limit loadOrCreate applies when collecting aliases, so any
        // record it writes passes this check.
        if (aliases.length() > 8) {
            throw new IOException("invalid_experiment_identity");
        }
        legacyAliases = new String[aliases.length()];
        // Each alias must pass the same format check as deviceId; duplicates are not rejected
        // here.
        for (int i = 0; i < aliases.length(); ++i) {
            legacyAliases[i] = aliases.getString(i);
            if (!isValidDeviceId(legacyAliases[i])) {
                throw new IOException("invalid_experiment_identity");
            }
        }
    }

    /**
     * An existing record is returned as stored, so now, installReference and the candidates only
     * matter the first time. Locks are taken in-process first, then on the file, and released in
     * reverse order by the nested finally blocks.
     */
    public static DeviceIdentity loadOrCreate(
        File idDirectory,
        long now,
        long installReference,
        String... verifiedLegacyCandidates
    ) throws IOException {
        // mkdirs returns false when the directory already exists, so the isDirectory check is what
        // accepts an existing directory.
        if (!idDirectory.mkdirs() && !idDirectory.isDirectory()) {
            throw new IOException("identity_directory_unavailable");
        }
        try {
            if (!identityLock.tryLock(2, TimeUnit.SECONDS)) {
                throw new IOException("identity_lock_timeout");
            }
        } catch (InterruptedException interrupted) {
            // Restores the interrupt flag that catching InterruptedException clears, so callers
            // can still see it.
            Thread.currentThread().interrupt();
            throw new IOException("identity_interrupted");
        }
        // Opening in "rw" mode creates identity.lock if needed. If this open throws, the outer
        // finally still releases identityLock.
        try (RandomAccessFile lockFile = new RandomAccessFile(
            new File(idDirectory, "identity.lock"),
            "rw"
        )) {
            FileLock fileLock = null;
            // Polls every 10 ms for up to 2 s. A null result from tryLock (held by another
            // process) and an OverlappingFileLockException (held elsewhere in this JVM) are both
            // treated as busy and retried.
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(2);
            while (fileLock == null) {
                try {
                    fileLock = lockFile.getChannel().tryLock();
                } catch (OverlappingFileLockException ignored) {}
                if (fileLock == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                        throw new IOException("identity_interrupted");
                    }
                    if (System.nanoTime() >= deadline) {
                        throw new IOException("identity_lock_timeout");
                    }
                }
            }
            try {
                File identityFile = new File(idDirectory, "identity-v2.json");
                // An existing file always wins and is never rewritten; if it is corrupt,
                // readIdentity throws rather than a new identity replacing it.
                if (identityFile.exists()) {
                    return readIdentity(identityFile);
                }
                JSONObject json = new JSONObject();
                SecureRandom random = new SecureRandom();
                // Produces now, a zero-padded 7-digit random number and a UUID, all joined by
                // underscores. For example, now 5000 and random 42 give "5000_0000042_" followed
                // by the UUID, which fits isValidDeviceId's pattern.
                String deviceId = String.format(
                    Locale.US,
                    "%d_%07d_%s",
                    now,
                    random.nextInt(10_000_000),
                    UUID.randomUUID()
                );
                // 32 random bytes become 64 hex digits. The mask turns a signed byte into 0–255 so
                // each one prints as exactly two digits (-1 becomes 255, printed as "ff").
                byte[] secret = new byte[32];
                random.nextBytes(secret);
                StringBuilder credential = new StringBuilder(64);
                for (byte value : secret) {
                    credential.append(String.format(Locale.US, "%02x", value & 0xFF));
                }
                // LinkedHashSet drops duplicate candidates but keeps first-seen order. Invalid or
                // null entries are skipped, and at most 8 are kept.
                Set<String> legacyAliases = new LinkedHashSet<>();
                if (verifiedLegacyCandidates != null) {
                    for (String candidate : verifiedLegacyCandidates) {
                        if (isValidDeviceId(candidate) && legacyAliases.size() < 8) {
                            legacyAliases.add(candidate);
                        }
                    }
                }
                // A reference in the future or at or below zero is stored as 0, so it counts as
                // unknown below.
                if (installReference <= 0 || installReference > now) {
                    installReference = 0;
                }
                // Known aliases or an install older than one day mark an existing user.
                long migrationWindow = now - 86_400_000;
                // Example with now = 100_000_000, so the window is 13_600_000: a reference of
                // 10_000_000 gives "existing", 50_000_000 gives "new", and 0 with no aliases gives
                // "unknown". Any alias gives "existing" regardless of the reference.
                String population = !legacyAliases.isEmpty() || (installReference > 0 && installReference < migrationWindow)
                    ? "existing"
                    : installReference > 0 ? "new" : "unknown";
                // The keys and values here match what the constructor reads and checks, so the
                // reread below validates the new record.
                json
                    .put("identityVersion", 2)
                    .put("deviceId", deviceId)
                    .put("credential", credential.toString())
                    .put("firstSeenAt", now)
                    .put("installReference", installReference)
                    .put("population", population)
                    .put("legacyAliases", new JSONArray(legacyAliases));
                // The record is written to a pending file and synced before the rename, so
                // identity-v2.json never appears half written. FileOutputStream truncates any
                // pending file left over from an earlier failed attempt.
                File pending = new File(idDirectory, "identity-v2.pending");
                try (FileOutputStream output = new FileOutputStream(pending)) {
                    output.write(json.toString().getBytes("UTF-8"));
                    output.getFD().sync();
                }
                if (!pending.renameTo(identityFile)) {
                    throw new IOException("identity_not_persisted");
                }
                // The record is reread from disk and its id compared, which confirms that the
                // renamed file holds this run's record and passes the constructor's checks.
                DeviceIdentity identity = readIdentity(identityFile);
                if (!deviceId.equals(identity.deviceId)) {
                    throw new IOException("identity_not_persisted");
                }
                return identity;
            } catch (JSONException e) {
                throw new IOException("invalid_experiment_identity");
            } finally {
                // The file lock is released first, then the lock file is closed by
                // try-with-resources, and only then is identityLock unlocked by the outer finally.
                fileLock.release();
            }
        } finally {
            identityLock.unlock();
        }
    }

    /**
     * Matches the bare prefix, or the prefix plus "_" and 1 to 10 digits. With prefix "id", the
     * names "id" and "id_3" match, while "id_", "id_x" and "idx" do not.
     */
    public static boolean isMatchingIdentityFile(String prefix, File ignored, String name) {
        return name.equals(prefix)
            || (name.startsWith(prefix + "_")
            && name.substring(prefix.length() + 1).matches("[0-9]{1,10}"));
    }

    /**
     * A slot of 0 or more first tries one file: slot 0 reads the bare prefix and slot 3 reads
     * prefix_3. If that file holds a valid id, only that id is returned; otherwise every matching
     * file is scanned. The result is empty when listFiles returns null, which happens for a
     * non-directory or an I/O error.
     */
    public static String[] readCandidateIds(File directory, String prefix, int slot) {
        if (slot >= 0) {
            String slotId = readFirstLine(new File(directory, slot == 0 ? prefix : prefix + "_" + slot));
            if (slotId != null) {
                return new String[]{slotId};
            }
        }
        File[] files = directory.listFiles(
            (parent, name) -> isMatchingIdentityFile(prefix, parent, name)
        );
        Set<String> unique = new LinkedHashSet<>();
        if (files == null) {
            return new String[0];
        }
        // Files come in listFiles order, which is unspecified. Unreadable or invalid files add
        // nothing.
        for (File file : files) {
            String id = readFirstLine(file);
            if (id != null) {
                unique.add(id);
            }
            // At most two distinct ids are returned; the same id found in several files counts
            // once.
            if (unique.size() == 2) {
                break;
            }
        }
        return unique.toArray(new String[0]);
    }

    /**
     * File.length reports 0 for a missing file, so a missing file is rejected here as invalid,
     * just like an empty one or one over 8192 bytes.
     */
    public static DeviceIdentity readIdentity(File file) throws IOException {
        if (file.length() < 1 || file.length() > 8192) {
            throw new IOException("invalid_experiment_identity");
        }
        try (
            FileInputStream input = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream()
        ) {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                // The size is checked again while reading, because the file can grow after the
                // length check above.
                if (output.size() > 8192) {
                    throw new IOException("invalid_experiment_identity");
                }
            }
            // Decodes the bytes as UTF-8 and parses them as JSON; the constructor then applies all
            // value checks, and its JSONException is rethrown as IOException below.
            return new DeviceIdentity(new JSONObject(output.toString("UTF-8")));
        } catch (JSONException e) {
            throw new IOException("invalid_experiment_identity");
        }
    }

    /**
     * Returns the trimmed first line only if it is a valid id. Any other case returns null: a
     * missing or non-regular file, one over 8192 bytes, a read failure, or invalid content. An
     * empty file yields "" from the line below, which fails validation.
     */
    public static String readFirstLine(File file) {
        if (!file.isFile() || file.length() > 8192) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(file), "UTF-8")
        )) {
            String line = reader.readLine();
            line = line == null ? "" : line.trim();
            return isValidDeviceId(line) ? line : null;
        } catch (IOException | SecurityException ignored) {
            return null;
        }
    }

    /**
     * The regex must match the whole string, so splitting on "_" always yields exactly three
     * parts. The length cap bounds the leading digits. Long.parseLong throws for more than 19
     * digits, which returns false. The UUID round trip rejects 36-character strings whose dashes
     * are not in the 8-4-4-4-12 layout.
     */
    public static boolean isValidDeviceId(String value) {
        if (value == null
                || value.length() > 128
                || !value.matches("[0-9]+_[0-9]{1,7}_[a-fA-F0-9-]{36}")) {
            return false;
        }
        try {
            String[] parts = value.split("_");
            return Long.parseLong(parts[0]) >= 0
                && UUID.fromString(parts[2]).toString().equalsIgnoreCase(parts[2]);
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
