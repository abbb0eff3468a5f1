/*
 * Shows toasts through one shared Toast kept in lastToast. That toast is rebuilt from the
 * application context on every call with a non-null context.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtil3 {

    public static Toast lastToast;

    @SuppressLint("ShowToast")
    public static Toast obtainToast(Context context) {
        if (context == null) {
            // A null context reuses the previous toast. That is null before any toast was made,
            // and show then only logs the message.
            return lastToast;
        }
        lastToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return lastToast;
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int length) {
        Toast toast = obtainToast(context);
        if (toast != null) {
            toast.setDuration(length);
            // String.valueOf turns a null message into the text "null".
            toast.setText(String.valueOf(msg));
            toast.show();
        } else {
            Log.i("TToast", "toast msg: " + msg);
        }
    }

}
