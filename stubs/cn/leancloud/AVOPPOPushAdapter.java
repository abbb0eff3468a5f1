package cn.leancloud;

/**
 * Stand-in for LeanCloud mixpush's AVOPPOPushAdapter (mixpush-android is not served by any
 * registry): receives OPPO push registration events. There is no OPPO push, so it gets none.
 */
public class AVOPPOPushAdapter {
}
