/*
 * Builds the VPN lab screen's card list and attaches a half-modal panel that shows connection
 * status. onViewsReady adds the cards, all sharing the fragment's getCloseConditionGate, and then
 * calls initHalfModal. initHalfModal inflates the stub, wires the status view and registers the
 * back-press listener with the activity. Status updates follow the lifecycle: started in onResume,
 * stopped in onPause, and the listener is removed in onDestroy.
 */
package com.pl.getaway.component.fragment.labs.vpn;

import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import com.inandwin.halfmodalpresenter.HalfModalView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.ForbiddenConnectStatusView;

import app.core.BackPressListener;

public class VPNSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    public HalfModalView halfModal;
    public ForbiddenConnectStatusView statusView;
    /**
     * Registered with the activity in initHalfModal. While halfModal is set and its f() returns
     * true, a back press calls j() and returns true; otherwise it returns false and leaves the
     * press alone.
     */
    public BackPressListener backPressListener = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            if (halfModal != null && halfModal.f()) {
                halfModal.j();
                return true;
            }
            return false;
        }
    };

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.vpn_title);
    }

    /**
     * Must run after contentView exists, since every lookup goes through it.
     */
    public final void initHalfModal() {
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.running_status_stub);

        // ViewStub.inflate() replaces the stub in the hierarchy, so on a later call the stub is
        // not found and the already inflated modal is looked up directly.
        if (stub != null) {
            stub.setLayoutResource(R.layout.include_half_modal_forbidden_connect_status_presenter);
            stub.inflate();
        }

        HalfModalView hm = contentView.findViewById(R.id.halfModal);

        // If the layout has no modal, halfModal and statusView are not set from it and the
        // back-press listener is not registered.
        if (hm == null) {
            return;
        }

        halfModal = hm;

        statusView = contentView.findViewById(R.id.forbidden_connect_status_view);
        statusView.setClickListener(() -> {
            closeHalfModal(hm);
        });

        hm.setVisibility(View.VISIBLE);
        hm.setBackgroundButtonTrigger(ContextCompat.getDrawable(getActivity(), R.color.new_ui_accent_color));
        hm.setBackgroundButtonExpanded(ContextCompat.getDrawable(getActivity(), R.color.new_ui_accent_color_pressed));
        // The status is refreshed only when the callback reports the modal as expanded.
        hm.setModalViewCallback(new HalfModalView.a_2() {
            @Override
            public void a(boolean isExpanded) {
                if (isExpanded) {
                    statusView.refreshStatus();
                }
            }
        });
        ((BaseActivity) getActivity()).addSelectable(backPressListener);
    }

    public static void closeHalfModal(HalfModalView hm) {
        hm.a();
    }

    public final void startStatus() {
        ForbiddenConnectStatusView statusView = this.statusView;
        if (statusView != null) {
            statusView.startUpdating();
        }
    }

    @Override
    public void onDestroy() {
        ((BaseActivity) getActivity()).removeSelectable(backPressListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops updates before the base pause; onResume restarts them through startStatus, so
        // updates run only while the fragment is resumed.
        ForbiddenConnectStatusView statusView = this.statusView;
        if (statusView != null) {
            statusView.stopUpdating();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startStatus();
    }

    @Override
    public void onViewsReady() {
        OpenSwitchHintCard openSwitchHintCard = new OpenSwitchHintCard(getActivity());
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getVpnSwitches((BaseActivity) getActivity(), contentView));
        cards.add(openSwitchHintCard);
        cards.add(new DividerCard(getActivity(), getString(R.string.vpn_title), getString(R.string.vpn_hint)));
        cards.add(new VPNSwitchCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity(), getString(R.string.vpn_global_setting), getString(R.string.vpn_global_setting_hint)));
        cards.add(new VPNGlobalSettingCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity(), getString(R.string.vpn_setting_in_jobs), getString(R.string.vpn_setting_in_jobs_hint)));
        cards.add(new VPNJobSettingCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity(), getString(R.string.vpn_setting_fragment_service_not_started)));
        cards.add(new VPNManuallyStartCard(getActivity(), getCloseConditionGate()));
        // Called last, after all cards are queued, because it needs contentView to hold the stub.
        initHalfModal();
    }

    @Override
    public String getCloseConditionKey() {
        return "close_condition:switch:both_tag_vpn_switch";
    }

}
