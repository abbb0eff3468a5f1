package app.core;

/**
 * Posted after the notification-filter switches changed, so status views re-read the filter state.
 */
public class FilterNoticeChangedEvent {
}
