package app.core;

import java.util.Random;

/**
 * 后台任务延迟工具。
 *
 * <p>随机延迟的取值与边界校验。
 */
public final class DelayUtils {

    /**
     * 共享的 Random 实例，用于在未指定 Random 时使用。
     */
    public static final Random sharedRandom = new Random();

    /**
     * 生成 [min, max) 区间随机毫秒。
     *
     * @param min 最小毫秒值（包含）
     * @param max 最大毫秒值（不包含）
     * @return 随机延迟毫秒
     */
    public static long randomDelay(long min, long max) {
        return randomDelayWith(min, max, sharedRandom);
    }

    /**
     * 使用指定 Random 生成随机延迟。
     *
     * @param min    最小毫秒值（包含）
     * @param max    最大毫秒值（不包含）
     * @param random 用于生成随机数的实例
     * @return 随机延迟毫秒
     * @throws IllegalArgumentException 当 min < 0、max <= min 或区间超过 int 上限时抛出
     */
    public static long randomDelayWith(long min, long max, Random random) {
        long range = max - min;
        // Range must fit nextInt's int bound; min < 0, max <= min or a span above
        // Integer.MAX_VALUE throw.
        if (min < 0 || range <= 0 || range > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid background delay range");
        }
        return min + random.nextInt((int) range);
    }

    /**
     * 解析后台随机延迟的最终取值。
     *
     * <p>当配置值为 -1 时，使用随机延迟 [0, 300000) 或 [300000, 1800000)，
     * 否则直接返回配置值。
     *
     * @param isCurrentDel 为 true 时取 [0, 300000)，否则取 [300000, 1800000)
     * @param timeout      配置的延迟值（毫秒），-1 表示随机
     * @return 实际使用的后台延迟时间（毫秒）
     */
    public static long resolveBackgroundDelay(boolean isCurrentDel,
                                              long timeout) {
        long delay = timeout;
        // Only -1 means random; any other value, including other negatives, is returned as given.
        if (delay == -1) {
            if (isCurrentDel) {
                // For example, the non-current case yields 300000 to 1799999 ms, five to thirty
                // minutes.
                delay = randomDelay(0, 300 * 1000L);
            } else {
                delay = randomDelay(300 * 1000L, 1800 * 1000L);
            }
        }
        return delay;
    }

    /**
     * 解析指定任务的有效延迟。
     *
     * <p>任一标志为 true 或配置值为 0 时返回 0，否则生成 [0, maxDelay) 的随机延迟；
     * 配置值为负或超过 300000 时 maxDelay 取 120000。
     *
     * @param isMustAuto      为 true 时返回 0
     * @param isFrequentCheck 为 true 时返回 0
     * @param configuredDelay 配置的延迟时间（毫秒）
     * @return 实际执行的延迟时间（毫秒）
     */
    public static long resolveDelay(boolean isMustAuto,
                                    boolean isFrequentCheck, long configuredDelay) {
        long delay = 0L;
        // Zero configured delay or either flag skips the random wait entirely.
        if (isMustAuto || isFrequentCheck || configuredDelay == 0)
            return delay;

        long defaultMaxDelay = 120 * 1000L;
        // Negative or over 300000 falls back to 120000, so a configured 500000 gives a delay below
        // 120000.
        long maxDelayMs =
                (configuredDelay < 0 || configuredDelay > 300 * 1000L)
                        ? defaultMaxDelay
                        : configuredDelay;

        delay = randomDelay(0, maxDelayMs);
        return delay;
    }
}
