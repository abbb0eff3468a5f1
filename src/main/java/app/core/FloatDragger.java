package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A DragBehavior that, when the finger lets go after a drag, slides the window to the nearer side
 * of the screen and then tells its listener where it came to rest.
 */
public class FloatDragger extends DragBehavior {
    /**
     * Told when the window has slid to the side after a drag.
     */
    public interface OnDragListener {
        void onDragEnd(FloatWindow<?> window, Animator animator);
    }

    public static final long SNAP_DURATION_MS = 250L;

    public OnDragListener dragListener;
    public FloatWindow<?> window;
    public ViewGroup decorView;
    public ValueAnimator snapAnimator;

    public void setDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean handleTouch(FloatWindow<?> window, ViewGroup decorView, MotionEvent event) {
        this.window = window;
        this.decorView = decorView;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && snapAnimator != null) {
            snapAnimator.cancel();
        }
        boolean wasDragging = dragging;
        boolean handled = super.handleTouch(window, decorView, event);
        if (wasDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            snapToSide(true);
        }
        return handled;
    }

    /**
     * Moves the window to its nearer side again, for example after its content changed size.
     */
    public void refreshLocation() {
        snapToSide(false);
    }

    public void snapToSide(boolean notify) {
        FloatWindow<?> current = window;
        if (current == null || !current.isShowing()) {
            return;
        }
        WindowManager.LayoutParams params = current.getWindowParams();
        int screenWidth = DensityUtil.getScreenWidth(current.context);
        int width = decorView != null ? decorView.getWidth() : 0;
        int right = Math.max(screenWidth - width, 0);
        int target = params.x + width / 2 > screenWidth / 2 ? right : 0;
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
        animator.setDuration(SNAP_DURATION_MS);
        animator.addUpdateListener(animation -> {
            params.x = (int) animation.getAnimatedValue();
            current.update();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                snapAnimator = null;
                if (notify && dragListener != null) {
                    dragListener.onDragEnd(current, animation);
                }
            }
        });
        snapAnimator = animator;
        animator.start();
    }
}
