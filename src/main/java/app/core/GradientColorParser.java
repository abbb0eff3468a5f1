/*
 * Reads a gradient from a flat JSON number array into a GradientColor. Each color stop takes four
 * numbers: a position and red, green and blue in 0..1. Any numbers after the color stops are read
 * as position and opacity pairs. parse builds the positions and opaque colors, then
 * addOpacityStopsToGradientIfNeeded merges the opacity stops in, using mergeStops and the two
 * interpolate methods. parse can overwrite colorPoints, and the same instance keeps that value for
 * later calls.
 */
package app.core;

import android.graphics.Color;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GradientColorParser implements FloatParser<GradientColor> {
  /** Number of color stops; -1 means it is derived from the parsed array. */
  public int colorPoints;

  public GradientColorParser(int colorPoints) {
    this.colorPoints = colorPoints;
  }
  @Override public GradientColor parse(JsonReader reader, float scale) throws IOException {
    List<Float> array = new ArrayList<>();

    // The numbers may be wrapped in an array or read straight from the current position; hasNext
    // reads until the enclosing container ends.
    boolean inArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (inArray) {
      reader.beginArray();
    }
    while (reader.hasNext()) {
      array.add((float) reader.nextDouble());
    }
    // A single legacy stop starting at 1 is expanded into two stops at 0 and 1 with the same color.
    if (array.size() == 4 && array.get(0) == 1f) {
      array.set(0, 0f);
      array.add(1f);
      array.add(array.get(1));
      array.add(array.get(2));
      array.add(array.get(3));
      colorPoints = 2;
    }
    if (inArray) {
      reader.endArray();
    }

    // For example, -1 with 14 numbers gives 3 color stops, and the 2 numbers left over form one
    // opacity stop.
    if (colorPoints == -1) {
      colorPoints = array.size()/4;
    }
    float[] positions = new float[colorPoints];
    int[] colors = new int[colorPoints];
    int r = 0;
    int g = 0;
    int b = 0;
    // r, g and b carry over between iterations, and each stop's color is written, fully opaque,
    // when its blue value is read. For example, 0.5, 1, 0, 0 gives position 0.5 with argb(255,
    // 255, 0, 0).
    for (int i = 0; i < colorPoints * 4; i++) {
      int colorIndex = i / 4;
      double value = array.get(i);
      switch (i % 4) {
        case 0:
          if (colorIndex > 0) {
            float prevPosition = positions[colorIndex - 1];
            if (prevPosition >= (float) value) {
              // Nudge an out-of-order stop forward so positions keep increasing.
              positions[colorIndex] = (float) value + 0.01f;
              continue;
            }
          }
          positions[colorIndex] = (float) value;
          break;
        case 1:
          r = (int) (value * 255);
          break;
        case 2:
          g = (int) (value * 255);
          break;
        case 3:
          b = (int) (value * 255);
          colors[colorIndex] = Color.argb(255, r, g, b);
          break;
      }
    }
    GradientColor gradientColor = new GradientColor(positions, colors);
    return addOpacityStopsToGradientIfNeeded(gradientColor, array);
  }

  /**
   * Opacity stops can be at positions independent of the color stops.
   * The colors are rebuilt at the union of all stops: at a color stop the alpha is interpolated
   * from the opacity stops, and at an opacity stop the color is interpolated from the two
   * surrounding color stops and given that stop's alpha.
   */
  public final GradientColor addOpacityStopsToGradientIfNeeded(
      GradientColor gradientColor, List<Float> array) {
    // Opacity data starts right after the color stops; if there is none, the gradient is returned
    // unchanged.
    int startIndex = colorPoints * 4;
    if (array.size() <= startIndex) {
      return gradientColor;
    }
    // For example, 3 color stops and 16 numbers give a startIndex of 12 and two opacity stops.
    int opacityStops = (array.size() - startIndex) / 2;
    float[] opacityPositions = new float[opacityStops];
    float[] opacities = new float[opacityStops];
    int j = 0;
    for (int i = startIndex; i < array.size(); i++) {
      if (i % 2 == 0) {
        opacityPositions[j] = array.get(i);
      } else {
        opacities[j] = array.get(i);
        j++;
      }
    }
    // The result has one color per distinct position among the color stops and opacity stops
    // together.
    float[] positions = mergeStops(gradientColor.getPositions(), opacityPositions);
    int[] colors = new int[positions.length];
    int[] originalColors = gradientColor.getColors();
    float[] originalPositions = gradientColor.getPositions();

    for (int i = 0; i < colors.length; i++) {
      float pos = positions[i];
      // binarySearch returns a non-negative index on an exact match and an encoded insertion point
      // otherwise. The else branch decodes that into the first opacity stop past this position.
      int colorIndex = Arrays.binarySearch(originalPositions, pos);
      int opacityIndex = Arrays.binarySearch(opacityPositions, pos);
      if (colorIndex >= 0 && opacityIndex <= 0) {
        colors[i] = interpolateAlpha(pos, originalColors[colorIndex], opacityPositions, opacities);
      } else {
        if (opacityIndex < 0) {
          opacityIndex = -(opacityIndex + 1);
        }
        colors[i] = interpolateColor(pos, opacities[opacityIndex], originalPositions, originalColors);
      }
    }

    return new GradientColor(positions, colors);
  }

  /**
   * Finds the first color stop at or past the position, or the last stop, and blends RGB from the
   * stop before it, with alpha from the 0..1 value. For example, position 0.5 between stops at 0
   * and 1 passes a fraction of 0.5 to lerpInt.
   */
  public final int interpolateColor(final float position, final float alpha, final float[] positions, final int[] colors) {
    if (colors.length < 2 || position == positions[0]) {
      return Color.argb((int)(alpha * 255), Color.red(colors[0]), Color.green(colors[0]), Color.blue(colors[0]));
    }
    for (int i = 1; i < positions.length; i++) {
      if (positions[i] < position && i != positions.length - 1) {
        continue;
      }

      float positionInInterval = (position - positions[i - 1]) / (positions[i] - positions[i - 1]);
      int endColor = colors[i];
      int startColor = colors[i - 1];
      return Color.argb(
          (int)(alpha * 255),
          Interpolation.lerpInt(Color.red(startColor), Color.red(endColor), positionInInterval),
          Interpolation.lerpInt(Color.green(startColor), Color.green(endColor), positionInInterval),
          Interpolation.lerpInt(Color.blue(startColor), Color.blue(endColor), positionInInterval)
      );
    }
    throw new IllegalArgumentException("Unreachable code.");
  }

  /**
   * Keeps the color's RGB and takes alpha from the opacity stops. At or before the first stop it
   * uses the first alpha, and when a stop lies at or before the position it uses that stop's
   * alpha. Otherwise it blends the neighbors; for example, stops at 0 and 1 with position 0.25
   * pass a fraction of 0.25 to lerpFloat.
   */
  public final int interpolateAlpha(final float position, final int color, final float[] positions, final float[] alphas) {
    if (alphas.length < 2 || position <= positions[0]) {
      return Color.argb(
          (int)(alphas[0] * 255),
          Color.red(color),
          Color.green(color),
          Color.blue(color)
      );
    }
    for (int i = 1; i < positions.length; i++) {
      if (positions[i] < position && i != positions.length - 1) {
        continue;
      }
      final float alpha;
      if (positions[i] <= position) {
        alpha = alphas[i];
      } else {
        float positionInInterval = (position - positions[i - 1]) / (positions[i] - positions[i - 1]);
        alpha = Interpolation.lerpFloat(alphas[i - 1], alphas[i], positionInInterval);
      }
      return Color.argb(
          (int)(alpha * 255),
          Color.red(color),
          Color.green(color),
          Color.blue(color)
      );
    }
    throw new IllegalArgumentException("Unreachable code.");
  }

  /**
   * Merges two ascending arrays and keeps one copy of equal values; if either input is empty, the
   * other array itself is returned. For example, [0, 0.5, 1] and [0, 0.3] merge to [0, 0.3, 0.5,
   * 1]. Each equal pair uses one slot for two inputs, so trailing NaN slots are written and then
   * trimmed by the copy at the end.
   */
  public static float[] mergeStops(float[] positions1, float[] positions2) {
    if (positions1.length == 0) {
      return positions2;
    }
    if (positions2.length == 0) {
      return positions1;
    }
    int mergedLength = positions1.length + positions2.length;
    float[] merged = new float[mergedLength];
    int mergedEnd = 0;
    int i = 0;
    int j = 0;
    for (int iter = 0; iter < mergedLength; iter++) {
      float stop1 = i < positions1.length ? positions1[i] : Float.NaN;
      float stop2 = j < positions2.length ? positions2[j] : Float.NaN;
      // NaN marks an exhausted input: comparisons with NaN are false, so that case falls through
      // to the isNaN checks.
      if (Float.isNaN(stop2) || stop1 < stop2) {
        merged[iter] = stop1;
        i++;
      } else if (Float.isNaN(stop1) || stop2 < stop1) {
        merged[iter] = stop2;
        j++;
      } else {
        merged[iter] = stop1;
        i++;
        j++;
        mergedEnd++;
      }
    }
    if (mergedEnd != 0) {
      merged = Arrays.copyOf(merged, mergedLength - mergedEnd);
    }
    return merged;
  }
}
