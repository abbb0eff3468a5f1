/*
 * Shows the app monitor job page, optionally narrowed to one app whose package name comes from the
 * "extra_app_package_name" argument, with a half-modal panel for running status. onCreateView
 * reads that argument before calling the base onCreateView, so appPackageName is set for any setup
 * that runs inside it. initHalfModal inflates the status panel, wires its callbacks and registers
 * backHandler with the activity, and onDestroy removes it. The status view's timer starts in
 * onResume and stops in onPause.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.os.Bundle;
import android.text.TextUtils;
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

import app.core.AppInfoUtil;
import app.core.SimpleModeTipCard;
import app.core.BackPressListener;
import common.SimpleModeUtil;
import app.core.DensityUtil;

import java.util.List;

public class AppMonitorJobFragment extends BaseSimpleModeJobRecyclerFragment {

    /**
     * Set only when initHalfModal finds the modal; stays null otherwise.
     */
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
    /**
     * Null or empty means all apps are shown. It is filled from the fragment arguments in
     * onCreateView.
     */
    public String appPackageName;

    @Override
    public String getTitle() {
        // An empty name gives the general title. Otherwise the toolbar text is shrunk, its start
        // insets are zeroed, and the title is formatted with the app's label.
        if(TextUtils.isEmpty(appPackageName))
            return getString(R.string.app_monitor_job_independent_app_monitor_settings);
        else{
            toolbar.setTitleTextAppearance(getContext(), R.style.SmallToolbarTitleAppearance);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setContentInsetsAbsolute(0,0);
            return getString(R.string.app_monitor_job_title_with_app, AppInfoUtil.getAppLabel(getContext(), appPackageName));
        }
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
        // Passes true where AppMonitorSimpleModeJobFragment passes false.
        situationCard = new AppMonitorSimpleModeSituationSettingCard(getActivity(), true);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The header is a vertical LinearLayout, so the introduce card and the optional tip card
        // stack in it.
        linearLayout.addView(new AppMonitorIntroduceCard(getContext()));
        situationCard.setHeaderView(linearLayout);
        situationCard.setHintShow(false);
        // With a package name, the card is restricted to that app and sort-by-app is turned off.
        // Without one, a tip card is added under the introduce card. The casts hold because
        // situationCard was just created with that class.
        if(!TextUtils.isEmpty(appPackageName)){
            ((AppMonitorSimpleModeSituationSettingCard)situationCard).setSortTypeAppPackageName(appPackageName);
            ((AppMonitorSimpleModeSituationSettingCard)situationCard).setSortTypeApp(false);
        } else {
            SimpleModeTipCard view = new SimpleModeTipCard(getActivity(), ( AppMonitorSimpleModeSituationSettingCard)situationCard);
            linearLayout.addView(view);
        }

        // initHalfModal looks views up in rootView, so it needs the view hierarchy to exist.
        initHalfModal();
    }

    public final void initHalfModal(){
        // Once inflated, the stub is replaced in the hierarchy. A later call finds no stub, skips
        // inflation and reuses the inflated panel.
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
        // statusView is used without a null check, so the inflated layout must contain it whenever
        // the modal exists. Clicking it collapses the modal.
        statusView.setClickListener(()-> collapseModal(modal));

        modal.setVisibility(View.VISIBLE);
        modal.setBackgroundButtonTrigger(ContextCompat.getDrawable(getActivity(),R.color.punish_add_n));
        modal.setBackgroundButtonExpanded(ContextCompat.getDrawable(getActivity(),R.color.punish_add_n));
        // The status is refreshed each time the callback reports expanded as true. After this,
        // backHandler is added to the activity; onDestroy removes it.
        modal.setModalViewCallback(new HalfModalView.a_2() {
            @Override
            public void a(boolean expanded) {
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
        // The argument is read before super.onCreateView, so getTitle and initCards can see the
        // package name if they run during it.
        Bundle bundle = getArguments();
        if(bundle != null){
            appPackageName = bundle.getString("extra_app_package_name");
        }
        super.onCreateView(inflater, container, savedInstanceState);
        if(!showToolbar){
            toolbar.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        ((BaseActivity)getActivity()).removeSelectable(backHandler);
        // Runs after backHandler is removed from the activity, which happens even if initHalfModal
        // never registered it.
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
        // The base resume runs first, then the status timer restarts.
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
