package app.core;

/**
 * 索引有效性校验。
 */
public final class IndexUtil {

    /**
     * 索引校验，返回 {@code true} 表示越界。
     *
     * @param index 待校验的索引
     * @param size  容量长度；为负时只检查 {@code index < 0}
     * @return 越界返回 {@code true}，有效范围返回 {@code false}
     */
    public static boolean isOutOfRange(final int index, final long size) {
        // A negative index is out of range whatever the size is.
        if (index < 0) {
            return true;
        }
        // A negative size skips the upper bound, e.g. index 5 with size -1 counts as in range.
        return size >= 0 && index >= size;
    }
}
