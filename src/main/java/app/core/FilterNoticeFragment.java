/*
 * Builds a settings page for notice filtering as an ordered card list: a permission-hint card,
 * then a divider and setting card for each section, with every setting card sharing the page edit
 * gate. After the cards, setupHalfModal inflates a status panel from a view stub, hooks it to the
 * half modal and registers backPressListener with the host activity, which onDestroy removes
 * again. The status view's timer is started on resume and stopped on pause, so it only runs while
 * the page is visible.
 */
package app.core;

import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import com.inandwin.halfmodalpresenter.HalfModalView;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeJobSettingCard;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeResetServiceCard;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeSwitchCard;
import com.pl.getaway.component.fragment.labs.filternotice.FilteredNoticeCheckCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.FilterNoticeStatusView;
import com.pl.getaway.component.Activity.BaseActivity;

public class FilterNoticeFragment extends BaseCardFragment {
    // Consumes the back press by collapsing the half modal while it is expanded.
    public Selectable backPressListener = new Selectable() {
        @Override
        public boolean isSelectable() {
            // The null check covers the time before setupHalfModal assigns the field, and layouts
            // where no modal is found.
            if (getHalfModalView() != null && getHalfModalView().f()) {
                getHalfModalView().j();
                return true;
            }
            return false;
        }
    };
    @Override
    public void setupCards() {
        OpenSwitchHintCard openSwitchHintCard = new OpenSwitchHintCard(getActivity());
        // The switch data is built from the card itself, so the card must exist first; the cast
        // needs a BaseActivity host or it throws ClassCastException.
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getFilterPermissionSwitches((BaseActivity) getActivity(), openSwitchHintCard));
        cards.add(openSwitchHintCard);
        // Each divider titles the card added right after it, and insertion order is display order.
        cards.add(new DividerCard(getActivity(), getString(R.string.filter_notice_title), getString(R.string.filter_notice_hint)));
        cards.add(new FilterNoticeSwitchCard(getActivity(), getPageEditGate()));
        cards.add(new DividerCard(getActivity(), getString(R.string.filter_notice_global_setting), getString(R.string.filter_notice_global_setting_hint)));
        cards.add(new FilterNoticeGlobalSettingCard(getActivity(), getPageEditGate()));
        cards.add(new DividerCard(getActivity(), getString(R.string.filter_notice_setting_in_jobs), getString(R.string.filter_notice_setting_in_jobs_hint)));
        cards.add(new FilterNoticeJobSettingCard(getActivity(), getPageEditGate()));
        // These two dividers take a single string, read through the application instance rather
        // than the fragment.
        cards.add(new DividerCard(getActivity(), GetAwayApplication.getInstance().getString(R.string.filter_notice_setting_service_abnormal)));
        cards.add(new FilterNoticeResetServiceCard(getActivity(), getPageEditGate()));
        cards.add(new DividerCard(getActivity(), GetAwayApplication.getInstance().getString(R.string.filter_notice_setting_check_filtered_notice)));
        cards.add(new FilteredNoticeCheckCard(getActivity(), getPageEditGate()));
        // This runs last and reads rootView, so rootView must already be set whenever setupCards
        // is called.
        setupHalfModal();
    }

    @Override
    public String getCloseConditionKey() {
        return "close_condition:page:filter_notice_setting";
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.filter_notice_title);
    }

    /**
     * Both fields stay null until setupHalfModal finds the modal, and stay null for good if the
     * layout has none.
     */
    public HalfModalView halfModalView;
    public FilterNoticeStatusView statusView;

    private HalfModalView getHalfModalView() {
        return halfModalView;
    }

    private FilterNoticeStatusView getStatusView() {
        return statusView;
    }

    public final void setupHalfModal() {
        ViewStub viewStub = rootView.findViewById(R.id.running_status_stub);
        // A ViewStub removes itself from the hierarchy once inflated, so a later call finds null
        // here and skips inflating twice.
        if(viewStub != null){
            viewStub.setLayoutResource(R.layout.include_half_modal_filter_notice_status_presenter);
            viewStub.inflate();
        }
        HalfModalView halfModalView = rootView.findViewById(R.id.halfModal);
        if(halfModalView == null){
            // Returning here also skips registering backPressListener with the activity.
            return;
        }
        this.halfModalView = halfModalView;
        statusView = rootView.findViewById(R.id.filter_notice_status_view);
        // The lambda refers to the local modal and a static method, so it does not hold the
        // fragment itself.
        statusView.setClickListener(()->collapseHalfModal(halfModalView));
        halfModalView.setVisibility(View.VISIBLE);
        // Color resources are loaded as drawables for the trigger and expanded button backgrounds.
        halfModalView.setBackgroundButtonTrigger(ContextCompat.getDrawable(getActivity(), R.color.new_ui_accent_color));
        halfModalView.setBackgroundButtonExpanded(ContextCompat.getDrawable(getActivity(), R.color.new_ui_accent_color_pressed));
        halfModalView.setModalViewCallback(new HalfModalView.a_2() {
            @Override
            public void a(boolean expanded) {
                // The status is refreshed only when the callback passes true; false does nothing.
                if(expanded){
                    getStatusView().updateStatus();
                }
            }
        });
        ((BaseActivity) getActivity()).addSelectable(backPressListener);
    }

    private static void collapseHalfModal(HalfModalView halfModalView) {
        halfModalView.a();
    }

    /**
     * Null-guarded because onResume can run when no status view was found.
     */
    public final void refreshStatus(){
        if(statusView != null){
            statusView.startTimer();
        }
    }
    @Override
    public void onDestroy() {
        ((BaseActivity) getActivity()).removeSelectable(backPressListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(statusView != null){
            // Pairs with startTimer in onResume so the timer does not keep running while paused.
            statusView.stopTimer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The parent resumes first, then the status timer restarts.
        super.onResume();
        refreshStatus();
    }
}
