/*
 * Mutable insets for the four sides, named start, top, end and bottom. As an InsetsTarget, layout
 * code can overwrite them or grow them to the larger of two values.
 */
package app.core

import kotlin.math.max

class EdgeInsets(
  var start: Float = 0f,
  var top: Float = 0f,
  var end: Float = 0f,
  var bottom: Float = 0f
) : InsetsTarget {

  fun clear() {
    this.setAll(0f)
  }

  /**
   * Passing true gives start and false gives end, so the same call returns the side that matches
   * the layout direction.
   */
  fun getStartOrEnd(isLeft: Boolean): Float {
    return if (isLeft) this.start else this.end
  }

  fun getEndOrStart(isLeft: Boolean): Float {
    return if (isLeft) this.end else this.start
  }

  val verticalSize: Float
    get() = this.top + this.bottom

  fun setAll(value: Float): EdgeInsets {
    return this.set(value, value, value, value)
  }

  /**
   * Any argument left out falls back to 0, so set(top = 4f) also sets start, end and bottom to
   * zero.
   */
  operator fun set(
    start: Float = 0f,
    top: Float = 0f,
    end: Float = 0f,
    bottom: Float = 0f
  ): EdgeInsets {
    this.start = start
    this.top = top
    this.end = end
    this.bottom = bottom
    return this
  }

  /**
   * Keeps the larger value on each side separately. For example, start 2 merged with start 5
   * becomes 5.
   */
  fun includeMax(other: EdgeInsets) {
    this.start = max(this.start, other.start)
    this.top = max(this.top, other.top)
    this.end = max(this.end, other.end)
    this.bottom = max(this.bottom, other.bottom)
  }

  /**
   * Horizontal sides only grow here; top and bottom stay unchanged.
   */
  override fun accumulateHorizontal(start: Float, end: Float) {
    this.start = max(start, this.start)
    this.end = max(end, this.end)
  }

  override fun setHorizontal(start: Float, end: Float) {
    this.start = start
    this.end = end
  }

  fun setTopBottomHalf(value: Float): EdgeInsets {
    // A value of 10 gives top 5 and bottom 5, so verticalSize then returns 10.
    this.top = value / 2f
    this.bottom = this.top
    return this
  }
}
