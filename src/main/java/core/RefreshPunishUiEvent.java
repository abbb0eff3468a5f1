package core;

/**
 * Posted after the deal state changed, so punish screens refresh.
 */
public class RefreshPunishUiEvent {
}
