/*
 * A scroll view that lets a gesture that starts on a RecyclerView pass to the children untouched,
 * and takes over any other gesture once it turns into a vertical drag. On each down it resets its
 * state, records where the touch began and, outside a RecyclerView, keeps a copy of the down
 * event. On the first move that qualifies, it cancels the children's gesture and replays the saved
 * down so that scrolling starts from the original point. The flags live only for one gesture and
 * are cleared on up or cancel.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class TaskSettingScrollView extends ScrollView {
    public final int touchSlop;
    public float downX;
    public float downY;
    public boolean downInRecycler;
    public boolean intercepted;
    public MotionEvent pendingDownEvent;

    public TaskSettingScrollView(Context context) {
        this(context, null);
    }

    public TaskSettingScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskSettingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A copy is cancelled so the caller's event stays unchanged; the copy is recycled right after
     * dispatch.
     */
    public final void sendCancelEvent(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    public final boolean isTouchInRecycler(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        return isPointInRecycler(this, x, y);
    }

    /**
     * Walks the whole tree depth-first. A RecyclerView that does not contain the point is searched
     * further, since it is also a ViewGroup, and hidden views end the search on their branch.
     */
    public final boolean isPointInRecycler(View view, int x, int y) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (view instanceof RecyclerView) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                return true;
            }
        }
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (isPointInRecycler(group.getChildAt(i), x, y)) {
                return true;
            }
        }
        return false;
    }

    public final void resetTouchState() {
        intercepted = false;
        downInRecycler = false;
        if (pendingDownEvent != null) {
            pendingDownEvent.recycle();
            pendingDownEvent = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            resetTouchState();
            downX = ev.getX();
            downY = ev.getY();
            // Raw coordinates are compared with each RecyclerView's global visible rect.
            downInRecycler = isTouchInRecycler(ev);
            if (!downInRecycler) {
                // Saved only when this view might take the gesture over later.
                pendingDownEvent = MotionEvent.obtain(ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        // Gestures that start in a RecyclerView are never intercepted.
        if (downInRecycler) {
            boolean result = super.dispatchTouchEvent(ev);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                resetTouchState();
            }
            return result;
        }

        // With a touch slop of 24, a move from y=100 to y=130 with 5 px of sideways travel gives
        // dy=30, above both 24 and dx, so the gesture is taken over if the view can scroll.
        if (action == MotionEvent.ACTION_MOVE && !intercepted && isVerticalScrollGesture(ev)) {
            intercepted = true;
            sendCancelEvent(ev);
            if (pendingDownEvent != null) {
                // The replayed down gives the scroll view a starting point for the drag, since the
                // children received the original one.
                super.onTouchEvent(pendingDownEvent);
            }
        }

        if (intercepted) {
            super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                resetTouchState();
            }
            // The children get nothing more after the cancel; the scroll view handles the rest of
            // the gesture.
            return true;
        }

        boolean result = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetTouchState();
        }
        return result;
    }

    public final boolean isVerticalScrollGesture(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A vertical drag counts only if the view can scroll in at least one direction, so content
        // that fits leaves the gesture with the children.
        return dy > touchSlop && dy > dx && (canScrollVertically(-1) || canScrollVertically(1));
    }
}
