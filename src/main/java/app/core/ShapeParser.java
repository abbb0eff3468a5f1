/*
 * Reads one shape object from an animation JSON stream into a ShapeGroup. The NAMES table maps
 * each recognized key to an index, and parseShape loops over the remaining names, decodes each
 * matched value into a local and skips unknown keys. Absent keys leave their locals null or false.
 * The group is built once the reader reports no more names.
 */
package app.core;

import android.graphics.PointF;

import java.io.IOException;

public class ShapeParser {
    /**
     * Order matters: selectName returns the position in this list, and the switch cases 0 to 10
     * rely on it, so inserting a key shifts every later case.
     */
    public static final JsonReader.JsonReaderOptions NAMES = JsonReader.JsonReaderOptions.of("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd", "d");

    public static ShapeGroup parseShape(JsonReader reader, LottieComposition composition, int version) throws IOException {
        // The mask flag starts from the version argument and is overwritten if a "d" key appears;
        // in both cases only the value 3 makes it true.
        boolean hasMasksOnThisLayer = version == 3;
        String name = null;
        ShapeGroup.ShapeGroupType shapeGroup = null;
        FloatKeyframeAnimation points = null;
        KeyframeSource<PointF, PointF> position = null;
        FloatKeyframeAnimation rotation = null;
        FloatKeyframeAnimation innerRadius = null;
        FloatKeyframeAnimation outerRadius = null;
        FloatKeyframeAnimation innerRoundedness = null;
        FloatKeyframeAnimation outerRoundedness = null;
        boolean hidden = false;
        while (reader.hasNext()) {
            // A repeated key is overwritten by its last occurrence, since each case just reassigns
            // its local.
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    shapeGroup = ShapeGroup.ShapeGroupType.fromValue(reader.nextInt());
                    break;
                case 2:
                    // Points, rotation and both roundedness values use the scaled decoder with
                    // false, while the two radii use plain decodeFloat.
                    points = ValueParsers.decodeFloatWithScale(reader, composition, false);
                    break;
                case 3:
                    position = PathValueParser.parse(reader, composition);
                    break;
                case 4:
                    rotation = ValueParsers.decodeFloatWithScale(reader, composition, false);
                    break;
                case 5:
                    outerRadius = ValueParsers.decodeFloat(reader, composition);
                    break;
                case 6:
                    outerRoundedness = ValueParsers.decodeFloatWithScale(reader, composition, false);
                    break;
                case 7:
                    innerRadius = ValueParsers.decodeFloat(reader, composition);
                    break;
                case 8:
                    innerRoundedness = ValueParsers.decodeFloatWithScale(reader, composition, false);
                    break;
                case 9:
                    hidden = reader.nextBoolean();
                    break;
                case 10:
                    hasMasksOnThisLayer = reader.nextInt() == 3;
                    break;
                default:
                    // Both calls are needed: skipName consumes the key and skipValue its value,
                    // keeping the reader aligned for the next name.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        return new ShapeGroup(name, shapeGroup, points, position, rotation, innerRadius, outerRadius, innerRoundedness, outerRoundedness, hidden, hasMasksOnThisLayer);
    }
}
