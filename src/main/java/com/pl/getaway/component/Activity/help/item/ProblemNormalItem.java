/*
 * A clickable help question row built from a HowToUseSrc.Data entry: it reports view type 2, which
 * the adapter's fallback branch turns into item_problem_normal and a NormalViewHolder. On each
 * bind it fills title and description, dims rows whose entry was already clicked, and routes taps
 * to the listener together with that entry.
 */
package com.pl.getaway.component.Activity.help.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.help.CommomProblemAdapter;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.HowToUseSrc;

import g.ProblemItem;

public class ProblemNormalItem implements ProblemItem {

    public Context context;
    public HowToUseSrc.Data data;
    public OnProblemClickListener listener;

    public ProblemNormalItem(Context context, HowToUseSrc.Data data, OnProblemClickListener listenenr) {
        this.context = context;
        this.data = data;
        this.listener = listenenr;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public void bind(CommomProblemAdapter.ProblemViewHolder baseViewHolder, int position) {
        final NormalViewHolder viewHolder = (NormalViewHolder) baseViewHolder;
        viewHolder.titleView.setText(data.title);
        // TextUtils.isEmpty is true for both null and zero-length text, so a missing description
        // hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(data.desc)) {
            viewHolder.descView.setVisibility(View.GONE);
        } else {
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(data.desc);
        }
        // Both branches set alpha explicitly because holders are recycled; without the reset to 1,
        // a row that once showed a clicked entry would stay at 0.3 for an unclicked one.
        if (data.hadClicked) {
            viewHolder.titleView.setAlpha(0.3f);
            viewHolder.descView.setAlpha(0.3f);
        } else {
            viewHolder.titleView.setAlpha(1f);
            viewHolder.descView.setAlpha(1f);
        }
        // The listener is replaced on every bind so a recycled row reports its current entry; with
        // no listener set, taps do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(data);
            }
        });
    }

    public static CommomProblemAdapter.ProblemViewHolder createViewHolder(View view) {
        return new NormalViewHolder(view);
    }

    public static View inflateView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_problem_normal, viewGroup, false);
    }


    public static class NormalViewHolder extends CommomProblemAdapter.ProblemViewHolder {
        public TextView  titleView, descView;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.desc);
            titleView = (TextView) itemView.findViewById(cn.leancloud.R.id.title);
        }
    }

    public interface OnProblemClickListener {
        void onItemClick(HowToUseSrc.Data data);
    }
}
