/*
 * Reads a pair of numbers from JSON, either bare or wrapped in an array, and scales them from
 * percentages.
 */
package app.core;

import java.io.IOException;

public class FloatPairReader implements FloatParser<FloatPair> {

    public static final FloatPairReader INSTANCE = new FloatPairReader();

    @Override
    public FloatPair read(JsonReader reader, float scale) throws IOException {
        boolean hasBrace = reader.peek() == JsonReader.JsonToken.BEGIN_ARRAY;
        if (hasBrace) {
            reader.beginArray();
        }
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        // Skips any elements after the first two, so that endArray finds the end of the array.
        while (reader.hasNext()) {
            reader.skipValue();
        }
        if (hasBrace) {
            reader.endArray();
        }
        // For example, 50 with scale 2 gives 1.0.
        return new FloatPair(x / 100f * scale, y / 100f * scale);
    }
}
