/*
 * Animates a PieChartView from one angle to another by driving a 0-to-1 ValueAnimator and passing
 * each interpolated angle, as an int, to the chart's g. It reports start and finish to an
 * AnimationCallback.
 */
package app.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import lecho.lib.hellocharts.view.PieChartView;

@SuppressLint("NewApi")
public class PieChartAnimator implements RotationAnimator, Animator.AnimatorListener , ValueAnimator.AnimatorUpdateListener {
    public final PieChartView chartView;
    public ValueAnimator animator;
    public float startAngle = 0f;
    public float endAngle = 0f;
    /**
     * A no-op default means the listener is never null when the animator calls back.
     */
    public AnimationCallback animationListener = new NoOpAnimationCallback();


    public PieChartAnimator(PieChartView view){
        this(view, 200l);
    }


    public PieChartAnimator(PieChartView view, long time){
        this.chartView = view;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(time);
        animator.addListener(this);
        animator.addUpdateListener(this);
    }

    @Override
    public void animateTo(float startAngle, float endAngle) {
        // Both angles are normalized into 0 to 359, so -90 becomes (-90 + 360) % 360 = 270.
        this.startAngle = (startAngle % 360 + 360) % 360;
        this.endAngle = (endAngle % 360 + 360) % 360;
        animator.start();

    }

    @Override
    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animationListener.onStarted();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so stopAnimation still moves the chart
        // to endAngle and reports finished.
        chartView.g((int)endAngle, false);
        animationListener.onFinished();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        // The interpolation is linear and takes no shorter way around the circle: from 350 to 10
        // at progress 0.5 it gives 350 + (10 − 350) × 0.5 = 180.
        float newangle = ((startAngle + (endAngle - startAngle) * progress) % 360 + 360) % 360;
        chartView.g((int)newangle, false);
    }
}
