package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Display sizes and unit conversion (dp, sp, px against the app's display metrics), the activity
 * behind a context or view, the soft keyboard, tinting and layout-time callbacks.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    // ---- units ----

    public static float dpToPx(float dp) {
        return dp * metrics().density;
    }

    public static float dpToPx(float density, float dp) {
        return dp * density;
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float dp(float dp) {
        return dpToPx(dp);
    }

    public static float pxToDp(float px) {
        return px / metrics().density;
    }

    public static float spToPx(float sp) {
        return sp * metrics().scaledDensity;
    }

    public static float pxToSp(float px) {
        return px / metrics().scaledDensity;
    }

    // ---- screen ----

    /**
     * The full size of the default display in pixels, system bars included.
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(size);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size.set(dm.widthPixels, dm.heightPixels);
        }
        return size;
    }

    public static Point screenSize(Context context) {
        return getScreenSize(context);
    }

    public static int getWidth(Point size) {
        return size.x;
    }

    public static int screenWidth(Point size) {
        return size.x;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getScreenHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    /**
     * The longer side of the screen in dp.
     */
    public static int getScreenSizeDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return Math.max(configuration.screenWidthDp, configuration.screenHeightDp);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : (int) dpToPx(24);
    }

    /**
     * True when the display is turned sideways.
     */
    public static boolean isLandscape(Display display) {
        int rotation = display.getRotation();
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getViewWidth(View view) {
        return view.getWidth();
    }

    /**
     * The width left for content: the view's width, or the screen's while the view is not laid
     * out yet.
     */
    public static int getUsableWidth(int viewWidth) {
        return viewWidth > 0 ? viewWidth : getScreenWidth(GetAwayApplication.getInstance());
    }

    public static String getString(int resId) {
        return GetAwayApplication.getInstance().getString(resId);
    }

    // ---- the activity behind a context ----

    /**
     * The activity that a context wraps, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T findActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (T) current;
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        return null;
    }

    public static <T extends Activity> T findActivity(View view) {
        return view == null ? null : findActivity(view.getContext());
    }

    public static <T extends Activity> T getActivity(Context context) {
        return findActivity(context);
    }

    public static <T extends Activity> T getActivity(View view) {
        return findActivity(view);
    }

    public static <T extends Activity> T findActivityFromView(View view) {
        return findActivity(view);
    }

    public static <T extends Activity> T toActivity(Context context) {
        return findActivity(context);
    }

    public static <T extends Activity> T findBaseActivity(View view) {
        return findActivity(view);
    }

    public static <T extends Activity> T findBaseActivity(Context context) {
        return findActivity(context);
    }

    /**
     * The activity hosting the view, as the type the caller holds it by.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findHost(View view) {
        return (T) findActivity(view);
    }

    /**
     * The activity behind the view, else its context.
     */
    public static Context contextOf(View view) {
        Activity activity = findActivity(view);
        return activity != null ? activity : view.getContext();
    }

    /**
     * The activity behind the context, else the context itself.
     */
    public static Context resolveContext(Context context) {
        Activity activity = findActivity(context);
        return activity != null ? activity : context;
    }

    public static Context unwrapContext(Context context) {
        return resolveContext(context);
    }

    // ---- keyboard ----

    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(View view) {
        showSoftKeyboard(view);
    }

    public static void requestFocus(View view) {
        showSoftKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideSoftKeyboard(view);
    }

    public static void hideSoftInput(View view) {
        hideSoftKeyboard(view);
    }

    // ---- drawing ----

    /**
     * A tinted copy of the drawable.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

    public static Drawable tint(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    /**
     * Shows the pressed look on the view for a moment, as if it were touched; then calls back.
     */
    public static void startPressFeedback(View view, Runnable then) {
        if (view == null) {
            if (then != null) {
                then.run();
            }
            return;
        }
        view.setPressed(true);
        view.postDelayed(() -> {
            view.setPressed(false);
            if (then != null) {
                then.run();
            }
        }, 300);
    }

    // ---- layout ----

    /**
     * Runs the task once the view has been laid out (at once if it already is).
     */
    public static void runAfterLayout(View view, Runnable task) {
        if (view.isLaidOut() && view.getWidth() > 0) {
            task.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }

    /**
     * Tells the view's width and height once it is laid out.
     */
    public static void runWhenLaidOut(View view, ResultCallback3<int[]> callback) {
        runAfterLayout(view, () -> callback.onResult(new int[]{view.getWidth(), view.getHeight()}));
    }

    /**
     * Tells the view's place on screen once it is laid out.
     */
    public static void runWithLocation(View view, ResultCallback3<int[]> callback) {
        runAfterLayout(view, () -> {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            callback.onResult(location);
        });
    }
}
