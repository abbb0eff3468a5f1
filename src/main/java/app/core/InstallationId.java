package app.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.UUID;

/**
 * The id of this installation: read from its store, or made once and saved, under a file lock so
 * that all processes of the app agree on one id.
 */
public final class InstallationId {

    /** Where the id is kept. */
    public interface IdStore {
        String read();

        boolean save(String id);
    }

    private InstallationId() {
    }

    public static synchronized String readOrCreateId(File lockFile, IdStore store) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
             FileChannel channel = file.getChannel();
             FileLock ignored = channel.lock()) {
            String id = store.read();
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString();
                if (!store.save(id)) {
                    throw new IOException("installation_id_not_persisted");
                }
            }
            return id;
        }
    }
}
