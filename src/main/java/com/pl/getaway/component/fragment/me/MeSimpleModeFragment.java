/*
 * Builds the simple-mode "me" card list, adding the member card only for members. It gives the
 * recycler view a white background and bottom padding, and subscribes to EventBus until the
 * fragment is destroyed.
 */
package com.pl.getaway.component.fragment.me;

import com.pl.getaway.component.fragment.BaseSimpleModeRecyclerFragment;
import com.pl.getaway.getaway.R;

import com.pl.getaway.ads.AdManager;
import de.greenrobot.event.EventBus;
import app.core.AppInfoUtil;
import app.core.VipManager;

public class MeSimpleModeFragment extends BaseSimpleModeRecyclerFragment {

    @Override
    public String getTitle() {
        return getString(R.string.me_menu_short);
    }

    @Override
    public void initCards() {
        cards.add(new UserCardSimpleMode(getActivity()));
        if (VipManager.getInstance().hasMembership()) {
            cards.add(new MemberCardSimpleMode(getActivity()));
        }
        cards.add(new MoreFunctionCardSimpleMode(getActivity()));
        recyclerView.setBackgroundColor(
                getActivity().getResources().getColor(R.color.white)
        );
        recyclerView.setPadding(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.margin_four));
        // Paired with the unregister in onDestroy, which runs before the base class teardown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        AppInfoUtil.clearAllCaches();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Ads are refreshed after the base refresh has run.
        AdManager.refresh();
    }
}
