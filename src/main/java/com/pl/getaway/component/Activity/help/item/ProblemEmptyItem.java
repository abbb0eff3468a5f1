/*
 * Supplies a static, content-free row for a delegate-based list. inflateView builds
 * item_problem_empty against the parent, and createViewHolder wraps it in a holder with no fields.
 * Every position reports view type 3, so binding has nothing to fill in.
 */
package com.pl.getaway.component.Activity.help.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.getaway.R;

import app.core.ItemAdapterDelegate;
import app.core.ViewHolderBase;

public class ProblemEmptyItem implements ItemAdapterDelegate {
    public Context context;

    public ProblemEmptyItem(Context context){
        this.context = context;
    }

    public static class ProblemEmptyViewHolder extends ViewHolderBase.ViewHolder{
        public ProblemEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static View inflateView(ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem_empty, parent, false);
    }

    public static ViewHolderBase.ViewHolder createViewHolder(View itemView){
        return new ProblemEmptyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // The same type is returned for every position, and the position argument is ignored.
        return 3;
    }

    @Override
    public void bindViewHolder(ViewHolderBase.ViewHolder holder, int position) {
    }

}
