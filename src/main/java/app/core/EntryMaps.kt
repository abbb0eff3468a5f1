/*
 * Extension that groups chart entry models by x value in a hash map.
 */
package app.core

object EntryMaps {
    /**
     * 给map添加一个ChartRenderer2.EntryModel
     * */
    @JvmStatic
    fun HashMap<Float, MutableList<ChartRenderer2.EntryModel>>.addEntry(
        x: Float,
        stackY: Float,
        entry: ChartEntry,
        color: Int,
        fordIndex: Int,
    ) {
        // getOrPut creates an empty list the first time an x appears, so entries sharing an x
        // collect in one list in call order.
        this.getOrPut(x) { ArrayList(0) }.add(
            ChartRenderer2.EntryModel(
                ChartRenderer.Point(x, stackY),
                entry,
                color,
                fordIndex
            )
        )
    }
}
