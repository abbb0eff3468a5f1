/*
 * Holds one DefaultCodec, created when the class loads. getInstance returns that same object on
 * every call.
 */
package app.core;

public class InstanceProvider {
    public static final Codec instance = new DefaultCodec();

    public static Codec getInstance() {
        return instance;
    }
}
