package com.huawei.hms.push;

/**
 * Stand-in for Huawei HMS push's RemoteMessage (not served by any registry): one received push
 * message. The push SDK delivers nothing, so none is ever made.
 */
public class RemoteMessage {
    private String data;

    /**
     * The message payload.
     */
    public String getData() {
        return data;
    }
}
