package core;

/**
 * Posted after the notification-filter settings changed.
 */
public class FilterNoticeSettingChangedEvent {
}
