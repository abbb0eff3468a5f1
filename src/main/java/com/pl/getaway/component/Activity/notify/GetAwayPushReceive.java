/*
 * Handles push broadcasts according to their action. The two custom message actions only log the
 * data and channel extras. The mi_notification_action and flyme_notification_action intents log
 * the same extras and then open PushAutoRemoveActivity. Any other action is ignored.
 */
package com.pl.getaway.component.Activity.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.getaway.PushAutoRemoveActivity;

import app.core.AppLog;

/*
* 自定义广播 收 消息
*
* */
public class GetAwayPushReceive extends BroadcastReceiver {

    /**
     * TextUtils.equals accepts a null action, so an intent without one matches no branch and does
     * nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action and the intent's URI form are written to the log only when file logging is
        // enabled.
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("GetAwayPushReceive", "intent action = " + intent.getAction());
            AppLog.debug("GetAwayPushReceive", "intent.toUri=" + intent.toURI());
        }
        //接收自定义消息
        if (TextUtils.equals(intent.getAction(), "com.pl.getaway.msg")
            || TextUtils.equals(intent.getAction(), "com.pl.getaway.fast.msg")) {
            String message = intent.getStringExtra("com.avoscloud.Data");
            String channel = intent.getStringExtra("com.avoscloud.Channel");
            AppLog.debug("GetAwayPushReceive", "message=" + message + ", channel=" + channel);
        }
        else if (TextUtils.equals(intent.getAction(), "com.avos.avoscloud.mi_notification_action")) {
            //接收小米系统消息
            String message = intent.getStringExtra("com.avoscloud.Data");
            String channel = intent.getStringExtra("com.avoscloud.Channel");
            AppLog.debug("GetAwayPushReceive", "message=" + message + ", channel=" + channel);
            // Only the two system notification actions launch this activity; the custom message
            // actions above stop after logging.
            PushAutoRemoveActivity.launch(context);
        } else if (TextUtils.equals(intent.getAction(), "com.avos.avoscloud.flyme_notification_action")) {
            //接收魅族系统消息
            String message = intent.getStringExtra("com.avoscloud.Data");
            String channel = intent.getStringExtra("com.avoscloud.Channel");
            AppLog.debug("GetAwayPushReceive", "message=" + message + ", channel=" + channel);
            // This branch handles the flyme action exactly as the mi branch handles its own.
            PushAutoRemoveActivity.launch(context);
        }
    }
}
