/*
 * Swipe-menu RecyclerView adapter that shows challenge targets mixed with section titles.
 * getItemViewType sorts each AdapterItem by whether it has a target. onCreateContentView and
 * onCompatCreateViewHolder then pick the matching layout and TargetAdapter holder.
 * onBindViewHolder fills target rows with the selection flag and swipe flag, and title rows with
 * their text. setTargets swaps the list and refreshes every row. The selection and swipe fields
 * are read only at bind time.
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import app.core.CollectionUtils;

import java.util.List;

public class SelfDisciplineChallengeTargetAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

    /**
     * One row; a null target marks it as a title row showing title, and config is not read by this
     * adapter.
     */
    public static class AdapterItem {
        public SelfDisciplineChallengeConfig config;
        public TargetSaver target;
        public String title;
    }

    /**
     * Passed to every target row on bind, so a change only shows once rows are rebound.
     */
    public boolean swipeEnabled = false;
    public List<AdapterItem> targets;
    /**
     * A row is bound as selected when its position equals this value, e.g. 3 highlights only row
     * 3; setSelectedPosition does not trigger a rebind.
     */
    public int selectedPosition;
    public TargetAdapter.OnItemClickListener clickListener;

    // 102 = target item, any other type = title item
    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // Any type other than 102 gets a divider holder, matching the default title layout chosen
        // in onCreateContentView.
        switch (viewType) {
            case 102:
                return new TargetAdapter.TargetViewHolder(realContentView);
        }
        return new TargetAdapter.DividerViewHolder(realContentView);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 102:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target, parent, false);
            default:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target_title, parent, false);
        }
    }

    public void setTargets(@NonNull List<AdapterItem> targetSavers) {
        // The caller's list is kept as is, so later edits to it need another notify to appear.
        this.targets = targetSavers;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(TargetAdapter.OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(targets);
    }

    @Override
    public int getItemViewType(int position) {
        // 202 for title rows and 102 for target rows; these codes must match the switch cases used
        // when creating views.
        return targets.get(position).target == null ? 202 : 102;
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, set by the view type, decides the binding, e.g. a row with a null
        // target has type 202, gets a DividerViewHolder and only receives its title.
        if (holder instanceof TargetAdapter.TargetViewHolder) {
            ((TargetAdapter.TargetViewHolder) holder).bindTarget(targets.get(position).target, position == selectedPosition, swipeEnabled);
            ((TargetAdapter.TargetViewHolder) holder).setItemClickListener(clickListener);
        } else if (holder instanceof TargetAdapter.DividerViewHolder) {
            ((TargetAdapter.DividerViewHolder) holder).setTitle(targets.get(position).title);
        }
    }
}
