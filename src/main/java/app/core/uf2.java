/*
 * Marker interface that only extends Serializable and adds no methods.
 */
package app.core;

import java.io.Serializable;

public interface uf2 extends Serializable {
}
