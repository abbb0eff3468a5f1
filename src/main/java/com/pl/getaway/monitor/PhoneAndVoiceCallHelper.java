/*
 * Collects call-state changes and passes each to the registered CallStateListener objects. Phone
 * states arrive both through IncomingCallBR and through a PhoneStateListener registered with the
 * TelephonyManager, so one phone change may be reported twice. QQ and WeChat states arrive only
 * through the report methods. The single instance is created when InstanceHolder is first used,
 * and registering its receiver is part of that construction.
 */
package com.pl.getaway.monitor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.util.permission.PermissionChecker;

import app.core.AppLog;
import app.core.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听系统电话、QQ 和微信的通话状态，并通知已注册的监听者
 */
public class PhoneAndVoiceCallHelper {
    public enum CallSource {
        Phone,
        QQ,
        Wechat
    }
    public interface CallStateListener {
        void onCallStateChanged(CallSource source, int state);
    }

    // 来电广播
    public final IncomingCallBR incomingCallReceiver = new IncomingCallBR();
    /**
     * Listens for phone-state and outgoing-call broadcasts. Its constructor also tries to register
     * the PhoneStateListener, so building the receiver starts both phone paths when the permission
     * is present.
     */
    public class IncomingCallBR extends BaseBroadcastReceiver {
        public IncomingCallBR() {
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            registerPhoneStateListener();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Outgoing-call broadcasts pass this test without any notification. The state is read
            // from telephonyManager rather than from the intent, and only while READ_PHONE_STATE
            // is granted.
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) && PermissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                int state = telephonyManager.getCallState();
                if (AppLog.isFileLogEnabled()) {
                    AppLog.info(TAG, "[Broadcast from IncomingCallBR] ,state=" + state);
                }
                notifyListeners(CallSource.Phone, state);
            }
        }
    }

    public static class InstanceHolder {
        public static PhoneAndVoiceCallHelper instance = new PhoneAndVoiceCallHelper();

        public static PhoneAndVoiceCallHelper getInstance() {
            return instance;
        }
    }
    static private final String TAG = "PhoneAndVoiceCallHelper";
    public final TelephonyManager telephonyManager;

    public List<CallStateListener> listeners = new ArrayList<>();

    /**
     * The incomingCallReceiver field initializer runs before this body, so
     * registerPhoneStateListener is reached while telephonyManager is still unassigned. That
     * registration is posted, and the posted task checks telephonyManager for null.
     */
    public PhoneAndVoiceCallHelper() {
        incomingCallReceiver.register(GetAwayApplication.getInstance());
        telephonyManager = (TelephonyManager) AppServiceHooker.getSystemServiceViaHelper(GetAwayApplication.getInstance(), Context.TELEPHONY_SERVICE);
    }

    public static PhoneAndVoiceCallHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public static Object getSystemService(@NonNull GetAwayApplication application, @NonNull String name) {
        return AppServiceHooker.getSystemService(application, name);
    }

    /**
     * 返回当前是否正在进行通话
     */
    public boolean isInCall() {
        // A call state of 0 is TelephonyManager.CALL_STATE_IDLE, so ringing and off-hook both
        // count as in a call. Without the permission the result is false.
        return PermissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE) && telephonyManager.getCallState() != 0;
    }

    /**
     * Iterates the list directly. A listener must not add or remove listeners from inside its
     * callback, because the ArrayList iterator would throw ConcurrentModificationException.
     */
    public final void notifyListeners(CallSource source, int state) {
        for (CallStateListener listener : listeners) {
            listener.onCallStateChanged(source, state);
        }
    }

    /**
     * The state is forwarded unchanged. Its meaning is whatever the caller passes in, not a
     * TelephonyManager constant checked here.
     */
    public void reportQQCallState(int state) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.info(TAG, "onQQCallStateChanged state=" + state);
        }
        notifyListeners(CallSource.QQ, state);
    }

    public void reportWeChatCallState(int state) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.info(TAG, "onWeChatCallStateChanged state=" + state);
        }
        notifyListeners(CallSource.Wechat, state);
    }

    /**
     * Null is ignored, but nothing prevents duplicates. A listener added twice is notified twice
     * for each change.
     */
    public void addListener(CallStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean listening;
    /**
     * listening is tested here and again inside the posted task. If the posted tasks run in order
     * on one thread, several calls queued before the first task runs still register at most one
     * PhoneStateListener.
     */
    public void registerPhoneStateListener() {
        if (!listening && PermissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (listening) return;
                    PhoneStateListener phoneListener = new PhoneStateListener() {
                        //重写onCallStateChanged，状态改变时通知监听者
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            if (AppLog.isFileLogEnabled()) {
                                AppLog.info(TAG, "[callback from PhoneStateListener] state=" + state);
                            }
                            notifyListeners(CallSource.Phone, state);
                        }
                    };
                    //注册监听电话通话状态的改变
                    if (null != telephonyManager) {
                        telephonyManager.listen(phoneListener,
                                PhoneStateListener.LISTEN_CALL_STATE);
                    }
                    // Set even when telephonyManager is null, so later calls make no further
                    // attempt.
                    listening = true;
                }
            });

        }
    }

    /**
     * ArrayList.remove drops only the first matching occurrence.
     */
    public void removeListener(CallStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
