/*
 * RecyclerView adapter that draws selected apps as icon-and-label cells, with trailing "add" cells
 * when maxCount is larger than the list. With maxCount -1 the cell count equals appList's size;
 * otherwise it equals maxCount. Positions at or beyond appList's size show the add icon with no
 * label and report a null item. Every getItemCount call also reports the count through
 * onCountChanged. appList must be set before the adapter is queried.
 */
package com.pl.getaway.component.Activity.statistics.usage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;

import java.util.List;

public class UsageOfAppSelectedListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ApplicationInfoWrap> appList;
    public OnSelectedAppActionListener listener;
    /**
     * -1 means one cell per app. Example: with 2 apps and maxCount 5, cells 0–1 are apps and cells
     * 2–4 are add cells; with maxCount 1, only the first app shows.
     */
    public int maxCount = -1;
    /**
     * Read in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    public boolean horizontal = true;

    public UsageOfAppSelectedListAdapter(Context c) {
        context = c;
    }


    public void setAppList(List<ApplicationInfoWrap> appList) {
        this.appList = appList;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (horizontal) {
            v = LayoutInflater.from(context).inflate(R.layout.item_selected_app_list_horizontal, null);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_selected_app_list, null);
        }
        return new UsageOfAppSelectedListAdapter.SelectedAppViewHolder(v);
    }

    @Override
    public int getItemCount() {
        int count;
        if (maxCount == -1) {
            count = appList.size();
        } else {
            count = maxCount;
        }
        // Called on every count query, so the listener may receive the same count many times.
        if (listener != null) {
            listener.onCountChanged(count);
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedAppViewHolder h = ((SelectedAppViewHolder) holder);
        if (position < appList.size()) {
            h.appName.setVisibility(View.VISIBLE);
            // For a null entry, or one without applicationInfo, null is passed as the package to
            // AppInfoUtil for both the icon and the label.
            if (appList.get(position) == null || appList.get(position).applicationInfo == null) {
                h.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(context, null));
                h.appName.setText(AppInfoUtil.getAppLabel(context, null));
            } else {
                h.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(context, appList.get(position).applicationInfo.packageName));
                h.appName.setText(AppInfoUtil.getAppLabel(context, appList.get(position).applicationInfo.packageName));
            }
            ApplicationInfoWrap app = appList.get(position);
            // The position and app are captured at bind time and passed to the listener as they
            // were then.
            h.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onItemClick(position, app);
                }
            });
            h.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true even without a listener, so the long press is consumed either
                    // way.
                    if (listener == null) return true;
                    listener.onItemLongClick(v, position, app);
                    return true;
                }
            });
        } else {
            // Placeholder cell: add icon, label hidden, and null passed as the item to both
            // callbacks.
            h.appIcon.setImageResource(R.drawable.ic_selection_add);
            h.appName.setVisibility(View.GONE);
            h.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onItemClick(position, null);
                }
            });
            h.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener == null) return true;
                    listener.onItemLongClick(v, position, null);
                    return true;
                }
            });
        }
    }

    public class SelectedAppViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView appIcon;
        public TextView appName;

        public SelectedAppViewHolder(View v) {
            super(v);
            rootView = v;
            appIcon = v.findViewById(R.id.app_icon);
            appName = v.findViewById(R.id.app_name);
        }
    }

    public void setListener(OnSelectedAppActionListener listener) {
        this.listener = listener;
    }

    /**
     * item is null when an add cell was tapped; onCountChanged receives each count that
     * getItemCount returns.
     */
    public interface OnSelectedAppActionListener {
        void onItemClick(int p, ApplicationInfoWrap item);

        void onItemLongClick(View v, int position, ApplicationInfoWrap item);

        void onCountChanged(int size);
    }
}
