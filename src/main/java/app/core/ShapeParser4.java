/*
 * Reads one shape object from a Lottie JSON stream into ShapeData3. It takes name, position, size,
 * hidden flag and direction from the keys nm, p, s, hd and d, and skips any other key. Keys that
 * are absent leave their values null or false.
 */
package app.core;

import android.graphics.PointF;

import java.io.IOException;

public class ShapeParser4 {
  public static final JsonReader.Names PROPERTY_NAMES = JsonReader.Names.of("nm", "p", "s", "hd", "d");

  public static ShapeData3 parse(JsonReader reader, LottieComposition composition, int shapeType)
      throws IOException {
    String name = null;
    KeyframeSource<PointF, PointF> position = null;
    PointKeyframeAnimation size = null;
    // Direction starts from shapeType, where 3 means reversed. A later "d" key overrides it by the
    // same rule: d=3 gives reversed, and any other value gives forward.
    boolean reversed = shapeType == 3;
    boolean hidden = false;
    while (reader.hasNext()) {
      switch (reader.selectName(PROPERTY_NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          position = PathValueParser.parse(reader, composition);
          break;
        case 2:
          size = ValueParsers.parsePoint(reader, composition);
          break;
        case 3:
          hidden = reader.nextBoolean();
          break;
        case 4:
          reversed = reader.nextInt() == 3;
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    return new ShapeData3(name, position, size, reversed, hidden);
  }
}
