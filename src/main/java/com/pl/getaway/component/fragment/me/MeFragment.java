/*
 * Builds the full-mode "me" screen cards, adding the member card only when VipManager reports a
 * membership. It sets the action bar title again each time the fragment is shown after being
 * hidden.
 */
package com.pl.getaway.component.fragment.me;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

import app.core.VipManager;

public class MeFragment extends BaseSimpleModeSettingRecyclerFragment {

    @Override
    public void onViewsReady() {
        cards.add(new UserCard(getActivity()));
        if (VipManager.getInstance().hasMembership()) {
            cards.add(new MemberCard(getActivity()));
        }
        cards.add(new PointsCard(getActivity()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AppCompatActivity activity = (BaseActivity) getActivity();

            // The title is set only when the activity has a support action bar; otherwise nothing
            // changes.
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(R.string.me_menu);
            }
        }
    }
}
