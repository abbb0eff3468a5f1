package com.avos.avoscloud;

/**
 * Stand-in for the legacy LeanCloud SDK's AVException (cn.leancloud.android:avoscloud-sdk is not
 * served by any registry): an error with the LeanCloud error code.
 */
public class AVException extends Exception {
    /**
     * The server could not be reached.
     */
    public static final int CONNECTION_FAILED = 100;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
