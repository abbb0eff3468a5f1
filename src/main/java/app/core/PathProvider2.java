/*
 * Named node type that can also supply an Android graphics Path.
 */
package app.core;

import android.graphics.Path;

public interface PathProvider2 extends NamedNode {

  Path getPath();
}
