/*
 * Lets a view be dragged by touch along either or both axes, optionally only after it has been
 * held for a set time. While the finger moves, the view's layout bounds follow it. On release the
 * bounds go back to where they were and the offset moves into translation, which a later layout
 * pass does not reset, and then the drag-end callback runs. Fields set on ACTION_DOWN are read by
 * the later events of the same gesture. onTouch returns whether the gesture has moved the view, so
 * the events are consumed once a drag has started.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

public class DraggableTouchListener implements View.OnTouchListener {
    /**
     * Starts false, so no touch is handled until setEnabled(true) is called.
     */
    public boolean enabled;
    public boolean horizontalDrag;
    public boolean verticalDrag;
    /**
     * Finger position at ACTION_DOWN, in the view's own coordinates from getX and getY.
     */
    public float downX;
    public float downY;
    /**
     * Wall-clock time of ACTION_DOWN, compared with longPressTimeout on each move.
     */
    public long downTime;
    public boolean moved;//是否移动过位置
    /**
     * Bounds and translation at ACTION_DOWN; on release the bounds return to these and the drag
     * distance is added to the saved translation.
     */
    public int originalLeft;
    public int originalTop;
    public int originalRight;
    public int originalBottom;
    public float originalTranslationX;
    public float originalTranslationY;
    /**
     * True once dragging is allowed in this gesture: set at once when there is no hold time,
     * otherwise on the first move after the hold time has passed.
     */
    public boolean longPressed;
    public Callback2 dragEndCallback;
    /**
     * Hold time in milliseconds; zero or less lets dragging start at once.
     */
    public long longPressTimeout;

    public DraggableTouchListener(long longPressTimeout, boolean horizontalDrag, boolean verticalDrag) {
        this.longPressTimeout = longPressTimeout;
        this.horizontalDrag = horizontalDrag;
        this.verticalDrag = verticalDrag;
    }

    public final boolean hasLongPress() {
        return longPressTimeout > 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDragEndCallback(Callback2 dragEndCallback) {
        this.dragEndCallback = dragEndCallback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events are ignored while disabled, and the moved flag left from the last gesture is
        // returned.
        if (!enabled) {
            return moved;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                originalLeft = v.getLeft();
                originalRight = v.getRight();
                originalTop = v.getTop();
                originalBottom = v.getBottom();
                originalTranslationX = v.getTranslationX();
                originalTranslationY = v.getTranslationY();
                moved = false;
                downTime = System.currentTimeMillis();
                if (hasLongPress()) {
                    longPressed = false;
                } else {
                    longPressed = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The hold is measured only when a move event arrives, so a finger held still
                // unlocks the drag on its first move after the timeout.
                if (hasLongPress() && !longPressed) {
                    //按住超过设定时长后才允许移动
                    if (System.currentTimeMillis() - downTime >= longPressTimeout) {
                        longPressed = true;
                    }
                }
                if (longPressed) {
                    // Offsets are measured in view coordinates, and the view moves under the
                    // finger, so each move adds only the newest step. Example: down at x 50,
                    // finger 30 right gives x 80 and dx 30, and the view shifts 30. Another 5
                    // right then reads x 55, so dx is 5.
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // Parsed as moved || (both offsets >= 20). Example: a purely horizontal move
                    // of 100 with dy 0 never starts a drag, even when only horizontal dragging is
                    // enabled.
                    if (moved || Math.abs(dx) >= 20 && Math.abs(dy) >= 20) {
                        //已经移动过，或两个方向的偏移都达到20时才跟随移动
                        int newLeft = (int) (v.getLeft() + dx);
                        int newRight = newLeft + v.getWidth();
                        int newTop = (int) (v.getTop() + dy);
                        int newBottom = newTop + v.getHeight();
                        // An axis that is not enabled keeps its bounds, so the view moves only
                        // along the allowed axes.
                        if (horizontalDrag) {
                            v.setLeft(newLeft);
                            v.setRight(newRight);
                        }
                        if (verticalDrag) {
                            v.setTop(newTop);
                            v.setBottom(newBottom);
                        }
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Taps and holds that never shifted the view leave both the view and the callback
                // untouched.
                if (longPressed) {
                    if (moved) {
                        float translationX;
                        float translationY;
                        if (horizontalDrag) {
                            // Example: original left 100, current left 160 and saved translation
                            // 10 give translation 70. Left returns to 100, so the view is still
                            // drawn at 170.
                            translationX = v.getLeft() - originalLeft + originalTranslationX;
                            //必须回到原位，我们用位置+位移来移动，等效于layout
                            v.setLeft(originalLeft);
                            v.setRight(originalRight);
                            v.setTranslationX(translationX);
                        }
                        if (verticalDrag) {
                            translationY = v.getTop() - originalTop + originalTranslationY;
                            v.setTop(originalTop);
                            v.setBottom(originalBottom);
                            v.setTranslationY(translationY);
                        }
                        // Runs after both axes are settled, so the callback sees the final
                        // translation.
                        if (dragEndCallback != null) {
                            dragEndCallback.call();
                        }
                    }
                }
                break;
        }
        // Once true, the view consumes the rest of the gesture's events.
        return moved;
    }
}
