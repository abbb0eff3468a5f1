/*
 * Builds a Mask from a JsonReader, with case numbers following the order of nm, mm and hd in
 * NAMES. nm gives the name, mm becomes a MaskMode through MaskMode.a, and hd sets hidden. Fields
 * that never appear stay null or false.
 */
package app.core;

import java.io.IOException;

public class MaskJsonParser {

  public static final JsonReader.JsonReaderOptions NAMES = JsonReader.JsonReaderOptions.a("nm", "mm", "hd");

  public static Mask parseMask(JsonReader reader) throws IOException {
    String maskName = null;
    Mask.MaskMode mode = null;
    boolean hidden = false;

    while (reader.Y()) {
      switch (reader.h0(NAMES)) {
        case 0:
          maskName = reader.d0();
          break;
        case 1:
          mode = Mask.MaskMode.a(reader.b0());
          break;
        case 2:
          hidden = reader.Z();
          break;
        default:
          reader.i0();
          reader.j0();
      }
    }

    return new Mask(maskName, mode, hidden);
  }
}
