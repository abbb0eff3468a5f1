/*
 * Shows the simple-mode app monitor job page for all apps, with a half-modal panel for running
 * status. The constructor calls MonitorManager.init, so it runs each time the fragment is
 * instantiated. initCards stacks the introduce card and a tip card above the situation card, then
 * sets up the modal. In simple mode, it also shows the introduce card until a preference keyed by
 * that card's class name says it has been seen. backHandler is registered with the activity in
 * initHalfModal and removed in onDestroy, and the status timer runs between onResume and onPause.
 */
package com.pl.getaway.component.fragment.punish.app;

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
import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeJobRecyclerFragment;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.AppMonitorStatusView;

import app.core.AppInfoUtil;
import app.core.MonitorManager;
import app.core.SimpleModeTipCard;
import app.core.BackPressListener;
import app.core.PreferenceUtil;
import common.SimpleModeUtil;
import app.core.DensityUtil;

import java.util.List;

public class AppMonitorSimpleModeJobFragment extends BaseSimpleModeJobRecyclerFragment {

    public HalfModalView halfModalView;
    public AppMonitorStatusView statusView;

    /**
     * Consumes the back press only when halfModalView exists and its f() check passes: it calls
     * j() on it and returns true. Otherwise it returns false, leaving the press to other handling.
     */
    public BackPressListener backHandler = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            if(halfModalView != null && halfModalView.f()){
                halfModalView.j();
                return true;
            }
            return false;
        }
    };

    public AppMonitorSimpleModeJobFragment() {
        MonitorManager.init();
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_monitor_job_independent_app_monitor_settings);
    }

    @Override
    public float getItemSpacing() {
        // Simple mode uses no spacing. Otherwise the spacing is 2 dp converted to pixels.
        if(SimpleModeUtil.isSimpleMode())
            return 0;
        else return DensityUtil.dpToPx(2);
    }


    @Override
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return OpenSwitchHintCard.getPunishSwitch();
    }

    @Override
    public void initCards() {
        // Passes false where AppMonitorJobFragment passes true. The cast on the tip card below
        // holds because of this class.
        situationCard = new AppMonitorSimpleModeSituationSettingCard(getActivity(), false);
        // The vertical layout stacks the introduce card above the tip card, and the pair becomes
        // one header.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        BaseIntroduceCard introduceCard = new AppMonitorIntroduceCard(getContext());
        linearLayout.addView(introduceCard);
        SimpleModeTipCard view = new SimpleModeTipCard(getActivity(), ( AppMonitorSimpleModeSituationSettingCard)situationCard);
        linearLayout.addView(view);
        situationCard.setHeaderView(linearLayout);
        situationCard.setHintShow(false);

        // Needs rootView to exist, since it looks up the stub and modal there.
        initHalfModal();

        // The key joins a fixed prefix with AppMonitorIntroduceCard's full class name. Until that
        // flag is true, simple mode shows the card.
        if (SimpleModeUtil.isSimpleMode() &&
                !PreferenceUtil.getBoolean("has_introduced_simple_mode" + AppMonitorIntroduceCard.class.getName(), false)) {
            introduceCard.showCard();
        }
    }

    public final void initHalfModal(){
        // After the first inflate, the stub is gone from the hierarchy, so later calls skip
        // inflation and reuse the inflated panel.
        ViewStub runningStatusViewStub = rootView.findViewById(R.id.running_status_stub);
        if (runningStatusViewStub != null) {
            runningStatusViewStub.setLayoutResource((R.layout.include_half_modal_app_monitor_status_presenter));
            runningStatusViewStub.inflate();
        }

        HalfModalView modal = rootView.findViewById(R.id.halfModal);
        // Without the modal, halfModalView and statusView stay null and backHandler is not
        // registered.
        if (modal == null) return;
        halfModalView = modal;
        statusView = rootView.findViewById(R.id.app_monitor_status_view);
        // statusView is used without a null check, so the layout must contain it whenever the
        // modal exists. Clicking it collapses the modal.
        statusView.setClickListener(()-> collapseModal(modal));

        modal.setVisibility(View.VISIBLE);
        modal.setBackgroundButtonTrigger(ContextCompat.getDrawable(getActivity(),R.color.punish_add_n));
        modal.setBackgroundButtonExpanded(ContextCompat.getDrawable(getActivity(),R.color.punish_add_n));
        modal.setModalViewCallback(new HalfModalView.a_2() {
            @Override
            public void a(boolean expanded) {
                // The status is refreshed each time the callback reports expanded as true.
                if(expanded){
                    statusView.refreshStatus();
                }
            }
        });

        ((BaseActivity)getActivity()).addSelectable(backHandler);
    }

    /**
     * Does nothing until initHalfModal has set statusView. Called from onResume.
     */
    public final void refreshStatusView() {
        if(statusView != null){
            statusView.startTimer();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No arguments are read here, unlike AppMonitorJobFragment.
        super.onCreateView(inflater, container, savedInstanceState);
        if(!showToolbar){
            toolbar.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        ((BaseActivity)getActivity()).removeSelectable(backHandler);
        // Runs after backHandler is removed from the activity, which happens even if it was never
        // added.
        AppInfoUtil.clearAllCaches();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the timer before the base pause, pairing with the start in onResume.
        if(statusView != null)
            statusView.stopTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatusView();
    }

    /**
     * Calls a() on the given modal. Used as the status view's click action.
     */
    public static void collapseModal(HalfModalView modal){
        modal.a();
    }
}
