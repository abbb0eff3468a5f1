/*
 * Draws concentric rings of dots on the style's canvas. Each dot's hue comes from its angle and
 * its saturation from its ring's share of the span. Every drawn dot's position and HSV colour is
 * recorded in entries, reusing existing entries by index before appending new ones.
 */
package app.core;

import android.graphics.Color;
import android.graphics.Paint;

public class RadialDotPainter extends BaseStyledItem {
    public float spacingRatio = 1.2f;
    public Paint paint = PaintFactory.getInstance().obtain();
    public float[] tmpHSV = new float[3];

    @Override
    public void draw() {
        int len = entries.size();
        float center = style.canvas.getWidth() / 2f;
        int count = style.count;
        float radius = style.radius;
        float span = style.span;
        float gap = style.gap;

        int k = 0;
        for (int j = 0; j < count; j += 1) {
            // ring j sits at a fraction of the total span; the dot size grows with the ring index
            float ringRadius = (float) j / (count - 1) * span;
            float dotRadius = Math.max(1.5f + radius,
                    (j == 0 ? 0f : ((float) j - count / 2f) / count * (spacingRatio * gap)) + gap);
            // The number of dots on a ring comes from its radius and dot size, capped at twice the
            // ring count.
            int n = Math.min(computeSegmentCount(ringRadius, dotRadius), count * 2);
            for (int i = 0; i < n; i += 1) {
                // When j is even, the ring turns by pi/n, half the angle between dots, so
                // neighbouring rings are staggered rather than lined up.
                double angle = i * 2.0 * Math.PI / n + Math.PI / n * ((j + 1) % 2);
                float x = (float) (Math.cos(angle) * ringRadius) + center;
                float y = (float) (ringRadius * Math.sin(angle)) + center;
                tmpHSV[0] = (float) (angle * 180 / Math.PI);
                tmpHSV[1] = ringRadius / span;
                tmpHSV[2] = style.brightness;
                paint.setColor(Color.HSVToColor(tmpHSV));
                paint.setAlpha(getAlpha());
                style.canvas.drawCircle(x, y, dotRadius - radius, paint);

                // k counts dots across all rings. Entries left over from an earlier draw with more
                // dots are not removed, only those up to k are overwritten.
                if (k >= len) {
                    entries.add(new HsvColor(x, y, tmpHSV));
                } else {
                    entries.get(k).set(x, y, tmpHSV);
                }
                k += 1;
            }
        }
    }
}
