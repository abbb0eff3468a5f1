/*
 * Builds the self-control settings page as a list of cards and keeps them current. setupCards
 * fixes the order: an intro card, then pairs of a titled divider and a setting card, then a plain
 * divider and a related-functions card; getGuideViews depends on that order through fixed indexes.
 * The fragment is registered with the default EventBus while its view exists, and every
 * ReservedBase event refreshes all cards. Guide state lives in one preference key that
 * setGuideDismissed and isSimpleMode share.
 */
package app.core;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.setting.FunctionRelateSettingCard;
import com.pl.getaway.component.fragment.setting.SelfControlDelayPunishSettingCard;
import com.pl.getaway.component.fragment.setting.SelfControlIntroduceCard;
import com.pl.getaway.component.fragment.setting.SelfControlNetworkTimeSettingCard;
import com.pl.getaway.component.fragment.setting.SelfControlPasswordSettingCard;
import com.pl.getaway.component.fragment.setting.SelfControlReverseSettingCard;
import com.pl.getaway.component.fragment.setting.SelfControlSettingCard;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;

public class SelfControlSettingFragment extends BaseCardFragment {

    @Override
    public void setGuideDismissed(boolean checked) {
        // Writes the same key that isSimpleMode reads, so passing true keeps simple mode on.
        PreferenceUtil.putBoolean("SettingFragment", checked);
    }

    @Override
    public boolean isSimpleMode() {
        // Defaults to true when the key has never been written.
        return PreferenceUtil.getBoolean("SettingFragment", true);
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.self_control_title);
    }

    @Override
    public Pair<View, View> getGuideViews() {
        try {
            // Index 0 is the intro card and index 2 is the SelfControlSettingCard, as set up in
            // setupCards. Reordering the cards there breaks this lookup.
            ViewGroup firstCard = (ViewGroup) cards.get(0);
            ViewGroup group = (ViewGroup) cards.get(2);
            View itemView = group.findViewById(R.id.global_prevent_modify_setting_rl);
            View hintView = itemView.findViewById(R.id.hint_icon);
            return new Pair<>((View) firstCard, hintView);
        } catch (Throwable e) {
            // Any failure gives a null result instead of a crash. Examples are a failed cast, or a
            // missing view that makes findViewById return null and the next lookup throw.
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The isRegistered check avoids registering twice when the view is recreated; EventBus
        // throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so later events do not refresh cards of a
        // destroyed view.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread, so the cards can update
     * their views directly.
     */
    public void onEventMainThread(ReservedBase ev) {
        reloadCards();
    }

    private void reloadCards() {
        for (Refreshable card : cards) {
            card.refresh();
        }
    }

    @Override
    public void setupCards() {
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

    @Override
    public String getCloseConditionKey() {
        return "close_condition:page:self_control_setting";
    }
}
