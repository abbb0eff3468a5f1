package com.pl.getaway.component.quicksetting;

import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.annotation.RequiresApi;

import com.pl.getaway.getaway.R;

import app.core.AppState;
import app.core.PreferenceUtil;

/**
 * Quick-settings tile that opens the app; active while its monitoring is switched on.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class StartGetawayTile extends TileService {

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent(this, AppState.getSplashActivityClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAndCollapse(intent);
    }

    public final void updateTile() {
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        tile.setLabel(getString(R.string.tile_start_getaway));
        tile.setState(PreferenceUtil.getBoolean("both_tag_is_run_service", true) ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }
}
