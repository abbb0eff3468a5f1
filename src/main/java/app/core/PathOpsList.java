/*
 * Collects PathPart entries and applies them to a Path through PathUtils.apply in reverse order,
 * last added first.
 */
package app.core;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathOpsList {
  public final List<PathPart> paths = new ArrayList<>();

  public void addPath(PathPart path) {
    paths.add(path);
  }

  public void applyTo(Path path) {
    for (int i = paths.size() - 1; i >= 0; i--) {
      PathUtils.apply(path, paths.get(i));
    }
  }
}
