/*
 * Handles the punish box: checking it clears always and none but keeps monitor. Every change
 * refreshes the extra rows, which appear only while punish is checked and neither always nor none
 * is.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.widget.CompoundButton;

/**
 * 选中惩罚时取消“总是生效”和“不生效”
 */
public class PunishTypeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckTypeDialogBuilder builder;

    public PunishTypeCheckedListener(CheckTypeDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            builder.binding.useType.setChecked(false);
            builder.binding.first.setChecked(false);
        }
        CheckTypeDialogBuilder.notifyOptionChangedOf(builder);
    }
}
