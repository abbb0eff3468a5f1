/*
 * Color filter that paints a single color over drawn pixels in SRC_ATOP mode, keeping their alpha.
 */
package app.core;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;

public class TintColorFilter extends PorterDuffColorFilter {

    public TintColorFilter(@ColorInt int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
