/*
 * Static wrapper that reports whether a Uri is a document tree Uri.
 */
package app.core;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class DocumentTreeUtils {
    public static boolean isTreeUri(Uri uri) {
        return DocumentsContract.isTreeUri(uri);
    }

}
