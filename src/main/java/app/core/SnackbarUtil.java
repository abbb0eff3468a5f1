package app.core;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a message at the bottom of the screen that a view belongs to (a snackbar), with an
 * optional action. When the view is not on screen the message becomes a toast.
 */
public final class SnackbarUtil {
    private static final int STRICT_DURATION_MILLIS = 8000;

    private SnackbarUtil() {
    }

    public static void show(View view, int resId) {
        show(view, text(view, resId), Snackbar.LENGTH_SHORT);
    }

    public static void show(View view, CharSequence text) {
        show(view, text, Snackbar.LENGTH_SHORT);
    }

    /**
     * Shows the message with an action button; a tap on it runs the listener.
     */
    public static void show(View view, CharSequence text, CharSequence action, View.OnClickListener listener) {
        Snackbar snackbar = make(view, text, Snackbar.LENGTH_LONG);
        if (snackbar != null) {
            snackbar.setAction(action, listener).show();
        }
    }

    public static void showWithAction(View view, int resId, CharSequence action, View.OnClickListener listener) {
        show(view, text(view, resId), action, listener);
    }

    public static void showToastAction(View view, CharSequence text, CharSequence action, View.OnClickListener listener) {
        show(view, text, action, listener);
    }

    /**
     * Like show with an action; a strict message stays longer.
     */
    public static void showWithActionStrict(View view, CharSequence text, CharSequence action, View.OnClickListener listener, boolean strict) {
        Snackbar snackbar = make(view, text, strict ? STRICT_DURATION_MILLIS : Snackbar.LENGTH_LONG);
        if (snackbar != null) {
            snackbar.setAction(action, listener).show();
        }
    }

    public static void showToast(View view, int resId) {
        show(view, resId);
    }

    public static void showToastText(View view, CharSequence text) {
        show(view, text);
    }

    public static void showText(View view, CharSequence text) {
        show(view, text);
    }

    public static void showOnView(View view, int resId) {
        show(view, resId);
    }

    public static void showAt(View view, int resId) {
        show(view, resId);
    }

    public static void showHint(View view, int resId) {
        show(view, resId);
    }

    public static void showRes(View view, int resId) {
        show(view, resId);
    }

    public static void showSnackbar(View view, int resId) {
        show(view, resId);
    }

    public static void showSnackbarMessage(View view, CharSequence text) {
        show(view, text);
    }

    public static void showMessage(View view, int resId) {
        show(view, resId);
    }

    public static void showMessage(View view, CharSequence text) {
        show(view, text);
    }

    public static void showWarning(View view, int resId) {
        show(view, resId);
    }

    public static void showShort(View view, int resId) {
        show(view, resId);
    }

    public static void showLong(View view, CharSequence text) {
        show(view, text, Snackbar.LENGTH_LONG);
    }

    public static void showNetworkError(View view) {
        show(view, com.pl.getaway.getaway.R.string.snackbar_net_error);
    }

    private static void show(View view, CharSequence text, int duration) {
        Snackbar snackbar = make(view, text, duration);
        if (snackbar != null) {
            snackbar.show();
        }
    }

    private static Snackbar make(View view, CharSequence text, int duration) {
        if (view == null || !view.isAttachedToWindow()) {
            ToastUtil.show(text, duration == Snackbar.LENGTH_SHORT ? 0 : 1);
            return null;
        }
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.setDuration(duration);
        return snackbar;
    }

    private static CharSequence text(View view, int resId) {
        return view != null ? view.getContext().getText(resId) : com.pl.getaway.component.GetAwayApplication.getInstance().getText(resId);
    }
}
