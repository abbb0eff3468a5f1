package com.pl.getaway.component.quicksetting;

import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.annotation.RequiresApi;

import com.pl.getaway.getaway.R;

import app.core.AppState;

/**
 * Quick-settings tile that locks the screen, through the accessibility service or the device
 * admin; it is unavailable while neither is on. A tap asks the monitor, as the lock widget does.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class LockScreenTile extends TileService {

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        sendBroadcast(new Intent("getawaylock_screen_from_widget_broadcast").setPackage(getPackageName()));
    }

    public final void updateTile() {
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        tile.setLabel(getString(R.string.tile_lock_screen));
        tile.setState(AppState.isAccessibilityOrAdminActive(this) ? Tile.STATE_INACTIVE : Tile.STATE_UNAVAILABLE);
        tile.updateTile();
    }
}
