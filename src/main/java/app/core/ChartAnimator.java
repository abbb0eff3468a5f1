/*
 * Drives a chart's entry and exit animations. buildAnimations reads the chart's data sets, builds
 * a start point for each entry on the zero line and uses the sets' screen points as final
 * positions. startAnimations then starts an XY animator per entry, with staggered delays, plus an
 * animator per data set and, optionally, per entry. A master 0-to-1 animator calls renderer.update
 * and the update listeners on each frame. When it ends, it cancels and clears the sub-animators
 * and runs endAction, so a renderer must be set before any animation starts.
 */
package app.core;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.db.chart.view.ChartView;

import java.util.ArrayList;
import java.util.List;

public class ChartAnimator {

    /**
     * Milliseconds for each data-set animator and the base for the stagger timing; init sets it to
     * 1000.
     */
    public long duration;

    public TimeInterpolator interpolator;

    /**
     * Every sub-animator started by startAnimations; isRunning and cancelAnimators walk it, and
     * the master animator's end clears it.
     */
    public ArrayList<ValueAnimator> animators;

    public Runnable endAction;

    public List<ChartAnimationListener> updateListeners =
            new ArrayList<ChartAnimationListener>();

    /**
     * Passed to each data set's createAnimator; init sets it to 1.
     */
    public int animationOrder;

    /**
     * Optional permutation for staggering: the entry at index order[i] receives the i-th start
     * delay. Null means index order; otherwise it must hold at least valueCount in-range indexes.
     */
    public int[] order;

    /**
     * The init default of -1 turns off per-entry animators; any other value is passed to each
     * entry's createAnimator.
     */
    public int itemOrder;

    /**
     * Fraction of the inner rect width at which every zero-position X is pinned; -1 leaves X as
     * built, and fixY does the same for height.
     */
    public float fixX;

    public float fixY;

    /**
     * At 1 (the default) every item gets the full duration and no delay; smaller values shorten
     * items and spread their start times.
     */
    public float overlapFactor;

    /**
     * True animates from the zero line to the final points, false the reverse; animateIn and
     * animateOut set it and it persists.
     */
    public boolean isEntering;

    public ArrayList<ChartDataSet> dataSets;

    public ChartRenderer renderer;

    public final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Cancelling stops any sub-animator still running. Clearing matters because
            // startAnimations appends to this list, so leftovers would be restarted on the next
            // run.
            cancelAnimators();

            animators.clear();

            if (endAction != null) {
                endAction.run();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    };

    public ChartAnimator() {
        // Defaults: 1000 ms, decelerate interpolation, no pinning, entering, overlap 1 and
        // per-entry animators off.
        init(1000);
    }

