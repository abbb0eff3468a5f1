/*
 * Builds the outline of an ellipse as a closed path of four cubic curves, sized and placed by two
 * animations and optionally cut by trim paths. The path is cached: a change from the size or
 * position animation or a collected trim path calls onValueChanged, which clears pathValid and
 * asks the drawable to redraw, and the next getPath rebuilds it. Value callbacks can take over the
 * size or position animation.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Convert an ellipse shape to a path.
 */
public class EllipseContent implements KeyPathElement, Animation2.ContentListener, DrawingContent {

    public final String name;
    public final LottieDrawable lottieDrawable;
    public final Path path = new Path();
    public final PathOpsList trimPathContent = new PathOpsList();
    public final ShapeData3 ellipseShape;
    public final Animation2<?, PointF> sizeAnimation;
    public final Animation2<?, PointF> positionAnimation;

    /**
     * True while path matches the current animation values; cleared by invalidatePath.
     */
    public boolean pathValid;

    public EllipseContent(LottieDrawable lottieDrawable, AnimationHost layer, ShapeData3 ellipseShape) {
        this.name = ellipseShape.getName();
        this.lottieDrawable = lottieDrawable;
        this.sizeAnimation = ellipseShape.getSize().createAnimation();
        this.positionAnimation = ellipseShape.getPosition().createAnimation();
        this.ellipseShape = ellipseShape;

        // The layer receives both animations, and this object listens to them so any value change
        // invalidates the cached path.
        layer.addAnimation(sizeAnimation);
        layer.addAnimation(positionAnimation);

        sizeAnimation.addListener(this);
        positionAnimation.addListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List<NamedNode> contentsBefore, List<NamedNode> contentsAfter) {
        // Only trims listed before this shape and of the simultaneous style are collected;
        // contentsAfter is ignored.
        for (int i = 0; i < contentsBefore.size(); i++) {
            NamedNode content = contentsBefore.get(i);
            if (content instanceof PathPart) {
                PathPart trimPath = (PathPart) content;
                if (trimPath.getType() == ShapeTrimPath.TrimStyle.SIMULTANEOUSLY) {
                    trimPathContent.addPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public void resolveKeyPath(
            KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        PathUtils2.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    public final void invalidatePath() {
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

        // A hidden ellipse yields an empty path that is still marked valid, so it stays empty
        // until the next invalidation.
        if (ellipseShape.isHidden()) {
            pathValid = true;
            return path;
        }

        PointF size = sizeAnimation.getValue();
        // For a 100 x 60 size, halfWidth is 50 and halfHeight 30, so magicX is about 27.61 and
        // magicY about 16.57.
        float halfWidth = size.x / 2f;
        float halfHeight = size.y / 2f;

        // Control-point factor used to approximate the ellipse with cubic bezier curves.
        float magicX = halfWidth * .55228f;
        float magicY = halfHeight * .55228f;
        path.reset();

        // The normal order runs top, right, bottom, left, clockwise on screen with y pointing
        // down; reversed runs top, left, bottom, right, the opposite direction.
        if (ellipseShape.isReversed()) {
            // To Top middle
            path.moveTo(0, -halfHeight);

            // To left middle
            path.cubicTo(0 - magicX, -halfHeight, -halfWidth, 0 - magicY, -halfWidth, 0);

            // To bottom middle
            path.cubicTo(-halfWidth, 0 + magicY, 0 - magicX, halfHeight, 0, halfHeight);

            // To right middle
            path.cubicTo(0 + magicX, halfHeight, halfWidth, 0 + magicY, halfWidth, 0);

            // To top middle.
            path.cubicTo(halfWidth, 0 - magicY, 0 + magicX, -halfHeight, 0, -halfHeight);
        } else {
            // To Top middle
            path.moveTo(0, -halfHeight);

            // To right middle
            path.cubicTo(0 + magicX, -halfHeight, halfWidth, 0 - magicY, halfWidth, 0);

            // To bottom middle
            path.cubicTo(halfWidth, 0 + magicY, 0 + magicX, halfHeight, 0, halfHeight);

            // To left middle
            path.cubicTo(0 - magicX, halfHeight, -halfWidth, 0 + magicY, -halfWidth, 0);

            // To top middle.
            path.cubicTo(-halfWidth, 0 - magicY, 0 - magicX, -halfHeight, 0, -halfHeight);
        }

        PointF position = positionAnimation.getValue();
        // Built around the origin, the ellipse is then moved so its centre sits at the animated
        // position.
        path.offset(position.x, position.y);
        path.close();
        // Trimming runs on the final, offset path.
        trimPathContent.applyTo(path);

        pathValid = true;
        return path;
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable AnimatedValueCallback<T> callback) {
        // Properties other than size and position are ignored; the cast is unchecked, so the
        // callback must supply PointF values.
        if (property == PropertyKeys.SIZE) {
            sizeAnimation.setValueCallback((AnimatedValueCallback<PointF>) callback);
        } else if (property == PropertyKeys.POSITION) {
            positionAnimation.setValueCallback((AnimatedValueCallback<PointF>) callback);
        }
    }
}
