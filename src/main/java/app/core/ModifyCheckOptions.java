package app.core;

/**
 * Names the close condition that guards a change (its target key, e.g.
 * "close_condition:switch:both_tag_is_run_service"), for DelaySettingUtil's modify checks; a
 * setting card or switch row that has such a key can be passed as it is.
 */
public interface ModifyCheckOptions {
    String getCloseConditionTargetKey();
}
