package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RadarView library's data set (rorbin radarview, not served by any registry;
 * the app's build moved it into app.core under this name): one value per vertex, with optional
 * value texts, drawn in one colour. The getters are what RadarView reads.
 */
public class RadarDataSet {
    private final List<Float> values;
    private List<String> valueTexts = new ArrayList<>();
    private boolean valueTextEnabled;
    private float valueTextSize = 24f;
    private int valueTextColor = 0xFF000000;
    private int color = 0xFF2196F3;

    public RadarDataSet(List<Float> values) {
        this.values = new ArrayList<>(values);
    }

    public void setValueTexts(List<String> texts) {
        valueTexts = new ArrayList<>(texts);
    }

    public void setValueTextEnabled(boolean enabled) {
        valueTextEnabled = enabled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<Float> getValues() {
        return values;
    }

    public List<String> getValueTexts() {
        return valueTexts;
    }

    public boolean isValueTextEnabled() {
        return valueTextEnabled;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public int getColor() {
        return color;
    }
}
