package app.core;

import android.graphics.Bitmap;

/**
 * Stand-in for AnimatedPieView's plain slice (razerdp, not served by any registry; the app's build
 * moved it into app.core under this name): a value, a colour, a description and an optional icon.
 */
public class PieSlice implements PieInfo {
    private final float value;
    private final int color;
    private final String desc;
    Bitmap icon;
    float iconWidth;
    float iconHeight;

    public PieSlice(float value, int color, String desc) {
        this.value = value;
        this.color = color;
        this.desc = desc;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public PieSlice setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public PieSlice setIconWidth(float width) {
        iconWidth = width;
        return this;
    }

    public PieSlice setIconHeight(float height) {
        iconHeight = height;
        return this;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getIconWidth() {
        return iconWidth;
    }

    public float getIconHeight() {
        return iconHeight;
    }
}
