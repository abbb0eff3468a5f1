/*
 * Builds Android alert dialogs whose positive and negative buttons are each optional.
 * showMessageDialog uses createConfirmBuilder for the buttons, adds a title and message, and then
 * shows a dialog that ignores both outside touches and the back key.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

public class DialogHelper {
    /**
     * A button is added only when its label is non-empty and its listener is non-null, so passing
     * either as empty or null omits that button.
     */
    public static AlertDialog.Builder createConfirmBuilder(Context context, String titleStr, String DisMessage, DialogInterface.OnClickListener DisListener, String AffMessage,
                                                           DialogInterface.OnClickListener AffListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(AffMessage) && AffListener != null) {
            builder.setPositiveButton(AffMessage, AffListener);
        }
        if (!TextUtils.isEmpty(DisMessage) && DisListener != null) {
            builder.setNegativeButton(DisMessage, DisListener);
        }
        return builder;
    }

    public static Dialog showMessageDialog(Context context, String titleStr, String messageStr, String DisMessage, DialogInterface.OnClickListener DisListener, String AffMessage,
                                           DialogInterface.OnClickListener AffListener) {

        AlertDialog.Builder builder = createConfirmBuilder(context, titleStr, DisMessage, DisListener, AffMessage, AffListener);
        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so it cannot cancel the dialog; any other
                // key returns false and gets default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // A failure from show is reported to CrashReporter instead of being thrown, and the dialog
        // is returned either way, so callers cannot assume it is on screen.
        try {
            dialog.show();
        } catch (Throwable throwable) {
            CrashReporter.report("mspl", "showDialog ", throwable);
        }
        return dialog;
    }
}
