package app.core;

import android.content.Intent;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Tells the app's other processes that settings changed, by a broadcast with the given action.
 */
public final class TaskScheduler {
    private TaskScheduler() {
    }

    public static void sendBroadcast(String action) {
        GetAwayApplication.getInstance().sendBroadcast(new Intent(action)
                .setPackage(GetAwayApplication.getInstance().getPackageName()));
    }
}
