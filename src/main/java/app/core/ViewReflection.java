/*
 * Calls View, TextView and Resources methods by reflection, choosing the signature by SDK level,
 * so each call compiles whichever overloads the platform offers. Every failure is swallowed: the
 * setters then do nothing, and getDrawableCompat returns null.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ViewReflection {
    public static void setViewBackground(View view, Drawable drawable) {
        invokeDrawableSetter("setBackground", view, drawable);
    }

    public static void invokeDrawableSetter(String name, View view, Drawable drawable) {
        try {
            Class<?> clazz = view.getClass();
            // getMethod finds only public methods, including inherited ones, whose single
            // parameter is exactly Drawable.
            Method method = clazz.getMethod(name, Drawable.class);
            method.setAccessible(true);
            method.invoke(view, drawable);
        } catch (Throwable th) {
            // Ignore
        }
    }

    public static void setTextAppearanceCompat(TextView view, int resId) {
        Class<?> clazz = view.getClass();

        try {
            // From API 23 the (Context, int) overload is called with the view's own context; below
            // that, the older (int) overload is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method method = clazz.getMethod("setTextAppearance", Context.class, int.class);
                method.setAccessible(true);
                method.invoke(view, view.getContext(), resId);
            } else {
                Method method = clazz.getMethod("setTextAppearance", int.class);
                method.setAccessible(true);
                method.invoke(view, resId);
            }
        } catch (Throwable th) {
            // Ignore
        }
    }


    public static Drawable getDrawable(Context context, int resId) {
        return getDrawableCompat(context, resId, null);
    }

    public static Drawable getDrawableCompat(Context context, int resId, Resources.Theme theme) {
        Resources resources = context.getResources();
        Class<?> resourcesClazz = resources.getClass();

        int sdkInt = Build.VERSION.SDK_INT;
        try {
            // API 21 and above call the themed overload, which getDrawable reaches with a null
            // theme; below 21 the theme argument is ignored.
            if (sdkInt >= 21) {
                Method method = resourcesClazz.getMethod("getDrawable", int.class, Resources.Theme.class);
                method.setAccessible(true);
                return (Drawable) method.invoke(resources, resId, theme);
            } else {
                Method method = resourcesClazz.getMethod("getDrawable", int.class);
                method.setAccessible(true);
                return (Drawable) method.invoke(resources, resId);
            }
        } catch (Throwable th) {
            // Covers a missing method and any exception from the call itself, so callers must
            // handle a null drawable.
            return null;
        }
    }
}
