/*
 * Draws a stroke whose paint carries a linear or radial gradient driven by three animations:
 * colors, start point and end point. The constructor registers each animation with the layer and
 * listens for its updates. On each draw, the current progress of all three becomes an integer key,
 * and a shader is built only when that key is not yet in the cache for the gradient type. A value
 * callback on the gradient color can replace the colors, and setting one clears both caches.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

public class GradientShaderContent extends StrokeContentBase {

    /** Divisor that splits the composition duration into cache steps. */
    private static final int CACHE_STEPS_MS = 32;

    public final String layerName;
    public final boolean hidden;
    /**
     * Shaders keyed by computeCacheKey, reused until a gradient color callback change clears them.
     */
    public final LongSparseArray<LinearGradient> linearCache = new LongSparseArray<>();
    public final LongSparseArray<RadialGradient> radialCache = new LongSparseArray<>();
    /**
     * Reused by every draw as the output of getBounds.
     */
    public final RectF bounds = new RectF();
    public final GradientKind gradientType;
    public final int cacheSteps;
    public final Animation2<GradientColors, GradientColors> colorAnimation;
    public final Animation2<PointF, PointF> startPoint;
    public final Animation2<PointF, PointF> endPoint;

    /**
     * When set, its value replaces the animated colors in resolveColors.
     */
    @Nullable public CallbackColorFilter colorsCallback;

    public GradientShaderContent(SceneDrawable lottieDrawable, AnimationHost layer, GradientStrokeModel fill) {
        super(lottieDrawable, layer, fill.getLineCap().toPaintCap(), fill.getLineJoin().toPaintJoin(),
              fill.getMiterLimit(), fill.getOpacity(), fill.getAlpha(),
              fill.getDashes(), fill.getOffset());
        layerName = fill.getName();
        gradientType = fill.getMode();
        hidden = fill.isHidden();
        // Number of cache buckets per animation: a 1000 ms composition gives 31. Below 32 ms it is
        // 0, so every key is 0.
        cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / (float) CACHE_STEPS_MS);

        colorAnimation = fill.getColor().createAnimation();
        // Listening for updates and registering with the layer is repeated for each of the three
        // animations.
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);

        startPoint = fill.getStartPoint().createAnimation();
        startPoint.addUpdateListener(this);
        layer.addAnimation(startPoint);

        endPoint = fill.getEndPoint().createAnimation();
        endPoint.addUpdateListener(this);
        layer.addAnimation(endPoint);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden stroke draws nothing and builds no shader.
        if (hidden) {
            return;
        }

        getBounds(bounds, parentMatrix, false);

        Shader shader = gradientType == GradientKind.LINEAR ? createLinearGradient() :
                createRadialGradient();
        // The parent matrix becomes the shader's local matrix, so the gradient is transformed
        // along with the content.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);

        // The paint must hold the shader before the base class draws with it.
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return layerName;
    }

    @Override
    public <T> void addValueCallback(
            T property, @Nullable AnimatedValueCallback<T> callback) {
        super.addValueCallback(property, callback);

        // Cached shaders carry the old colors, so both caches are cleared. Any earlier callback
        // animation is removed from the layer before a new one is added, and a null callback
        // simply drops the override.
        if (property == PropertyKeys.GRADIENT_COLOR) {
            linearCache.clear();
            radialCache.clear();
            if (colorsCallback != null) {
                layer.removeAnimation(colorsCallback);
            }
            if (callback == null) {
                colorsCallback = null;
            } else {
                colorsCallback = new CallbackColorFilter<>(callback);
                colorsCallback.addUpdateListener(this);
                layer.addAnimation(colorsCallback);
            }
        }
    }

    /**
     * Copies the callback's colors over the given array when the lengths match, writing into that
     * array. Otherwise it returns a new array of the callback's length. Without a callback the
     * input is returned unchanged.
     */
    public final int[] resolveColors(int[] colors){
        int i;
        if(colorsCallback != null){
            Integer[] callbackColors = (Integer[]) colorsCallback.getValue();
            if(colors.length == callbackColors.length){
                for (i = 0; i< colors.length; i++){
                    colors[i] = callbackColors[i];
                }
            }else{
                colors = new int[callbackColors.length];
                for (i = 0; i< callbackColors.length; i++){
                    colors[i] = callbackColors[i];
                }
            }
        }
        return colors;
    }

    /**
     * Each animation's progress becomes a bucket index from 0 to cacheSteps. With 31 steps,
     * progress 0.5 rounds to bucket 16. The three indices are combined as digits in base
     * cacheSteps + 1, so distinct bucket triples give distinct keys while the value fits in an int.
     */
    public final int computeCacheKey() {
        int startPointProgress = Math.round(startPoint.getProgress() * cacheSteps);
        int endPointProgress = Math.round(endPoint.getProgress() * cacheSteps);
        int colorProgress = Math.round(colorAnimation.getProgress() * cacheSteps);
        int radix = cacheSteps + 1;
        int hash = startPointProgress;
        hash = hash * radix + endPointProgress;
        hash = hash * radix + colorProgress;
        return hash;
    }

    public final LinearGradient createLinearGradient() {
        // A hit returns the shader built earlier for the same bucket triple, even if the exact
        // values differ slightly within those buckets.
        int hash = computeCacheKey();
        LinearGradient gradient = linearCache.get(hash);
        if (gradient != null) {
            return gradient;
        }
        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();
        GradientColors gradientColor = colorAnimation.getValue();
        // Colors pass through resolveColors so a color callback wins over the animation, and CLAMP
        // extends the end colors beyond the two points.
        gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                resolveColors(gradientColor.getColors()), gradientColor.getPositions(), Shader.TileMode.CLAMP);
        linearCache.put(hash, gradient);
        return gradient;
    }

    public final RadialGradient createRadialGradient() {
        int hash = computeCacheKey();
        RadialGradient gradient = radialCache.get(hash);
        if (gradient != null) {
            return gradient;
        }
        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();
        GradientColors gradientColor = colorAnimation.getValue();
        int[] colors = resolveColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();
        float x0 = startPoint.x;
        float y0 = startPoint.y;
        float x1 = endPoint.x;
        float y1 = endPoint.y;
        // The radius is the start-to-end distance, kept above zero. Points (0,0) and (3,4) give a radius of 5.
        float r = (float) Math.hypot(x1 - x0, y1 - y0);
        if (r <= 0) {
            // RadialGradient rejects a radius of zero, so coincident points get the smallest
            // positive float.
            r = Float.MIN_VALUE;
        }
        gradient = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);
        radialCache.put(hash, gradient);
        return gradient;
    }



}
