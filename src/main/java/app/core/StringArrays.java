/*
 * Holds the trunk and branch string arrays as static fields, filled from the app resources by
 * init.
 */
package app.core;

import android.content.Context;

import com.haibin.calendarview.R;

/**
 * A wrapper for string array
 */
public final class StringArrays {

    /**
     * 天干
     */
    public static String[] trunkStrings;

    /**
     * 地支
     */
    public static String[] branchStrings;

    public static void init(Context context) {
        // Only trunkStrings is checked, so once the arrays are loaded, later calls return without
        // reading resources again.
        if (trunkStrings != null) {
            return;
        }
        trunkStrings = context.getResources().getStringArray(R.array.trunk_string_array);
        branchStrings = context.getResources().getStringArray(R.array.branch_string_array);
    }
}
