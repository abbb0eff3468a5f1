package app.core;

/**
 * Posted on {@link EventBus2} after the punish plans were changed (see SituationHandlerManager#notifyChanged()),
 * so the cards showing them refresh.
 */
public class PunishSettingChanged {
}
