package app.core;

/**
 * Event posted when the product with this type code changes which purchase is in effect.
 */
public class StringHolder {
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
