/*
 * Builds the app-monitor settings screen: a situation-setting card headed by an introduction card
 * and a tip card, plus an optional half-modal panel holding a live status view. setupHalfModal
 * inflates the panel from a stub, wires its confirm and expand callbacks, and registers
 * backPressHandler with the hosting BaseActivity. onDestroy unregisters that handler. The status
 * view's timer follows the fragment lifecycle: refreshStatus starts it in onResume and onPause
 * stops it. Both paths tolerate the panel being absent.
 */
package app.core;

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
import com.pl.getaway.component.fragment.BaseSimpleModeJobRecyclerFragment;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.punish.app.AppMonitorIntroduceCard;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.AppMonitorStatusView;

import java.util.List;

public class AppMonitorFragment extends BaseSimpleModeJobRecyclerFragment {
    /**
     * Checks halfModalView for null first, because setupHalfModal leaves it unset when the layout
     * has no R.id.halfModal view. It returns true only after calling j() on the panel.
     */
    public Selectable backPressHandler = new Selectable() {
        @Override
        public boolean isSelectable() {
            if (AppMonitorFragment.this.halfModalView != null && AppMonitorFragment.this.halfModalView.f()) {
                AppMonitorFragment.this.halfModalView.j();
                return true;
            }
            return false;
        }
    };
    public HalfModalView halfModalView;
    public AppMonitorStatusView statusView;

    public AppMonitorFragment() {
        // Runs MonitorManager.init() on every construction of the fragment, before any view
        // exists.
        MonitorManager.init();
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_monitor_job_independent_app_monitor_settings);
    }

    @Override
    public float getCardElevation() {
        // Simple mode uses flat cards at 0 px; otherwise cards are raised by 2 dp, converted to
        // pixels.
        return GuideUtil2.isSimpleMode() ? 0.0f : DensityUtil.dpToPx(2.0f);
    }

    @Override
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return OpenSwitchHintCard.getPunishSwitch();
    }

    @Override
    public void initCards() {
        // situationCard is created before the header is attached and before setupHalfModal, so later
        // steps can use it.
        this.situationCard = new AppMonitorSimpleModeSituationSettingCard(getActivity(), false);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        BaseIntroduceCard appMonitorIntroduceCard = new AppMonitorIntroduceCard(getContext());
        linearLayout.addView(appMonitorIntroduceCard);
        // The tip card gets the same situationCard instance that is created just above.
        linearLayout.addView(new SimpleModeTipCard(getActivity(), (AppMonitorSimpleModeSituationSettingCard) this.situationCard));
        this.situationCard.setHeaderView(linearLayout);
        this.situationCard.setHintShow(false);
        setupHalfModal();
        // The introduction card is shown automatically only in simple mode, and only while the
        // preference keyed by "has_introduced_simple_mode" plus the card's class name is still
        // false.
        if (GuideUtil2.isSimpleMode() && !PreferenceUtil.getBoolean("has_introduced_simple_mode" + AppMonitorIntroduceCard.class.getName(), false)) {
            appMonitorIntroduceCard.showCard();
        }
    }

    public final void setupHalfModal() {
        // A ViewStub is replaced by its inflated layout, so on a second call the stub is no longer
        // found and inflation is skipped.
        ViewStub viewStub = (ViewStub) this.rootView.findViewById(R.id.running_status_stub);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.include_half_modal_app_monitor_status_presenter);
            viewStub.inflate();
        }
        final HalfModalView halfModalView = (HalfModalView) this.rootView.findViewById(R.id.halfModal);
        // Without the panel the method stops here, leaving halfModalView and statusView null and
        // registering no back handler.
        if (halfModalView == null) {
            return;
        }
        this.halfModalView = halfModalView;
        // Assumes the inflated panel also contains R.id.app_monitor_status_view whenever
        // R.id.halfModal is present; otherwise the next line throws.
        this.statusView = (AppMonitorStatusView) this.rootView.findViewById(R.id.app_monitor_status_view);
        this.statusView.setClickListener(new AppMonitorStatusView.StatusClickListener() {
            @Override
            public void onConfirm() {
                // A confirm in the status view passes this panel to collapseModal.
                AppMonitorFragment.collapseModal(halfModalView);
            }
        });
        halfModalView.setVisibility(View.VISIBLE);
        halfModalView.setBackgroundButtonTrigger(ContextCompat.getDrawable(getActivity(), R.color.punish_add_n));
        halfModalView.setBackgroundButtonExpanded(ContextCompat.getDrawable(getActivity(), R.color.punish_add_n));
        // The status view's refreshStatus runs only when the callback reports expanded as true.
        halfModalView.setModalViewCallback(new HalfModalView.a_2() {
            @Override
            public void a(boolean expanded) {
                if (expanded) {
                    AppMonitorFragment.getStatusView(AppMonitorFragment.this).refreshStatus();
                }
            }
        });
        ((BaseActivity) getActivity()).addSelectable(this.backPressHandler);
    }

    /**
     * Uses startTimer both for the first display and after every resume. The null check covers
     * screens built without the panel.
     */
    public final void refreshStatus() {
        AppMonitorStatusView appMonitorStatusView = this.statusView;
        if (appMonitorStatusView != null) {
            appMonitorStatusView.startTimer();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // toolbar exists only after super.onCreateView, so this check must come after that call.
        if (!this.showToolbar) {
            this.toolbar.setVisibility(View.GONE);
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        ((BaseActivity) getActivity()).removeSelectable(this.backPressHandler);
        // Runs after the back handler is removed and before super.onDestroy, dropping
        // AppInfoUtil's caches together with this screen.
        AppInfoUtil.clearAllCaches();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AppMonitorStatusView appMonitorStatusView = this.statusView;
        if (appMonitorStatusView != null) {
            // Pairs with startTimer in onResume, so the status view does not keep ticking while
            // the screen is paused.
            appMonitorStatusView.stopTimer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the status timer that onPause stopped, once super.onResume has completed.
        refreshStatus();
    }

    /**
     * Static helper called from the status view's confirm callback. It only calls a() on the given
     * panel.
     */
    public static void collapseModal(HalfModalView halfModalView) {
        halfModalView.a();
    }

    /**
     * Static accessor the expand callback uses to reach statusView. It returns null when the panel
     * was never set up.
     */
    public static AppMonitorStatusView getStatusView(AppMonitorFragment appMonitorFragment) {
        return appMonitorFragment.statusView;
    }

    /**
     * Static accessor for halfModalView. It is null until setupHalfModal finds the panel.
     */
    public static HalfModalView getHalfModalView(AppMonitorFragment appMonitorFragment) {
        return appMonitorFragment.halfModalView;
    }
}
