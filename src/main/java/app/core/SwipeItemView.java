package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row with a menu behind it: the first child is the menu (laid against the right edge),
 * the last child the row's content, which slides left to uncover the menu.
 */
public class SwipeItemView extends FrameLayout {

    public SwipeItemView(Context context) {
        super(context);
    }

    public SwipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slides the content aside so the whole menu shows (shown to teach the swipe). */
    public void openMenu() {
        if (getChildCount() < 2) {
            return;
        }
        View menu = getChildAt(0);
        View content = getChildAt(getChildCount() - 1);
        content.animate().translationX(-menu.getWidth()).setDuration(250).start();
    }
}
