package app.core;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A setting's switch row (SwitchTextView): title, description, hint, the switch itself, and the
 * key of the close condition that guards it.
 */
public interface ConditionSwitch extends ModifyCheckOptions {
    View asView();

    String getCloseConditionTargetKey();

    boolean isChecked();

    void setChecked(boolean checked);

    void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);

    void setText(CharSequence text);

    void setTitleAndDesc(CharSequence title, CharSequence desc);

    void setHint(String hint);

    /**
     * Shows only the text, without the switch.
     */
    void showTextOnly();

    default void setTextWithHint(String text, String hint) {
        setText(text);
        setHint(hint);
    }

    default void clearHint() {
        setHint(null);
    }
}
