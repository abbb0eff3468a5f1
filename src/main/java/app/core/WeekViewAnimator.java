/*
 * Animates one week-view item sliding horizontally from one column to another. prepare records the
 * item and its start and end x, startAnimator runs a 0-to-1 animation whose updates invalidate the
 * view, and draw paints the item at the interpolated position while it runs. When the animation
 * ends, the view's itemAnimator reference is cleared.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.haibin.calendarview.WeekView;

public class WeekViewAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener{
    public CalendarDay2 event;
    public WeekView weekView;

    public ValueAnimator animator;
    public int startX = 0;
    public int endX = 0;
    public int startY = 0;
    public int endY = 0;

    public void prepare(WeekView weekView, int position, int item) {
        this.weekView = weekView;
        this.event = weekView.mItems.get(item);
        // x is the column index times the item width plus the calendar padding. Width 100, padding
        // 10, position 1 and item 3 give 110 and 310.
        startX = position * weekView.mItemWidth + weekView.mDelegate.getCalendarPadding();
        // Both y values are always 0.
        startY = 0 * weekView.mItemHeight;
        endX = item * weekView.mItemWidth + weekView.mDelegate.getCalendarPadding();
        endY = 0 * weekView.mItemHeight;
    }

    public void startAnimator() {
        // Cancelling a running animator while its listeners are still attached lets onAnimationEnd
        // fire for it.
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(this);
        animator.addListener(this);
        // The overshoot interpolator carries the fraction briefly past 1, so x passes endX before
        // settling.
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(240);
        animator.start();
    }

    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator.removeUpdateListener(this);
            animator.removeListener(this);
        }
        animator = null;
    }

    public void animate(WeekView weekView, int position, int item){
        prepare(weekView,position,item);
        startAnimator();
    }

    public boolean isRunning() {
        return animator != null && animator.isStarted();
    }
    public void draw(WeekView weekView, Canvas canvas) {
        if (!isRunning()) {
            return;
        }
        float fraction = (Float) animator.getAnimatedValue();
        // With the values above, a fraction of 0.5 draws at x 210.
        int x = (int) (startX + (endX - startX) * fraction);
        weekView.drawItemAt(canvas, this.event, x, true);
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (weekView != null) {
            weekView.invalidate();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (weekView != null) {
            weekView.itemAnimator = null;
        }
    }
}
