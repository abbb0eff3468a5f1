package com.pl.getaway.component.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DensityUtil;
import app.core.LabsFragment;
import app.core.PreferenceUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The unlock-count live wallpaper as Labs opens it: its show checkbox is kept, and the size and
 * colour confirmed on its customising board show in the preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview's pixels are read
public class PreviewPaperActivityTest {

    @After
    public void forgetTheStores() {
        PreferenceUtil.clearAll();
    }

    /** Taps the Labs row of the live wallpaper, scrolled into view, and returns the page it opens. */
    private static PreviewPaperActivity openPaper(Activity labs) throws Exception {
        View root = TestHost.root(labs);
        String row = labs.getString(R.string.unlock_time_wallpaper);
        RecyclerView list = labs.findViewById(R.id.card_list);
        for (int i = 0; i < 20 && TestHost.find(root, row) == null; i++) {
            list.scrollBy(0, 400);
            TestHost.idle();
        }
        TestHost.scrollAndTap(root, TestHost.find(root, row));
        return (PreviewPaperActivity) TestHost.next(labs);
    }

    private static Bitmap preview(PreviewPaperActivity page) {
        return ((BitmapDrawable) page.preview.getDrawable()).getBitmap();
    }

    /** How many rows of the preview hold pixels of this colour. */
    private static int rowsOf(Bitmap preview, int color) {
        int rows = 0;
        for (int y = 0; y < preview.getHeight(); y++) {
            for (int x = 0; x < preview.getWidth(); x++) {
                if (preview.getPixel(x, y) == color) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    /** The board shows its main panel alone: no slider, no colour picker, no placeholder. */
    private static void assertMainPanelAlone(View board) {
        assertTrue(board.findViewById(R.id.status_layout).isShown());
        assertFalse(board.findViewById(R.id.seekbar_layout).isShown());
        assertFalse(board.findViewById(R.id.color_picker_layout).isShown());
        assertFalse(TestHost.texts(board).toString(), TestHost.texts(board).toString().contains("%1$s"));
    }

    @Test
    public void theShowCheckboxIsKeptAndTheBoardsSizeAndColourShowInThePreview() throws Exception {
        Activity labs = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                a.getString(R.string.labs_menu), LabsFragment.class));
        PreviewPaperActivity page = openPaper(labs);
        View root = TestHost.root(page);
        CheckBox show = page.findViewById(R.id.paper_show_unlock_count);
        assertTrue(show.isChecked());
        Bitmap shown = preview(page);
        TestHost.tap(root, show);
        assertFalse(PreferenceUtil.getBoolean("monitor_tag_paper_show_sys_unlock_time", true));
        assertFalse(preview(page).sameAs(shown));
        TestHost.tap(root, show);
        assertTrue(PreferenceUtil.getBoolean("monitor_tag_paper_show_sys_unlock_time", false));

        // A tap on the preview opens the board, on its main panel alone; its rows open panels
        // and show no switch.
        TestHost.tap(root, page.preview);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View board = windows.get(windows.size() - 1);
        assertMainPanelAlone(board);
        for (int row : new int[]{R.id.text_size_layout, R.id.text_color_layout}) {
            assertEquals(View.GONE, ((SwitchTextView) board.findViewById(row)).switchView.getVisibility());
        }

        // The colour row opens the picker; a red picked and confirmed draws the number red.
        TestHost.tap(board, TestHost.find(board, "Text colour"));
        assertTrue(board.findViewById(R.id.color_picker_layout).isShown());
        assertFalse(board.findViewById(R.id.status_layout).isShown());
        assertEquals("Text colour", ((TextView) board.findViewById(R.id.color_picker_text)).getText().toString());
        View wheel = ((ViewGroup) ((ViewGroup) board.findViewById(R.id.color_picker_container)).getChildAt(0)).getChildAt(0);
        TestHost.tap(board, wheel, 0.9f, 0.5f);
        TestHost.tap(board, board.findViewById(R.id.color_picker_confirm));
        assertMainPanelAlone(board);
        int red = PreferenceUtil.getInt("DIY_PAPER_TEXT_COLOR_showSysUnlockTime", 0);
        assertTrue(Integer.toHexString(red), (red & 0xffff0000) == 0xffff0000 && (red & 0xff00) < 0x4000);
        int bigRows = rowsOf(preview(page), red);
        assertTrue(bigRows > 0);

        // The size row opens the slider; a smaller size confirmed draws the number smaller.
        TestHost.tap(board, TestHost.find(board, "Text size"));
        assertTrue(board.findViewById(R.id.seekbar_layout).isShown());
        assertFalse(board.findViewById(R.id.status_layout).isShown());
        TestHost.tap(board, board.findViewById(R.id.seekbar), 0.25f, 0.5f);
        TestHost.tap(board, board.findViewById(R.id.seekbar_confirm));
        assertMainPanelAlone(board);
        int size = PreferenceUtil.getInt("DIY_PAPER_TEXT_SIZE_showSysUnlockTime", 240);
        assertTrue(String.valueOf(size), size < 240);
        assertEquals(String.valueOf(size), ((TextView) board.findViewById(R.id.text_size)).getText().toString());
        int smallRows = rowsOf(preview(page), red);
        assertTrue(bigRows + " > " + smallRows, smallRows > 0 && smallRows < bigRows);

        // Opened anew, the page keeps the checkbox and draws the confirmed colour.
        page = openPaper(labs);
        assertTrue(((CheckBox) page.findViewById(R.id.paper_show_unlock_count)).isChecked());
        assertEquals(smallRows, rowsOf(preview(page), red));
    }

    @Test
    public void theUnlockCountIsDrawnUprightInTheMiddleOfTheWallpaper() {
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        GetawayPaperService.drawClock(666, 720, 1280, false, 0, 0, true, 60, Color.RED, 0, 0,
                new Canvas(frame), null, Typeface.DEFAULT, false, new Paint(), null);
        int rows = rowsOf(frame, Color.RED);
        // Digits are less tall than their text size, and they lie in the middle half of the frame.
        assertTrue(String.valueOf(rows), rows > 0 && rows < DensityUtil.dp2px(60));
        assertEquals(rows, rowsOf(Bitmap.createBitmap(frame, 0, 320, 720, 640), Color.RED));
    }
}
