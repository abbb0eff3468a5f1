/*
 * Holds one parsed animation composition: bounds, frame range and rate, layers and their id
 * lookup, precomps, images, fonts, characters and markers. It also keeps warnings, a draw counter
 * and a performance tracker. init sets all composition fields at once. It must run before getters
 * that dereference collections, such as getMarker, getPrecomps, layerForId and toString.
 */
package app.core;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ParseContext {
  public Rect bounds;
  public float startFrame;
  public float endFrame;
  public float frameRate;

  public final RenderTracker performanceTracker = new RenderTracker();
  /**
   * A set keeps each warning text once however often it is added, though every call still logs it.
   */
  public final HashSet<String> warnings = new HashSet<>();

  public List<ShapeFill> layers;
  /** Layers by id. */
  public LongSparseArray<ShapeFill> layerMap;
  public Map<String, List<ShapeFill>> precomps;
  public Map<String, ImageRequest> images;
  public Map<String, Font> fonts;
  public List<Marker> markers;
  public SparseArrayCompat<FontCharacter> characters;
  public boolean performanceTrackingEnabled;
  public int drawCount = 0;

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addWarning(String warning) {
    Logs.warning(warning);
    warnings.add(warning);
  }

  public Rect getBounds() {
    return bounds;
  }

  public SparseArrayCompat<FontCharacter> getCharacters() {
    return characters;
  }

  /**
   * Converts frames to milliseconds and truncates through long; start 0 and end 90 at 30 fps give
   * 90 / 30 * 1000 = 3000.
   */
  public float getDuration() {
    return (long) (
            getDurationFrames() / frameRate * 1000);
  }

  public float getDurationFrames() {
    return endFrame - startFrame;
  }

  public float getEndFrame() {
    return endFrame;
  }

  public Map<String, Font> getFonts() {
    return fonts;
  }

  /**
   * Delegates to ColorMath.lerp with startFrame and endFrame as the two ends and frame as the
   * third argument.
   */
  public float lerpFrame(float frame) {
    return ColorMath.lerp(startFrame, endFrame, frame);
  }

  public float getFrameRate() {
    return frameRate;
  }

  public Map<String, ImageRequest> getImages() {
    return images;
  }

  public List<ShapeFill> getLayers() {
    return layers;
  }

  @Nullable
  public Marker getMarker(String markerName) {
    // Scans in list order and returns the first marker whose matches accepts the name, or null
    // when none does.
    int size = markers.size();
    for (int i = 0; i < size; i++) {
      Marker marker = markers.get(i);
      if (marker.matches(markerName)) {
        return marker;
      }
    }
    return null;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public int getDrawCount() {
    return drawCount;
  }

  public RenderTracker getPerformanceTracker() {
    return performanceTracker;
  }

  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public List<ShapeFill> getPrecomps(String id) {
    return precomps.get(id);
  }

  public float getStartFrame() {
    return startFrame;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public boolean isPerformanceTrackingEnabled() {
    return performanceTrackingEnabled;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addDrawCount(int delta) {
    drawCount += delta;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void init(Rect bounds, float startFrame, float endFrame, float frameRate,
      List<ShapeFill> layers, LongSparseArray<ShapeFill> layerMap,
      Map<String, List<ShapeFill>> precomps, Map<String, ImageRequest> images,
      SparseArrayCompat<FontCharacter> characters,
      Map<String, Font> fonts, List<Marker> markers) {
    // Stores the given references directly, so later changes to those collections show through
    // this object's getters.
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.layers = layers;
    this.layerMap = layerMap;
    this.precomps = precomps;
    this.images = images;
    this.characters = characters;
    this.fonts = fonts;
    this.markers = markers;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public ShapeFill layerForId(long id) {
    return layerMap.get(id);
  }

  @NonNull @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LottieComposition:\n");
    // Appends each layer's describe output, with a tab prefix, after the fixed header line.
    for (ShapeFill layer : layers) {
      sb.append(layer.describe("\t"));
    }
    return sb.toString();
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void setPerformanceTrackingEnabled(boolean enabled) {
    performanceTrackingEnabled = enabled;
  }

  /**
   * Toggles the tracker object itself, whereas setPerformanceTrackingEnabled only sets the flag
   * read by isPerformanceTrackingEnabled.
   */
  public void setTrackerEnabled(boolean enabled) {
    performanceTracker.setEnabled(enabled);
  }
}
