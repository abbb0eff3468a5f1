package com.meizu.cloud.pushsdk.handler;

/**
 * Stand-in for the Meizu push SDK's MzPushMessage (not served by any registry): a notification
 * event passed to the app's push callback. The push SDK delivers nothing, so none is made.
 */
public class MzPushMessage {
}
