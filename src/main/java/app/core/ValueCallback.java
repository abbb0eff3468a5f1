package app.core;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Supplies a value per frame. By default it returns the fixed value, and subclasses compute it
 * from the frame info.
 */
public class ValueCallback<T> {
  @Nullable public T value = null;

  /**
   * A single holder is reused on every call, so the frame info passed to getValue must not be kept
   * once the call returns.
   */
  public final FrameInfo<T> valueHolder = new FrameInfo<>();
  @Nullable public BaseAnimation<?, ?> animation;

  public ValueCallback() {}

  public ValueCallback(@Nullable T value) {
    this.value = value;
  }

  /**
   * Returns the stored value by default. Subclasses may override this method to compute a value
   * from the given frame info.
   */
  @Nullable
  public T getValue(FrameInfo<T> frameInfo) {
    return value;
  }

  /** Fills the shared frame info with the given keyframe values and resolves the value from it. */
  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public final T getValueAt(
      float startFrame,
      float endFrame,
      T startValue,
      T endValue,
      float linearKeyframeProgress,
      float frame,
      float duration) {
    // Fills the shared holder and then asks getValue, so overrides see the current keyframe data.
    return getValue(
        valueHolder.set(
            startFrame,
            endFrame,
            startValue,
            endValue,
            linearKeyframeProgress,
            frame,
            duration));
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public final void setAnimation(@Nullable BaseAnimation<?, ?> animation) {
    this.animation = animation;
  }
}
