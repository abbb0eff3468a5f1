/*
 * Groups a list of child content nodes under one optional animated transform, and draws, measures
 * and builds paths for them as a unit. Children come from the content models whose toContent
 * returns non-null, and the transform is the first AnimatableTransform among those models. Once
 * animated, the transform reports changes through this group's invalidate, which asks the owning
 * drawable to redraw. draw, getBounds and getPath write the combined matrix into the shared
 * transformMatrix field and walk the children from last to first. link and resolveKeyPath connect
 * children to their neighbours and to key-path lookups.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup implements DrawingContent, PathProvider2, Animation2.ContentListener, KeyPathElement {
    public final Paint layerPaint = new AntiAliasPaint();
    public final RectF layerBounds = new RectF();
    /**
     * Scratch matrix shared by getBounds, draw, getPath and getTransformMatrix; each call
     * overwrites it, so its value holds only until the next of those calls.
     */
    public final Matrix transformMatrix = new Matrix();
    /**
     * Reused path returned by getPath; callers get the same object every time, and the next
     * getPath resets it.
     */
    public final Path contentPath = new Path();


    /**
     * Scratch rectangle that each drawing child writes its bounds into before they are unioned
     * into the caller's rectangle.
     */
    public final RectF childBounds = new RectF();
    public final String groupName;
    public final LottieDrawable lottieDrawable;
    public final List<NamedNode> contents;
    /**
     * Animated form of the group's transform, or null when the items held none; null means an
     * identity matrix and unchanged alpha.
     */
    @Nullable
    public TransformKeyframes transform;
    public final boolean isHidden;
    /**
     * Filled lazily by getDrawableContents and never rebuilt, so it reflects contents as they were
     * at the first call.
     */
    @Nullable
    public List<PathProvider2> cachedDrawables;

    public ContentGroup(LottieDrawable drawable, AnimationHost layer, ShapeData3 group) {
        this(drawable, layer, group.getName(), group.isHidden(), createContents(drawable, layer, group.getItems()), findTransform(group.getItems()));
    }

    public static List<NamedNode> createContents(LottieDrawable drawable, AnimationHost layer, List<ContentModel> contentModels) {
        List<NamedNode> contents = new ArrayList<>(contentModels.size());
        for (int i = 0; i < contentModels.size(); i++) {
            NamedNode content = contentModels.get(i).toContent(drawable, layer);
            // Models whose toContent returns null are dropped, so contents can be shorter than the
            // model list.
            if (content != null) {
                contents.add(content);
            }
        }
        return contents;
    }

    /**
     * Only the first AnimatableTransform found is used and any later one is ignored; null means
     * the group has no transform.
     */
    @Nullable
    public static AnimatableTransform findTransform(List<ContentModel> contentModels) {
        for (int i = 0; i < contentModels.size(); i++) {
            ContentModel contentModel = contentModels.get(i);
            if (contentModel instanceof AnimatableTransform) {
                return (AnimatableTransform) contentModel;
            }
        }
        return null;
    }


    public ContentGroup(LottieDrawable lottieDrawable, AnimationHost layer, String name, boolean isHidden, List<NamedNode> contents, @Nullable AnimatableTransform transform) {
        this.groupName = name;
        this.lottieDrawable = lottieDrawable;
        this.isHidden = isHidden;
        this.contents = contents;
        // The animation is attached to the layer host and reports changes back to invalidate,
        // which requests a redraw of the drawable.
        if (transform != null) {
            this.transform = transform.createAnimation();
            this.transform.attachHost(layer);
            this.transform.addListener(this);
        } else {
            this.transform = null;
        }

        // Path modifiers are gathered from last to first, then handed iterators in the reverse of
        // that order, which is original list order. Each iterator starts past the last child, so
        // it can walk the list backwards.
        List<PathModifier> pathModifiers = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            NamedNode content = contents.get(i);
            if (content instanceof PathModifier) {
                pathModifiers.add((PathModifier) content);
            }
        }
        for (int i = pathModifiers.size() - 1; i >= 0; i--) {
            pathModifiers.get(i).setContents(contents.listIterator(contents.size()));
        }
    }

    @Override
    public void invalidate() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void link(List<NamedNode> contentsBefore, List<NamedNode> contentsAfter) {
        // Children are linked from last to first. Each child's before list is the parent's before
        // list plus the children already visited, and its after list is the lower-index children.
        // For [A, B, C]: C gets after [A, B]; B gets before plus [C] and after [A]; A gets before
        // plus [C, B] and after []. The same list instance goes to every child and keeps growing
        // after each call returns.
        List<NamedNode> myContentsBefore = new ArrayList<>(contentsBefore.size() + contents.size());
        myContentsBefore.addAll(contentsBefore);
        for (int i = contents.size() - 1; i >= 0; i--) {
            NamedNode content = contents.get(i);
            content.link(myContentsBefore, contents.subList(0, i));
            myContentsBefore.add(content);
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // A node named __container never filters or extends the key path but still passes the
        // lookup to its children. Any other name must match at this depth, or the branch is
        // abandoned.
        if (!keyPath.matches(getName(), depth) && !"__container".equals(getName())) {
            return;
        }
        if (!"__container".equals(getName())) {
            currentPartialKeyPath = currentPartialKeyPath.addKey(getName());
            if (keyPath.fullyResolvesTo(getName(), depth)) {
                accumulator.add(currentPartialKeyPath.resolve(this));
            }
        }
        if (keyPath.propagatesTo(getName(), depth)) {
            // incrementDepthBy decides how far the children move along the key path.
            int newDepth = depth + keyPath.incrementDepthBy(getName(), depth);
            for (int i = 0; i < contents.size(); i++) {
                NamedNode content = contents.get(i);
                if (content instanceof KeyPathElement) {
                    ((KeyPathElement) content).resolveKeyPath(keyPath, newDepth, accumulator, currentPartialKeyPath);
                }
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Child bounds are taken under the parent matrix times this group's transform. Each
        // drawing child's bounds are unioned into outBounds, which is never cleared here, so it
        // grows from whatever the caller put in it.
        transformMatrix.set(parentMatrix);
        if (transform != null) {
            transformMatrix.preConcat(transform.getMatrix());
        }
        childBounds.set(0, 0, 0, 0);
        for (int i = contents.size() - 1; i >= 0; i--) {
            NamedNode content = contents.get(i);
            if (content instanceof DrawingContent) {
                ((DrawingContent) content).getBounds(childBounds, transformMatrix, applyParents);
                outBounds.union(childBounds);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (isHidden) {
            return;
        }
        transformMatrix.set(parentMatrix);
        if (transform != null) {
            transformMatrix.preConcat(transform.getMatrix());
            // Group opacity is a percentage, 100 when absent, scaled onto the incoming alpha and
            // truncated: opacity 50 with parentAlpha 200 gives (0.5 * 200 / 255) * 255 = 100.
            int opacity = (int) ((((transform.getOpacity() == null ? 100 : transform.getOpacity().getValue()) / 100f) * parentAlpha / 255f) * 255);
            parentAlpha = opacity;
        }

        // An offscreen layer is used only when the drawable allows it, at least two children draw
        // and alpha is not 255. The children then draw at 255 and the layer applies the alpha
        // once, so overlapping children do not show through each other.
        boolean isSaveLayers = lottieDrawable.useSaveLayers() && hasMultipleDrawables() && parentAlpha != 255;
        if (isSaveLayers) {
            layerBounds.set(0, 0, 0, 0);
            getBounds(layerBounds, transformMatrix, true);
            layerPaint.setAlpha(parentAlpha);
            PathUtils.saveLayerCompat(canvas, layerBounds, layerPaint);
        }
        if (isSaveLayers) {
            parentAlpha = 255;
        }

        // Children are drawn from last to first, so the first child ends up on top.
        for (int i = contents.size() - 1; i >= 0; i--) {
            Object content = contents.get(i);
            if (content instanceof DrawingContent) {
                ((DrawingContent) content).draw(canvas, transformMatrix, parentAlpha);
            }
        }

        // Pops the layer pushed by saveLayerCompat above; it runs under the same condition as that
        // push.
        if (isSaveLayers) {
            canvas.restore();
        }
    }

    @Override
    public String getName() {
        return groupName;
    }

    @Override
    public Path getPath() {
        // Only the group's own transform is applied, with no parent matrix. A hidden group yields
        // an empty path, and child paths are appended from last to first.
        transformMatrix.reset();
        if (transform != null) {
            transformMatrix.set(transform.getMatrix());
        }
        contentPath.reset();
        if (isHidden) {
            return contentPath;
        }
        for (int i = contents.size() - 1; i >= 0; i--) {
            NamedNode content = contents.get(i);
            if (content instanceof PathProvider2) {
                contentPath.addPath(((PathProvider2) content).getPath(), transformMatrix);
            }
        }
        return contentPath;
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable AnimatedValueCallback<T> callback) {
        // Callbacks reach only the transform's properties; without a transform the callback is
        // dropped.
        if (transform != null) {
            transform.addValueCallback(property, callback);
        }
    }

    public List<PathProvider2> getDrawableContents() {
        if (cachedDrawables == null) {
            cachedDrawables = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                NamedNode content = contents.get(i);
                if (content instanceof PathProvider2) {
                    cachedDrawables.add((PathProvider2) content);
                }
            }
        }
        return cachedDrawables;
    }

    /**
     * Without a transform this returns the shared scratch matrix reset to identity, which later
     * draw or getBounds calls overwrite.
     */
    public Matrix getTransformMatrix() {
        if (transform != null) {
            return transform.getMatrix();
        }
        transformMatrix.reset();
        return transformMatrix;
    }

    public final boolean hasMultipleDrawables() {
        int drawableCount = 0;
        for (int i = 0; i < contents.size(); i++) {
            NamedNode content = contents.get(i);
            if (content instanceof DrawingContent) {
                drawableCount++;
                // Counting stops at the second drawing child, so the loop ends as soon as the
                // answer is known.
                if (drawableCount >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

}
