/*
 * A section heading row for the help list: it reports view type 1, so the adapter inflates
 * item_problem_indicator and builds an IndicatorViewHolder, whose divider binding then receives
 * the heading text on every bind.
 */
package com.pl.getaway.component.Activity.help.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.help.CommomProblemAdapter;
import com.pl.getaway.databinding.CardDividerBinding;
import com.pl.getaway.getaway.R;

import g.ProblemItem;

public class ProblemIndicatorItem implements ProblemItem {

    public Context context;
    public String text;

    public ProblemIndicatorItem(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void bind(CommomProblemAdapter.ProblemViewHolder baseViewHolder, int position) {
        // The cast holds because the adapter creates an IndicatorViewHolder for every type-1 row.
        final IndicatorViewHolder viewHolder = (IndicatorViewHolder) baseViewHolder;
        viewHolder.binding.titleView.setText(text);
    }

    public static CommomProblemAdapter.ProblemViewHolder createViewHolder(View view) {
        return new IndicatorViewHolder(view);
    }

    public static View inflateView(ViewGroup viewGroup) {
        // attachToRoot is false, leaving the RecyclerView to attach the row itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_problem_indicator, viewGroup, false);
    }


    public static class IndicatorViewHolder extends CommomProblemAdapter.ProblemViewHolder {
        public CardDividerBinding binding;

        public IndicatorViewHolder(@NonNull View itemView) {
            super(itemView);
            // extraView is hidden once here, at creation; bind never shows it again, so it stays
            // hidden across every rebind of this holder.
            binding = CardDividerBinding.bind(itemView.findViewById(R.id.divider_layout));
            binding.extraView.setVisibility(View.GONE);
        }
    }
}
