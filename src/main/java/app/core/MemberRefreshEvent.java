package app.core;

/**
 * Asks the member page to refresh.
 */
public class MemberRefreshEvent {
    /**
     * The payments must be loaded again.
     */
    public boolean needRefresh;
}
