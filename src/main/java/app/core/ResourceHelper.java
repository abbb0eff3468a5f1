package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads dimensions and colours from the app's resources.
 */
public class ResourceHelper {

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
