package app.core;

/**
 * Posted on {@link de.greenrobot.event.EventBus} after the sleep plans were changed (see SituationHandlerManager#notifyChanged()),
 * so the cards showing them refresh.
 */
public class SleepSettingChanged {
}
