package core;

import android.content.DialogInterface;

/**
 * Told the colour a colour-picker dialog was confirmed with (its positive button), together with
 * the colours of all its slots.
 */
public interface ColorConfirmListener {
    void onColorConfirmed(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
