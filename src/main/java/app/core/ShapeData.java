/*
 * Builds one path animation and one opacity animation for each ShapeMask. They are kept in lists
 * parallel to contents, so index i of each list belongs to the same mask.
 */
package app.core;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ShapeData {

  public final List<Animation2<ShapeData2, Path>> pathKeyframes;
  public final List<ShapeMask> contents;
  public final List<Animation2<Integer, Integer>> opacityKeyframes;

  public ShapeData(List<ShapeMask> contents) {
    // The contents list is kept as given, and the keyframe lists are filled once here, so masks
    // added to it later get no animations.
    this.contents = contents;
    this.pathKeyframes = new ArrayList<>(contents.size());
    this.opacityKeyframes = new ArrayList<>(contents.size());
    for (int i = 0; i < contents.size(); i++) {
      pathKeyframes.add(contents.get(i).getPath().createAnimation());
      opacityKeyframes.add(contents.get(i).getOpacity().createAnimation());
    }
  }

  public List<Animation2<ShapeData2, Path>> getPathKeyframes() {
    return pathKeyframes;
  }
  public List<ShapeMask> getContents() {
    return contents;
  }
  public List<Animation2<Integer, Integer>> getOpacityKeyframes() {
    return opacityKeyframes;
  }

}
