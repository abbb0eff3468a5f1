/*
 * Callback for handing one received push message object to a listener.
 */
package app.core;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public interface MessageV3Listener {
    void onMessageReceived(MessageV3 messageV3);
}
