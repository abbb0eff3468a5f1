/*
 * Settings screen for the floating view's look: text size, text opacity, background opacity,
 * background and text colors, and an icon-color switch. initViews binds the widgets and wires
 * their listeners, and loadSettings then fills them from PreferenceUtil. Each change writes
 * PreferenceUtil and, for most controls, FloatViewSaver, then calls postRefresh, which reloads
 * TipViewController settings after a 100 ms debounce. onCreate runs initViews, then loadSettings,
 * then the overlay-permission prompt. The float view is destroyed in onPause and reloaded in
 * onResume, and onDestroy starts FloatViewSaver's background save.
 */
package com.pl.getaway.component.Activity.settingfloat;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.setting.FloatViewSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.SwitchTextView;

import core.ColorConfirmListener;
import app.core.ColorPickerBuilder;
import app.core.DensityUtil;
import app.core.AppState;
import app.core.IntResultCallback;
import app.core.ListDivider;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.TipViewController;
import app.core.ToastUtil;

public class SettingFloatViewInExpandUIActivity extends BaseActivity {
    /**
     * Removing these keys makes the next loadSettings fall back to its defaults; it is static, so
     * it can run without an activity instance.
     */
    public static void clearSavedPreferences() {
        PreferenceUtil.remove("float_view_land_x");
        PreferenceUtil.remove("float_view_land_Y");
        PreferenceUtil.remove("float_view_port_x");
        PreferenceUtil.remove("float_view_port_y");
        PreferenceUtil.remove("floatview_alpha");
        PreferenceUtil.remove("floatview_diy_bg_color");
        PreferenceUtil.remove("floatview_text_color");
        PreferenceUtil.remove("floatview_text_alpha");
        PreferenceUtil.remove("floatview_text_size_");
        PreferenceUtil.remove("floatview_icon_show_diff_color");
    }

    public Toolbar toolbar;
    public RecyclerView backgroundList;
    public RecyclerView textColorList;
    public SeekBar sizeSeekBar;
    public SeekBar alphaSeekBar;
    public TextView sizeLabel;
    public TextView alphaLabel;
    public TextView textAlphaLabel;
    public SeekBar textAlphaSeekBar;
    public SwitchTextView iconSwitch;
    /**
     * When false, seek-bar changes still reach PreferenceUtil but skip FloatViewSaver, and the
     * icon switch listener does nothing at all. The color grids write FloatViewSaver regardless.
     */
    public boolean saveOnChange = true;

    /**
     * Must run after initViews, because it dereferences the labels, seek bars and switch. A
     * setProgress that changes a bar's value fires that bar's listener, which writes the same
     * value back to the stores.
     */
    public final void loadSettings() {
        alpha = PreferenceUtil.getInt("floatview_alpha", 70);
        backgroundColor = PreferenceUtil.getInt("floatview_diy_bg_color", Color.parseColor("#ffffffff"));
        textColor = PreferenceUtil.getInt("floatview_text_color", Color.parseColor("#000000"));
        textAlpha = PreferenceUtil.getInt("floatview_text_alpha", 70);
        int textSize = PreferenceUtil.getInt("floatview_text_size_", 14);
        sizeLabel.setText(getString(R.string.setting_floatview_size) + textSize);
        textAlphaLabel.setText(getString(R.string.setting_floatview_text_alpha_percent) + textAlpha + "%");
        // Size 5..20 maps to progress 0..15, matching setMax(15) in initViews; the default 14
        // gives progress 9.
        sizeSeekBar.setProgress(textSize - 5);
        // Text opacity 20..100 maps to progress 0..80; the default 70 gives progress 50.
        textAlphaSeekBar.setProgress(textAlpha - 20);
        alphaLabel.setText(getString(R.string.setting_floatview_alpha_percent) + alpha + "%");
        // Background opacity is stored as a 0..100 percent with no offset.
        alphaSeekBar.setProgress(alpha + 0);
        PreferenceUtil.getInt("floatview_hide_alpha", 70);
        PreferenceUtil.getFloat("floatview_hide_size", 150.0F);
        // Called with the loaded background color so the preview matches the stored value.
        previewBackground(backgroundColor);
        // The switch shows the inverse of the stored flag: the default true leaves it unchecked.
        iconSwitch.setChecked(!PreferenceUtil.getBoolean("floatview_icon_show_diff_color", true));
        postRefresh();
    }

