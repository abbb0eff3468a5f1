package com.pl.getaway.component.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.pl.getaway.getaway.R;

import app.core.AppState;
import app.core.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each quick-settings tile shows its label and the state of what it stands for. */
@RunWith(RobolectricTestRunner.class)
public class TilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pomoTileIsInactiveWhileNoPomodoroRuns() {
        assertTile(listen(PomoTile.class), R.string.tile_pomo, Tile.STATE_INACTIVE);
    }

    @Test
    public void startGetawayTileFollowsTheServiceSwitch() {
        assertTile(listen(StartGetawayTile.class), R.string.tile_start_getaway, Tile.STATE_ACTIVE);
        PreferenceUtil.putBoolean("both_tag_is_run_service", false);
        TileService switchedOff = listen(StartGetawayTile.class);
        PreferenceUtil.putBoolean("both_tag_is_run_service", true);
        assertTile(switchedOff, R.string.tile_start_getaway, Tile.STATE_INACTIVE);
    }

    @Test
    public void lockScreenTileIsUnavailableUntilTheDeviceAdminIsOn() {
        assertTile(listen(LockScreenTile.class), R.string.tile_lock_screen, Tile.STATE_UNAVAILABLE);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(AppState.getAdminComponent(app));
        assertTile(listen(LockScreenTile.class), R.string.tile_lock_screen, Tile.STATE_INACTIVE);
    }

    private static TileService listen(Class<? extends TileService> tileClass) {
        TileService tile = Robolectric.buildService(tileClass).create().get();
        tile.onStartListening();
        return tile;
    }

    private void assertTile(TileService tile, int label, int state) {
        assertEquals(app.getString(label), tile.getQsTile().getLabel().toString());
        assertEquals(state, tile.getQsTile().getState());
    }
}
