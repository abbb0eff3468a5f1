/*
 * Measures char arrays through one TextMeasureEngine. The engine is built and initialised in the
 * constructor, so it is ready before any measure call.
 */
package app.core;

public class TextMeasurer implements TextMeasureStrategy {
    public TextMeasureEngine engine;

    public TextMeasurer() {
        engine = new TextMeasureEngine();
        engine.init();
    }

    @Override
    public int measureText(char[] text, GlyphPaint glyphPaint) {
        // Takes the text size and size limit from the paint.
        return engine.measure(text, glyphPaint.getTextSize(), glyphPaint.getSizeLimit());
    }

    @Override
    public int measureTextWithSize(char[] text, float textSize, int sizeLimit) {
        return engine.measureWithSize(text, textSize, sizeLimit);
    }
}
