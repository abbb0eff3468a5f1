/*
 * Builds the app-monitoring settings screen for punish mode as an ordered list of cards, then
 * attaches a half modal status panel. setupStatusView runs at the end of onViewsReady: it inflates
 * the panel, keeps the panel and its status view in fields, and registers backPressHandler with
 * the host activity, which onDestroy later unregisters. onResume starts the status view's timer
 * and onPause stops it, and both tolerate a panel that was never found. hasGuideLayout and
 * onCloseConditionChanged share one preference key, and getGuideViews depends on the positions of
 * the first two cards.
 */
package com.pl.getaway.component.fragment.punish;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import com.inandwin.halfmodalpresenter.HalfModalView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.AppMonitorStatusView;

import app.core.BackPressListener;
import app.core.PreferenceUtil;
import com.pl.getaway.component.fragment.punish.app.AppMonitorIntroduceCard;
import com.pl.getaway.component.fragment.punish.app.PunishAppMonitorIndividualEditCard;
import com.pl.getaway.component.fragment.punish.app.PunishAppMonitorListDefaultSettingCard;
import com.pl.getaway.component.fragment.punish.app.PunishAppMonitorListEditCard;
import com.pl.getaway.component.fragment.punish.app.PunishAppMonitorPunishSettingEntranceCard;

public class PunishAppSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    /**
     * Returning true consumes the back press and returning false lets the activity handle it.
     * While halfModalView is still null, every back press passes through.
     */
    public BackPressListener backPressHandler = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            // Collapse the half modal panel first if it is open
            if (halfModalView != null && halfModalView.f()) {
                halfModalView.j();
                return true;
            }
            return false;
        }
    };
    public HalfModalView halfModalView;
    public AppMonitorStatusView appMonitorStatusView;

    @Override
    public void onViewsReady() {
        // Card order matters here. getGuideViews reads index 0 as this switch hint card and index
        // 1 as the introduce card, so putting a card ahead of them changes what the guide points
        // at or makes it return null.
        OpenSwitchHintCard openCard = new OpenSwitchHintCard(getActivity(), OpenSwitchHintCard.getPunishSwitch());
        cards.add(openCard);

        AppMonitorIntroduceCard appMonitorIntroduceCard = new AppMonitorIntroduceCard(getActivity());
        cards.add(appMonitorIntroduceCard);

        DividerCard dividerCardTemp = new DividerCard(getActivity(), "独立APP监督");
        cards.add(dividerCardTemp);
        PunishAppMonitorIndividualEditCard appMonitorIndividualCard = new PunishAppMonitorIndividualEditCard(getActivity());
        cards.add(appMonitorIndividualCard);

        dividerCardTemp = new DividerCard(getActivity(), "APP监督组合设置");
        cards.add(dividerCardTemp);

        PunishAppMonitorEffectCard appMonitorEffectCard = new PunishAppMonitorEffectCard(getActivity());
        cards.add(appMonitorEffectCard);
        dividerCardTemp = new DividerCard(getActivity());
        cards.add(dividerCardTemp);
        PunishAppMonitorListEditCard punishAppMonitorListEditCard = new PunishAppMonitorListEditCard(getActivity());
        cards.add(punishAppMonitorListEditCard);
        dividerCardTemp = new DividerCard(getActivity());
        cards.add(dividerCardTemp);
        PunishAppMonitorListDefaultSettingCard punishAppMonitorListDefaultSettingCard = new PunishAppMonitorListDefaultSettingCard(getActivity());
        cards.add(punishAppMonitorListDefaultSettingCard);

        dividerCardTemp = new DividerCard(getActivity(), getString(R.string.app_monitor_punish_setting_title));
        cards.add(dividerCardTemp);
        PunishAppMonitorPunishSettingEntranceCard punishAppMonitorPunishSettingEntranceCard = new PunishAppMonitorPunishSettingEntranceCard(getActivity());
        cards.add(punishAppMonitorPunishSettingEntranceCard);

        setupStatusView();
    }


    @Override
    public void onCloseConditionChanged(boolean state) {
        // Shares the "PunishSettingFragment" key with hasGuideLayout; both must change
        // together.
        PreferenceUtil.putBoolean("PunishSettingFragment", state);
    }

    @Override
    public void onDestroy() {
        // The host must be a BaseActivity; any other activity throws ClassCastException here,
        // before super.onDestroy runs.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.removeSelectable(backPressHandler);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The null check covers a layout without the panel, where setupStatusView returned early
        // and left this field unset.
        if (appMonitorStatusView != null)
            appMonitorStatusView.stopTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
            // This starts the status view's timer, which pairs with stopTimer in onPause.
            refreshStatus();
    }

    @Override
    public boolean hasGuideLayout() {
        // The default is true, so the guide shows until onCloseConditionChanged stores false under
        // this key.
        return PreferenceUtil.getBoolean("PunishSettingFragment", true);
    }

    public final void setupStatusView() {
        // After the first inflate, Android removes the ViewStub from the hierarchy. A later call
        // therefore finds null and reuses the panel that is already inflated.
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.running_status_stub);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.include_half_modal_app_monitor_status_presenter);
            viewStub.inflate();
        }
        final HalfModalView view = contentView.findViewById(R.id.halfModal);
        // If the panel is missing, both fields stay null and backPressHandler is never registered.
        if (view == null)
            return;
        halfModalView = view;
        appMonitorStatusView = contentView.findViewById(R.id.app_monitor_status_view);
        appMonitorStatusView.setClickListener(() -> view.a());
        view.setVisibility(View.VISIBLE);

        view.setBackgroundButtonTrigger(ContextCompat.getDrawable(getActivity(), R.color.punish_add_n));
        view.setBackgroundButtonExpanded(ContextCompat.getDrawable(getActivity(), R.color.punish_add_n));
        // The status view is refreshed only when the callback receives true; false does nothing.
        view.setModalViewCallback(new HalfModalView.a() {
            @Override
            public void a(boolean b) {
                if (b)
                    appMonitorStatusView.refreshStatus();

            }
        });
        ((BaseActivity) getActivity()).addSelectable(backPressHandler);
    }

    public final void refreshStatus() {
        if (appMonitorStatusView != null)
            appMonitorStatusView.startTimer();
    }


    @Override
    public Pair<View, View> getGuideViews() {
        try {
            // Any failure is caught below and yields null: fewer than two cards, a card that is
            // not a ViewGroup, or a missing punish_notice_rl view.
            ViewGroup cardContainer = (ViewGroup) cards.get(0);
            ViewGroup layout = (ViewGroup) cards.get(1);
            View punishNoticeViewRl = layout.findViewById(R.id.punish_notice_rl);
            return new Pair<View, View>(cardContainer, punishNoticeViewRl.findViewById(R.id.hint_icon));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
