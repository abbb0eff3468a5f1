/*
 * Provides a fixed hint card for a card-based list. inflateView builds item_group_add_hint, and
 * createViewHolder wraps the view in a field-less holder. bindViewHolder does nothing because the
 * card shows no data, and every position reports view type 6.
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

public class GroupAddHintItem implements ItemBinder {
    public Context context;

    public GroupAddHintItem(Context context){
        this.context = context;
    }

    public static class GroupAddHintViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public GroupAddHintViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * With attachToRoot false, the parent only supplies layout params; the returned view is not
     * yet added to it, leaving that to the list.
     */
    public static View inflateView(ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_add_hint, parent, false);
    }

    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View itemView){
        return new GroupAddHintViewHolder(itemView);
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
        return 6;
    }

}
