/*
 * Builds a FontInfo from a JsonReader. Each case number matches the position of a name in
 * FIELD_NAMES, so fFamily, fName and fStyle are read as strings and ascent as a number narrowed to
 * float. Any other index takes the default branch, and fields that never appear keep null or 0.
 */
package app.core;

import java.io.IOException;

public class FontJsonParser {
  public static final JsonReader.JsonReaderOptions FIELD_NAMES = JsonReader.JsonReaderOptions.a(
      "fFamily", "fName", "fStyle", "ascent");

  public static FontInfo parseFontInfo(JsonReader reader) throws IOException {
    String family = null;
    String name = null;
    String style = null;
    float ascent = 0f;
    reader.g();
    while (reader.Y()) {
      switch (reader.h0(FIELD_NAMES)) {
        case 0:
          family = reader.d0();
          break;
        case 1:
          name = reader.d0();
          break;
        case 2:
          style = reader.d0();
          break;
        case 3:
          ascent = (float) reader.a0();
          break;
        default:
          reader.i0();
          reader.j0();
      }
    }
    reader.z();
    return new FontInfo(family, name, style, ascent);
  }
}
