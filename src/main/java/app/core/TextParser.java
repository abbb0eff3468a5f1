/*
 * Builds a ChartStyle from one JSON object, matching its short keys by their position in NAMES.
 * The shared INSTANCE holds no state, and parse reads the whole object from beginObject to
 * endObject.
 */
package app.core;

import java.io.IOException;

public class TextParser implements FloatParser<ChartStyle> {

  public static final TextParser INSTANCE = new TextParser();
  /**
   * Order matters, because selectName returns the matched key's index and each case in parse
   * depends on that index.
   */
  public static final JsonReaderOptions NAMES = JsonReaderOptions.of(
    "t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of"
  );

  @Override public ChartStyle parse(JsonReader reader, float scale) throws IOException {
    // Keys absent from the object keep these defaults, so an empty object gives null text and
    // font, CENTER alignment and strokeOverFill true.
    String text = null;
    String fontFamily = null;
    float textSize = 0f;
    ChartStyle.Alignment justification = ChartStyle.Alignment.CENTER;
    int tracking = 0;
    float lineHeight = 0f;
    float baselineShift = 0f;
    int color = 0;
    int strokeColor = 0;
    float strokeWidth = 0;
    boolean strokeOverFill = true;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          text = reader.nextString();
          break;
        case 1:
          fontFamily = reader.nextString();
          break;
        case 2:
          textSize = (float) reader.nextDouble();
          break;
        case 3:
          int justificationInt = reader.nextInt();
          justification = ChartStyle.Alignment.CENTER;
          // Only values from zero up to CENTER's ordinal are accepted, and any other value leaves
          // CENTER.
          if (justificationInt <= justification.ordinal() && justificationInt >= 0) {
            justification = ChartStyle.Alignment.values()[justificationInt];
          }
          break;
        case 4:
          tracking = reader.nextInt();
          break;
        case 5:
          lineHeight = (float) reader.nextDouble();
          break;
        case 6:
          baselineShift = (float) reader.nextDouble();
          break;
        case 7:
          color = JsonUtils.readInt(reader);
          break;
        case 8:
          strokeColor = JsonUtils.readInt(reader);
          break;
        case 9:
          strokeWidth = (float) reader.nextDouble();
          break;
        case 10:
          strokeOverFill = reader.nextBoolean();
          break;
        default:
          // Unknown keys are skipped along with their values, so later keys still parse.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    return new ChartStyle(
      text,
      fontFamily,
      textSize,
      justification,
      tracking,
      lineHeight,
      baselineShift,
      color,
      strokeColor,
      strokeWidth,
      strokeOverFill
    );
  }
}
