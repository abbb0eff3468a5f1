/*
 * Reads one JSON number as a float and multiplies it by the scale, so 2.5 with scale 2 gives 5.0;
 * INSTANCE is a shared stateless instance.
 */
package app.core;

import java.io.IOException;

public class FloatScaleReader implements FloatParser<Float> {

    public static final FloatScaleReader INSTANCE = new FloatScaleReader();

    @Override
    public Float readScaled(JsonInput reader, float scale) throws IOException {
        return JsonNumbers.readFloat(reader) * scale;
    }
}
