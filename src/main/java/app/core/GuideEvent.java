package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A step of the first-use guide (1 to 19; 1001 only points at the permission item).
 */
public class GuideEvent {
    /**
     * The steps of the first-use guide that a saved step may resume at.
     */
    public static final Set<Integer> STEPS;

    static {
        Set<Integer> steps = new HashSet<>();
        for (int i = 1; i <= 19; i++) {
            steps.add(i);
        }
        STEPS = Collections.unmodifiableSet(steps);
    }

    public final int step;

    public GuideEvent(int step) {
        this.step = step;
    }
}
