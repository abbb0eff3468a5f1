package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for TalkingData's TalkingDataSDK (not served by any registry): an analytics reporter
 * that takes the calls and keeps and sends nothing.
 */
public class TalkingDataSDK {
    private TalkingDataSDK() {
    }

    public static void init(Context context, String appId, String channelId, String custom) {
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
    }

    public static void onError(Context context, Throwable throwable) {
    }

    public static void onLogin(String accountId, TalkingDataProfile profile) {
    }

    public static void onPageBegin(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
