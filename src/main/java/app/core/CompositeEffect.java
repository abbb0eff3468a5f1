/*
 * Combines two trackers into one chart style and forwards each scale update and the finish call to
 * both, first then second. create installs their default instances, and the setters swap a null
 * argument for a new empty tracker, so assigning through them never leaves either field null.
 */
package app.core;

public class CompositeEffect extends ChartStyle {
    public AnimatedCircleGroup firstTracker = new AnimatedCircleGroup();
    public LineDataSet secondTracker = new LineDataSet();

    public static CompositeEffect create() {
        CompositeEffect compositeEffect = new CompositeEffect();
        compositeEffect.setFirstTracker(AnimatedCircleGroup.createDefault());
        compositeEffect.setSecondTracker(LineDataSet.createDefault());
        return compositeEffect;
    }

    /**
     * The same gesture value reaches both trackers, so they stay in step.
     */
    @Override
    public void applyScale(float gesture) {
        firstTracker.update(gesture);
        secondTracker.update(gesture);
    }

    @Override
    public void finish() {
        firstTracker.finish();
        secondTracker.finish();
    }

    public AnimatedCircleGroup getFirstTracker() {
        return firstTracker;
    }

    public LineDataSet getSecondTracker() {
        return secondTracker;
    }

    public void setFirstTracker(AnimatedCircleGroup tracker) {
        if (null == tracker) {
            tracker = new AnimatedCircleGroup();
        }
        this.firstTracker = tracker;
    }

    public void setSecondTracker(LineDataSet tracker) {
        if (null == tracker) {
            tracker = new LineDataSet();
        }
        this.secondTracker = tracker;
    }
}
