/*
 * Immutable wrapper exposing one float keyframe animation through a getter.
 */
package app.core;

public class ValueHolder {
  public final FloatKeyframeAnimation value;

  public ValueHolder(FloatKeyframeAnimation value) {
    this.value = value;
  }

  public FloatKeyframeAnimation getValue() {
    return value;
  }
}
