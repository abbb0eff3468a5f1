/*
 * Property with no bound receiver whose get passes the target object to its getter's call.
 */
package app.core;

public class ReflectionProperty extends MutablePropertyBase {
    public ReflectionProperty(Class _clz, String _propertyName, String _signature, int _properties) {
        super(CallableBase.NO_RECEIVER, _clz, _propertyName, _signature, _properties);
    }

    @Override
    public Object get(Object self) {
        return getGetter().call(self);
    }
}
