/*
 * Animates a selection marker in a MonthView moving from an old day cell to a new one.
 * animateSelection first records both cell positions, then starts a 0-to-1 ValueAnimator. Each
 * frame invalidates the view, and drawAnimation, called while the animator is started, draws
 * selectedDay at the interpolated point through view.w. When the animator ends, monthView.E is
 * cleared.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.OvershootInterpolator;

import com.haibin.calendarview.BaseMonthView;
import com.haibin.calendarview.MonthView;

public class SelectionAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    public ValueAnimator animator;
    public int startX = 0, endX = 0, startY = 0, endY = 0;
    public CalendarDay2 selectedDay;
    public MonthView monthView;

    public static int[] findDayPosition(BaseMonthView baseMonthView, CalendarDay2 day) {
        // Returns {row, col} of the day in the 7-column grid, or {-1, -1} if not found
        int[] pos = {-1, -1};
        // Scans o in row-major order, seven entries per i, so a match at index 9 gives {1, 2}.
        // Matching uses ==, so the exact same instance must be passed.
        for (int i = 0; i < baseMonthView.B; i++) {
            for (int j = 0; j < 7; j++) {
                int index = i * 7 + j;
                if (index >= baseMonthView.o.size()) {
                    return pos;
                }
                CalendarDay2 calendarDay = baseMonthView.o.get(i * 7 + j);
                if (calendarDay == day) {
                    pos[0] = i;
                    pos[1] = j;
                    return pos;
                }
            }
        }
        return pos;
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // cancel still delivers the end callback before this listener is removed, so
            // monthView.E is cleared for an interrupted animation too.
            animator.removeUpdateListener(this);
            animator.removeListener(this);
        }
        animator = null;
    }

    public void drawAnimation(MonthView view, Canvas canvas) {
        if (!isAnimating()) {
            return;
        }
        float fraction = (float) animator.getAnimatedValue();
        // The overshoot interpolator lets the fraction exceed 1 near the end. Moving from startX 0
        // to endX 100, a fraction of 1.1 draws at 110 before settling at 100.
        int x = (int) (startX + (endX - startX) * fraction);
        int y = (int) (startY + (endY - startY) * fraction);
        view.w(canvas, selectedDay, x, y, true);
    }

    public void prepareAnimation(MonthView view, int oldIndex, int newIndex) {
        monthView = view;
        selectedDay = view.o.get(newIndex);
        int[] startPos = findDayPosition(view, view.o.get(oldIndex));
        int[] endPos = findDayPosition(view, selectedDay);
        // Each pixel position is the column times q plus a.f(), and the row times p.
        startX = startPos[1] * view.q + view.a.f();
        startY = startPos[0] * view.p;
        endX = endPos[1] * view.q + view.a.f();
        endY = endPos[0] * view.p;
    }

    public boolean isAnimating() {
        return animator != null && animator.isStarted();
    }

    public void startAnimator() {
        // Cancelling first ensures only one animator drives the view.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(240);
        animator.start();
    }

    public void animateSelection(MonthView view, int oldIndex, int newIndex) {
        prepareAnimation(view, oldIndex, newIndex);
        startAnimator();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (monthView != null) {
            monthView.E = null;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (monthView != null) {
            monthView.invalidate();
        }
    }
}
