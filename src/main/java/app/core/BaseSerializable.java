/*
 * Empty base class that makes each subclass Serializable through inheritance.
 */
package app.core;

import java.io.Serializable;

public class BaseSerializable implements Serializable {
}
