package app.core

public interface ReadOnlyProperty<T, out V> : ValueSource2<V>, Mapper<T, V> {
    /**Returns the value of the property for the given object.
     * @param thisRef the object for which the value is requested.
     */
    operator fun get(thisRef: T): V
    /**
     * Exposes the property as a descriptor that also maps an owner to its value.
     */
    public fun accessor(): PropertyAccessor<T, V>


    public interface PropertyAccessor<T, out V> : FunctionDescriptor, Mapper<T, V>
}
