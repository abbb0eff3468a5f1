/*
 * Builds the self-control settings page, with sections for prevent-modify, anti-skip-lock, auto
 * open and close, app password and network time. The guide overlay is shown while the
 * `SettingFragment` preference is true, the default, and onCloseConditionChanged writes that same
 * key. The fragment is registered on EventBus for as long as its view exists, and redraws its
 * cards when a refresh event arrives.
 */
package com.pl.getaway.component.fragment.setting;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import common.SelfControlRefreshEvent;
import app.core.PreferenceUtil;

public class SettingSelfControlFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public void onCloseConditionChanged(boolean newValue) {
        // Writes the key that hasGuideLayout reads, so setting it to false hides the guide layout
        // from then on.
        PreferenceUtil.putBoolean("SettingFragment", newValue);
    }

    @Override
    public boolean hasGuideLayout() {
        // The default is true, so the guide layout shows until the preference is written.
        return PreferenceUtil.getBoolean("SettingFragment", true);
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.self_control_title);
    }

    @Override
    public Pair<View, View> getGuideViews() {
        try {
            // Uses card 0 and the hint icon inside `global_prevent_modify_setting_rl` of card 2,
            // the SelfControlSettingCard, so reordering onViewsReady breaks this lookup; any
            // exception returns null.
            return new Pair<>((ViewGroup) cards.get(0), (((ViewGroup) cards.get(2)).findViewById(R.id.global_prevent_modify_setting_rl)).findViewById(R.id.hint_icon));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getCloseConditionKey() {
        // SettingSelfControlSituationStrickCompareFragment returns this same key string.
        return "close_condition:page:self_control_setting";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registration is tied to the view and is plain rather than sticky, so refresh events
        // posted while no view exists are not received.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base destroys the view, matching the registration in
        // onCreateView.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(SelfControlRefreshEvent event) {
        // Delivered on the main thread and redraws every card.
        refreshCards();
    }

    @Override
    public void onViewsReady() {
        // 添加 相关数据
        cards.add(new SelfControlIntroduceCard(getContext()));
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_self_control_fragment_prevent_modify)));
        cards.add(new SelfControlSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_self_control_fragment_anti_skip_lock)));
        cards.add(new SelfControlDelayPunishSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_self_control_fragment_auto_open_close)));
        cards.add(new SelfControlReverseSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_self_control_fragment_app_password)));
        cards.add(new SelfControlPasswordSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_self_control_fragment_network_time)));
        cards.add(new SelfControlNetworkTimeSettingCard(getActivity()));

        cards.add(new DividerCard(getActivity()));
        cards.add(new FunctionRelateSettingCard(getActivity()));
    }
}
