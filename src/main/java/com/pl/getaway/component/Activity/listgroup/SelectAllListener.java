/*
 * Reacts to the select-all checkbox by adding or removing every option from the builder's
 * selectedItems. It reads the same source list that rebuildList uses for the current mode. After
 * changing the selection it rebuilds the list and redraws the adapter.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.widget.CompoundButton;

import app.core.ConfigurableSaver;

import java.util.List;

public class SelectAllListener implements CompoundButton.OnCheckedChangeListener
{
    public final AppSelectDialogBuilder builder;

    public SelectAllListener(AppSelectDialogBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        List<ConfigurableSaver> items;

        if(builder.selectMode)
        {
            items = builder.activity.items;
        }
        else
        {
            items = (List) builder.activity.appTasks.get(builder.appItem);
        }

        // An uncheck can come from code as well as from the user, so it is acted on only while
        // builder.allSelected is true.
        if (!isChecked)
        {
            // 这里是交互问题，我们可能把状态设置为不选，如果真的传递到这里了，那就以整体的状态为准
            if(builder.allSelected)
            {
                // Checks whether every option was already selected before the box was unticked.
                boolean allSelected = true;
                for(ConfigurableSaver item : items)
                {
                    if (!builder.selectedItems.contains(item))
                    {
                        allSelected = false;
                        break;
                    }
                }
                // If some options were unselected, the uncheck is treated as "select all": the
                // missing options are added and the box is ticked again.
                if(!allSelected)
                {
                    for(ConfigurableSaver item : items)
                    {
                        if (!builder.selectedItems.contains(item))
                        {
                            builder.selectedItems.add(item);
                        }
                    }
                    // setChecked(true) calls this listener again with isChecked true; that pass
                    // finds nothing left to add and only rebuilds.
                    builder.selectAllBox.setChecked(true);
                    builder.refreshSelection(builder);
                    builder.itemAdapter.notifyDataSetChanged();
                    return;
                }
                // Every option was selected, so an uncheck clears all of them from the selection.
                for(ConfigurableSaver item : items)
                {
                    builder.selectedItems.remove(item);
                }
                builder.refreshSelection(builder);
                builder.itemAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            // Ticking the box adds each option not yet selected, so no option is added twice.
            for(ConfigurableSaver item : items)
            {
                if (!builder.selectedItems.contains(item))
                {
                    builder.selectedItems.add(item);
                }
            }
            builder.refreshSelection(builder);
            builder.itemAdapter.notifyDataSetChanged();
        }
    }

}
