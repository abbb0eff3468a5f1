package app.core;

/**
 * Names the close-condition key a modify check is about (DelaySettingUtil.checkModifyWithOptions);
 * null or empty lets the check take the key from the view.
 */
public interface ModifyCheckOptions {
    String getCloseConditionTargetKey();
}
