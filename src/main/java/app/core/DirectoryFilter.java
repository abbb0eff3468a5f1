/*
 * Accepts a path only if it is a directory, as a FileFilter for File.listFiles.
 */
package app.core;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {

    @Override
    public boolean accept(File pathName) {
        return pathName.isDirectory();
    }

}
