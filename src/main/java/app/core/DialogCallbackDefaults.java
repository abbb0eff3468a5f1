package app.core;

import com.pl.getaway.util.DialogUtil;

/**
 * The default answers of a dialog callback's button checks (DialogUtil.EmptyDialogCallback): a
 * button that is shown does its action when pressed.
 */
public final class DialogCallbackDefaults {
    private DialogCallbackDefaults() {
    }

    public static boolean isPositiveEnabled(DialogUtil.DialogCallback callback) {
        return true;
    }

    public static boolean isNeutralEnabled(DialogUtil.DialogCallback callback) {
        return true;
    }

    public static boolean isNegativeEnabled(DialogUtil.DialogCallback callback) {
        return true;
    }
}
