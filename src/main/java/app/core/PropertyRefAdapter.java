/*
 * Adapts a property reference so that invoking it returns the property's value, with reflection
 * passed to a helper.
 */
package app.core;

public abstract class  PropertyRefAdapter extends PropertyReferenceBase implements KProperty {

    public PropertyRefAdapter(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public CallableDescriptor computeReflected() {
        return ReflectionHelper.reflect(this);
    }

    @Override
    public Object invoke() {
        return get();
    }

}
