package app.core;

import com.pl.getaway.component.GetAwayApplication;

import java.io.File;

/**
 * Paths of the files that the app keeps in its private storage.
 */
public class PathUtil {

    /**
     * The cropped avatar image, written before its upload.
     */
    public static String getAvatarPath() {
        return new File(GetAwayApplication.getInstance().getFilesDir(), "avatar.png").getAbsolutePath();
    }
}
