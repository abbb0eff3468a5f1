/*
 * Turns shape keyframes into a Path: the shape is interpolated between a keyframe's start and end,
 * passed through any modifiers, then written to a Path.
 */
package app.core;

import android.graphics.Path;

import androidx.annotation.Nullable;

import java.util.List;

public class ShapePathAnimation extends Animation2<ShapeData2, Path> {
  public final ShapeData2 currentShape = new ShapeData2();
  public final Path resultPath = new Path();
  public List<ShapeModifier> modifiers;

  public ShapePathAnimation(List<AnimationKeyframe<ShapeData2>> keyframes) {
    super(keyframes);
  }

  @Override
  public Path getValue(AnimationKeyframe<ShapeData2> keyframe, float keyframeProgress) {
    ShapeData2 startShapeData = keyframe.startValue;
    ShapeData2 endShapeData = keyframe.endValue;

    currentShape.interpolateBetween(startShapeData, endShapeData, keyframeProgress);
    ShapeData2 shape = currentShape;
    if (modifiers != null) {
      // Modifiers run from the last in the list to the first, each taking the previous result.
      for (int i = modifiers.size() - 1; i >= 0; i--) {
        shape = modifiers.get(i).modifyShape(shape);
      }
    }
    // The same Path object is overwritten and returned on every call.
    PathUtils2.getPathFromData(shape, resultPath);
    return resultPath;
  }

  public void setModifiers(@Nullable List<ShapeModifier> modifiers) {
    this.modifiers = modifiers;
  }
}
