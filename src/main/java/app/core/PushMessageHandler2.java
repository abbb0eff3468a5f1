/*
 * Retries pending push actions for one device on the thread of the given looper. A message with
 * what 19 carries a device id in obj and a PushAction ordinal in arg1. While PushCache still lists
 * the device and its retry count is below 10, the handler resends the action through PushService2
 * and raises the count; once the count reaches 10 the device is removed from the cache. Every read
 * and update of the cache happens under the PushCache class lock, so other code holding that lock
 * cannot change the count between the check and the increment.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

public class PushMessageHandler2 extends Handler {

    /**
     * Passed back into every PushService2 static call, both to get the context and to send.
     */
    public final PushService2 pushService;

    /**
     * Messages run on whatever thread owns the given looper.
     */
    public PushMessageHandler2(PushService2 pushService, Looper looper) {
        super(looper);
        this.pushService = pushService;
    }

    /**
     * Overriding dispatchMessage without calling super skips Message callbacks and handleMessage
     * entirely; only messages with what 19 do anything, and every other message is dropped.
     */
    @Override
    public void dispatchMessage(final Message msg) {
        if (msg.what == 19) {
            // obj must hold a String device id; any other type throws ClassCastException here.
            final String deviceId = (String) msg.obj;
            final int action = msg.arg1;

            synchronized (PushCache.class) {
                // A device that is absent from the cache is skipped: nothing is sent and no count
                // changes.
                if (!PushCache.getCache(PushService2.getContext(pushService)).contains(deviceId))
                    return;

                // A count of 0 to 9 allows a resend; e.g. at count 9 the action is sent and the
                // count becomes 10, so the next message for that device removes it instead.
                if (PushCache.getCache(PushService2.getContext(pushService)).getCount(deviceId) < 10) {
                    // A branch sends only when the cache's sync state for that action is exactly
                    // "syncing"; a matching action in any other state sends nothing but still uses
                    // up a retry below.
                    if (PushAction.DISABLE_PUSH.ordinal() == action &&
                            "syncing".equals(PushCache.getCache(PushService2.getContext(pushService)).getSyncState(PushAction.DISABLE_PUSH))) {
                        PushService2.sendAction(pushService, deviceId, PushAction.DISABLE_PUSH, true, null);
                    } else if (PushAction.ENABLE_PUSH.ordinal() == action &&
                            "syncing".equals(PushCache.getCache(PushService2.getContext(pushService)).getSyncState(PushAction.ENABLE_PUSH))) {
                        PushService2.sendAction(pushService, deviceId, PushAction.ENABLE_PUSH, true, null);
                    } else if (PushAction.UPLOAD_HUAWEI_TOKEN.ordinal() == action &&
                            "syncing".equals(PushCache.getCache(PushService2.getContext(pushService)).getSyncState(PushAction.UPLOAD_HUAWEI_TOKEN))) {
                        // Token actions pass false and a map that PushAssembler rebuilds from the
                        // context on every retry, while the enable and disable branches pass true
                        // and no payload.
                        HashMap<String, String> token = PushAssembler.assemble(PushService2.getContext(pushService), PushChannel.ASSEMBLE_PUSH_HUAWEI);
                        PushService2.sendAction(pushService, deviceId, PushAction.UPLOAD_HUAWEI_TOKEN, false, token);
                    } else if (PushAction.UPLOAD_FCM_TOKEN.ordinal() == action &&
                            "syncing".equals(PushCache.getCache(PushService2.getContext(pushService)).getSyncState(PushAction.UPLOAD_FCM_TOKEN))) {
                        HashMap<String, String> token = PushAssembler.assemble(PushService2.getContext(pushService), PushChannel.ASSEMBLE_PUSH_FCM);
                        PushService2.sendAction(pushService, deviceId, PushAction.UPLOAD_FCM_TOKEN, false, token);
                    } else if (PushAction.UPLOAD_COS_TOKEN.ordinal() == action &&
                            "syncing".equals(PushCache.getCache(PushService2.getContext(pushService)).getSyncState(PushAction.UPLOAD_COS_TOKEN))) {
                        HashMap<String, String> token = PushAssembler.assemble(PushService2.getContext(pushService), PushChannel.ASSEMBLE_PUSH_COS);
                        PushService2.sendAction(pushService, deviceId, PushAction.UPLOAD_COS_TOKEN, false, token);
                    } else if (PushAction.UPLOAD_FTOS_TOKEN.ordinal() == action &&
                            "syncing".equals(PushCache.getCache(PushService2.getContext(pushService)).getSyncState(PushAction.UPLOAD_FTOS_TOKEN))) {
                        HashMap<String, String> token = PushAssembler.assemble(PushService2.getContext(pushService), PushChannel.ASSEMBLE_PUSH_FTOS);
                        PushService2.sendAction(pushService, deviceId, PushAction.UPLOAD_FTOS_TOKEN, false, token);
                    }

                    // Runs after the branch chain even when no branch matched, so unknown ordinals
                    // and non-syncing actions also consume retries.
                    PushCache.getCache(PushService2.getContext(pushService)).increaseCount(deviceId);
                } else {
                    // action cannot complete by the max-resending count, remove the state from caches
                    PushCache.getCache(PushService2.getContext(pushService)).remove(deviceId);
                }
            }
        }
    }

}
