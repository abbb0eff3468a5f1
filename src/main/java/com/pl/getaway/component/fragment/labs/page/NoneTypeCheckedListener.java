/*
 * Handles the none box: checking it clears always, monitor, punish and both extras. Any change, on
 * or off, refreshes the extra rows through notifyOptionChanged.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.widget.CompoundButton;

/**
 * 选中“不生效”时取消其他选项
 */
public class NoneTypeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckTypeDialogBuilder builder;

    public NoneTypeCheckedListener(CheckTypeDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            builder.binding.useType.setChecked(false);
            builder.binding.monitorType.setChecked(false);
            builder.binding.punishType.setChecked(false);
            builder.binding.includeRest.setChecked(false);
            builder.binding.pausePunish.setChecked(false);
        }
        CheckTypeDialogBuilder.notifyOptionChangedOf(builder);
    }
}
