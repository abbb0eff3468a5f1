package app.core;

import java.util.Set;

/**
 * 集合包含关系判定。
 */
public final class SetUtil {

    /**
     * @param source 待判定的集合
     * @param target 指定的集合
     * @return 若 {@code source} 未包含 {@code target} 的全部元素则返回 {@code true}，否则返回 {@code false}
     */
    public static boolean hasMissingElements(final Set<String> source, final Set<String> target) {
        // source 未包含 target 的全部元素
        return !source.containsAll(target);
    }

    /**
     * @param source             待判定的集合
     * @param target             指定的集合
     * @param silent             当前是否为静默模式
     * @param preferenceEnabled  开关是否开启
     * @return 若存在缺失元素、非静默且开关开启则返回 {@code true}，否则返回 {@code false}
     */
    public static boolean shouldNotify(final Set<String> source, final Set<String> target,
                                       final boolean silent, final boolean preferenceEnabled) {
        // Notifies only when something is missing, the mode is not silent and the switch is on;
        // with an empty target nothing counts as missing.
        return hasMissingElements(source, target) && !silent && preferenceEnabled;
    }
}
