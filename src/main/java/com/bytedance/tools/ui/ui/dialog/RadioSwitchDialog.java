/*
 * Shows a two-choice open/close radio dialog. setOpened chooses which button is checked each time
 * show runs, and isOpened reports the button the user has actually checked, reading the group
 * rather than the field.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.bytedance.tools.R;

import core.BaseDialog;

public class RadioSwitchDialog extends BaseDialog {

    public boolean opened;
    public RadioGroup radioGroup;

    public RadioSwitchDialog(Context context) {
        super(context, R.layout.dialog_content_radio_switch_layout);
        this.opened = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRadioGroup();
    }

    @Override
    public void show() {
        super.show();
        // Each show re-applies the opened field, which only setOpened changes, so a selection the
        // user made earlier is replaced.
        if (radioGroup != null) {
            if (opened) {
                radioGroup.check(R.id.open);
            } else {
                radioGroup.check(R.id.close);
            }
        }
    }

    public boolean isOpened() {
        return radioGroup != null && radioGroup.getCheckedRadioButtonId() == R.id.open;
    }


    private void initRadioGroup() {
        radioGroup = findViewById(R.id.radio_group);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
