/*
 * Shows the selected apps as icon-and-label rows, optionally followed by one extra add tile. The
 * list and the add flag are set from outside, and taps and long presses are passed to an
 * ItemActionListener along with the row position and that row's ApplicationInfo. The add tile
 * reports null for the ApplicationInfo.
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;

import java.util.List;

public class SelectedListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ApplicationInfoWrap> applicationInfoWraps;
    public ItemActionListener clickListener;
    /**
     * When true, one add tile sits after the apps, at position applicationInfoWraps.size().
     */
    public boolean showAddItem;

    public SelectedListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and does not notify, so callers must refresh afterwards. It must
     * be called before the adapter is first laid out, because getItemCount reads the list.
     */
    public void setItems(List<ApplicationInfoWrap> items) {
        this.applicationInfoWraps = items;
    }

    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemActionListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: three apps with showAddItem true give four rows, and the last is the add tile.
        return applicationInfoWraps.size() + (showAddItem ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as an ItemViewHolder, so this cast holds.
        ItemViewHolder h = (ItemViewHolder) holder;
        if (position >= applicationInfoWraps.size()) {
            h.appIcon.setImageResource(R.drawable.ic_selection_add);
            h.appName.setText("");
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(v, position, null);
                }
            });
            // Clears any long-click listener left on a recycled view that last showed an app.
            h.itemView.setOnLongClickListener(null);
        } else {
            final ApplicationInfo applicationInfo = applicationInfoWraps.get(position).applicationInfo;
            // A null ApplicationInfo still gets an icon and a label, from AppInfoUtil called with
            // a null package.
            if (applicationInfo != null) {
                h.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(context, applicationInfo.packageName));
                h.appName.setText(AppInfoUtil.getAppLabel(context, applicationInfo.packageName));
            } else {
                h.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(context, null));
                h.appName.setText(AppInfoUtil.getAppLabel(context, null));
            }
            // The listener keeps the position it was bound with, so rows that move without being
            // rebound report an old position.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(v, position, applicationInfo);
                }
            });
            h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemLongClick(v, position, applicationInfo);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_selected_app_list_in_monitor_black, null);
        return new ItemViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView appIcon;
        public TextView appName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
        }
    }

    public interface ItemActionListener {
        void onItemClick(View view, int position, ApplicationInfo applicationInfo);

        void onItemLongClick(View view, int position, ApplicationInfo applicationInfo);

    }
}
