package com.pl.getaway.component.quicksetting;

import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.annotation.RequiresApi;

import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

/**
 * Quick-settings tile of the pomodoro: active while a pomodoro runs; a tap opens the pomodoro
 * list.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class PomoTile extends TileService {

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent(this, PomodoroActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAndCollapse(intent);
    }

    public final void updateTile() {
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        MonitorHandler monitorHandler = MonitorHandler.instance();
        boolean running = monitorHandler.isPomodoroActive() || monitorHandler.isPositivePomodoro();
        tile.setLabel(getString(R.string.tile_pomo));
        tile.setState(running ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }
}
