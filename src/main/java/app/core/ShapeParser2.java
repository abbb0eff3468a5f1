/*
 * Reads one JSON object into ShapeData: "nm" becomes the name, "r" a scaled animated value and
 * "hd" the hidden flag; any other field is skipped. A hidden shape gives null.
 */
package app.core;

import androidx.annotation.Nullable;

import java.io.IOException;

public class ShapeParser2 {
    public static final JsonReader.Names FIELD_NAMES = JsonReader.Names.of("nm", "r", "hd");

    @Nullable
    public static ShapeData parse(JsonReader reader, ParseContext context) throws IOException {
        String name = null;
        AnimatedValue value = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            // The case numbers follow the order of FIELD_NAMES: 0 is "nm", 1 is "r", 2 is "hd".
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    value = ValueParsers.decodeWithScale(reader, context, true);
                    break;
                case 2:
                    hidden = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
            }
        }

        // The null for a hidden shape is returned only after the loop has read every field, so the
        // reader is already past the object's fields.
        if (hidden) {
            return null;
        }

        // name and value stay null if their fields are missing.
        return new ShapeData(name, value);
    }

}
