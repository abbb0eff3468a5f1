package common;

/**
 * Posted after the membership changed, so member cards refresh.
 */
public class MemberChangedEvent {
}
