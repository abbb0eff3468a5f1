package common;

/**
 * Asks the setting pages to refresh their menu.
 */
public class RefreshFragmentEvent {
    /**
     * The page class to refresh; null refreshes every page.
     */
    public Class<?> targetClass;
}
