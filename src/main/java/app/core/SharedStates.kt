package app.core

/** 尚无值时的状态标记 */
val NONE = StateMarker("NONE")

/** 等待中的状态标记 */
val PENDING = StateMarker("PENDING")

/** 创建持有 [value] 的可变值流，null 以 [NullSentinel] 代替 */
fun <T> mutableValueFlow(value: T): MutableValueFlow<T> = ValueFlowImpl(value ?: NullSentinel)
