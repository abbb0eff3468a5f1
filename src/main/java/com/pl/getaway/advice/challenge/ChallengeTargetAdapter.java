/*
 * Feeds a swipe-menu RecyclerView with challenge items: an item holding a target becomes a target
 * row, and an item without one becomes a titled divider row. View type 102 marks target rows and
 * 202 marks divider rows, and holder creation, inflation and binding all branch on it. Each target
 * row receives the selected index check, the showProgress flag and the shared click listener as it
 * binds.
 */
package com.pl.getaway.advice.challenge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.target.TargetAdapter;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;

import app.core.CollectionUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class ChallengeTargetAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    public List<ChallengeItem> items;
    public int selectedPosition;
    public TargetAdapter.OnItemClickListener itemClickListener;
    public boolean showProgress = false;

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        // Any type other than 102 gets a divider holder, matching the title layout inflated below.
        if (viewType == 102)
            return new TargetAdapter.TargetViewHolder(itemView);
        return new TargetAdapter.DividerViewHolder(itemView);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        if (viewType == 102)
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target, parent, false);
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target_title, parent, false);
    }

    public void setItems(@NonNull List<ChallengeItem> data) {
        items = data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(TargetAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public int getItemViewType(int position) {
        // A null target alone makes the row a divider, whatever title holds.
        if (items.get(position).target == null)
            return 202;
        return 102;
    }

    /**
     * Only stores the index; rows already bound keep their old highlight until rebound, for
     * example after setItems.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TargetAdapter.TargetViewHolder) {
            TargetAdapter.TargetViewHolder targetViewHolder = (TargetAdapter.TargetViewHolder) holder;
            // A row is highlighted only when its position equals selectedPosition, and every
            // target row gets the same listener instance.
            targetViewHolder.bindTarget(
                    items.get(position).target,
                    position == selectedPosition,
                    showProgress);
            targetViewHolder.setItemClickListener(itemClickListener);
        } else if (holder instanceof TargetAdapter.DividerViewHolder) {
            TargetAdapter.DividerViewHolder titleViewHolder = (TargetAdapter.DividerViewHolder) holder;
            titleViewHolder.setTitle(items.get(position).title);
        }
    }

    /**
     * target is read for target rows and title for divider rows.
     */
    public static class ChallengeItem {
        public SelfDisciplineChallengeConfig challengeConfig;
        public TargetSaver target;
        public String title;
    }

}
