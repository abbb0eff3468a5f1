/*
 * Reads one stroke object from Lottie JSON into a StrokeContent, matching each key against
 * SHAPE_KEYS so that the switch case equals the key's position in that table. The nested "g" and
 * "d" sections use their own small key tables, unknown keys fall to the default branches, and
 * fields never seen keep their defaults (null, miter limit 0, not hidden, opacity 100).
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeLayerParser {
  /**
   * The index of each key is the case label it reaches in parse, so reordering these keys changes
   * which case runs.
   */
  public static final JsonReader.Options SHAPE_KEYS = JsonReader.Options.a(
      "nm",  // 0
      "g",   // 1
      "o",   // 2
      "t",   // 3
      "s",   // 4
      "e",   // 5
      "w",   // 6
      "lc",  // 7
      "lj",  // 8
      "ml",  // 9
      "hd",  // 10
      "d"    // 11
  );

  public static final JsonReader.Options POSITION_KEYS = JsonReader.Options.a("p", "k");
  public static final JsonReader.Options PROPERTY_KEYS = JsonReader.Options.a("n", "v");

  public static StrokeContent parse(JsonReader reader, LottieComposition composition) throws IOException {
    String name = null;
    KeyframeAnimator color = null;
    FillOpacity opacity = null;
    GradientType gradientType = null;
    PointKeyframeAnimation startPoint = null;
    PointKeyframeAnimation endPoint = null;
    ShapeStroke.LineCap capType = null;
    ShapeStroke.LineJoin joinType = null;
    float miterLimit = 0f;
    FloatKeyframeAnimation width = null;
    FloatKeyframeAnimation offset = null;
    boolean hidden = false;

    // Starts empty, so a stroke with no "d" array gets an empty dash list rather than null.
    List<FloatKeyframeAnimation> lineDashPattern = new ArrayList<>();

    while (reader.Y()) {
      switch (reader.h0(SHAPE_KEYS)) {
        case 0:
          name = reader.d0();
          break;
        case 1:
          // Stays -1 unless "p" appears before "k" in the object, since the color is decoded as
          // soon as "k" is read.
          int positionIndex = -1;
          reader.g();
          while (reader.Y()) {
            switch (reader.h0(POSITION_KEYS)) {
              case 0:
                positionIndex = reader.b0();
                break;
              case 1:
                color = ValueParsers.decodeKeyframeAnimator(reader, composition, positionIndex);
                break;
              default:
                reader.i0();
                reader.j0();
            }
          }
          reader.z();
          break;
        case 2:
          opacity = ValueParsers.decodeFillOpacity(reader, composition);
          break;
        case 3:
          // Value 1 selects LINEAR; every other number, including 2, selects RADIAL.
          gradientType =
              reader.b0() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
          break;
        case 4:
          startPoint = ValueParsers.decodePoint(reader, composition);
          break;
        case 5:
          endPoint = ValueParsers.decodePoint(reader, composition);
          break;
        case 6:
          width =
              ValueParsers.decodeFloat(reader, composition);
          break;
        case 7:
          // The JSON values are 1-based: 1 picks the first enum constant and 3 the third.
          capType = ShapeStroke.LineCap.values()[reader.b0() - 1];
          break;
        case 8:
          joinType = ShapeStroke.LineJoin.values()[reader.b0() - 1];
          break;
        case 9:
          miterLimit = (float) reader.a0();
          break;
        case 10:
          hidden = reader.Z();
          break;
        case 11:
          reader.e();
          while (reader.Y()) {
            String n = null;
            FloatKeyframeAnimation val = null;
            reader.g();
            while (reader.Y()) {
              switch (reader.h0(PROPERTY_KEYS)) {
                case 0:
                  n = reader.d0();
                  break;
                case 1:
                  val = ValueParsers.decodeFloat(reader, composition);
                  break;
                default:
                  reader.i0();
                  reader.j0();
              }
            }
            reader.z();

            // Entries named "o" set the dash offset, "d" and "g" entries append a dash length in
            // their order, and entries with any other name are dropped.
            if (n.equals("o")) {
              offset = val;
            } else if (n.equals("d") || n.equals("g")) {
              composition.u(true);
              lineDashPattern.add(val);
            }
          }
          reader.t();
          // For example, a single dash length of 5 becomes the pattern [5, 5].
          if (lineDashPattern.size() == 1) {
            // If there is only 1 value then it is assumed to be equal parts on and off.
            lineDashPattern.add(lineDashPattern.get(0));
          }
          break;
        default:
          reader.i0();
          reader.j0();
      }
    }

    if (opacity == null) {
      // Default opacity to 100%.
      opacity =
          new FillOpacity(
              Collections.singletonList(
                  new Keyframe<>(100)));
    }

    return new StrokeContent(
        name,
        gradientType,
        color,
        opacity,
        startPoint,
        endPoint,
        width,
        capType,
        joinType,
        miterLimit,
        lineDashPattern,
        offset,
        hidden);
  }
}
