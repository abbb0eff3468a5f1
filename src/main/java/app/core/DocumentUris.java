/*
 * Builds a document URI for a document id beneath a tree URI, using
 * DocumentsContract.buildDocumentUriUsingTree.
 */
package app.core;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class DocumentUris {
  public static Uri buildDocumentUri(Uri treeUri, String documentId) {
    return DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
  }
}
