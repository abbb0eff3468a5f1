/*
 * Pairs a piece of text with an on/off flag; both fields are public and mutable.
 */
package app.core;

public class TextToggle {
    public String text;
    public boolean enabled;

    public TextToggle(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
