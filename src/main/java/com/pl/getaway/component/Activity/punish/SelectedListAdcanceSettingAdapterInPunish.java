package com.pl.getaway.component.Activity.punish;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the activities that can open an app during punishment, one row each with its icon and
 * label, so the user picks which one to start.
 */
public class SelectedListAdcanceSettingAdapterInPunish extends RecyclerView.Adapter<SelectedListAdcanceSettingAdapterInPunish.ItemViewHolder> {
    public final Context context;
    public List<ResolveInfo> resolveInfos = new ArrayList<>();
    public OnItemActionListener listener;

    public SelectedListAdcanceSettingAdapterInPunish(Context context) {
        this.context = context;
    }

    public void setResolveInfos(List<ResolveInfo> resolveInfos) {
        this.resolveInfos = resolveInfos == null ? new ArrayList<>() : resolveInfos;
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_app_list_in_monitor_black, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ResolveInfo resolveInfo = resolveInfos.get(position);
        PackageManager packageManager = context.getPackageManager();
        holder.appIcon.setImageDrawable(resolveInfo.loadIcon(packageManager));
        holder.appName.setText(resolveInfo.loadLabel(packageManager));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, resolveInfo);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(position, resolveInfo);
            }
            return true;
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView appIcon;
        public final TextView appName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
        }
    }

    public interface OnItemActionListener {
        void onItemClick(int position, ResolveInfo resolveInfo);

        void onItemLongClick(int position, ResolveInfo resolveInfo);
    }
}
