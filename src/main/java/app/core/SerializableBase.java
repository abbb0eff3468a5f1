/*
 * Declares an empty, non-final class implementing Serializable, so subclasses inherit that marker.
 */
package app.core;

import java.io.Serializable;

public class SerializableBase implements Serializable {

}
