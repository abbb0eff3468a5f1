package app.core;

import cn.leancloud.AVException;
import cn.leancloud.callback.SaveCallback;

/**
 * Passes a save result on to the caller's callback through LeanCloudSaveCallback, so that session
 * errors of account edits are counted like those of every other save.
 */
public final class SaveCallbackWrapper {

    private SaveCallbackWrapper() {
    }

    public static SaveCallback wrap(final SaveCallback callback) {
        return new LeanCloudSaveCallback() {
            @Override
            public void onSaveDone(AVException e) {
                if (callback != null) {
                    callback.done(e);
                }
            }
        };
    }
}
