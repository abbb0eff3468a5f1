/*
 * Layout hooks with empty default bodies, so an implementer overrides only the inset or dimension
 * callbacks it needs.
 */
package app.core

interface LayoutCallback {
  fun getInsets(context: ChartContext, position: Float, outInsets: InsetsTarget) {
  }

  fun getHorizontalDimensions(
    context: ChartContext, outInsets: EdgeInsets,
    horizontalDimensions: ChartMetrics
  ) {
  }
}
