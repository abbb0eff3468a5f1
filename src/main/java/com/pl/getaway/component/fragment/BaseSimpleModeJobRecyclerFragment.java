package com.pl.getaway.component.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.getaway.R;

import java.util.List;

/**
 * Page of one kind of job (punishments, app monitors...): a hint about the switches the jobs need,
 * then the job list card that the subclass creates in initCards, and the button that adds a job
 * through that card.
 */
public class BaseSimpleModeJobRecyclerFragment extends BaseSimpleModeRecyclerFragment {
    public BaseSituationSettingCard<?> situationCard;

    /**
     * Switches the jobs of this page need, shown above the list; null for none.
     */
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return null;
    }

    /**
     * Elevation of the job list card.
     */
    public float getCardElevation() {
        return 0f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (situationCard != null && !cards.contains(situationCard)) {
            List<OpenSwitchHintCard.SwitchItem> hints = getSwitchHints();
            if (hints != null) {
                cards.add(0, new OpenSwitchHintCard(getActivity(), hints));
            }
            situationCard.setElevation(getCardElevation());
            cards.add(situationCard);
            cardAdapter.notifyDataSetChanged();
            View addButton = view.findViewById(R.id.situation_add);
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(v -> situationCard.checkAndRunClick(v));
        }
        return view;
    }
}
