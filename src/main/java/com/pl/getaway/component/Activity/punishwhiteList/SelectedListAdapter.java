package com.pl.getaway.component.Activity.punishwhiteList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that are always in the white list (icon and name each); taps and long presses go to
 * the listener, which is also told the count shown whenever the list is set.
 */
public class SelectedListAdapter extends RecyclerView.Adapter<SelectedListAdapter.AppViewHolder> {
    /** Told about the list and the taps on it. */
    public interface ItemListener {
        void onItemCountChanged(int size);

        void onItemClick(int position, ApplicationInfoWrap appInfo);

        void onItemLongClick(View view, int position, ApplicationInfoWrap appInfo);
    }

    private final Context context;
    private List<ApplicationInfoWrap> apps = new ArrayList<>();
    private int overrideCount = -1;
    private ItemListener listener;

    public SelectedListAdapter(Context context) {
        this.context = context;
    }

    /** The apps shown; the list is kept, so the caller's changes show after a notify. */
    public void setApps(List<ApplicationInfoWrap> apps) {
        this.apps = apps == null ? new ArrayList<>() : apps;
        if (listener != null) {
            listener.onItemCountChanged(getCount());
        }
    }

    /** The count reported to the listener instead of the list's size; -1 reports the size. */
    public void setOverrideCount(int count) {
        this.overrideCount = count;
    }

    private int getCount() {
        return overrideCount >= 0 ? overrideCount : apps.size();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onItemCountChanged(getCount());
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        ApplicationInfoWrap wrap = apps.get(position);
        String packageName = wrap != null && wrap.applicationInfo != null ? wrap.applicationInfo.packageName : null;
        if (packageName != null) {
            holder.icon.setImageDrawable(AppInfoUtil.getAppIcon(context, packageName));
            holder.name.setText(AppInfoUtil.getAppLabel(context, packageName));
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos, apps.get(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener == null || pos == RecyclerView.NO_POSITION) {
                return false;
            }
            listener.onItemLongClick(v, pos, apps.get(pos));
            return true;
        });
    }

    /** Icon and name of one app. */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
