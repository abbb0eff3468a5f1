/*
 * Holds a lazily created Style and a list of HsvColor entries, with helpers for alpha and segment
 * counts.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStyledItem implements StyledElement {
    public Style style;

    public List<HsvColor> entries = new ArrayList<>();

    @Override
    public Style getStyle() {
        if (style == null) {
            style = new Style();
        }
        return style;
    }

    @Override
    public void setStyle(Style style) {
        this.style = style;
        // Every setStyle call, even with null, empties the entries; a null style is replaced by a
        // default on the next getStyle.
        entries.clear();
    }

    @Override
    public List<HsvColor> getEntries() {
        return entries;
    }

    // Rounded segment count from the angle spanned by sweep at distance start, at least 1
    public int computeSegmentCount(float start, float sweep) {
        return Math.max(1, (int) (3.063052912151454 / Math.asin(sweep / start) + 0.5));
    }

    public int getAlpha() {
        // Scales alpha to the 0..255 range, e.g. 1 gives 255 and 0.5 gives 128 because Math.round
        // rounds 127.5 up.
        return Math.round(getStyle().alpha * 255f);
    }
}
