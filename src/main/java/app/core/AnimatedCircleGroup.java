/*
 * Holds a list of animated rings and forwards the style's update and finish calls to each ring in
 * list order. createDefault builds a group of four rings, where ring i (1 to 4) holds a single arc
 * value of i. The active, offset and ratio fields are plain state that is read through getters.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class AnimatedCircleGroup extends ChartStyle {
    public boolean active = false;
    public float offset = 0;
    public float ratio = 0.75f;
    public List<AnimatedRing> rings = new ArrayList<>();

    public List<AnimatedRing> getRings() {
        return rings;
    }

    public float getRatio() {
        return ratio;
    }

    public float getOffset() {
        return offset;
    }

    /**
     * A null list is replaced by a new empty list, so update and finish can loop without a null
     * check. A non-null list is stored by reference, so later changes the caller makes to it show
     * up here.
     */
    public AnimatedCircleGroup setRings(List<AnimatedRing> rings) {
        if (rings == null) {
            this.rings = new ArrayList<>();
        } else {
            this.rings = rings;
        }
        return this;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void update(float animateFactor) {
        for (AnimatedRing ring : rings) {
            ring.update(animateFactor);
        }
    }

    @Override
    public void finish() {
        for (AnimatedRing ring : rings) {
            ring.finish();
        }
    }

    public static AnimatedCircleGroup createDefault() {
        AnimatedCircleGroup group = new AnimatedCircleGroup();
        List<AnimatedRing> rings = new ArrayList(4);
        for (int i = 1; i <= 4; i += 1) {
            List<ArcValue> entries = new ArrayList<>(4);
            entries.add(new ArcValue(i));
            rings.add(new AnimatedRing(entries));
        }
        group.setRings(rings);
        return group;
    }
}
