/*
 * Packs a tab index and a base type into one int: the index goes in the high bits and the type in
 * the low three.
 */
package app.core;

/**
 * 复合标签标志位定义
 * 使用 (tabIndex << 3 | baseType) 的格式，支持最多 8 种基础类型
 */
public final class TagFlags {

    /**
     * For example, makeFlag(1, 3) is 8|3, which is 11.
     */
    public static final int TAG_1_3 = makeFlag(1, 3);
    public static final int TAG_1_4 = makeFlag(1, 4);
    public static final int TAG_2_0 = makeFlag(2, 0);
    public static final int TAG_3_2 = makeFlag(3, 2);

    /**
     * 构建复合标签标志位
     */
    public static int makeFlag(int tabIndex, int baseType) {
        // baseType must be 0 to 7, or its bits overlap the index.
        return (tabIndex << 3) | baseType;
    }

    /**
     * 从标志位中提取基础类型
     */
    public static int getType(int flag) {
        // The mask keeps the low three bits, so getType(11) is 3.
        return flag & 0x07;
    }

    /**
     * 从标志位中提取标签索引
     */
    public static int getIndex(int flag) {
        // An unsigned shift, so getIndex(11) is 1.
        return flag >>> 3;
    }
}
