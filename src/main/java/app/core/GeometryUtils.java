/*
 * Planar helpers on PointF: a slope angle normalized into [0, 2π), a quadrant code for one point
 * around another, and a scaling of baseWidth that keeps the ratio of two integers.
 */
package app.core;

import android.graphics.PointF;

public class GeometryUtils {

    public static double slopeAngle(PointF pointA, PointF pointB) {
        // Equal x values divide by float zero, giving ±Infinity and an angle of π/2 or 3π/2 after
        // normalizing; identical points give NaN.
        double tan = (double) ((pointB.y - pointA.y) / (pointA.x - pointB.x));
        return normalizeAngle(Math.atan(tan));
    }

    public static double angleDifference(PointF pointA, PointF pointB, PointF pointC) {
        int quadrantA = quadrantOf(pointA, pointC);
        int quadrantB = quadrantOf(pointB, pointC);
        double slopeA = slopeAngle(pointA, pointC);
        double slopeB = slopeAngle(pointB, pointC);
        // The difference is computed only when both points get the same quadrant code around
        // pointC (including both -1); otherwise 0.0.
        return quadrantA == quadrantB ? slopeA - slopeB : 0.0;
    }

    public static int quadrantOf(PointF pointA, PointF pointB) {
        if (pointA.x > pointB.x && pointA.y > pointB.y) {
            return 4;
        }
        if (pointA.x < pointB.x && pointA.y > pointB.y) {
            return 3;
        }
        if (pointA.x < pointB.x && pointA.y < pointB.y) {
            return 2;
        }
        // -1 means the two points share an x or a y value, since every test uses strict
        // inequalities.
        return pointA.x > pointB.x && pointA.y < pointB.y ? 1 : -1;
    }

    public static double normalizeAngle(double angle) {
        while (angle < 0.0) {
            angle += 6.283185307179586;
        }
        // The loop lifts negatives by whole turns and the modulo folds 2π or more, e.g. -π/2
        // becomes 3π/2.
        return angle % 6.283185307179586;
    }

    public static int[] fitDimensions(int aspectRatio, int displayRatio, float baseWidth) {
        int[] res = new int[2];
        // The larger ratio gets baseWidth and the other is scaled by the same factor, e.g. 16, 9,
        // 1080 gives {1080, 607}.
        if (aspectRatio > displayRatio) {
            res[0] = (int) baseWidth;
            res[1] = (int) (displayRatio / (((float) aspectRatio) / baseWidth));
        } else if (aspectRatio < displayRatio) {
            res[0] = (int) (aspectRatio / (((float) displayRatio) / baseWidth));
            res[1] = (int) baseWidth;
        } else {
            res[1] = (int) baseWidth;
            res[0] = (int) baseWidth;
        }
        return res;
    }
}
