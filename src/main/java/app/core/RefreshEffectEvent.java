/*
 * Event object that carries a single text value in a public, mutable field.
 */
package app.core;

public  class RefreshEffectEvent {
    public String text;
    public RefreshEffectEvent(String text) {
        this.text = text;
    }
}
