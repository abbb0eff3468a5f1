/*
 * Stores one JSON journal per identity under the app's parent-control files directory, through
 * AtomicFile, capped at 4 MiB for reads and writes. write commits the bytes with a descriptor
 * sync, reads the file back through read and throws if the stored text differs. read streams the
 * file in 8 KiB chunks and returns null only when neither the file nor its .bak exists. Both
 * methods are synchronized on the store, so a write's read-back cannot interleave with another
 * write on the same instance.
 */
package app.core;

import android.content.Context;
import android.util.AtomicFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public final class ParentJournalStore implements CommandJournal.JournalStore {
    private static final int MAX_BYTES = 4 * 1024 * 1024;
    public final AtomicFile journalFile;

    /**
     * The file name is the hex digest from JsonCanonicalizer.sha256Hex of the journal key, so each
     * identity maps to one fixed file. Throws when the directory cannot be created.
     */
    public ParentJournalStore(Context context, Identity identity) throws IOException {
        final File directory = new File(context.getFilesDir(), "parent-control");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("journal_directory_unavailable");
        }
        journalFile = new AtomicFile(new File(directory,
                JsonCanonicalizer.sha256Hex(CommandJournal.journalKey(identity)) + ".json"));
    }

    @Override
    public synchronized void write(String json) throws IOException {
        final byte[] bytes = json.getBytes(Charset.forName("UTF-8"));
        // The limit counts UTF-8 bytes, not characters: two million three-byte characters make six
        // million bytes and are rejected.
        if (bytes.length > MAX_BYTES) {
            throw new IOException("parent_journal_too_large");
        }
        FileOutputStream stream = null;
        try {
            stream = journalFile.startWrite();
            stream.write(bytes);
            // Syncs the descriptor before finishWrite commits the new contents.
            stream.getFD().sync();
            journalFile.finishWrite(stream);
            // The write is committed; a failed read-back must not roll it back
            stream = null;
            final String committed = read();
            // Comparing bytes catches any change in content. A missing or different read-back
            // surfaces as parent_journal_commit_failed, while the new file stays in place.
            if (committed == null
                    || !java.util.Arrays.equals(bytes, committed.getBytes(Charset.forName("UTF-8")))) {
                throw new IOException("parent_journal_commit_failed");
            }
        } catch (IOException error) {
            // stream is non-null only until finishWrite succeeds, so failWrite can discard only an
            // uncommitted write.
            if (stream != null) journalFile.failWrite(stream);
            throw error;
        }
    }

    @Override
    public synchronized String read() throws IOException {
        try (FileInputStream stream = journalFile.openRead();
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                // Checked before each chunk is appended, so the buffer never grows past 4 MiB even
                // for a larger file.
                if (output.size() + read > MAX_BYTES) {
                    throw new IOException("parent_journal_too_large");
                }
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), Charset.forName("UTF-8"));
        } catch (FileNotFoundException missing) {
            // If the base or .bak file exists, the journal is there but could not be opened. That
            // case is reported as an error rather than as no journal.
            if (journalFile.getBaseFile().exists()
                    || new File(journalFile.getBaseFile().getPath() + ".bak").exists()) {
                throw new IOException("parent_journal_unreadable");
            }
            return null;
        }
    }
}
