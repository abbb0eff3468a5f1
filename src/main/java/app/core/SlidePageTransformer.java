/*
 * ViewPager transformer that shifts each page left by its width and down by its height in
 * proportion to its position, so pages slide vertically.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public abstract class SlidePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Example: at position 1, a page 400 wide and 800 high gets x -400, cancelling the pager's
        // offset, and y 800.
        page.setTranslationX(-position * page.getWidth());
        page.setTranslationY(position * page.getHeight());
    }
}
