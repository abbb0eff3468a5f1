/*
 * Shows one app-monitor entry in a grouped list and passes taps on it to a listener.
 * bindViewHolder fills a NormalViewHolder through AppMonitorSituationAdapter.bindSituationDetails
 * and then attaches the click and long-click handlers. The static createView and createViewHolder
 * build the row and the holder that bindViewHolder casts to. Both handlers look up the listener
 * and the group through the static getters when the tap happens, so reassigning those public
 * fields after binding changes which callback fires and with which group.
 */
package com.pl.getaway.component.Activity.listgroup.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupAdapter;
import com.pl.getaway.databinding.ItemAppMonitorSituationListNormalBinding;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.appmonitor.AppMonitorSituationAdapter;

import app.core.AppMonitorItem;
import app.core.GroupItem;
import g.ListItemUtil;

public class GroupAppMonitorItem implements GroupItem {
    public Context context;
    public AppMonitorItemListener listener;
    public AppMonitorItem group;
    public MonitorBlackListSaver.AdvancedBlackSetting setting;

    public GroupAppMonitorItem(Context context, AppMonitorItem group, AppMonitorItemListener listener) {
        this.context = context;
        this.group = group;
        // The advanced black-list setting is read from the group once, here; assigning a new group
        // to the field later does not refresh it.
        this.setting = group.getAdvancedBlackSetting();
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(final BaseListGroupAdapter.GroupViewHolder holder, int viewHolderPosition) {
        // The cast assumes the holder came from this class's createViewHolder; any other holder
        // type throws ClassCastException.
        NormalViewHolder realHolder = (NormalViewHolder) holder;
        ItemAppMonitorSituationListNormalBinding binding = realHolder.binding;
        AppMonitorSituationAdapter.bindSituationDetails(context, group, binding, false);
        realHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing.
                if (getListener(GroupAppMonitorItem.this) != null)
                    getListener(GroupAppMonitorItem.this).onClick(getGroup(GroupAppMonitorItem.this));
            }
        });
        realHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press reports the position captured at bind time, and it is consumed by
                // returning true even when no listener is set.
                if (getListener(GroupAppMonitorItem.this) != null)
                    getListener(GroupAppMonitorItem.this).onLongClick(getGroup(GroupAppMonitorItem.this), viewHolderPosition);
                return true;
            }
        });
    }

    @Override
    public int getItemViewType(int dataPosition) {
        // The type is the same for every position; the other item classes shown here return 1, 2,
        // 8 and 9.
        return 7;
    }

    @Override
    public Object getKey() {
        return ListItemUtil.getDefaultKey(this);
    }

    public static View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_app_monitor, parent, false);
    }

    public static BaseListGroupAdapter.GroupViewHolder createViewHolder(View itemView) {
        return new NormalViewHolder(itemView);
    }

    public static class NormalViewHolder extends BaseListGroupAdapter.GroupViewHolder {

        public ItemAppMonitorSituationListNormalBinding binding;

        public NormalViewHolder(View itemView) {
            super(itemView);
            // The binding is attached to the item_root_card child rather than to the inflated
            // root, so item_group_app_monitor must contain a view with that id.
            binding = ItemAppMonitorSituationListNormalBinding.bind(itemView.findViewById(R.id.item_root_card));
        }
    }

    public interface AppMonitorItemListener {
        void onClick(AppMonitorItem AppMonitorSituationHandler);

        void onLongClick(AppMonitorItem AppMonitorSituationHandler, int position);
    }

    public static AppMonitorItemListener getListener(GroupAppMonitorItem item) {
        return item.listener;
    }

    public static AppMonitorItem getGroup(GroupAppMonitorItem item) {
        return item.group;
    }

}
