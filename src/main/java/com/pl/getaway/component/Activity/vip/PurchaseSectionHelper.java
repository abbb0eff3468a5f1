package com.pl.getaway.component.Activity.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;

import java.util.ArrayList;
import java.util.List;

import app.core.PaymentViewFactory;
import app.core.ResultCallback3;

/**
 * The row of price tiles of a member purchase: one tile per price section, the selected one
 * marked and told to the listener once bound; tapping a tile selects it and tells the listener.
 * A header and a footer view frame the row; they start hidden. The count listener is told how
 * many sections were bound.
 */
public class PurchaseSectionHelper implements PaymentViewFactory {
    public final BaseActivity activity;
    public final VipEntryType entryType;
    public LinearLayout rootView;
    public LinearLayout sectionsView;
    public View headerView;
    public View footerView;
    public boolean darkMode;
    private final List<PurchaseSectionState> sections = new ArrayList<>();
    private ResultCallback3<PurchaseSectionState> onSelect;

    public PurchaseSectionHelper(BaseActivity activity, VipEntryType entryType) {
        this.activity = activity;
        this.entryType = entryType;
    }

    @Override
    public View createView(ViewGroup parent, boolean darkMode) {
        this.darkMode = darkMode;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        headerView = new View(activity);
        headerView.setVisibility(View.GONE);
        sectionsView = new LinearLayout(activity);
        sectionsView.setOrientation(LinearLayout.HORIZONTAL);
        footerView = new View(activity);
        footerView.setVisibility(View.GONE);
        rootView.addView(headerView);
        rootView.addView(sectionsView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(footerView);
        return rootView;
    }

    public void bind(PaymentBundel bundle, List<PurchaseSectionState> sections,
                     ResultCallback3<PurchaseSectionState> onSelect, ResultCallback3<Integer> onCount) {
        bindBundle(bundle, sections, onSelect, onCount);
    }

    @Override
    public void bindBundle(PaymentBundel bundel, List<PurchaseSectionState> sections,
                           ResultCallback3<PurchaseSectionState> onSelect, ResultCallback3<Integer> onSubmitCount) {
        this.sections.clear();
        if (sections != null) {
            this.sections.addAll(sections);
        }
        this.onSelect = onSelect;
        renderSections();
        for (PurchaseSectionState state : this.sections) {
            if (state.isSelected() && onSelect != null) {
                onSelect.onResult(state);
                break;
            }
        }
        if (onSubmitCount != null) {
            onSubmitCount.onResult(this.sections.size());
        }
    }

    private void renderSections() {
        if (sectionsView == null) {
            return;
        }
        sectionsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (PurchaseSectionState state : sections) {
            AbsPurchaseSectionView tile = (AbsPurchaseSectionView) inflater.inflate(
                    R.layout.view_vip_global_purchase_section, sectionsView, false);
            sectionsView.addView(tile, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            boolean autoRenew = state.autoRenewable && state.hasAutoRenewSection();
            tile.bind(state.isSelected(), autoRenew, autoRenew ? state.getAutoRenewSection() : state.getDefaultSection());
            tile.setOnClickListener(v -> select(state));
        }
    }

    private void select(PurchaseSectionState picked) {
        for (PurchaseSectionState state : sections) {
            state.setSelected(state == picked);
        }
        renderSections();
        if (onSelect != null) {
            onSelect.onResult(picked);
        }
    }

    @Override
    public void release() {
        onSelect = null;
        sections.clear();
        if (sectionsView != null) {
            sectionsView.removeAllViews();
        }
    }
}
