/*
 * Receives HMS push messages through the LeanCloud service base class. When file logging is
 * enabled it logs the payload inside a formatted string resource, and it does nothing else.
 */
package com.pl.getaway.component.Activity.notify;

import cn.leancloud.AVHMSMessageService;

import com.huawei.hms.push.RemoteMessage;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppLog;

public class HuaweiPushReceiver extends AVHMSMessageService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Any exception from reading the data or formatting the string is printed and swallowed,
        // so the callback never throws.
        try {
            String data = message.getData();
            if (AppLog.isFileLogEnabled())
                AppLog.debug("GetAwayPushReceive", GetAwayApplication.getInstance().getString(R.string.push_receive_message_hint, new String(data)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
