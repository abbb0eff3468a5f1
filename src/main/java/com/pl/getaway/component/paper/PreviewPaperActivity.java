package com.pl.getaway.component.paper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.PunishDiyBoard;

/**
 * Preview of the unlock-count live wallpaper: the current wallpaper with the day's unlock count
 * drawn on it as the wallpaper service draws it. Tapping the preview opens the board for the
 * number's size and colour; the buttons set the live wallpaper or clear the wallpaper.
 */
public class PreviewPaperActivity extends BaseActivity {
    /**
     * Tag of the unlock-count number on the customising board.
     */
    public static final String PAPER_TAG = "paper";
    private static final String TEXT_SIZE_KEY = "DIY_PAPER_TEXT_SIZE_showSysUnlockTime";
    private static final String TEXT_COLOR_KEY = "DIY_PAPER_TEXT_COLOR_showSysUnlockTime";
    private static final String SHOW_KEY = "monitor_tag_paper_show_sys_unlock_time";

    public ImageView preview;
    public PunishDiyBoard diyBoard;
    public Typeface typeface;
    public int textSize;
    public int textColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_paper);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.unlock_time_wallpaper);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        textSize = PreferenceUtil.getInt(TEXT_SIZE_KEY, 240);
        textColor = PreferenceUtil.getInt(TEXT_COLOR_KEY, 0xff000000);
        try {
            typeface = Typeface.createFromAsset(getAssets(), "paperFont.ttf");
        } catch (Throwable e) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        diyBoard = new PunishDiyBoard(this);
        preview = findViewById(R.id.paper_preview);
        preview.setOnClickListener(v -> showDiyBoard());
        CheckBox showCount = findViewById(R.id.paper_show_unlock_count);
        showCount.setText(R.string.preview_paper_show_unlock_count);
        ((TextView) findViewById(R.id.paper_set_wallpaper)).setText(R.string.preview_paper_set_wallpaper);
        ((TextView) findViewById(R.id.paper_clear_wallpaper)).setText(R.string.preview_paper_clear_wallpaper);
        showCount.setChecked(PreferenceUtil.getBoolean(SHOW_KEY, false));
        showCount.setOnCheckedChangeListener((button, checked) -> {
            PreferenceUtil.putBoolean(SHOW_KEY, checked);
            drawPreview();
        });
        findViewById(R.id.paper_set_wallpaper).setOnClickListener(v -> GetawayPaperService.requestLiveWallpaper(this));
        findViewById(R.id.paper_clear_wallpaper).setOnClickListener(v -> GetawayPaperService.clearWallpaper(this));
        drawPreview();
    }

    /**
     * Draws one frame as the service does, scaled to half the screen to keep the bitmap small.
     */
    public final void drawPreview() {
        int width = Math.max(1, DensityUtil.getScreenWidth(this) / 2);
        int height = Math.max(1, DensityUtil.getScreenHeight(this) / 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.5f, 0.5f);
        Paint paint = new Paint();
        paint.setColor(0xff000000);
        paint.setAntiAlias(true);
        GetawayPaperService.drawClock(0, width * 2, height * 2, false, 0, 0,
                PreferenceUtil.getBoolean(SHOW_KEY, false), textSize, textColor,
                PreferenceUtil.getInt("DIY_PAPER_TRANS_X_showSysUnlockTime", 0),
                PreferenceUtil.getInt("DIY_PAPER_TRANS_Y_showSysUnlockTime", 0),
                canvas, GetawayPaperService.loadWallpaperDrawable(this), typeface, true, paint, null);
        preview.setImageBitmap(bitmap);
    }

    public final void showDiyBoard() {
        diyBoard.show(true, preview, PAPER_TAG, true, true, false, false, false,
                textSize, 400, 60, textColor, 0, 0, 0, 0, PreferenceUtil.getBoolean(SHOW_KEY, false),
                new PunishDiyBoard.DiyChangeListener() {
                    @Override
                    public void onCircleToggled(boolean showCircle) {
                    }

                    @Override
                    public void onTextSizeChanged(int size, boolean onlyPreview) {
                        textSize = size;
                        if (!onlyPreview) {
                            PreferenceUtil.putInt(TEXT_SIZE_KEY, size);
                        }
                        drawPreview();
                    }

                    @Override
                    public void onTextColorChanged(int color, boolean onlyPreview) {
                        textColor = color;
                        if (!onlyPreview) {
                            PreferenceUtil.putInt(TEXT_COLOR_KEY, color);
                        }
                        drawPreview();
                    }

                    @Override
                    public void onBgSizeChanged(int bgSize, boolean onlyPreview) {
                    }

                    @Override
                    public void onBgColorChanged(int bgColor, boolean onlyPreview) {
                    }

                    @Override
                    public void onShowSwitchChanged(boolean showSwitch) {
                        PreferenceUtil.putBoolean(SHOW_KEY, showSwitch);
                        ((CheckBox) findViewById(R.id.paper_show_unlock_count)).setChecked(showSwitch);
                        drawPreview();
                    }

                    @Override
                    public void onConfirm() {
                        diyBoard.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        diyBoard.dismiss();
        super.onDestroy();
    }
}
