/*
 * Describes a shape fill: its name, whether filling is enabled, the path fill type, an optional
 * color and opacity, and a hidden flag. toContent turns the fill into a FillContent bound to the
 * given host and layer, and the other methods are plain getters.
 */
package app.core;

import android.graphics.Path;

import androidx.annotation.Nullable;

public class ShapeFill implements ContentModel {
  public final String name;
  public final boolean fillEnabled;
  public final Path.FillType fillType;
  @Nullable public final FillColor color;
  @Nullable public final FillOpacity opacity;
  public final boolean hidden;

  /**
   * Stores the values as given with no checks, so color and opacity may be null.
   */
  public ShapeFill( String name,  boolean fillEnabled,
      Path.FillType fillType, @Nullable FillColor color, @Nullable FillOpacity opacity, boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  public String getName() {
    return name;
  }

  @Override public Content toContent(AnimationHost animationHost, BaseLayer layer) {
    return new FillContent(animationHost, layer, this);
  }

  @Nullable
  public FillColor getColor() {
    return color;
  }

  @Nullable
  public FillOpacity getOpacity() {
    return opacity;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public String toString() {
    return "ShapeFill{" +
        "color=" +
        ", fillEnabled=" + fillEnabled +
        '}';
  }
}
