/*
 * Handles the always box: checking it clears none, monitor, punish and both extras, so always
 * stands alone. Unchecking it changes no other box, and either way the extra rows are refreshed.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.widget.CompoundButton;

/**
 * 选中“总是生效”时取消其他选项
 */
public class UseTypeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckTypeDialogBuilder builder;

    public UseTypeCheckedListener(CheckTypeDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            builder.binding.first.setChecked(false);
            builder.binding.monitorType.setChecked(false);
            builder.binding.punishType.setChecked(false);
            builder.binding.includeRest.setChecked(false);
            builder.binding.pausePunish.setChecked(false);
        }
        CheckTypeDialogBuilder.notifyOptionChangedOf(builder);
    }
}
