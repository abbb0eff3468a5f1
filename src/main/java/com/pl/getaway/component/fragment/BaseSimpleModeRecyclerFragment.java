package com.pl.getaway.component.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseSimpleModeFragment;
import app.core.CardAdapter;
import app.core.Refreshable;

/**
 * A page made of a list of cards that subclasses add in initCards, under a toolbar with its title
 * (and the main menu, unless the page turns it off). The cards are refreshed each time the page
 * comes back into view.
 */
public class BaseSimpleModeRecyclerFragment extends BaseSimpleModeFragment {
    public View contentView;
    public RecyclerView recyclerView;
    public CardAdapter cardAdapter;
    public List<Refreshable> cards = new ArrayList<>();

    /**
     * Adds the page's cards to cards.
     */
    public void initCards() {
    }

    /**
     * Redraws every card.
     */
    public void refresh() {
        for (Refreshable card : new ArrayList<>(cards)) {
            card.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_common_setting_simple_mode, container, false);
            recyclerView = contentView.findViewById(R.id.card_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
            cardAdapter = new CardAdapter(contentView.getContext(), false);
            cardAdapter.setCards(cards);
            recyclerView.setAdapter(cardAdapter);
            setupToolbar(contentView);
            setRootView(contentView);
            initCards();
            cardAdapter.notifyDataSetChanged();
        }
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null && !isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && contentView != null) {
            refresh();
        }
    }
}
