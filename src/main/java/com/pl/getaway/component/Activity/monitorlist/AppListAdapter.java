package com.pl.getaway.component.Activity.monitorlist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List of apps with a check box each, for the screens that pick apps (white lists, the apps to
 * show or to double). The rows are the caller's entries; checking a row is told to the selection
 * listener, which keeps the entry's flag and its own selection in step.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /** One app of the list and whether it is checked. */
    public static class AppEntry {
        public ApplicationInfo info;
        public boolean selected;
    }

    /** Told when a row's check box changes; the other calls are optional. */
    public interface SelectionListener {
        void onSelectionChanged(View v, int position, boolean selected);

        default void onItemClicked(View v, AppEntry item, int position) {
        }

        default void onItemLongClick(View v, AppEntry item, int position) {
        }

        default void onItemBind(View itemView, AppEntry item, int position) {
        }
    }

    public final Context context;
    public List<AppEntry> items = new ArrayList<>();
    public SelectionListener listener;
    private int layoutRes = R.layout.item_app_list;

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AppEntry> items) {
        this.items = items;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /** The row layout; it holds app_icon, app_name and app_check (app_name_describe optional). */
    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        AppEntry entry = items.get(position);
        String packageName = entry.info != null ? entry.info.packageName : null;
        if (packageName != null) {
            holder.iconView.setImageDrawable(AppInfoUtil.getAppIcon(context, packageName));
            holder.nameView.setText(AppInfoUtil.getAppLabel(context, packageName));
        }
        if (holder.describeView != null) {
            holder.describeView.setVisibility(View.GONE);
        }
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(entry.selected);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                listener.onSelectionChanged(buttonView, pos, isChecked);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onItemClicked(v, items.get(pos), pos);
            }
            holder.checkBox.toggle();
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || listener == null) {
                return false;
            }
            listener.onItemLongClick(v, items.get(pos), pos);
            return true;
        });
        if (listener != null) {
            listener.onItemBind(holder.itemView, entry, position);
        }
    }

    /** The views of one row. */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView describeView;
        public final CheckBox checkBox;

        public AppViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.app_icon);
            nameView = view.findViewById(R.id.app_name);
            describeView = view.findViewById(R.id.app_name_describe);
            checkBox = view.findViewById(R.id.app_check);
        }
    }
}
