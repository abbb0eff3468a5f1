package app.core;

/**
 * Ordered from lowest to highest priority; ordinal order matches urgency.
 */
public enum Priority {
    LOW,
    // 一般优先级
    MEDIUM,
    // 高优先级
    HIGH,
    // 最高优先级，立即
    IMMEDIATE;
}
