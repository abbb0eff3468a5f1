package app.core

import java.io.File

public open class FileUtils2 {
    public companion object {
        /** Deletes children before their parent; returns whether everything is gone. */
        @JvmStatic
        public fun File.deleteRecursively(): Boolean {
            var allDeleted = true
            // delete() comes first so every file is attempted after a failure. A file already gone
            // counts as deleted.
            for (file in this.walkBottomUp()) allDeleted = (file.delete() || !file.exists()) && allDeleted
            return allDeleted
        }
    }
}
