/*
 * Shows the purchase sections as a horizontal row of cards and tracks which card is selected.
 * createView inflates the layout and keeps its container, scroll view and discount label, so it
 * must run before bindBundle, which uses them. bindBundle sets a date text, clears the row,
 * creates a card per section, binds it, scrolls the selected card into view and reports it to the
 * listener. Clicks go through onSectionClicked, which moves the selection and rebinds every card.
 * selectedSection and selectedView carry the current choice between bindBundle and those clicks.
 */
package com.pl.getaway.component.Activity.vip;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.PaymentViewFactory;
import app.core.ResultCallback3;
import app.core.TimeUtil;

import java.util.Date;
import java.util.List;

public class ShowcasePresenter implements PaymentViewFactory {
    public final VipDialogHelper.VipEntryType purchaseType;
    public final BaseActivity activity;
    public LinearLayout sectionsContainer;
    public HorizontalScrollView scrollView;
    public TextView discountText;
    /**
     * The selected state from the last bind or click, reported to sectionListener.
     */
    public PurchaseSectionState selectedSection;
    public ResultCallback3<PurchaseSectionState> sectionListener;
    /**
     * The card showing selectedSection. onSectionClicked compares against it to ignore repeat
     * taps.
     */
    public AbsPurchaseSectionView selectedView;

    public ShowcasePresenter(BaseActivity pActivity, VipDialogHelper.VipEntryType pPurchaseType) {
        purchaseType = pPurchaseType;
        activity = pActivity;
    }

