/*
 * Foreground service that keeps a partial wake lock while it runs. A start command posts an
 * ongoing notification with a stop action, acquires the lock and broadcasts READY to this package.
 * Any RuntimeException during that setup broadcasts FAILED and stops the service instead. A stop
 * intent, a null intent or an unbind goes through shutdown, and onDestroy sends STOPPED as well,
 * so one stop can produce STOPPED twice. System services and the stop PendingIntent come through
 * PrivacyHooker.
 */
package com.pl.getaway.muyu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.pl.getaway.getaway.R;

import app.core.AppLog;

public class MuYuAutoService extends Service {
    private static final String TAG = "MuYuAutoService";
    private static final String CHANNEL_ID = "muyu_auto";
    private static final int NOTIFICATION_ID = 10107;
    private static final String ACTION_STOP = "com.pl.getaway.muyu.STOP";
    private static final String ACTION_STOPPED = "com.pl.getaway.muyu.STOPPED";
    private static final String ACTION_READY = "com.pl.getaway.muyu.READY";
    private static final String ACTION_FAILED = "com.pl.getaway.muyu.FAILED";

    public PowerManager.WakeLock wakeLock;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated the same as the stop action from the notification.
        if (intent == null || ACTION_STOP.equals(intent.getAction())) {
            shutdown();
            return START_NOT_STICKY;
        }
        try {
            NotificationManager manager = (NotificationManager) PrivacyHooker.getSystemServiceGuarded(this, Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating a channel whose ID already exists keeps
            // the existing one, so repeating this on every start is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.qiao_mu_yu), NotificationManager.IMPORTANCE_LOW));
            }

            // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents from API 31. On
            // API 30, for example, the flags become FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE.
            int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The stop button targets this same service with ACTION_STOP, which re-enters
            // onStartCommand and takes the shutdown branch.
            PendingIntent stopIntent = PrivacyHooker.createPendingIntent(this, 0,
                    new Intent(this, MuYuAutoService.class).setAction(ACTION_STOP), pendingFlags);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo_without_bg)
                    .setContentTitle(getString(R.string.mu_yu_auto_notification_title))
                    .setContentText(getString(R.string.mu_yu_auto_notification_text))
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .addAction(0, getString(R.string.mu_yu_auto_stop), stopIntent)
                    .build();
            // The startForeground overload that takes a service type exists only from API 29.
            // Older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
            // The lock is acquired only once. Repeated start commands keep the existing lock
            // instead of stacking acquires.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) PrivacyHooker.getSystemServiceGuarded(this, Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "getaway:muyu");
                wakeLock.acquire();
            }
            sendBroadcast(new Intent(ACTION_READY).setPackage(getPackageName()));
        } catch (RuntimeException e) {
            AppLog.logException(TAG, e);
            sendBroadcast(new Intent(ACTION_FAILED).setPackage(getPackageName()));
            stopForeground(true);
            stopSelf();
        }
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is never called. Any client unbinding stops the whole
        // service.
        shutdown();
        return false;
    }

    public final void shutdown() {
        sendBroadcast(new Intent(ACTION_STOPPED).setPackage(getPackageName()));
        releaseWakeLock();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        sendBroadcast(new Intent(ACTION_STOPPED).setPackage(getPackageName()));
        super.onDestroy();
    }

    /**
     * The field is nulled whether or not the lock was held, so the next start command acquires a
     * fresh lock.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bare Binder with no methods. Binding only ties the service's life to the client, since
        // unbinding calls shutdown.
        return new Binder();
    }

    public static Object systemServiceOf(MuYuAutoService service, String name) {
        return PrivacyHooker.getSystemServiceGuardedCompat(service, name);
    }

    /** The framework's own service lookup, without any guard. */
    public static Object superGetSystemService(MuYuAutoService service, String name) {
        return service.frameworkSystemService(name);
    }

    /**
     * Private, so only superGetSystemService reaches it. super calls the implementation inherited
     * from Service.
     */
    private Object frameworkSystemService(String name) {
        return super.getSystemService(name);
    }

    /**
     * Passes the flags through unchanged. On API 31 and later the caller must include a mutability
     * flag itself.
     */
    public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
