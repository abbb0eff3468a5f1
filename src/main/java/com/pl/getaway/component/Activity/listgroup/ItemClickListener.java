/*
 * Handles taps on rows in the app's option dialog. Items that are not basic are gated behind the
 * advanced VIP privilege and lead to a free-trial dialog. In select mode a tap toggles the item in
 * the builder's selectedItems and rebuilds the list. Otherwise it shows the tasks using that item,
 * with an edit action that removes the item through the activity.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.text.TextUtils;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.getaway.R;

import app.core.CollectionUtils;
import app.core.ConfigurableSaver;
import app.core.VipManager;
import app.core.GroupWithDetailAdapter;
import app.core.SituationHandler;

import java.util.List;

public class ItemClickListener implements GroupWithDetailAdapter.ItemListener {
    public final AppSelectDialogBuilder builder;

    public ItemClickListener(AppSelectDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onItemClick(ConfigurableSaver appConfig) {
        // Only basic items (create id 1) can be tapped without the advanced privilege; for any
        // other item the trial dialog's callback can lead to the VIP screen.
        if (appConfig.getCreateId() != 1 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance)) {
            VipDialogHelper.showFreeTrialDialog(builder.activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_view_white_list_bind_job,
                    true, String.format(builder.activity.getString(R.string.select_app_to_set_base_activity_edit_base), builder.activity.typeName),
                    new OpenVipCallback(this));
            return;
        }

        if (builder.selectMode) {
            // A tap toggles membership: it removes the item if it was already selected and adds it
            // otherwise.
            if (builder.selectedItems.contains(appConfig)) {
                builder.selectedItems.remove(appConfig);
                // allSelected is lowered around setChecked(false) so that SelectAllListener skips
                // its unchecked branch and does not clear every selection; it is then restored.
                builder.allSelected = false;
                builder.selectAllBox.setChecked(false);
                builder.allSelected = true;
            } else {
                builder.selectedItems.add(appConfig);
            }
            builder.refreshSelection(builder);
            // The rebuild creates new row items, and notifyDataSetChanged then redraws them.
            builder.itemAdapter.notifyDataSetChanged();
            return;
        }
        List<SituationHandler> tasks = builder.activity.getTaskItems(appConfig);
        String title;
        String message;
        // The title uses the untitled format when the item has no name, and otherwise puts the
        // name into the title.
        if (TextUtils.isEmpty(appConfig.getName())) {
            title = builder.activity.getString(R.string.select_app_to_set_base_untitled_format, builder.activity.typeName);
        } else {
            title = builder.activity.getString(R.string.select_app_to_set_base_named_format, builder.activity.typeName, appConfig.getName());
        }
        // The message depends only on whether any task uses this item.
        if (CollectionUtils.isEmpty(tasks)) {
            message = builder.activity.getString(R.string.select_app_to_set_base_activity_no_task_using, builder.activity.typeName);
        } else {
            message = builder.activity.getString(R.string.select_app_to_set_base_activity_tasks_using, builder.activity.typeName);
        }
        PunishWhiteListDefaultSettingCard.showDialogWithButton(
                builder.activity,
                tasks,
                title,
                message,
                null,
                () -> {
                },
                builder.activity.getString(R.string.select_app_to_set_base_activity_edit, builder.activity.typeName),
                () -> {
                    // Removes the item through the activity and closes the option dialog;
                    // returning true lets the button's dialog finish.
                    builder.activity.removeTask(appConfig);
                    builder.dialog.dismiss();
                    return true;
                });
    }

    @Override
    public void onItemLongClick(ConfigurableSaver data, int position) {

    }
}
