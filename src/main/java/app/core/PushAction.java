/*
 * Declares six constants: disable push, enable push, and four token-upload actions.
 */
package app.core;

public enum PushAction {
    DISABLE_PUSH,
    ENABLE_PUSH,
    UPLOAD_HUAWEI_TOKEN,
    UPLOAD_FCM_TOKEN,
    UPLOAD_COS_TOKEN,
    UPLOAD_FTOS_TOKEN
}
