/*
 * Returns the mandatory system gesture insets from a WindowInsets; the call needs API 29.
 */
package app.core;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsUtil2 {
        public static Insets getGestureInsets(WindowInsets windowInsets){
            return windowInsets.getMandatorySystemGestureInsets();
        }
    }
