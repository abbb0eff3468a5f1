package com.pl.getaway.component.fragment.whitenoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.PreferenceUtil;
import app.core.WhiteNoiseMenuFragment;
import app.core.WhiteNoisePlayController;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.whitenoiselist.WhiteNoiseEditActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.WhiteNoiseData;
import com.pl.getaway.getaway.R;
import com.pl.getaway.whitenoise.WhiteNoisePlayListService;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The white-noise page as the more-functions card opens it, with the local cloud serving the sounds. */
@RunWith(RobolectricTestRunner.class)
public class WhiteNoisePageTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    @Test
    public void theDefaultRainPlaysAndStops() throws Exception {
        Process cloud = TestHost.startCloud();
        try {
            Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                    a.getString(R.string.more_function_card_simple_mode_white_noise), WhiteNoiseMenuFragment.class));
            View root = TestHost.root(page);
            TestHost.waitFor(() -> WhiteNoiseData.getWhiteNoiseDataWithObjectId("rain") != null);
            View row = TestHost.find(root, "Rain");
            while (row.getId() != R.id.root) {
                row = (View) row.getParent();
            }
            // The countdown ticks on a timer thread: what it shows must not throw there.
            List<Throwable> crashes = new CopyOnWriteArrayList<>();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            row.findViewById(R.id.icon_view).performClick();
            Map<String, SimpleExoPlayer> players = WhiteNoisePlayController.getInstance().players;
            TestHost.waitFor(() -> !players.isEmpty());
            assertTrue(new File(players.keySet().iterator().next()).length() > 0);
            TestHost.idle(1000);
            View controller = root.findViewById(R.id.whiteNoiseController);
            assertEquals(60, firstSeekBar(controller).getProgress());
            Thread.sleep(1200);
            TestHost.idle(1200);
            assertEquals("[]", crashes.toString());

            // Another app takes the focus for a moment and lets the rain play on, quieter: the
            // list keeps its end time.
            long end = WhiteNoisePlayController.getInstance().loopPlayList.lastMillis;
            AudioManager audio = TestHost.app().getSystemService(AudioManager.class);
            shadowOf(audio).getLastAudioFocusRequest().listener
                    .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
            TestHost.idle();
            assertEquals(end, WhiteNoisePlayController.getInstance().loopPlayList.lastMillis);

            row.findViewById(R.id.icon_view).performClick();
            TestHost.idle();
            assertTrue(players.isEmpty());

            // Played again, its timer ends: the playing service stops the list and the page settles.
            row.findViewById(R.id.icon_view).performClick();
            TestHost.waitFor(() -> !players.isEmpty());
            TestHost.syncTime();
            WhiteNoisePlayListService service = Robolectric.buildService(WhiteNoisePlayListService.class).create().get();
            for (Intent started; (started = shadowOf(TestHost.app()).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(WhiteNoisePlayListService.class.getName())) {
                    service.onStartCommand(started, 0, 1);
                }
            }
            TestHost.pass(61 * 60);
            assertTrue(players.isEmpty());
            assertEquals(View.GONE, root.findViewById(R.id.close_player).getVisibility());
            row.findViewById(R.id.icon_view).performClick();
            TestHost.waitFor(() -> !players.isEmpty());
        } finally {
            cloud.destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured with real fonts
    public void theEditorsRowsReadWholeAndItsPlayerPanelIsReadable() throws Exception {
        Process cloud = TestHost.startCloud();
        try {
            Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                    a.getString(R.string.more_function_card_simple_mode_white_noise), WhiteNoiseMenuFragment.class));
            TestHost.waitFor(() -> WhiteNoiseData.getWhiteNoiseDataWithObjectId("rain") != null);
            WhiteNoiseEditActivity.start(page, -2001L, 11018, false);
            Activity editor = TestHost.next(page);
            View root = TestHost.root(editor);
            TestHost.waitFor(() -> TestHost.find(root, "Rain") != null);
            View row = TestHost.find(root, "Rain");
            while (row.getParent() != editor.findViewById(R.id.white_noise_list)) {
                row = (View) row.getParent();
            }
            for (int id : new int[]{R.id.app_name, R.id.isFreeOrDownload}) {
                TextView text = row.findViewById(id);
                assertTrue(text.getText() + " is cut", text.getPaint().measureText(text.getText().toString())
                        <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            }
            // The panel's name reads against the panel's own colour.
            View panel = editor.findViewById(R.id.whiteNoiseController);
            int textColor = ((TextView) TestHost.find(panel, editor.getString(R.string.click_to_set_name))).getCurrentTextColor();
            int panelColor = ((ColorDrawable) panel.getBackground()).getColor();
            float light = Math.max(Color.luminance(textColor), Color.luminance(panelColor));
            float dark = Math.min(Color.luminance(textColor), Color.luminance(panelColor));
            assertTrue((light + 0.05f) / (dark + 0.05f) >= 3);
        } finally {
            cloud.destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theEditorOpenedBeforeTheSoundsArriveFillsWithThem() throws Exception {
        Process cloud = TestHost.startCloud();
        // The local cloud holds its answers back while this file stands, as a slow network does.
        File hold = new File(System.getProperty("localcloud.dir"), "hold");
        try {
            hold.createNewFile();
            // The time source's answer is held too; once the main process has it, the app's clock
            // follows the device's elapsed time, by which Refresh waits 3 seconds between fetches.
            List<Intent> synced = new CopyOnWriteArrayList<>();
            TestHost.app().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    synced.add(intent);
                }
            }, new IntentFilter("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_QUERY_SERVER_SUCCESS"), Context.RECEIVER_NOT_EXPORTED);
            PreferenceUtil.putBoolean("guide_tag_white_noise_edit", true);
            Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                    a.getString(R.string.more_function_card_simple_mode_white_noise), WhiteNoiseMenuFragment.class));
            WhiteNoiseEditActivity.start(page, -2001L, 11018, false);
            Activity editor = TestHost.next(page);
            View root = TestHost.root(editor);
            ShadowToast.reset();
            TestHost.idle(1000);
            assertNull(TestHost.find(root, "Rain"));
            hold.delete();
            TestHost.waitFor(() -> TestHost.find(root, "Rain") != null && !synced.isEmpty());

            TestHost.idle(3000);
            TestHost.tap(root, editor.findViewById(R.id.refresh));
            Dialog loading = ShadowDialog.getLatestDialog();
            TestHost.waitFor(() -> !loading.isShowing());
            assertNotNull(TestHost.find(root, "Rain"));
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            hold.delete();
            cloud.destroy();
        }
    }

    @Test
    public void theEditorsChoiceStaysWhenTheUserLeavesForAMomentAndComesBack() throws Exception {
        Process cloud = TestHost.startCloud();
        try {
            PreferenceUtil.putBoolean("guide_tag_white_noise_edit", true);
            Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                    a.getString(R.string.more_function_card_simple_mode_white_noise), WhiteNoiseMenuFragment.class));
            TestHost.waitFor(() -> WhiteNoiseData.getWhiteNoiseDataWithObjectId("rain") != null);
            WhiteNoiseEditActivity.start(page, -2001L, 11018, false);
            ActivityController<WhiteNoiseEditActivity> editing = Robolectric.buildActivity(
                    WhiteNoiseEditActivity.class, shadowOf(page).getNextStartedActivity()).setup();
            View root = TestHost.root(editing.get());
            TestHost.waitFor(() -> TestHost.find(root, "Rain") != null);
            // The first tap downloads the sound, off Wi-Fi once confirmed; the next one picks it.
            TestHost.click(root, "Rain");
            TestHost.click(TestHost.dialogWith(page.getString(R.string.confirm)), page.getString(R.string.confirm));
            TestHost.waitFor(() -> TestHost.find(root, page.getString(R.string.downloaded_click_to_add)) != null);
            TestHost.click(root, "Rain");

            // The user leaves for a moment and comes back: the pick is still in the panel.
            editing.pause().stop();
            editing.start().resume();
            TestHost.idle();
            assertNotNull(TestHost.find(editing.get().findViewById(R.id.whiteNoiseController), "Rain"));
        } finally {
            cloud.destroy();
        }
    }

    private static SeekBar firstSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = firstSeekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
