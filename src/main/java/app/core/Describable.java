/*
 * Declares one method, describe, that returns a text description of the implementing object.
 */
package app.core;

public interface Describable {
    String describe();
}
