/*
 * Static helper that forwards an authority and a document id to
 * DocumentsContract.buildTreeDocumentUri.
 */
package app.core;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class DocumentTreeUri {
    public static Uri buildTreeDocumentUri(String str, String str2) {
        return DocumentsContract.buildTreeDocumentUri(str, str2);
    }
}
