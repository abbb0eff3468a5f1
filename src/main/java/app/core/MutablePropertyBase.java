/*
 * Reflection-backed mutable property: the reflected form is built by
 * ReflectionHelper.mutableProperty, and getGetter delegates to it.
 */
package app.core;

public abstract class MutablePropertyBase extends Property implements MutableReceiverProperty {

    public MutablePropertyBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public ReceiverProperty.PropertyAccessor getGetter() {
        return ((MutableReceiverProperty) getReflected()).getGetter();
    }

    @Override
    public ReflectedCallable computeReflected() {
        return ReflectionHelper.mutableProperty(this);
    }

    /**
     * Invoking with one argument reads the property on that receiver through get.
     */
    @Override
    public Object invoke(Object o) {
        return get(o);
    }
}
