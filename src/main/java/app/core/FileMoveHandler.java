/*
 * Acts as a task state provider that never reports an entry ready and gives every entry priority
 * 0. When asked for a result code, it checks whether the entry's file matches the native source
 * directory. If it does, the file is moved to a library path derived from its base name, and a
 * completion task is posted on the host's handler. The result code is 0 in every case.
 */
package app.core;

import java.io.File;

public class FileMoveHandler implements TaskStateProvider
{
    public final TaskHost host;
    public final String nativeSourceDir;
    /**
     * Stored at construction but not read by any method shown here.
     */
    public final boolean paused;

    public FileMoveHandler(final TaskHost host, final String nativeSourceDir, final boolean paused) {
        this.host = host;
        this.nativeSourceDir = nativeSourceDir;
        this.paused = paused;
    }

    @Override
    public boolean isReady(final ApkEntry apkEntry) {
        return false;
    }

    @Override
    public int getPriority(final ApkEntry apkEntry) {
        return 0;
    }

    @Override
    public int getResultCode(final ApkEntry apkEntry, final boolean flag) {
        if (FileMatcher.matches(new File(apkEntry.path), this.nativeSourceDir)) {
            final String name = FileUtils.getBaseName(apkEntry.path);
            final String libraryPath = NativeLibLoader.getLibraryPath(name);
            // The target is prepared before the copy. The source is deleted only after the copy,
            // so the file ends up at the library path instead of existing in both places.
            FileUtils.prepareTarget(new File(libraryPath));
            FileUtils.copy(new File(apkEntry.path), new File(libraryPath));
            FileUtils.delete(apkEntry.path);
            // The completion task is posted to the host's handler with the base name, not run on
            // the calling thread.
            TaskHost.getHandler(this.host).post(new MoveCompletedTask(this, name));
        }
        return 0;
    }
}
