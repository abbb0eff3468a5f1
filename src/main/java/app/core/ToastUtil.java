package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.pl.getaway.component.GetAwayApplication;

import java.lang.ref.WeakReference;

/**
 * Shows short messages as toasts, from any thread (they are posted to the main thread). A new
 * toast replaces the one still showing. While an anchor view is set, toasts appear just below it.
 * Durations are Toast.LENGTH_SHORT (0) and Toast.LENGTH_LONG (1).
 */
public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;
    private static WeakReference<View> anchor;

    private ToastUtil() {
    }

    /**
     * Places later toasts below this view (null: back to the default place).
     */
    public static void setAnchor(View view) {
        anchor = view == null ? null : new WeakReference<>(view);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration);
        } else {
            MAIN.post(() -> showNow(text, duration));
        }
    }

    public static void show(int resId, int duration) {
        show(getString(resId), duration);
    }

    /**
     * Shows the message on the window of the view (a snackbar), or as a toast when the view is
     * not on screen.
     */
    public static void show(View view, int resId) {
        if (view != null && view.isAttachedToWindow() && Looper.myLooper() == Looper.getMainLooper()) {
            Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
        } else {
            show(resId);
        }
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showToastText(CharSequence text) {
        show(text);
    }

    public static void showToastMessage(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showRes(CharSequence text) {
        show(text);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showResToast(int resId) {
        show(resId);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showWithDuration(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showWithDuration(int resId, int duration) {
        show(resId, duration);
    }

    public static void showTextWithDuration(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showToastResDuration(int resId, int duration) {
        show(resId, duration);
    }

    public static void showError(CharSequence text) {
        show(text);
    }

    public static void showError(int resId) {
        show(resId);
    }

    /**
     * Shows what went wrong: the error's message, or its class name when it has none.
     */
    public static void showError(Throwable error) {
        show(describe(error));
    }

    public static void showThrowable(Throwable error) {
        showError(error);
    }

    public static void showException(Throwable error) {
        showError(error);
    }

    /**
     * Shows the text followed by what went wrong.
     */
    public static void showError(CharSequence text, Throwable error) {
        if (error == null) {
            show(text);
        } else {
            show(text + ": " + describe(error), Toast.LENGTH_LONG);
        }
    }

    public static void showError(int resId, Throwable error) {
        showError(getString(resId), error);
    }

    public static void showWithError(CharSequence text, Throwable error) {
        showError(text, error);
    }

    public static void showMessageWithError(CharSequence text, Throwable error) {
        showError(text, error);
    }

    public static void showErrorWithMessage(CharSequence text, Throwable error) {
        showError(text, error);
    }

    private static String describe(Throwable error) {
        if (error == null) {
            return "";
        }
        String message = error.getMessage();
        return TextUtils.isEmpty(message) ? error.getClass().getSimpleName() : message;
    }

    private static String getString(int resId) {
        return GetAwayApplication.getInstance().getString(resId);
    }

    private static void showNow(CharSequence text, int duration) {
        Context context = GetAwayApplication.getInstance();
        if (current != null) {
            current.cancel();
        }
        Toast toast = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        View view = anchor == null ? null : anchor.get();
        if (view != null && view.isAttachedToWindow()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + view.getHeight());
        }
        current = toast;
        toast.show();
    }
}
