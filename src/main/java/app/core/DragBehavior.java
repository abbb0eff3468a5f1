package app.core;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Lets the user move a FloatWindow with a finger: once a touch has moved further than the touch
 * slop, the window follows it. Shorter touches are left to the window's views as clicks.
 */
public class DragBehavior {
    public float downRawX;
    public float downRawY;
    public int startX;
    public int startY;
    public boolean dragging;

    /**
     * Returns true while the touch is a drag (it then belongs to the window, not its views).
     */
    public boolean handleTouch(FloatWindow<?> window, ViewGroup decorView, MotionEvent event) {
        WindowManager.LayoutParams params = window.getWindowParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging) {
                    int slop = ViewConfiguration.get(decorView.getContext()).getScaledTouchSlop();
                    dragging = dx * dx + dy * dy > slop * slop;
                }
                if (dragging) {
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    window.update();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            default:
                return dragging;
        }
    }
}
