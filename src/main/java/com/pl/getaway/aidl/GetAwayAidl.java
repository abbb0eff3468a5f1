package com.pl.getaway.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.ForbiddenConnectAppInfo;

/**
 * The binder interface that GetAwayService serves to the app's screens in other processes: the
 * state of the monitor (pomodoro, punish, sleep, VPN), the settings changes it must re-read and the
 * commands it runs. Java form of an AIDL interface: one transaction code per method, in this order,
 * arguments and results written the way AIDL writes them.
 */
public interface GetAwayAidl extends IInterface {
    String DESCRIPTOR = "com.pl.getaway.aidl.GetAwayAidl";
    boolean isInPomo() throws RemoteException;
    boolean isInPositivePomo() throws RemoteException;
    int pomoIndex() throws RemoteException;
    boolean isInPositivePomoRest() throws RemoteException;
    boolean isVPNRunning() throws RemoteException;
    void startVPN() throws RemoteException;
    void stopVPN() throws RemoteException;
    long getCurrentPomoSituationId() throws RemoteException;
    long getCurrentPunishSituationId() throws RemoteException;
    long getCurrentPunishWhiteListSaverId() throws RemoteException;
    long getCurrentPunishPunishSituationId() throws RemoteException;
    long getCurrentSleepSituationId() throws RemoteException;
    boolean isAccessibilityServiceWorkStable() throws RemoteException;
    boolean isNotificationListenerWorkStable() throws RemoteException;
    void skipPunish(String situationAppCountDBId) throws RemoteException;
    void recoverPunishState() throws RemoteException;
    void recoverFilterNoticeState() throws RemoteException;
    void punishFloatUpdate() throws RemoteException;
    void punishSettingUpdate() throws RemoteException;
    void sleepSettingUpdate() throws RemoteException;
    void startNextPomo(int index) throws RemoteException;
    void startPomodoro(String tag) throws RemoteException;
    void stopPomodoro() throws RemoteException;
    String getPomodoroTaskStartBlockReason(long situationId) throws RemoteException;
    AppUsageWrapper[] getEffectAppMonitor() throws RemoteException;
    ForbiddenConnectAppInfo[] getForbiddenConnectAppInfos() throws RemoteException;
    ForbiddenConnectAppInfo[] getFilterNoticeAppInfos() throws RemoteException;
    long getResumePunishCost() throws RemoteException;
    int getAlreadyDelayedMinutes() throws RemoteException;
    void setImage() throws RemoteException;
    void serviceStateSwitch() throws RemoteException;
    void redetectLoginState(boolean hasLogin) throws RemoteException;
    void foregroundSwitch() throws RemoteException;
    long getLastUpdatePushMillis() throws RemoteException;
    void updatePushTokenForceWithResult(PushTokenUpdateCallback callback) throws RemoteException;

