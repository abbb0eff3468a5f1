package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar and picks its icon shade: "light" means a light bar with dark icons.
 * The decor view argument is the activity's window decor (or its main content), whose system UI
 * flags are set.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * Gives the activity's status bar the colour resource and the icon shade.
     */
    public static void setStatusBar(Activity activity, ViewGroup decorView, boolean light, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        setLight(decorView != null ? decorView : window.getDecorView(), light);
    }

    public static void setStatusBarColor(Activity activity, ViewGroup decorView, boolean light, int colorRes) {
        setStatusBar(activity, decorView, light, colorRes);
    }

    public static void applyStatusBar(Activity activity, ViewGroup decorView, boolean light, int colorRes) {
        setStatusBar(activity, decorView, light, colorRes);
    }

    public static void applyStatusBarColor(Activity activity, ViewGroup decorView, boolean light, int colorRes) {
        setStatusBar(activity, decorView, light, colorRes);
    }

    public static void setupStatusBar(Activity activity, ViewGroup decorView, boolean light, int colorRes) {
        setStatusBar(activity, decorView, light, colorRes);
    }

    public static void setup(Activity activity, ViewGroup decorView, boolean light, int colorRes) {
        setStatusBar(activity, decorView, light, colorRes);
    }

    public static void setColor(Activity activity, ViewGroup decorView, boolean light, int colorRes) {
        setStatusBar(activity, decorView, light, colorRes);
    }

    public static void apply(Activity activity, ViewGroup decorView, boolean light, int colorRes) {
        setStatusBar(activity, decorView, light, colorRes);
    }

    /**
     * A see-through status bar: the layout reaches under it.
     */
    public static void setTranslucent(Activity activity, ViewGroup decorView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = decorView != null ? decorView : window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setStatusBar(Activity activity, ViewGroup decorView) {
        setTranslucent(activity, decorView);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLight(activity.getWindow().getDecorView(), light);
    }

    /**
     * Sets the icon shade of a window's status bar (a dialog's, say).
     */
    public static void applyToWindow(Window window, boolean light) {
        if (window != null) {
            setLight(window.getDecorView(), light);
        }
    }

    public static void setLightMode(Window window, boolean light) {
        applyToWindow(window, light);
    }

    public static void setStatusBarMode(Window window, boolean light) {
        applyToWindow(window, light);
    }

    /**
     * The app's own status bar look on a window: its status bar colour, light icons.
     */
    public static void applyTheme(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), com.pl.getaway.getaway.R.color.new_ui_status_bar));
        setLight(window.getDecorView(), false);
    }

    private static void setLight(View decor, boolean light) {
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
