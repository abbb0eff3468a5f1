/*
 * Hosts the app monitor job list together with a header and a half-modal status panel. setupHeader
 * builds the situation card, stacks an intro card and a simple-mode tip into its header, and then
 * calls setupStatusView. That method inflates the panel, wires its status view and registers a
 * back-press listener on the hosting BaseActivity. onResume starts the status refresh, onPause
 * stops it and onDestroy removes the listener; statusView stays null when the layout has no
 * halfModal view, hence the null checks.
 */
package com.pl.getaway.component.fragment.punish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.inandwin.halfmodalpresenter.HalfModalView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeJobRecyclerFragment;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.AppMonitorStatusView;

import app.core.SimpleModeTipCard;
import app.core.BackPressListener;
import app.core.DensityUtil;
import common.SimpleModeUtil;

import java.util.List;

public class AppMonitorJobFragment extends BaseSimpleModeJobRecyclerFragment {
    public AppMonitorStatusView statusView;
    public HalfModalView halfModalView;
    /**
     * Reports true only when it acted: halfModalView must be set and its f() check must pass,
     * after which j() is called. Any other case returns false, so the press is not consumed here.
     */
    public BackPressListener backPressListener = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            if (halfModalView != null && halfModalView.f())
                halfModalView.j();
            else
                return false;
            return true;
        }
    };

    /**
     * Forwards only to the view's a() method; setupStatusView installs it as the status view's
     * click action.
     */
    public static void collapseModal(HalfModalView view) {
        view.a();
    }

    @Override
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return OpenSwitchHintCard.getPunishSwitch();
    }

    @Override
    public void setupHeader() {
        situationCard = new AppMonitorSimpleModeSituationSettingCard(getActivity());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(new AppMonitorIntroduceCard(getContext()));
        linearLayout.addView(new SimpleModeTipCard(getActivity(), (AppMonitorSimpleModeSituationSettingCard) situationCard));
        situationCard.setHeaderView(linearLayout);
        situationCard.setHintShow(false);

        setupStatusView();
    }

    /**
     * Reads rootView, so it must run after the root view exists. Only the first call finds the
     * stub, since an inflated ViewStub is removed from the hierarchy; later calls skip inflation
     * and look up the modal directly.
     */
    public final void setupStatusView() {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.running_status_stub);
        if (stub != null) {
            stub.setLayoutResource(R.layout.include_half_modal_app_monitor_status_presenter);
            stub.inflate();
        }
        HalfModalView halfModalView = (HalfModalView) rootView.findViewById(R.id.halfModal);
        if (halfModalView == null) return;
        this.halfModalView = halfModalView;
        statusView = (AppMonitorStatusView) rootView.findViewById(R.id.app_monitor_status_view);
        statusView.setClickListener(() -> collapseModal(halfModalView));
        halfModalView.setVisibility(View.VISIBLE);
        halfModalView.setBackgroundButtonTrigger(ContextCompat.getDrawable(getActivity(), R.color.punish_add_n));
        halfModalView.setBackgroundButtonExpanded(ContextCompat.getDrawable(getActivity(), R.color.punish_add_n));
        // The status view is reset whenever this callback receives true.
        halfModalView.setModalViewCallback(new HalfModalView.a() {
            @Override
            public void a(boolean expanded) {
                if (expanded)
                    statusView.reset();
            }
        });
        ((BaseActivity)getActivity()).addSelectable(backPressListener);
    }

    public final void refreshStatus() {
        if(statusView != null)
            statusView.startRefresh();
    }

    @Override
    public String getFragmentTitle() {
        return "独立APP监督设置";
    }

    @Override
    public float getCardElevation() {
        return SimpleModeUtil.isSimpleMode() ? 0f : DensityUtil.dp(2.0F);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The value returned by super is dropped, and the rootView field is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        if(!showHeader){
            headerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Removes the listener before the base teardown; the cast needs the fragment to still be
     * attached to its BaseActivity.
     */
    @Override
    public void onDestroy() {
        ((BaseActivity)getActivity()).removeSelectable(backPressListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatus();
    }

    @Override
    public void onPause() {
        if(statusView != null)
            statusView.stopRefresh();
        super.onPause();
    }
}
