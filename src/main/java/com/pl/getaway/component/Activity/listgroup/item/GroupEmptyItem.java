/*
 * Provides a fixed empty-state card for a card-based list. inflateView builds item_group_empty,
 * and createViewHolder wraps it in a holder with no fields of its own. Binding is a no-op since
 * nothing varies, and every position reports view type 3.
 */
package com.pl.getaway.component.Activity.listgroup.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.getaway.R;

import app.core.CardRecyclerAdapter;
import app.core.ItemBinder;
import app.core.NullResolver;

public class GroupEmptyItem implements ItemBinder {
    public Context context;

    public GroupEmptyItem(Context context){
        this.context = context;
    }

    public static class GroupEmptyViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public GroupEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Passing the parent with attachToRoot false keeps its layout params while leaving the view
     * unattached, so the list can add it itself.
     */
    public static View inflateView(ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_empty, parent, false);
    }

    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View itemView){
        return new GroupEmptyViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(CardRecyclerAdapter.CardViewHolder holder, int position) {
    }

    @Override
    public Object getItem() {
        return NullResolver.resolveNull(this);
    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }

}
