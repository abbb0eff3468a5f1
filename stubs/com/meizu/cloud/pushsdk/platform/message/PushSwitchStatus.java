package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK's PushSwitchStatus (not served by any registry): a status passed
 * to the app's push callback. The push SDK delivers nothing, so none is made.
 */
public class PushSwitchStatus {
}
