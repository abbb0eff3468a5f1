/*
 * A started service whose only work is clearing temporary download files when it is created and
 * stopping itself on request. Both static helpers go through startService, and a start intent
 * carrying the boolean extra cmd_stop_service makes onStartCommand call stopSelf. It does no
 * playback of its own and returns no binder.
 */
package com.pl.getaway.whitenoise;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;

import app.core.WhiteNoiseDownloadManager;

public class WhiteNoisePlaySingleService extends Service {

    /**
     * Nothing is started while the application instance is null. Starting an already-running
     * service only triggers onStartCommand.
     */
    public static void startPlayback(){
        GetAwayApplication application = GetAwayApplication.getInstance();
        if (application != null) {
            Intent intent = new Intent(application, WhiteNoisePlaySingleService.class);
            GetAwayApplication.getInstance().startService(intent);
        }
    }

    /**
     * Stopping is sent as a start command so that onStartCommand can read the extra. If the
     * service is not running, it is created first, which clears temp files, and then stops.
     */
    public static void stopPlayback(){
        GetAwayApplication application = GetAwayApplication.getInstance();
        if (application != null) {
            Intent intent = new Intent(application, WhiteNoisePlaySingleService.class);
            intent.putExtra("cmd_stop_service", true);
            GetAwayApplication.getInstance().startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WhiteNoiseDownloadManager.getInstance().cleanTempFiles();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without the extra, and the null intent after a sticky restart, leave the service
        // running.
        if (intent != null){
            if (intent.getBooleanExtra("cmd_stop_service", false))
                this.stopSelf();
        }

        return START_STICKY;
    }

    /**
     * Returning null means bindService gets no interface; only the start and stop commands are
     * supported.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
