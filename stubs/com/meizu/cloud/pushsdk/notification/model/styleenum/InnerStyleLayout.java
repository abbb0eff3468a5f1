package com.meizu.cloud.pushsdk.notification.model.styleenum;

/**
 * Stand-in for the Meizu push SDK's InnerStyleLayout (not served by any registry): the inner styles
 * a push notification can have, with their codes.
 */
public enum InnerStyleLayout {
    NONE(0),
    EXPANDABLE_TEXT(1),
    EXPANDABLE_PIC(2);

    private final int code;

    InnerStyleLayout(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
