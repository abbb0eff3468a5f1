/*
 * Wraps a PointF keyframe: it copies the keyframe's fields into the superclass and keeps the
 * source keyframe for its o and p values. At construction it builds a Path from the start point to
 * the end point.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

public class PathKeyframe extends Keyframe<PointF> {
    @Nullable
    public Path path;
    public final Keyframe<PointF> sourceKeyframe;

    public PathKeyframe(LottieComposition lottieComposition, Keyframe<PointF> otherKeyframe) {
        super(lottieComposition, otherKeyframe.b, otherKeyframe.c, otherKeyframe.d, otherKeyframe.e, otherKeyframe.f, otherKeyframe.g_4, otherKeyframe.h);
        this.sourceKeyframe = otherKeyframe;

        createPath();
    }

    public void createPath() {
        // No path is built when either point is null or the two points coincide, so getPath can
        // return null.
        boolean isEqual = this.c != null && this.b != null && ((PointF) this.b).equals(((PointF) this.c).x, ((PointF) this.c).y);
        if (this.b != null && this.c != null && !isEqual) {
            this.path = PathUtils.createPath((PointF) this.b, (PointF) this.c, this.sourceKeyframe.o, this.sourceKeyframe.p);
        }
    }

    @Nullable
    public Path getPath() {
        return this.path;
    }
}
