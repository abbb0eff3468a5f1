package core;

import app.core.ConditionSwitch;

/**
 * A switch row that also shows as plain text (without the switch); as a ConditionSwitch its
 * text-only form is that plain text.
 */
public interface ViewHost extends ConditionSwitch {
    void showPlainText();

    @Override
    default void showTextOnly() {
        showPlainText();
    }
}
