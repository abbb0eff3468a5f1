/*
 * dpToPx converts density-independent pixels to rounded whole pixels. resolveColor reads a color
 * attribute from the context's theme and falls back to the given default whenever the lookup does
 * not produce a usable value.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 主题相关工具类，用于动态获取主题颜色和计算尺寸
 */
public class ThemeUtils {
    public static TypedValue sharedTypedValue;

    /**
     * 将dp转换为px
     */
    public static int dpToPx(Context context, int dp) {
        // Adds 0.5 before the int cast so positive results round to nearest: 10 dp at density 1.25
        // gives 12.5 + 0.5 = 13.0, which becomes 13.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 从主题中解析颜色，根据给定属性ID
     * @param context       上下文
     * @param attrColor     属性ID (如 android.R.attr.windowBackground)
     * @param defaultColor  找不到/失败时的回退颜色
     * @return 解析到的颜色，或defaultColor如果失败
     */
    public static int resolveColor(Context context, int attrColor, int defaultColor) {
        // Created once, then shared by every later call, with each call overwriting its contents.
        if (sharedTypedValue == null) {
            sharedTypedValue = new TypedValue();
        }
        try {
            Resources.Theme theme = context.getTheme();
            // resolveAttribute with resolveRefs true follows references to the final value. Int
            // types cover inline colors; a missing theme, any other value type or any exception
            // ends in defaultColor.
            if (theme != null && theme.resolveAttribute(attrColor, sharedTypedValue, true)) {
                // 检查是否是整数/颜色类型
                if (sharedTypedValue.type >= TypedValue.TYPE_FIRST_INT
                        && sharedTypedValue.type <= TypedValue.TYPE_LAST_INT) {
                    return sharedTypedValue.data;
                } else if (sharedTypedValue.type == TypedValue.TYPE_STRING) {
                    // 可能是颜色资源引用 (@color/xxx)
                    return context.getResources().getColor(sharedTypedValue.resourceId);
                }
            }
        } catch (Exception e) {
            // 使用回退值
        }
        return defaultColor;
    }

    /**
     * 获取窗口背景颜色，使用android.R.attr.windowBackground属性
     */
    public static int getWindowBackgroundColor(Context context, int fallbackColor) {
        // Gives fallbackColor when windowBackground does not resolve to a type that resolveColor
        // handles.
        return resolveColor(context, android.R.attr.windowBackground, fallbackColor);
    }
}
