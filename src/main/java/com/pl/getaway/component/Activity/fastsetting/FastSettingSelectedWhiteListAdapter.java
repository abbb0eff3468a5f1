/*
 * A RecyclerView adapter for a capped list of package names that puts an add cell at row 0 while
 * the list is below maxCount and drops it once the list reaches the cap. Each named cell shows the
 * app's icon and label, looked up from its package name. Clicks and long clicks reach a
 * WhiteListActionListener as a list index with a null ApplicationInfo, and the add cell reports
 * the list size as its index.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;
import app.core.CollectionUtils;

import java.util.List;

public class FastSettingSelectedWhiteListAdapter extends RecyclerView.Adapter {
    public List<String> packageNames;
    public Context context;
    public WhiteListActionListener listener;
    /**
     * With the default cap of 1, an empty list shows only the add cell and a one-entry list shows
     * only that entry.
     */
    public int maxCount = 1;

    public FastSettingSelectedWhiteListAdapter(Context content) {
        this.context = content;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setListener(WhiteListActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: with maxCount 3, two names give 3 rows (the add cell plus two entries), and
        // three names give 3 rows with no add cell.
        return CollectionUtils.size(packageNames) == maxCount ? CollectionUtils.size(packageNames) : 1 + CollectionUtils.size(packageNames);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhiteListViewHolder viewHolder = (WhiteListViewHolder) holder;
        // The click handlers use the list that was bound here
        final List<String> boundNames = packageNames;
        // shifted means every entry sits one row lower to make room for the add cell at row 0.
        final boolean addShown = CollectionUtils.size(packageNames) < maxCount && position == 0;
        final boolean shifted = CollectionUtils.size(packageNames) < maxCount;
        if (addShown) {
            viewHolder.icon.setImageResource(R.drawable.ic_selection_add);
            viewHolder.name.setText(R.string.fast_setting_selected_white_list_click_to_add);
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            viewHolder.name.setMaxLines(2);
        } else {
            int index = shifted ? position - 1 : position;
            // A row with no matching entry is left as the recycled holder had it.
            if (index < CollectionUtils.size(packageNames)) {
                // Get the image associated with this item
                String route = packageNames.get(index);
                Drawable img = AppInfoUtil.getAppIcon(context, route);
                String nameText = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), route);
                viewHolder.name.setText(nameText);
                // 设置字体大小
                if (nameText.length() > 35) {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5);
                    viewHolder.name.setMaxLines(4);
                } else if (nameText.length() > 20) {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
                    viewHolder.name.setMaxLines(4);
                } else {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    viewHolder.name.setMaxLines(2);
                }
                if (img != null)
                    viewHolder.icon.setImageDrawable(img);
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Example: with maxCount 3 and names [a, b], row 0 reports 2 (the add cell,
                    // equal to the size at bind), row 1 reports 0 and row 2 reports 1.
                    int pos = addShown ? CollectionUtils.size(boundNames) : shifted ? position - 1 : position;
                    listener.onItemClick(pos, null);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    int pos = addShown ? CollectionUtils.size(boundNames) : shifted ? position - 1 : position;
                    // Uses the same row-to-index mapping as the click handler; returning true
                    // consumes the long press.
                    listener.onItemLongClick(pos, null);
                }
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_app_list_in_fast_setting, null);
        return new WhiteListViewHolder(view);
    }

    public interface WhiteListActionListener {
        void onItemClick(int position, ApplicationInfo applicationInfo);

        void onItemLongClick(int position, ApplicationInfo applicationInfo);
    }

    public class WhiteListViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public View itemView;


        public WhiteListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
