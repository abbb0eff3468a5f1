package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu of the main screen: the menu lies under the page, and opening it slides and shrinks
 * the page to the side. Built by DrawerBuilder. The page can be dragged open from its left edge
 * and closed by a tap on it.
 */
public class Drawer extends FrameLayout {
    private static final String STATE_OPEN = "drawer_menu_opened";

    public View menuView;
    public View rootView;
    public float rootViewScale = 1f;
    public int dragDistance;
    public boolean dragEnabled = true;
    private float progress;
    private float downX;
    private float dragStart;
    private boolean dragging;
    private final int touchSlop;

    public Drawer(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isDrawerOpen() {
        return progress > 0f;
    }

    public void openMenu(boolean animated) {
        moveTo(1f, animated);
    }

    public void closeMenu(boolean animated) {
        moveTo(0f, animated);
    }

    public void toggle() {
        if (isDrawerOpen()) {
            closeMenu(true);
        } else {
            openMenu(true);
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(STATE_OPEN, isDrawerOpen());
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null && savedState.getBoolean(STATE_OPEN, false)) {
            moveTo(1f, false);
        }
    }

    private void moveTo(float target, boolean animated) {
        if (animated) {
            android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(progress, target);
            animator.setDuration(250);
            animator.addUpdateListener(a -> apply((Float) a.getAnimatedValue()));
            animator.start();
        } else {
            apply(target);
        }
    }

    private void apply(float value) {
        progress = Math.max(0f, Math.min(1f, value));
        float scale = 1f - (1f - rootViewScale) * progress;
        rootView.setPivotX(0);
        rootView.setPivotY(rootView.getHeight() / 2f);
        rootView.setScaleX(scale);
        rootView.setScaleY(scale);
        rootView.setTranslationX(dragDistance * progress);
        menuView.setAlpha(progress);
        menuView.setVisibility(progress > 0f ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
            // While open, a tap or drag on the page belongs to the drawer, and a drag starts from open.
            boolean onOpenPage = isDrawerOpen() && downX >= rootView.getTranslationX();
            dragStart = onOpenPage ? 1f : 0f;
            return onOpenPage;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragEnabled && !isDrawerOpen()
                && downX < touchSlop * 3 && event.getX() - downX > touchSlop) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && dragDistance > 0 && (dragging || Math.abs(event.getX() - downX) > touchSlop)) {
                    dragging = true;
                    apply(dragStart + (event.getX() - downX) / dragDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveTo(progress > 0.5f ? 1f : 0f, true);
                } else {
                    closeMenu(true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
