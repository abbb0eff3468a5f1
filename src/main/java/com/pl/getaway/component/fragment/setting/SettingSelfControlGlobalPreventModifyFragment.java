/*
 * Shows the global prevent-modify settings card followed by an intro card that explains close
 * conditions. Each is placed below a plain divider, and the page title comes from a string
 * resource.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

public class SettingSelfControlGlobalPreventModifyFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.self_control_global_prevent_modify_setting);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new SelfControlGlobalPreventModifySettingCard(getActivity()));

        cards.add(new DividerCard(getActivity()));
        cards.add(new CloseConditionIntroCard(getActivity()));
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to the enclosing fragment; it
     * only inflates a fixed layout.
     */
    public class CloseConditionIntroCard extends AbsFrameLayoutCard {
        public CloseConditionIntroCard(Context context) {
            super(context);
            initView(context);
        }

        public final void initView(Context context) {
            // The context is stored before inflating, and refresh has an empty body.
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);

            inflater.inflate(R.layout.card_close_condition_intro_setting, this);
            refresh();
        }

        @Override
        public void refresh() {
        }
    }

}
