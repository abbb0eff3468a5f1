/*
 * Drives a swipe-menu RecyclerView of group rows, where each GroupItem in groups picks its own
 * view type and binds itself. SwipeMenuAdapter builds a row in two steps that both key on that
 * type: onCreateContentView makes the content view and onCompatCreateViewHolder wraps it in the
 * holder class the item's bind expects. The two if-chains therefore have to map each type to the
 * same item class, or a bind would cast a holder of the wrong class.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.listgroup.item.GroupAddHintItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupAppMonitorItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupEmptyItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupIndicatorItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupNormalItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupNormalWhiteNoiseItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupNormalWithDetailItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupOpenConditionItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupPageUninstallItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import app.core.GroupItem;

import java.util.List;

public class BaseListGroupAdapter extends SwipeMenuAdapter<BaseListGroupAdapter.GroupViewHolder> {

    /**
     * Null until setGroups runs; getItemCount reports 0 then, so no position-based call reaches
     * the list.
     */
    public List<GroupItem> groups;


    // view types: 1 indicator, 3 empty, 6 add hint, 4 white noise, 5 with detail,
    // 7 app monitor, 8 page uninstall, 9 open condition, anything else normal
    @Override
    public View onCreateContentView(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // For example, an item reporting type 5 gets GroupNormalWithDetailItem's view here and
            // its holder below, while types such as 2 or 0 that match no branch fall through to
            // GroupNormalItem.
            return GroupIndicatorItem.createView(viewGroup);
        } else if (viewType == 3) {
            return GroupEmptyItem.inflateView(viewGroup);
        } else if (viewType == 6) {
            return GroupAddHintItem.inflateView(viewGroup);
        } else if (viewType == 4) {
            return GroupNormalWhiteNoiseItem.createView(viewGroup);
        } else if (viewType == 5) {
            return GroupNormalWithDetailItem.inflateItemView(viewGroup);
        } else if (viewType == 7) {
            return GroupAppMonitorItem.createView(viewGroup);
        } else if (viewType == 8) {
            return GroupPageUninstallItem.createView(viewGroup);
        } else if (viewType == 9) {
            return GroupOpenConditionItem.createView(viewGroup);
        } else {
            return GroupNormalItem.createView(viewGroup);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // Binding is delegated entirely to the item; the adapter keeps no per-row state of its
        // own.
        groups.get(position).bindViewHolder(holder, position);
    }

    @Override
    public GroupViewHolder onCompatCreateViewHolder( View contentView, int viewType) {
        if (viewType == 1) {
            return GroupIndicatorItem.createViewHolder(contentView);
        } else if (viewType == 3) {
            // Empty and add-hint rows get a bare GroupViewHolder with no looked-up child views, so
            // their items have no holder fields to fill.
            return new GroupViewHolder(contentView);
        } else if (viewType == 6) {
            return new GroupViewHolder(contentView);
        } else if (viewType == 4) {
            return GroupNormalWhiteNoiseItem.createViewHolder(contentView);
        } else if (viewType == 5) {
            return GroupNormalWithDetailItem.createViewHolder(contentView);
        } else if (viewType == 7) {
            return GroupAppMonitorItem.createViewHolder(contentView);
        } else if (viewType == 8) {
            return GroupPageUninstallItem.createViewHolder(contentView);
        } else if (viewType == 9) {
            return GroupOpenConditionItem.createViewHolder(contentView);
        } else {
            return GroupNormalItem.createViewHolder(contentView);
        }
    }


    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        return groups.get(position).getItemViewType(position);
    }

    public void setGroups(List<GroupItem> groups) {
        this.groups = groups;
        // Replaces the list reference and redraws all rows at once, with no per-item change
        // animations.
        notifyDataSetChanged();
    }


    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
