package app.core;

import com.flask.colorpicker.ColorPickerView;

/**
 * Creates the painter for a color wheel type.
 * @see ColorPickerView.WHEEL_TYPE
 */
public class ColorWheelFactory {
  /**
   * Only CIRCLE and FLOWER are supported; any other wheel type throws IllegalArgumentException.
   */
  public static StyledElement create(ColorPickerView.WHEEL_TYPE wheelType) {
    switch (wheelType) {
      case CIRCLE:
        return new CircleDotPainter();
      case FLOWER:
        return new RadialDotPainter();
      default:
        throw new IllegalArgumentException("wrong WHEEL_TYPE");
    }
  }
}
