/*
 * Draws a layer by handing drawing, bounds and key-path lookups to a ContentGroup it owns, named
 * "__container", and falls back to the parent layer's blur and drop-shadow effects when its own
 * are absent.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class CompositionLayer extends AnimationHost {
  public final ContentGroup containerLayer;
  public final EffectSource parentLayer;

  public CompositionLayer(
          LottieDrawable lottieDrawable, ShapeFill layerModel, EffectSource parentLayer) {
    super(lottieDrawable, layerModel);
    this.parentLayer = parentLayer;
    ShapeData3 shapeData = new ShapeData3(
        "__container", layerModel.n(), false);
    containerLayer = new ContentGroup(lottieDrawable, this, shapeData);
    containerLayer.b(Collections.emptyList(), Collections.emptyList());
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath,
      int depth,
      List<KeyPath> accumulator,
      KeyPath currentPartialKeyPath) {
    containerLayer.c(keyPath, depth, accumulator, currentPartialKeyPath);
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    super.getBounds(outBounds, parentMatrix, applyParents);
    // The base class computes this layer's own bounds first; the container is then measured with
    // this layer's boundsMatrix rather than parentMatrix.
    containerLayer.e(outBounds, this.boundsMatrix, applyParents);
  }

  @Override
  public void drawInternal(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    containerLayer.g(canvas, parentMatrix, parentAlpha);
  }

  @Override
  @Nullable
  public ValueHolder getBlurEffect() {
    // The layer's own blur takes precedence; only when it has none is the parent asked, so a layer
    // without a blur uses its parent's.
    ValueHolder blurEffect = super.getBlurEffect();
    if (blurEffect != null) {
      return blurEffect;
    }
    return parentLayer.getBlurEffect();
  }

  @Nullable
  @Override
  public MetricsBundle getDropShadowEffect() {
    // Same fallback as the blur: the parent's drop shadow is used only when this layer has none.
    MetricsBundle shadowEffect = super.getDropShadowEffect();
    if (shadowEffect != null) {
      return shadowEffect;
    }
    return parentLayer.getDropShadowEffect();
  }
}