    /**
     * Always inflates without attaching to the parent, whatever attachToRoot says, so the caller
     * must add the returned view.
     */
    @Override
    public View createView(ViewGroup parent, boolean attachToRoot) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.view_vip_component_showcase, parent, false);
        sectionsContainer = (LinearLayout) view.findViewById(R.id.sections);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.sections_scroll_view);
        discountText = (TextView) view.findViewById(R.id.section_discount_duration);
        initViews();
        return view;
    }

    @Override
    public void bindBundle(PaymentBundel bundle,
                           List<PurchaseSectionState> productInfos,
                           ResultCallback3<PurchaseSectionState> selectListener,
                           ResultCallback3<Integer> userListener) {
        sectionListener = selectListener;
        // Today plus 86400000 ms, which is one day, is passed to TimeUtil.getWeekDaysFrom. The
        // last day it returns is formatted into the label, so an empty result would throw on
        // get(-1).
        List<CalendarDay> days = TimeUtil.getWeekDaysFrom(CalendarDay.from(new Date(TimeUtil.today().getDate().getTime() + 86400000L)), 1);
        String date = activity.getString(R.string.upgrade_to_200_year_member_in_action, TimeUtil.formatDate(days.get(days.size() - 1).getDate().getTime()));
        discountText.setText(date);
        // Clearing first means getOrCreateSection inflates a new card for every index in this
        // pass.
        sectionsContainer.removeAllViews();
        int size = productInfos.size();
        // A single section is always selected, stretched to full width and reported, and gets no
        // click listener.
        if (size == 1) {
            PurchaseSectionState section = productInfos.get(0);
            section.setSelected(true);
            AbsPurchaseSectionView root = getOrCreateSection(0, size);
            root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bindSection(root, section, true);
            selectedSection = section;
            selectedView = root;
            if (selectListener != null) {
                selectListener.onResult(selectedSection);
            }
        } else {
            // Keeps only the first section flagged as selected and clears the flag on any later
            // one, so [false, true, true] becomes [false, true, false]. If none is flagged, no
            // card is selected and the listener is not called.
            boolean hasSelected = false;
            for (final PurchaseSectionState section : productInfos) {
                if (hasSelected) {
                    section.setSelected(false);
                }
                if (section.isSelected()) {
                    hasSelected = true;
                }
            }
            for (int i = 0; i < size; i++) {
                final PurchaseSectionState section = productInfos.get(i);
                AbsPurchaseSectionView root = getOrCreateSection(i, size);
                root.setOnClickListener(v -> onSectionClicked(section, size, productInfos, selectListener, v));
                bindSection(root, section, section.isSelected());
                if (section.isSelected()) {
                    selectedSection = section;
                    selectedView = root;
                    // Only scrolls for index 1 or higher. With a 100 px item width, i = 1 in a
                    // list of 5 posts a scroll to (1 - 0.5) * 100 = 50 px. Posting lets layout
                    // finish before scrolling.
                    if (i >= 1) {
                        if (i < size - 2) {
                            int targetOffset = (int) (((double) i - 0.5D) * activity.getResources()
                                    .getDimensionPixelOffset(R.dimen.purchase_dialog_show_case_item_width));
                            scrollView.post(() -> scrollToOffset(targetOffset));
                        } else {
                            // Near the end, e.g. i = 3 of 5, it scrolls to 300 and then steps back
                            // 50 to reach 250. HorizontalScrollView clamps scrollTo to its range,
                            // so the step back starts from the clamped position.
                            int targetOffset = (int) ((double) i * activity.getResources()
                                    .getDimensionPixelOffset(R.dimen.purchase_dialog_show_case_item_width));
                            int fi = i;
                            scrollView.post(() -> scrollToSelected(targetOffset, fi, size));
                        }
                    }
                    if (selectListener != null) {
                        selectListener.onResult(selectedSection);
                    }
                }
            }
        }
    }

    public GlobalPurchaseSectionView createGlobalSection() {
        return (GlobalPurchaseSectionView) LayoutInflater.from(activity)
                .inflate(R.layout.view_vip_global_purchase_section,
                        sectionsContainer, false);
    }

    @Override
    public void release() {
    }

    private void onSectionClicked(PurchaseSectionState section,
                                  int count,
                                  List<PurchaseSectionState> pSectionStates,
                                  ResultCallback3<PurchaseSectionState> pChangeListener,
                                  View pView) {

        // A tap on the card that is already selected does nothing.
        if (pView == selectedView) {
            return;
        }
        if (selectedSection != null) {
            selectedSection.setSelected(false);
        }

        section.setSelected(true);

        // Rebinds every card so the old one shows as unselected and the new one as selected. The
        // listener fires once, for the single selected state.
        for (int j = 0; j < count; j++) {
            PurchaseSectionState updateSection = pSectionStates.get(j);
            AbsPurchaseSectionView updateView = getOrCreateSection(j, count);
            if (updateSection.isSelected()) {
                selectedSection = updateSection;
                selectedView = updateView;
                if (pChangeListener != null) {
                    pChangeListener.onResult(selectedSection);
                }
            }
            bindSection(updateView, updateSection, updateSection.isSelected());

        }
    }

    private void scrollToOffset(final int targetOffset) {
        scrollView.scrollTo(targetOffset, 0);
    }

    // 非最后一项时，回退半个条目宽度，让选中项露出两侧
    private void scrollToSelected(final int targetOffset, int finalI, int size) {
        scrollView.scrollTo(targetOffset, 0);
        // The last card stays at its scrolled position. Any other card is moved back by half an
        // item width in a second posted step.
        if (finalI != size - 1) {
            scrollView.post(() -> {
                final int scrollBackOffset = (int) (0.5D * (double) activity.getResources()
                        .getDimensionPixelOffset(R.dimen.purchase_dialog_show_case_item_width));
                scrollView.scrollBy(-scrollBackOffset, 0);
            });
        }
    }

    /**
     * Appends a new card when index is at or past the child count, otherwise reuses the child at
     * that index. Callers must ask for indices in increasing order, because new cards are added at
     * the end. When count is 3 or fewer, cards share width by weight and the inner card gets
     * (screen width - 80dp) / count. For example, 1080 px with 80dp = 240 px and 3 cards gives 280
     * px, and the row is centered.
     */
    public final AbsPurchaseSectionView getOrCreateSection(int index, int count) {
        if (index >= sectionsContainer.getChildCount()) {
            GlobalPurchaseSectionView newView = createGlobalSection();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newView.getLayoutParams();
            if (count <= 3) {
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.width = 0;
                newView.cardView.getLayoutParams().width = (int) ((DensityUtil.getScreenWidth(activity)
                        - DensityUtil.dp2px(80))
                        / count);
                layoutParams.weight = 1;
                FrameLayout.LayoutParams scrollLp = (FrameLayout.LayoutParams) sectionsContainer.getLayoutParams();
                scrollLp.gravity = Gravity.CENTER_HORIZONTAL;
            }
            sectionsContainer.addView(newView, layoutParams);
            return newView;
        } else {
            return (AbsPurchaseSectionView) sectionsContainer.getChildAt(index);

        }
    }

    public final void initViews() {
    }


    /**
     * Always binds the default section, passing whether an auto-renew section exists. For a
     * selected card it logs an analytics event from the activity class, scene and plan type, so
     * the default section and its payment type must not be null. The event fires again on every
     * rebind of a selected card, including after each click.
     */
    public final void bindSection(AbsPurchaseSectionView view,
                             PurchaseSectionState section,
                             boolean selected) {
        PurchaseSectionState.SectionInfo info = section.getDefaultSection();
        view.bind(selected, section.hasAutoRenewSection(), info);
        if (selected) {
            Analytics2.trackEvent("value_purchase_dialog_select",
                    activity.getClass().getSimpleName() + "_" + purchaseType.name() + "_" + section.getDefaultSection().getPaymentType().type);
        }
    }
}
