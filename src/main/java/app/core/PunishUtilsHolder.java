package app.core;

public final class PunishUtilsHolder {
}
