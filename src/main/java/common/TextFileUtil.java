package common;

import java.io.File;

import app.core.CloseUtils;

/**
 * Writes text files.
 */
public final class TextFileUtil {
    private TextFileUtil() {
    }

    /**
     * Replaces the file at the path with the text, making its folder; false when that fails.
     */
    public static boolean writeText(String path, String text) {
        return CloseUtils.writeString(new File(path), text);
    }
}
