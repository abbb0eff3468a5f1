/*
 * Builds an Android Path for an animated rounded rectangle from position, size and roundness
 * animations, and caches it until one of them changes. The constructor registers the three
 * animations with the host layer and listens to them; each change calls invalidate, which marks
 * the cached path stale and asks the LottieDrawable to redraw. link collects simultaneous trim
 * paths and a corner radius from the contents drawn before this one. getPath rebuilds the outline
 * on demand, clamping the radius and applying those trims.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.util.List;

public class RoundedRectContent implements Animation2.ContentListener, DrawingContent, PathProvider2 {

    public final String name;
    public final boolean hidden;
    public final LottieDrawable lottieDrawable;
    public final Animation2<?, PointF> size;
    public final Animation2<?, PointF> position;
    public final Animation2<?, Float> roundness;
    @Nullable
    public Animation2<Float, Float> cornerRadius = null;
    public final Path path = new Path();
    public final RectF rect = new RectF();

    /**
     * False means the next getPath call must rebuild the cached path.
     */
    public boolean pathValid;
    public final PathOpsList trimPath = new PathOpsList();

    public RoundedRectContent(LottieDrawable lottieDrawable, AnimationHost layer,
                       ShapeData2 data) {
        this.name = data.getName();
        this.hidden = data.isHidden();
        this.lottieDrawable = lottieDrawable;
        this.position = data.getPosition().createAnimation();
        this.size = data.getSize().createAnimation();
        this.roundness = data.getRoundness().createAnimation();

        // Registering with the layer and listening here means any change to position, size or
        // roundness reaches onValueChanged and invalidates the path.
        layer.addAnimation(this.position);
        layer.addAnimation(this.size);
        layer.addAnimation(this.roundness);

        this.position.addUpdateListener(this);
        this.size.addUpdateListener(this);
        this.roundness.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void link(List<NamedNode> contentsBefore, List<NamedNode> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            NamedNode content = contentsBefore.get(i);
            // Only simultaneous-style trim paths are collected, and this content registers with
            // each so trim changes also invalidate the path. When several CornerRadiusContent
            // entries precede it, the last one wins.
            if (content instanceof PathPart
                    && ((PathPart) content).getTrimStyle() == TrimPathData.TrimStyle.SIMULTANEOUSLY) {
                PathPart trimPathContent = (PathPart) content;
                trimPath.addPath(trimPathContent);
                trimPathContent.addListener(this);
            } else if (content instanceof CornerRadiusContent) {
                CornerRadiusContent cornerRadiusContent = (CornerRadiusContent) content;
                cornerRadius = cornerRadiusContent.getCornerRadius();
            }
        }
    }

    @Override
    public void resolveKeyPath(
            KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        PathUtils2.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    public final void invalidate() {
        pathValid = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }

        path.reset();

        // A hidden shape yields an empty path that is still cached as valid.
        if (hidden) {
            pathValid = true;
            return path;
        }

        PointF size = this.size.getValue();
        float halfWidth = size.x / 2f;
        float halfHeight = size.y / 2f;
        // The roundness is read as a FloatValueAnimation value, and a nonzero value takes
        // precedence over the linked corner radius.
        float radius = this.roundness == null ? 0f : ((FloatValueAnimation) roundness).getFloatValue();
        if (radius == 0f && cornerRadius != null) {
            radius = Math.min(this.cornerRadius.getValue(), Math.min(halfWidth, halfHeight));
        }

        // The radius is capped at half the shorter side; for size 100 by 40 with roundness 30,
        // maxRadius is 20, so the short ends become full semicircles.
        float maxRadius = Math.min(halfWidth, halfHeight);
        if (radius > maxRadius) {
            radius = maxRadius;
        }

        PointF position = this.position.getValue();
        // Starts on the right edge just below the top-right corner and goes down the right edge,
        // along the bottom, up the left and across the top. Each corner arc sits in a 2*radius
        // square and sweeps 90 degrees, starting at 0, 90, 180 and 270 in turn.
        path.moveTo(position.x + halfWidth, position.y - halfHeight + radius);
        path.lineTo(position.x + halfWidth, position.y + halfHeight - radius);
        // Arcs are added only for a positive radius; at radius 0 the edge lines meet in sharp
        // corners.
        if (radius > 0) {
            rect.set(
                    position.x + halfWidth - 2 * radius,
                    position.y + halfHeight - 2 * radius,
                    position.x + halfWidth,
                    position.y + halfHeight);
            // forceMoveTo false joins the arc to the current point with a line instead of starting
            // a new contour.
            path.arcTo(rect, 0f, 90f, false);
        }

        path.lineTo(position.x - halfWidth + radius, position.y + halfHeight);
        if (radius > 0) {
            rect.set(
                    position.x - halfWidth,
                    position.y + halfHeight - 2 * radius,
                    position.x - halfWidth + 2 * radius,
                    position.y + halfHeight);
            path.arcTo(rect, 90f, 90f, false);
        }

        path.lineTo(position.x - halfWidth, position.y - halfHeight + radius);
        if (radius > 0) {
            rect.set(
                    position.x - halfWidth,
                    position.y - halfHeight,
                    position.x - halfWidth + 2 * radius,
                    position.y - halfHeight + 2 * radius);
            path.arcTo(rect, 180f, 90f, false);
        }

        path.lineTo(position.x + halfWidth - radius, position.y - halfHeight);
        if (radius > 0) {
            rect.set(
                    position.x + halfWidth - 2 * radius,
                    position.y - halfHeight,
                    position.x + halfWidth,
                    position.y - halfHeight + 2 * radius);
            path.arcTo(rect, 270f, 90f, false);
        }
        path.close();

        // Trims are applied after the outline is closed, so they cut the complete rounded shape.
        trimPath.applyTo(path);

        pathValid = true;
        return path;
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable AnimatedValueCallback<T> callback) {
        // Properties are matched by identity with the PropertyKeys constants, and unknown ones are
        // ignored; the callback is cast unchecked to the animation's value type. CORNER_RADIUS
        // targets the roundness animation, not the linked cornerRadius.
        if (property == PropertyKeys.RECTANGLE_SIZE) {
            size.setValueCallback(
                    (AnimatedValueCallback<PointF>) callback);
        } else if (property == PropertyKeys.POSITION) {
            position.setValueCallback(
                    (AnimatedValueCallback<PointF>) callback);
        } else if (property == PropertyKeys.CORNER_RADIUS) {
            roundness.setValueCallback((AnimatedValueCallback<Float>) callback);
        }
    }
}