    /**
     * Returns the same data-set list it animates; dataSets must already be assigned and renderer
     * set, since every master frame calls renderer.update.
     */
    public final ArrayList<ChartDataSet> startAnimations(
            ArrayList<float[][]> startCoordinates,
            ArrayList<float[][]> endCoordinates) {

        animators.addAll(createValueAnimators(startCoordinates, endCoordinates));

        for (ChartDataSet set : dataSets) {
            // Data-set animators run for the full duration with no start delay.
            ValueAnimator a = set.createAnimator(animationOrder, set.getAnimatedValue());
            a.setDuration(duration);
            a.setInterpolator(interpolator);
            animators.add(a);
        }

        // Per-entry animators are made only on API 21 or later and only when itemOrder differs
        // from -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (itemOrder != -1) {
                for (ChartDataSet set : dataSets) {
                    for (ChartDataEntry entry : set.getEntries()) {
                        ValueAnimator a = entry.createAnimator(itemOrder, entry.getAnimatedValue());
                        a.setDuration(duration);
                        a.setInterpolator(interpolator);
                        animators.add(a);
                    }
                }
            }
        }

        long longestDelay = 0;

        for (ValueAnimator va : animators) {
            if (longestDelay < va.getStartDelay()) {
                longestDelay = va.getStartDelay();
            }

            // Each sub-animator starts now; its own start delay defers the visible change.
            va.start();
        }

        // The master value is not used for positions; this animator only paces redraws and signals
        // completion.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                renderer.update(dataSets);

                for (ChartAnimationListener listener : updateListeners) {
                    listener.onAnimationUpdate(animator);
                }
            }
        });
        valueAnimator.addListener(animatorListener);
        valueAnimator.setInterpolator(interpolator);
        // Covers the longest delay plus the full duration. Example: duration 1000, overlap 0.5 and
        // four values give a longest delay of 563 and items of 625 ms, so the master runs 1563 ms,
        // past the last item's end at 1188.
        valueAnimator.setDuration(duration + longestDelay);
        valueAnimator.start();

        return dataSets;
    }

    /**
     * Builds one XY animator per set and entry, moving entry j of set i from start[i][j] to
     * end[i][j]. Assumes at least one set and that every set has as many points as the first.
     */
    public final ArrayList<ValueAnimator> createValueAnimators(
            ArrayList<float[][]> startCoordinates,
            ArrayList<float[][]> endCoordinates) {

        int dataSetCount = startCoordinates.size();
        int valueCount = startCoordinates.get(0).length;
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>(dataSetCount * valueCount);

        long itemDuration = computeStepDuration(valueCount, duration, overlapFactor);
        long[] startDelay = computeStartDelays(valueCount, duration, overlapFactor, order);

        for (int i = 0; i < dataSetCount; i++) {
            for (int j = 0; j < valueCount; j++) {
                ChartDataEntry entry = dataSets.get(i).getEntry(j);
                ValueAnimator a = entry.animateXY(
                        startCoordinates.get(i)[j][0], startCoordinates.get(i)[j][1],
                        endCoordinates.get(i)[j][0], endCoordinates.get(i)[j][1]);

                // Delays are indexed by entry position, so the same entry in every set starts
                // together.
                a.setStartDelay(startDelay[j]);
                a.setDuration(itemDuration);
                a.setInterpolator(interpolator);

                animators.add(a);
            }
        }

        return animators;
    }

    public ChartAnimator setRenderer(@NonNull ChartRenderer renderer) {
        this.renderer = Preconditions.checkNotNull(renderer);
        return this;
    }

    public ChartAnimator setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ChartAnimator setInterpolator(@NonNull TimeInterpolator interpolator) {
        this.interpolator = Preconditions.checkNotNull(interpolator);
        return this;
    }

    public ChartAnimator setEndAction(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    public Runnable getEndAction() {
        return this.endAction;
    }

    public ChartAnimator setAnimationOrder(int order) {
        this.animationOrder = order;
        return this;
    }

    /**
     * Overwrites pinned coordinates in place and returns the same list. X counts from the left
     * edge, Y up from the bottom. Example: left 10, right 110, fixX 0.5 gives X 60; top 0, bottom
     * 200, fixY 0.25 gives Y 150.
     */
    public ArrayList<float[][]> scaleToRect(
            ArrayList<float[][]> coordinates,
            Rect rect,
            float fixX,
            float fixY) {

        for (int i = 0; i < coordinates.size(); i++) {
            for (int j = 0; j < coordinates.get(i).length; j++) {
                if (fixX != -1.0F) {
                    coordinates.get(i)[j][0] = rect.left + (rect.right - rect.left) * fixX;
                }

                if (fixY != -1.0F) {
                    coordinates.get(i)[j][1] = rect.bottom - (rect.bottom - rect.top) * fixY;
                }
            }
        }

        return coordinates;
    }

    /**
     * duration / valueCount is long division, so 1000 over 3 gives 333 and valueCount 0 throws
     * ArithmeticException. Result is one slot plus overlapFactor of the rest: 1000 over 4 at 0.5
     * gives 250 + 375 = 625.
     */
    public long computeStepDuration(int valueCount, long duration, float overlapFactor) {
        float duration1 = duration / valueCount;
        float duration2 = (duration - duration1);
        return (long) (duration1 + duration2 * overlapFactor);
    }

    public long[] computeStartDelays(
            int valueCount,
            long duration,
            float overlapFactor,
            int[] order) {

        // Below overlap 1 the spread widens, for example 1000 at 0.5 becomes 1500.
        if (overlapFactor != 1.0f) {
            duration = (long) ((float) duration + (float) duration * overlapFactor);
        }

        if (order == null) {
            order = new int[valueCount];

            for (int i = 0; i < valueCount; i++) {
                order[i] = i;
            }
        }

        long[] startDelays = new long[valueCount];
        for (int i = 0; i < valueCount; i++) {
            long delay = duration / valueCount * i;
            // Example: 1500 over 4 gives 375 per step, so 0, 375, 750, 1125 each minus half of
            // itself (truncated) become 0, 188, 375, 563. At overlap 1 every delay is zero.
            startDelays[order[i]] = delay - (long) (delay * overlapFactor);
        }

        return startDelays;
    }

    /**
     * Checks only the sub-animators, not the master; after the master ends the list is empty, so
     * this returns false.
     */
    public boolean isRunning() {
        for (ValueAnimator va : animators) {
            if (va.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public void cancelAnimators() {
        for (ValueAnimator va : animators) {
            va.cancel();
        }
    }

    public final void init(int duration) {
        // Replaces the list without cancelling any animators it held.
        this.animators = new ArrayList<ValueAnimator>();
        this.duration = duration;
        this.animationOrder = 1;
        this.itemOrder = -1;
        this.interpolator = new DecelerateInterpolator();
        this.fixX = -1.0F;
        this.fixY = -1.0F;
        this.isEntering = true;
        this.overlapFactor = 1.0F;
    }

    /**
     * Requires at least one data set, and the point count of every set is taken from the first.
     */
    public final ArrayList<ChartDataSet> buildAnimations(ChartView chart) {

        dataSets = chart.getData();
        int dataSetCount = dataSets.size();
        int coordinatesCount = dataSets.get(0).size();

        ArrayList<float[][]> allZero = new ArrayList<float[][]>(dataSetCount);
        ArrayList<float[][]> allFinal = new ArrayList<float[][]>(dataSetCount);

        for (int i = 0; i < dataSetCount; i++) {
            float[][] zero = new float[coordinatesCount][2];
            float[][] finale = dataSets.get(i).getScreenPoints();

            for (int j = 0; j < coordinatesCount; j++) {
                // VERTICAL keeps the entry X and puts Y on the zero line; HORIZONTAL keeps Y and
                // puts X on it; any other orientation puts both at the zero position.
                zero[j][0] = chart.getOrientation() == ChartView.f.VERTICAL
                        ? dataSets.get(i).getEntry(j).getX() : chart.getZeroPosition();

                zero[j][1] = chart.getOrientation() == ChartView.f.HORIZONTAL
                        ? dataSets.get(i).getEntry(j).getY() : chart.getZeroPosition();
            }

            allZero.add(zero);
            allFinal.add(finale);
        }

        //Perform the scaling if needed, for a particular axis.
        allZero = scaleToRect(allZero, new Rect((int) chart.getInnerChartLeft(),
                (int) chart.getInnerChartTop(),
                (int) chart.getInnerChartRight(),
                (int) chart.getInnerChartBottom()),
                fixX, fixY);

        //Start animations between chart zero position to final position
        if (this.isEntering) {
            return startAnimations(allZero, allFinal);
        } else {
            // Exiting swaps the arrays, so points travel from their final positions back to the
            // zero line.
            return startAnimations(allFinal, allZero);
        }
    }

    public ArrayList<ChartDataSet> animateIn(ChartView chart) {
        this.isEntering = true;
        return buildAnimations(chart);
    }

    public ArrayList<ChartDataSet> animateOut(ChartView chart) {
        this.isEntering = false;
        return buildAnimations(chart);
    }

    /**
     * Skips buildAnimations, so dataSets must already be set by an earlier build and match the
     * given coordinates.
     */
    public ArrayList<ChartDataSet> animateWith(ArrayList<float[][]> startColumns, ArrayList<float[][]> endColumns) {
        return startAnimations(startColumns, endColumns);
    }

}
