/*
 * Mutable pair of a string key and a typed value; the one-argument constructor leaves value null.
 */
package app.core;

public class NamedValue<T> {
        public String key;
        public T value;

        public NamedValue(String key) {
            this(key, null);
        }

        public NamedValue(String key, T value) {
            this.key = key;
            this.value = value;
        }
    }
