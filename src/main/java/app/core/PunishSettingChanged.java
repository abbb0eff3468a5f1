package app.core;

/**
 * Posted on {@link de.greenrobot.event.EventBus} after the punish plans were changed (see SituationHandlerManager#notifyChanged()),
 * so the cards showing them refresh.
 */
public class PunishSettingChanged {
}
