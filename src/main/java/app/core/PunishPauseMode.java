package app.core;

/**
 * Lists three pause modes; their declaration order fixes each constant's ordinal().
 */
public enum PunishPauseMode {
    skipDirectly,

    pauseInTotalPunish,

    pauseUntilLock,
}