    /**
     * Returns early unless AppState reports that overlay permission is needed. toolbar must
     * already be set, since the positive action anchors the settings guide on it.
     */
    public final void showPunishDialog() {
        if (!AppState.needsOverlayPermission(this))
            return;
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return getString(R.string.strick_mode_action);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public void onPositive() {
                super.onPositive();
                SettingGuideHelper.openSettingFromView(toolbar, SettingGuideHelper.getOverlayGuide());
            }

            @Override
            public String getMessage() {
                return getString(R.string.punish_float_request);
            }
        });
    }

    /**
     * Also run again by the reset button, so it can re-bind views and re-register listeners on an
     * existing screen.
     */
    public final void initViews() {
        backgroundList = findViewById(R.id.bigbang_background);
        textColorList = findViewById(R.id.content_text_color);
        sizeSeekBar = findViewById(R.id.set_text_size_expended);
        alphaSeekBar = findViewById(R.id.set_item_alpha_expanded);
        sizeLabel = findViewById(R.id.text_size_expended);
        alphaLabel = findViewById(R.id.item_alpha_expanded);
        textAlphaLabel = findViewById(R.id.text_color_alpha_expanded);
        textAlphaSeekBar = findViewById(R.id.set_text_color_alpha_expanded);
        iconSwitch = findViewById(R.id.icon_show_diff_color);
        // These maxima pair with the offsets in the listeners: sizes 5..20, text opacity 20..100,
        // background opacity 0..100.
        sizeSeekBar.setMax(15);
        alphaSeekBar.setMax(100);
        textAlphaSeekBar.setMax(80);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..15 becomes size 5..20; progress 9 gives 14. The size lives only in
                // storage, not in a field.
                int size = progress + 5;
                sizeLabel.setText(getString(R.string.setting_floatview_size) + size);
                PreferenceUtil.putInt("floatview_text_size_", size);
                if (saveOnChange) {
                    FloatViewSaver.getInstance().setValue("floatview_text_size_", size);
                }
                postRefresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 50 gives 70%, which is also cached in textAlpha for the color picker.
                int themeAlpha = progress + 20;
                textAlphaLabel.setText(getString(R.string.setting_floatview_text_alpha_percent) + themeAlpha + "%");
                PreferenceUtil.putInt("floatview_text_alpha", themeAlpha);
                textAlpha = themeAlpha;
                // FloatViewSaver is written only when saveOnChange is true; PreferenceUtil is
                // always written.
                if (saveOnChange) {
                    FloatViewSaver.getInstance().setValue("floatview_text_alpha", themeAlpha);
                }
                postRefresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int themeAlpha = progress + 0;
                alphaLabel.setText(getString(R.string.setting_floatview_alpha_percent) + themeAlpha + "%");
                PreferenceUtil.putInt("floatview_alpha", themeAlpha);
                alpha = themeAlpha;
                if (saveOnChange) {
                    FloatViewSaver.getInstance().setValue("floatview_alpha", themeAlpha);
                }
                postRefresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
                // Everything here, including the PreferenceUtil write and the refresh, is skipped
                // when saveOnChange is false.
                if (saveOnChange) {
                    // The inverse of the checked state is stored, matching the inversion in
                    // loadSettings.
                    PreferenceUtil.putBoolean("floatview_icon_show_diff_color", !isChecked);
                    postRefresh();
                    FloatViewSaver.getInstance().setValue("floatview_icon_show_diff_color", !isChecked);
                }
            }
        });
        // A click flips the checked state through setChecked.
        iconSwitch.setOnClickListener(this::toggleIconSwitch);
        // Both grids draw from this one palette, and its length decides where the custom cell
        // sits.
        backgroundColors = getResources().getIntArray(R.array.floatview_background_color);
        // Seven columns; the grid holds palette length plus one cells.
        backgroundList.setLayoutManager(new GridLayoutManager(this, 7));
        backgroundList.addItemDecoration(new ListDivider(this, 101));
        backgroundList.setAdapter(backgroundAdapter);
        textColorList.setLayoutManager(new GridLayoutManager(this, 7));
        textColorList.addItemDecoration(new ListDivider(this, 101));
        textColorList.setAdapter(textColorAdapter);
        findViewById(R.id.set_to_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear first so that initViews and loadSettings show the defaults; the seek-bar
                // listeners fired by loadSettings then write those defaults back.
                clearSavedPreferences();
                initViews();
                loadSettings();
                ToastUtil.show(R.string.setting_float_view_in_expand_ui_activity_this_page_reset);
            }
        });
    }

    public int[] backgroundColors;
    /**
     * Background opacity as a 0..100 percent, kept apart from backgroundColor.
     */
    public int alpha;

    /**
     * Opaque RGB; the picker's alpha is split off into alpha.
     */
    public int backgroundColor;

    public int textColor;

    /**
     * Text opacity percent, nominally 20..100, although the text picker can set a lower value.
     */
    public int textAlpha;
    /**
     * Created during activity construction, so it posts to the looper of the constructing thread.
     */
    public Handler handler = new Handler();

    /**
     * Passing null removes every pending callback, so a burst of changes within 100 ms, such as
     * dragging a seek bar, collapses into one TipViewController reload.
     */
    public final void postRefresh() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TipViewController.getInstance().loadSettings();
            }
        }, 100);
    }

    /**
     * Positions 0..length-1 are palette swatches. The last position is a custom cell that shows
     * the current backgroundColor and opens the color picker.
     */
    public RecyclerView.Adapter backgroundAdapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new ReplaceNameTextView(SettingFloatViewInExpandUIActivity.this);
            return new ColorCellHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setMinimumHeight((int) DensityUtil.dpToPx(40.0f));
            // Only the extra last position reaches here, since getItemCount adds one to the
            // palette length.
            if (position == backgroundColors.length) {
                textView.setBackgroundColor(backgroundColor);
                textView.setText(R.string.set_background_myself);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBackgroundColorPicker();
                    }
                });
            } else {
                textView.setText("");
                textView.setBackgroundColor(backgroundColors[position]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards the captured position against the palette bounds before indexing.
                        if (backgroundColors.length > position) {
                            previewBackground(backgroundColors[position]);
                            SettingFloatViewInExpandUIActivity.this.backgroundColor = backgroundColors[position];
                            PreferenceUtil.putInt("floatview_diy_bg_color", backgroundColors[position]);
                            FloatViewSaver.getInstance().setValue("floatview_diy_bg_color", backgroundColors[position]);
                            // Rebinds the grid so the custom cell picks up the new
                            // backgroundColor.
                            notifyDataSetChanged();
                            postRefresh();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra cell for the custom-color entry.
            return backgroundColors.length + 1;
        }

        public class ColorCellHolder extends RecyclerView.ViewHolder {
            public ColorCellHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    };

    /**
     * The picker starts at the current backgroundColor. Live selections go to previewColor, and
     * only confirm writes the stores.
     */
    public final void showBackgroundColorPicker() {
        ColorPickerBuilder.with(this).setTitle(R.string.set_background_myself).initialColor(backgroundColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new IntResultCallback() {
            @Override
            public void onResult(int selectedColor) {
                // The alpha channel becomes a percent: 0x80 (128) gives 128 * 100 / 255 ≈ 50.2,
                // truncated to 50.
                previewColor(Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)), (int) (Color.alpha(selectedColor) * 100d / 0xff));
            }

        }).setPositiveButton(R.string.confirm, new ColorConfirmListener() {
            @Override
            public void onColorConfirmed(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                // The alpha channel is dropped here and kept as a percent in alpha.
                backgroundColor = Color.rgb(Color.red(selectedColor), Color.green(selectedColor),
                        Color.blue(selectedColor));
                alpha = (int) (Color.alpha(selectedColor) * 100d / 0xff);
                previewBackground(Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)));

                // Only the color is written here. The alpha reaches storage through the
                // setProgress call below, whose listener stores floatview_alpha when the value
                // changes.
                PreferenceUtil.putInt("floatview_diy_bg_color",
                        backgroundColor);
                FloatViewSaver.getInstance().setValue("floatview_diy_bg_color",
                        backgroundColor);
                // Moving the bar also updates the opacity label and cached alpha through the
                // seek-bar listener.
                alphaSeekBar.setProgress(alpha);
                postRefresh();
                backgroundAdapter.notifyDataSetChanged();
            }

        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel resets the preview to the last confirmed backgroundColor.
                previewBackground(backgroundColor);
            }
        }).showAlphaSlider(true).setAccentColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright)).build().show();
    }

    /**
     * Uses the same backgroundColors palette as the background grid. Its last cell shows textColor
     * and opens the text-color picker.
     */
    public RecyclerView.Adapter textColorAdapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new ReplaceNameTextView(SettingFloatViewInExpandUIActivity.this);
            return new TextColorCellHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setMinimumHeight((int) DensityUtil.dpToPx(40.0f));
            // The custom cell again sits at the palette length, since this grid shares that
            // palette.
            if (position == backgroundColors.length) {
                textView.setBackgroundColor(textColor);
                textView.setText(R.string.set_background_myself);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTextColorPicker();
                    }
                });
            } else {
                textView.setText("");
                textView.setBackgroundColor(backgroundColors[position]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (backgroundColors.length > position) {
                            previewBackground(backgroundColors[position]);
                            // The text color is taken from the shared palette and written to both
                            // stores.
                            SettingFloatViewInExpandUIActivity.this.textColor = backgroundColors[position];
                            PreferenceUtil.putInt("floatview_text_color", backgroundColors[position]);
                            FloatViewSaver.getInstance().setValue("floatview_text_color", backgroundColors[position]);
                            // Rebinds so the custom cell shows the new textColor.
                            notifyDataSetChanged();
                            postRefresh();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return backgroundColors.length + 1;
        }

        public class TextColorCellHolder extends RecyclerView.ViewHolder {
            public TextColorCellHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    };

    /**
     * The picker starts at the current textColor; live selections go to previewColor.
     */
    public final void showTextColorPicker() {
        ColorPickerBuilder.with(this).setTitle(R.string.set_background_myself).initialColor(textColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new IntResultCallback() {
            @Override
            public void onResult(int selectedColor) {
                previewColor(Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)), (int) (Color.alpha(selectedColor) * 100d / 0xff));
            }

        }).setPositiveButton(R.string.confirm, new ColorConfirmListener() {
            @Override
            public void onColorConfirmed(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                textColor = Color.rgb(Color.red(selectedColor), Color.green(selectedColor),
                        Color.blue(selectedColor));
                // A picked alpha below 20% gives negative progress below, which SeekBar clamps to
                // 0. For example, 10% gives progress -10, so the bar shows 20% while textAlpha
                // stays 10 unless the listener fires.
                textAlpha = (int) (Color.alpha(selectedColor) * 100d / 0xff);
                previewBackground(Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)));

                PreferenceUtil.putInt("floatview_text_color",
                        textColor);
                FloatViewSaver.getInstance().setValue("floatview_text_color",
                        textColor);
                // the text alpha seek bar starts at 20
                textAlphaSeekBar.setProgress(textAlpha - 20);
                // Schedules one debounced reload after the color and seek-bar writes.
                postRefresh();
                textColorAdapter.notifyDataSetChanged();
            }

        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).showAlphaSlider(true).setAccentColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright)).build().show();
    }

    /**
     * toolbar is bound before showPunishDialog needs it, and initViews runs before loadSettings so
     * the widgets exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_floatview_in_expand_ui);
        StatusBarUtil.applyStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initViews();
        loadSettings();
        showPunishDialog();
    }

    public final void previewColor(int color, int alpha) {
    }

    public final void previewBackground(int color) {
    }

    /**
     * The float view is torn down while this screen is not in the foreground and rebuilt from
     * settings in onResume.
     */
    @Override
    public void onPause() {
        TipViewController.getInstance().destroyFloatView();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TipViewController.getInstance().loadSettings();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppState.isDeviceAdminActive(this);
    }

    /**
     * Starts FloatViewSaver's background save once the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatViewSaver.getInstance().saveInBackgroundNew();
    }

    /**
     * Method-reference target for the switch's click listener.
     */
    private void toggleIconSwitch(View view) {
        iconSwitch.setChecked(!iconSwitch.isChecked());
    }
}
