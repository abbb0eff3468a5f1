package com.pl.getaway.component.Activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.PunishView;

import core.NoGuideActivity;

/**
 * Shows the lock screen as it will look during a punishment, without locking anything; back
 * leaves. Also holds the names the lock-screen customising uses: the tags of the customisable
 * elements and the preference keys of the landscape ("_h") layout.
 */
public class PreviewPunishActivity extends BaseActivity implements NoGuideActivity {
    public static final String BUTTON_TAG = "button";
    public static final String RING_TAG = "ring";
    public static final String LINE_TAG = "line";
    public static final String SHAPE_TAG = "shape";
    public static final String FRAME_TAG = "frame";

    public PunishView punishView;

    /**
     * Preference key of a lock-screen setting: the landscape layout keeps its own copy under the
     * key with "_h" appended.
     */
    public static String getPrefixedKey(boolean horizontal, String key) {
        return horizontal ? key + "_h" : key;
    }

    /**
     * The same key as {@link #getPrefixedKey}, for the customising board.
     */
    public static String buildTag(boolean horizontal, String key) {
        return getPrefixedKey(horizontal, key);
    }

    /**
     * Mean relative luminance of the bitmap, from 0 (black) to 1 (white), over a grid of at most
     * 32 x 32 samples.
     */
    public static float calcBrightness(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return 0;
        }
        int stepX = Math.max(1, width / 32);
        int stepY = Math.max(1, height / 32);
        double sum = 0;
        int count = 0;
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                sum += (0.2126 * Color.red(pixel) + 0.7152 * Color.green(pixel) + 0.0722 * Color.blue(pixel)) / 255d;
                count++;
            }
        }
        return (float) (sum / count);
    }

    public boolean isHorizontal() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punish);
        punishView = findViewById(R.id.punishView);
        punishView.setActivityContext(this);
        punishView.setHorizontal(isHorizontal());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (punishView != null) {
            punishView.setHorizontal(isHorizontal());
        }
    }
}
