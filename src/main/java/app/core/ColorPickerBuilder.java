package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;

import core.ColorConfirmListener;

/**
 * Builds a colour picker: a colour wheel (ColorPickerView) with, when asked, an opacity slider
 * under it; either as a dialog with confirm and cancel buttons (build) or as a bare view that a
 * screen places itself (buildView). Each change of colour is told to the colour listener.
 */
public class ColorPickerBuilder {
    private final Context context;
    private CharSequence title;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    /** How many colour circles the wheel is asked for; the wheel decides how to draw them. */
    private int density = 10;
    private boolean alphaSlider;
    private int accentColor = Color.BLACK;
    private IntResultCallback colorListener;
    private int positiveText;
    private ColorConfirmListener positiveListener;
    private int negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private ColorPickerView pickerView;
    private int currentColor;

    private ColorPickerBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(int titleRes) {
        this.title = context.getString(titleRes);
        return this;
    }

    public ColorPickerBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ColorPickerBuilder initialColor(int color) {
        this.initialColor = color;
        return this;
    }

    public ColorPickerBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public ColorPickerBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerBuilder setOnColorSelectedListener(IntResultCallback listener) {
        this.colorListener = listener;
        return this;
    }

    public ColorPickerBuilder showAlphaSlider(boolean show) {
        this.alphaSlider = show;
        return this;
    }

    /** Colour of the opacity slider. */
    public ColorPickerBuilder setAccentColor(int color) {
        this.accentColor = color;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(int textRes, ColorConfirmListener listener) {
        this.positiveText = textRes;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        this.negativeText = textRes;
        this.negativeListener = listener;
        return this;
    }

    /** The wheel (and the opacity slider) as a view. */
    public View buildView() {
        currentColor = initialColor;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        pickerView = new ColorPickerView(context);
        pickerView.setInitialColor(initialColor);
        int size = (int) DensityUtil.dpToPx(Math.max(200, density * 20));
        layout.addView(pickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        SeekBar alphaBar = new SeekBar(context);
        alphaBar.setMax(255);
        alphaBar.setProgress(Color.alpha(initialColor));
        alphaBar.getProgressDrawable().setTint(accentColor);
        alphaBar.setVisibility(alphaSlider ? View.VISIBLE : View.GONE);
        layout.addView(alphaBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        pickerView.setOnColorChangedListener(color -> {
            currentColor = Color.argb(alphaSlider ? alphaBar.getProgress() : Color.alpha(initialColor),
                    Color.red(color), Color.green(color), Color.blue(color));
            notifyColor();
        });
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentColor = Color.argb(progress, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
                    notifyColor();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return layout;
    }

    private void notifyColor() {
        if (colorListener != null) {
            colorListener.onResult(currentColor);
        }
    }

    /** The picker as a dialog; the confirm button tells the picked colour. */
    public AlertDialog build() {
        View view = buildView();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (positiveListener != null) {
                    positiveListener.onColorConfirmed(dialog, currentColor, new Integer[]{currentColor});
                }
            });
        }
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
