/*
 * VPN settings page built from cards plus a half-modal connection-status panel. setupCards adds a
 * switch-hint card, then divider titles before the VPN switch, global, per-job and manual-start
 * cards, and finally calls setupModalViews. That method inflates the status stub, sets the modal's
 * button colors, expand callback and close action, and registers connectListener with the hosting
 * BaseActivity, which onDestroy unregisters. onResume starts and onPause stops the status view's
 * updates, and getCloseConditionKey returns a fixed key.
 */
package app.core;

import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import com.inandwin.halfmodalpresenter.HalfModalView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNJobSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNManuallyStartCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNSwitchCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.ForbiddenConnectStatusView;

public class VpnSettingsFragment extends BaseCardFragment {
    public HalfModalView halfModal;
    public ForbiddenConnectStatusView statusView;
    /**
     * Depends on setupModalViews having set halfModal; until then it returns false without acting
     * on anything.
     */
    public Selectable connectListener = new Selectable() {
        @Override
        public boolean isSelectable() {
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
     * A ViewStub removes itself from the hierarchy when inflated, so a repeat call finds no stub
     * and goes straight to looking up the modal.
     */
    public final void setupModalViews() {
        ViewStub runStub = rootView.findViewById(R.id.running_status_stub);
        if (runStub != null) {
            runStub.setLayoutResource(R.layout.include_half_modal_forbidden_connect_status_presenter);
            runStub.inflate();
        }
        final HalfModalView view = rootView.findViewById(R.id.halfModal);
        // If the modal is absent the method returns before setting fields or registering
        // connectListener, leaving halfModal and statusView as they were.
        if (view == null) {
            return;
        }
        halfModal = view;
        // statusView is dereferenced without a null check, so the inflated layout must contain
        // forbidden_connect_status_view once halfModal exists.
        statusView = rootView.findViewById(R.id.forbidden_connect_status_view);
        statusView.setClickListener(() -> closeModal(view));
        view.setVisibility(View.VISIBLE);
        view.setBackgroundButtonTrigger(ContextCompat.getDrawable(getActivity(), R.color.new_ui_accent_color));
        view.setBackgroundButtonExpanded(ContextCompat.getDrawable(getActivity(), R.color.new_ui_accent_color_pressed));
        // Only expansion refreshes the status view, so the panel shows current state each time it
        // opens; collapsing does nothing.
        view.setModalViewCallback(new HalfModalView.a_2() {
            @Override
            public void a(boolean expanded) {
                if (expanded) {
                    statusView.refreshStatus();
                }
            }
        });
        ((BaseActivity) getActivity()).addSelectable(connectListener);
    }

    /**
     * Does nothing until setupModalViews has assigned statusView.
     */
    public final void refreshStatusView() {
        if (statusView != null) {
            statusView.startUpdating();
        }
    }

    public static void closeModal(HalfModalView view) {
        view.a();
    }

    /**
     * Removes connectListener before the superclass teardown; getActivity is cast to BaseActivity,
     * so the host must be one.
     */
    @Override
    public void onDestroy() {
        ((BaseActivity) getActivity()).removeSelectable(connectListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Guards pages where setupModalViews never found the modal.
        if (statusView != null) {
            statusView.stopUpdating();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatusView();
    }

    @Override
    public void setupCards() {
        /********************* 开关提示卡片 *****************/
        OpenSwitchHintCard openSwitchHintCard = new OpenSwitchHintCard(getActivity());
        // getVpnSwitches takes rootView, so rootView must already exist when setupCards runs.
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getVpnSwitches((BaseActivity) getActivity(), rootView));
        cards.add(openSwitchHintCard);

        /********************* 标题卡片 *****************/
        cards.add(new DividerCard(getActivity(), getString(R.string.vpn_title), getString(R.string.vpn_hint)));

        /********************* vpn开关 *****************/
        cards.add(new VPNSwitchCard(getActivity(), getPageEditGate()));

        /********************* 全局设置标题 *****************/
        cards.add(new DividerCard(getActivity()
                , getString(R.string.vpn_global_setting)
                , getString(R.string.vpn_global_setting_hint)));

        /********************* VPN 全局设置 *****************/
        cards.add(new VPNGlobalSettingCard(getActivity(), getPageEditGate()));

        /********************* 任务中的 VPN 设置标题 *****************/
        cards.add(new DividerCard(getActivity()
                , getString(R.string.vpn_setting_in_jobs)
                , getString(R.string.vpn_setting_in_jobs_hint)));

        /********************* 任务中的 VPN 设置 *****************/
        cards.add(new VPNJobSettingCard(getActivity(), getPageEditGate()));

        /********************* VPN Service 未启动提示 *****************/
        cards.add(new DividerCard(getActivity(), getString(R.string.vpn_setting_fragment_service_not_started)));

        /********************* 手动启动 VPN Service *****************/
        cards.add(new VPNManuallyStartCard(getActivity(), getPageEditGate()));


        // Runs after every card is added; the status panel only appears if rootView holds the
        // halfModal view.
        setupModalViews();
    }

    @Override
    public String getCloseConditionKey() {
        return "close_condition:switch:both_tag_vpn_switch";
    }
}
