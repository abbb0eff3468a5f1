/*
 * Wraps WindowInsets.inset, which returns new insets shrunk by the four given amounts.
 */
package app.core;

import android.view.WindowInsets;

/**
 * 设置insets的帮助类
 */
public final class InsetsHelper2 {


    /**
     * 按给定的四边距缩小insets
     */
    public static WindowInsets applyInsets(WindowInsets windowInsets, int left, int top, int right, int bottom) {
        return windowInsets.inset(left, top, right, bottom);
    }
}
