package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's UmengErrorCode (share-core is not served by any registry): why a share
 * failed, with the text given to the caller's listener.
 */
public enum UmengErrorCode {
    NotInstall("The target app is not installed. "),
    ShareDataTypeIllegal("The share content is of a type this platform does not take. "),
    ShareFailed("Sharing is not available: the platform's SDK is not in this build. "),
    AuthorizeFailed("Sign-in is not available: the platform's SDK is not in this build. "),
    UnKnowCode("Unknown error: ");

    private final String message;

    UmengErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