    /**
     * Base of the service side: unpacks each transaction, calls the method and writes its result.
     */
    abstract class Stub extends Binder implements GetAwayAidl {
        static final int TRANSACTION_isInPomo = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isInPositivePomo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pomoIndex = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isInPositivePomoRest = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isVPNRunning = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startVPN = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopVPN = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurrentPomoSituationId = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getCurrentPunishSituationId = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getCurrentPunishWhiteListSaverId = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getCurrentPunishPunishSituationId = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getCurrentSleepSituationId = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isAccessibilityServiceWorkStable = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isNotificationListenerWorkStable = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_skipPunish = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_recoverPunishState = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_recoverFilterNoticeState = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_punishFloatUpdate = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_punishSettingUpdate = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_sleepSettingUpdate = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_startNextPomo = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_startPomodoro = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_stopPomodoro = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getPomodoroTaskStartBlockReason = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getEffectAppMonitor = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getForbiddenConnectAppInfos = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getFilterNoticeAppInfos = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getResumePunishCost = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getAlreadyDelayedMinutes = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_setImage = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_serviceStateSwitch = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_redetectLoginState = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_foregroundSwitch = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_getLastUpdatePushMillis = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_updatePushTokenForceWithResult = IBinder.FIRST_CALL_TRANSACTION + 34;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder; the object itself in its own process; otherwise a Proxy that
         * sends each call through the binder.
         */
        public static GetAwayAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof GetAwayAidl) {
                return (GetAwayAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isInPomo || code > TRANSACTION_updatePushTokenForceWithResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isInPomo: {
                    boolean result = isInPomo();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isInPositivePomo: {
                    boolean result = isInPositivePomo();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pomoIndex: {
                    int result = pomoIndex();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isInPositivePomoRest: {
                    boolean result = isInPositivePomoRest();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isVPNRunning: {
                    boolean result = isVPNRunning();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startVPN: {
                    startVPN();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopVPN: {
                    stopVPN();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPomoSituationId: {
                    long result = getCurrentPomoSituationId();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getCurrentPunishSituationId: {
                    long result = getCurrentPunishSituationId();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getCurrentPunishWhiteListSaverId: {
                    long result = getCurrentPunishWhiteListSaverId();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getCurrentPunishPunishSituationId: {
                    long result = getCurrentPunishPunishSituationId();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getCurrentSleepSituationId: {
                    long result = getCurrentSleepSituationId();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_isAccessibilityServiceWorkStable: {
                    boolean result = isAccessibilityServiceWorkStable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNotificationListenerWorkStable: {
                    boolean result = isNotificationListenerWorkStable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_skipPunish: {
                    skipPunish(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recoverPunishState: {
                    recoverPunishState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recoverFilterNoticeState: {
                    recoverFilterNoticeState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_punishFloatUpdate: {
                    punishFloatUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_punishSettingUpdate: {
                    punishSettingUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sleepSettingUpdate: {
                    sleepSettingUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startNextPomo: {
                    startNextPomo(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startPomodoro: {
                    startPomodoro(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopPomodoro: {
                    stopPomodoro();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPomodoroTaskStartBlockReason: {
                    String result = getPomodoroTaskStartBlockReason(data.readLong());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getEffectAppMonitor: {
                    AppUsageWrapper[] result = getEffectAppMonitor();
                    reply.writeNoException();
                    reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getForbiddenConnectAppInfos: {
                    ForbiddenConnectAppInfo[] result = getForbiddenConnectAppInfos();
                    reply.writeNoException();
                    reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getFilterNoticeAppInfos: {
                    ForbiddenConnectAppInfo[] result = getFilterNoticeAppInfos();
                    reply.writeNoException();
                    reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getResumePunishCost: {
                    long result = getResumePunishCost();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getAlreadyDelayedMinutes: {
                    int result = getAlreadyDelayedMinutes();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setImage: {
                    setImage();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_serviceStateSwitch: {
                    serviceStateSwitch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_redetectLoginState: {
                    redetectLoginState(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_foregroundSwitch: {
                    foregroundSwitch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLastUpdatePushMillis: {
                    long result = getLastUpdatePushMillis();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_updatePushTokenForceWithResult: {
                    updatePushTokenForceWithResult(PushTokenUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: writes the interface token and the arguments, waits for the reply and reads
         * the result (or rethrows the exception the service wrote).
         */
        static class Proxy implements GetAwayAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static Parcel obtainData() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends the call and returns the reply, positioned after the exception header; the
             * caller recycles it. The data parcel is recycled here.
             */
            private Parcel send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isInPomo() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_isInPomo, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isInPositivePomo() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_isInPositivePomo, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int pomoIndex() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_pomoIndex, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isInPositivePomoRest() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_isInPositivePomoRest, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isVPNRunning() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_isVPNRunning, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void startVPN() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_startVPN, data).recycle();
            }

            @Override
            public void stopVPN() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_stopVPN, data).recycle();
            }

            @Override
            public long getCurrentPomoSituationId() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getCurrentPomoSituationId, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public long getCurrentPunishSituationId() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getCurrentPunishSituationId, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public long getCurrentPunishWhiteListSaverId() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getCurrentPunishWhiteListSaverId, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public long getCurrentPunishPunishSituationId() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getCurrentPunishPunishSituationId, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public long getCurrentSleepSituationId() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getCurrentSleepSituationId, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isAccessibilityServiceWorkStable() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_isAccessibilityServiceWorkStable, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isNotificationListenerWorkStable() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_isNotificationListenerWorkStable, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void skipPunish(String situationAppCountDBId) throws RemoteException {
                Parcel data = obtainData();
                data.writeString(situationAppCountDBId);
                send(TRANSACTION_skipPunish, data).recycle();
            }

            @Override
            public void recoverPunishState() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_recoverPunishState, data).recycle();
            }

            @Override
            public void recoverFilterNoticeState() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_recoverFilterNoticeState, data).recycle();
            }

            @Override
            public void punishFloatUpdate() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_punishFloatUpdate, data).recycle();
            }

            @Override
            public void punishSettingUpdate() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_punishSettingUpdate, data).recycle();
            }

            @Override
            public void sleepSettingUpdate() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_sleepSettingUpdate, data).recycle();
            }

            @Override
            public void startNextPomo(int index) throws RemoteException {
                Parcel data = obtainData();
                data.writeInt(index);
                send(TRANSACTION_startNextPomo, data).recycle();
            }

            @Override
            public void startPomodoro(String tag) throws RemoteException {
                Parcel data = obtainData();
                data.writeString(tag);
                send(TRANSACTION_startPomodoro, data).recycle();
            }

            @Override
            public void stopPomodoro() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_stopPomodoro, data).recycle();
            }

            @Override
            public String getPomodoroTaskStartBlockReason(long situationId) throws RemoteException {
                Parcel data = obtainData();
                data.writeLong(situationId);
                Parcel reply = send(TRANSACTION_getPomodoroTaskStartBlockReason, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public AppUsageWrapper[] getEffectAppMonitor() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getEffectAppMonitor, data);
                try {
                    return reply.createTypedArray(AppUsageWrapper.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ForbiddenConnectAppInfo[] getForbiddenConnectAppInfos() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getForbiddenConnectAppInfos, data);
                try {
                    return reply.createTypedArray(ForbiddenConnectAppInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ForbiddenConnectAppInfo[] getFilterNoticeAppInfos() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getFilterNoticeAppInfos, data);
                try {
                    return reply.createTypedArray(ForbiddenConnectAppInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public long getResumePunishCost() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getResumePunishCost, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getAlreadyDelayedMinutes() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getAlreadyDelayedMinutes, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setImage() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_setImage, data).recycle();
            }

            @Override
            public void serviceStateSwitch() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_serviceStateSwitch, data).recycle();
            }

            @Override
            public void redetectLoginState(boolean hasLogin) throws RemoteException {
                Parcel data = obtainData();
                data.writeInt(hasLogin ? 1 : 0);
                send(TRANSACTION_redetectLoginState, data).recycle();
            }

            @Override
            public void foregroundSwitch() throws RemoteException {
                Parcel data = obtainData();
                send(TRANSACTION_foregroundSwitch, data).recycle();
            }

            @Override
            public long getLastUpdatePushMillis() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = send(TRANSACTION_getLastUpdatePushMillis, data);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void updatePushTokenForceWithResult(PushTokenUpdateCallback callback) throws RemoteException {
                Parcel data = obtainData();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                send(TRANSACTION_updatePushTokenForceWithResult, data).recycle();
            }
        }
    }
}
