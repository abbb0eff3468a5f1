/*
 * Supplies the same TypefaceHolder.INSTANCE for any argument, ignoring the string passed.
 */
package app.core;

public class DefaultTypefaceProvider implements TypefaceProvider {
    @Override
    public Typeface2 getTypeface(String count) {
        return TypefaceHolder.INSTANCE;
    }
}
