package app.core;

import androidx.annotation.RestrictTo;

import java.util.List;

/**
 * Represents a character glyph data model along side the glyph width and other font information
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CharacterGlyph {
    public final List<ShapeData3> shapeData;
    public final char character;
    public final double size;
    public final double width;
    public final String fontFamily;
    public final String style;

    public CharacterGlyph(List<ShapeData3> shapeData, char character, double size, double width, String fontFamily, String style) {
        this.shapeData = shapeData;
        this.character = character;
        this.size = size;
        this.width = width;
        this.fontFamily = fontFamily;
        this.style = style;
    }

    /**
     * Convenience method to compute unique hash by character, style and fontFamily<br/>
     * it uses similar hashcode implementation similar to {@link java.util.Arrays#hashCode(Object[])}
     *
     * @param c character
     * @param style style
     * @param fontFamily fontFamily
     *
     * @return hashCode
     */
    public static int computeHash(char c, String style, String fontFamily) {
        // Example: for 'A' (65), 31*0 + 65 = 65, then 31*65 = 2015 + style hash, and so on. style
        // and fontFamily must be non-null, and overflow simply wraps.
        int result = 0;
        result = 31 * result + c;
        result = 31 * result + style.hashCode();
        result = 31 * result + fontFamily.hashCode();
        return result;
    }

    public List<ShapeData3> getShapeData() {
        return shapeData;
    }

    /**
     * @return the width of the character
     */
    public double getWidth() {
        return width;
    }

    /**
     * Hash covers only character, style and family, not shapes, size or width.
     */
    @Override
    public int hashCode() {
        return computeHash(character, style, fontFamily);
    }
}
