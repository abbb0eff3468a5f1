package app.core;

/**
 * Asks a visible punish view to refresh.
 */
public class RefreshPunishViewEvent {
    public boolean value;
}
