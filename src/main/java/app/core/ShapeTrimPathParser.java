/*
 * Reads one trim-path entry from a JSON reader positioned inside its object, collecting the known
 * fields and building a ShapeTrimPath from them.
 */
package app.core;

import java.io.IOException;

public class ShapeTrimPathParser {

    /**
     * Each name's position is the index selectName returns, matching the switch cases below, so
     * reordering this list changes which field gets which value.
     */
    public static final JsonReader.Options NAMES = JsonReader.Options.of(
            "s", // start
            "e", // end
            "o", // offset
            "nm",
            "m",
            "hd");

    public static ShapeTrimPath parse(JsonReader reader, ParseContext context)
            throws IOException {
        String name = null;
        ShapeTrimPath.TrimStyle type = null;
        Shape start = null;
        Shape end = null;
        Shape offset = null;
        boolean hidden = false;
        // Fields may come in any order; a missing one keeps its null or false default, and names
        // not in the list fall to the default branch, where their values are skipped.
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    start = ValueParsers.parseShape(reader, context, false);
                    break;
                case 1:
                    end = ValueParsers.parseShape(reader, context, false);
                    break;
                case 2:
                    offset = ValueParsers.parseShape(reader, context, false);
                    break;
                case 3:
                    name = reader.nextString();
                    break;
                case 4:
                    type = ShapeTrimPath.TrimStyle.fromValue(reader.nextInt());
                    break;
                case 5:
                    hidden = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
            }
        }
        return new ShapeTrimPath(name, type, start, end, offset, hidden);
    }
}
