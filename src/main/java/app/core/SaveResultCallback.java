/*
 * Continues a SaverLookupCallback after a new cloud record is saved: success starts the initial
 * sync, and failure goes straight to the caller's callback.
 */
package app.core;

public class SaveResultCallback implements RefetchCallback {
    public final SaverLookupCallback outer;

    public SaveResultCallback(SaverLookupCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess() {
        PointsSaver.saveLocalToCloud(outer.pointsSaver, outer.user, outer.callback);
    }

    @Override
    public void onError(Exception e) {
        outer.callback.onError(e);
    }
}
