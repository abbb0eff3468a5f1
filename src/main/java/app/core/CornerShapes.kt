/*
 * Builds ShapeModel corner sets from four fixed sizes. It also provides a shared default with all
 * four corners at 50, and a drawer that traces a plain rectangle as a closed path and fills it
 * with the given paint.
 */
package app.core

/** 所有常用形状。 */
object CornerShapes {
    /** 默认圆角：四角 50。 */
    val defaultCorner: ShapeModel get() = DEFAULT_CORNER

    /** 普通矩形绘制。 */
    val rectDrawer: OutlineDrawer get() = RECT_DRAWER

    /** 创建均匀圆角（四角相同）。 */
    fun cornerShape(radius: Int): ShapeModel =
        createCorners(radius, radius, radius, radius)

    /** 创建四角分别指定的圆角样式。 */
    fun createCorners(
        topLeft: Int,
        topRight: Int,
        bottomRight: Int,
        bottomLeft: Int,
    ): ShapeModel {
        // The same family value goes to all four corners, so only the sizes differ.
        val family = CornerFamily
        return ShapeModel(
            topLeftCorner = CornerSize.Fixed(topLeft, family),
            topRightCorner = CornerSize.Fixed(topRight, family),
            bottomRightCorner = CornerSize.Fixed(bottomRight, family),
            bottomLeftCorner = CornerSize.Fixed(bottomLeft, family),
        )
    }

    /**
     * cornerShape(50) yields four Fixed(50) corners, and the defaultCorner getter returns this one
     * shared instance.
     */
    val DEFAULT_CORNER: ShapeModel = cornerShape(50)

    /** 矩形实现。 */
    val RECT_DRAWER = OutlineDrawer { context, paint, path, left, top, right, bottom ->
        path.moveTo(left, top)
        path.lineTo(right, top)
        path.lineTo(right, bottom)
        path.lineTo(left, bottom)
        path.close()
        context.canvas.drawPath(path, paint)
    }
}
