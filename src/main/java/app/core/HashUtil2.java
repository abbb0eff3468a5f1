package app.core;

import java.util.Objects;

/**
 * 判定哈希值是否为两个固定值之一，或在启用时与备选值相等。
 */
public final class HashUtil2 {

    /**
     * @param hash       待判定的哈希值
     * @param matchKey   是否同时与 {@code fallback} 比较
     * @param fallback   备选值；为 {@code null} 或空时不参与比较
     * @return 命中固定值或备选值时返回 {@code true}，否则 {@code false}
     */
    public static boolean matchesPlaceholder(final String hash, final boolean matchKey, final String fallback) {
        final String commonHash1 = "205DF976DAE04BE3153A8325C5274D19";
        final String commonHash2 = "D41D8CD98F00B204E9800998ECF8427E";
        // A null hash matches neither fixed value.
        boolean matched = Objects.equals(commonHash1, hash) || Objects.equals(commonHash2, hash);
        if (!matched && matchKey) {
            // The fallback is only compared when it is non-empty, so an empty hash can never match
            // through it.
            matched = fallback != null && !fallback.isEmpty() && Objects.equals(fallback, hash);
        }
        return matched;
    }
}
