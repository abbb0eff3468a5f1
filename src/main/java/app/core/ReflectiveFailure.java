/*
 * Subclass of PropertyBase that forwards all five constructor arguments unchanged.
 */
package app.core;

public class ReflectiveFailure extends PropertyBase {
    public ReflectiveFailure(Object sub, Class type, String name, String desc, int field) {
        super(sub, type, name, desc, field);
    }
}
