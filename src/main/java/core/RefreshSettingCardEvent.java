package core;

/**
 * Asks the setting cards of one class to refresh.
 */
public class RefreshSettingCardEvent {
    public final Class<?> targetClass;

    public RefreshSettingCardEvent(Class<?> targetClass) {
        this.targetClass = targetClass;
    }
}
