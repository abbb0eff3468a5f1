/*
 * Builds the DocumentsContract URI listing the children of one document within a document tree.
 */
package app.core;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class DocumentUris2 {
    public static Uri buildChildDocumentsUri(Uri treeUri, String parentDocumentId) {
        return DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentDocumentId);
    }
}
