package com.pl.getaway.component.Activity.punish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.statistics.usage.UsageTimeLineLayout;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline of a punishment (what was used and what happened while it ran), one
 * UsageTimeLineLayout entry per row.
 */
public class PunishResultTimeLineAdapter extends RecyclerView.Adapter<UsageTimeLineLayout.ItemHolder> {
    private final Context context;
    private List<UsageTimeLineLayout.Item> items = new ArrayList<>();

    public PunishResultTimeLineAdapter(Context context) {
        this.context = context;
    }

    /** The entries to show; null shows none. The caller notifies the change. */
    public void setItems(List<UsageTimeLineLayout.Item> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    @NonNull
    @Override
    public UsageTimeLineLayout.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UsageTimeLineLayout.ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_play_doctor_time_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UsageTimeLineLayout.ItemHolder holder, int position) {
        holder.bind(items.get(position), false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
