/*
 * Builds and wires the VIP purchase screen: a price-section list in the monthly container, a
 * coupon row in the coupon container and a payment view in the daily container. pickDefaultType
 * chooses the preselected payment type, buildCoupons creates the coupon row and payment view, and
 * buildMonthly turns the bundle's payment types into section states through a transformer.
 * Selecting a section runs applyItem, which looks up the best coupon for it and rebinds both the
 * coupon row and the payment view; picking a coupon runs applyCoupon. reset and setPaymentData
 * release the old views and rebuild everything in that order.
 */
package com.pl.getaway.component.Activity.vip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentPlusBundle;

import app.core.ActionHandler;
import app.core.Callback2;
import app.core.CollectionUtils;
import app.core.CouponItem;
import app.core.Disposable;
import app.core.PaymentViewFactory;
import app.core.ResultCallback3;

import java.util.List;

public class PurchaseBinder {
    public final BaseActivity activity;
    public VipEntryType purchaseType;
    public PaymentBundel bundle;
    public List<PurchaseSectionState> items;
    public PaymentPlusBundle plusBundle;

    /**
     * Preselected payment type, chosen by pickDefaultType and passed to the transformer to mark
     * the starting section; reset clears it so it is chosen again.
     */
    public PaymentBundel.BundelBean.PaymentType selectedType;
    public PaymentViewFactory presenter;
    public CouponItem couponComponent;

    public CharSequence title;
    public boolean darkMode;
    /**
     * These callbacks default to no-op methods and are read when buildCoupons wires the payment
     * view, so replacements set afterwards reach only views built later.
     */
    public Callback2 onPrimaryClick = PurchaseBinder::onPrimaryDefault;
    public Callback2 onSecondaryClick = PurchaseBinder::onSecondaryDefault;
    public boolean autoSelect = true;
    public ResultCallback3<Integer> onCountChanged = PurchaseBinder::onCountDefault;
    public Disposable disposable;
    public ResultCallback3<VipEntryType> onSelect;
    public ActionHandler<VipEntryType, BaseActivity, String> onPurchase;

    public PurchaseSectionState selectedItem;
    public CouponSaver bestCoupon;
    /**
     * Set when there are no usable coupons; applyItem then keeps the coupon row hidden.
     */
    public boolean noCoupons;
    public VipPurchaseView couponView;
    public ViewGroup monthlyContainer;
    public ViewGroup dailyContainer;
    public ViewGroup couponContainer;

    /**
     * Bound to this instance at construction; the presenter and coupon row receive these same
     * objects.
     */
    public ResultCallback3<PurchaseSectionState> onItemSelected = this::applyItem;
    public ResultCallback3<CouponSaver> onCouponSelected = this::applyCoupon;


    private void applyItem(PurchaseSectionState item) {
        selectedItem = item;
        // The best coupon is recomputed for each newly selected section's default payment type,
        // replacing any coupon the user picked before.
        bestCoupon = CouponSaver.getBestCoupon(selectedItem.getDefaultSection().getPaymentType());
        if (couponComponent != null) {
            // The row is shown only when usable coupons exist and one of them fits this section.
            couponComponent.bind(selectedItem, bestCoupon, !noCoupons && bestCoupon != null);
        }
        if (couponView != null) {
            couponView.bindCoupon(selectedItem, bestCoupon);
        }
    }

    private void applyCoupon(CouponSaver selected) {
        // Only the payment view is rebound here; the coupon row redraws itself in its own picker
        // handler.
        bestCoupon = selected;
        if (couponView != null) {
            couponView.bindCoupon(selectedItem, bestCoupon);
        }
    }

    public PurchaseBinder(BaseActivity activity, VipEntryType purchaseType) {
        this.activity = activity;
        this.purchaseType = purchaseType;
    }

    public void reset(VipEntryType purchaseType) {
        this.purchaseType = purchaseType;
        // Clearing selectedType makes pickDefaultType choose again for the new entry type.
        selectedType = null;
        if (monthlyContainer != null) {
            monthlyContainer.removeAllViews();
        }
        if (dailyContainer != null) {
            dailyContainer.removeAllViews();
        }
        if (couponContainer != null) {
            couponContainer.removeAllViews();
        }
        // Releases the old presenter, payment view and disposable before new ones replace them.
        release();
        // Order matters: pickDefaultType fills bundle and selectedType, which the builders read,
        // and buildCoupons runs before buildMonthlyAndDaily so couponComponent and couponView
        // already exist when onItemSelected reaches applyItem.
        pickDefaultType();
        buildCoupons();
        buildMonthlyAndDaily();
    }

    public void setPaymentData(VipEntryType purchaseType, PaymentBundel bundel, PaymentPlusBundle plus) {
        this.bundle = bundel;
        this.plusBundle = plus;
        reset(purchaseType);
    }

    /**
     * Builds the coupon row and payment view at once; buildCoupons adds to both containers without
     * null checks, so both must be non-null.
     */
    public void setContainers(ViewGroup dailyContainer, ViewGroup couponContainer) {
        this.dailyContainer = dailyContainer;
        this.couponContainer = couponContainer;
        pickDefaultType();
        buildCoupons();
    }

    /**
     * Adds the section list as soon as the monthly container is given, using the current bundle
     * and selectedType.
     */
    public void setMonthlyContainer(ViewGroup monthlyContainer) {
        this.monthlyContainer = monthlyContainer;
        buildMonthlyAndDaily();
    }

    public ResultCallback3<PurchaseSectionState> getItemListener() {
        return onItemSelected;
    }

    public ResultCallback3<Integer> getCountListener() {
        return onCountChanged;
    }

    public PaymentBundel getBundle() {
        return bundle;
    }

    public List<PurchaseSectionState> getItems() {
        return items;
    }

    public final void pickDefaultType() {
        // Without a bundle, one is loaded synchronously with argument 0.
        if (bundle == null) {
            bundle = PaymentBundel.getPaymentBundelSync(0);
        }
        List<CouponSaver> allCanUseCoupons = CouponSaver.getAllCanUseCoupons();
        if (CollectionUtils.isEmpty(allCanUseCoupons)) {
            noCoupons = true;
        } else if (selectedType == null) {
            for (CouponSaver coupon : allCanUseCoupons) {
                List<String> paymentTypes = coupon.getPaymentBundleList();
                for (PaymentBundel.BundelBean bundelBean : bundle.getBundel()) {
                    for (PaymentBundel.BundelBean.PaymentType paymentType : bundelBean.getData()) {
                        if (!paymentTypes.contains(paymentType.type)) {
                            continue;
                        }
                        if (selectedType != null && paymentType.totalFee <= selectedType.totalFee) {
                            continue;
                        }
                        selectedType = paymentType;
                    }
                }
            }
        }
    }

    public final void buildMonthly(List<PaymentBundel.BundelBean.PaymentType> paymentTypes) {
        // The transformer filters and sorts the payment types and builds one section state per
        // remaining type, marking the one matching selectedType.
        items = PurchaseTransformerHelper.createHelper(purchaseType).transform(activity, bundle, purchaseType, paymentTypes, selectedType);
        PaymentViewFactory presenter = new PurchaseSectionHelper(activity, purchaseType);
        this.presenter = presenter;
        View view = presenter.createView(monthlyContainer, darkMode);
        // The listeners are bound only when the presenter produced a view; with a null
        // monthlyContainer the section list is built but never added.
        if (view != null) {
            presenter.bindBundle(bundle, items, onItemSelected, onCountChanged);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            if (monthlyContainer != null) {
                monthlyContainer.addView(view, lp);
            }
        }
    }

    public final void buildCoupons() {
        // A new coupon row replaces the previous one on each call and reloads the usable coupons.
        couponComponent = new CouponComponent(activity, bundle, purchaseType);
        View couponComponentView = couponComponent.createView(couponContainer, darkMode);
        if (couponComponentView != null) {
            couponComponent.setSelectListener(onCouponSelected);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            couponContainer.addView(couponComponentView, lp);
        }
        couponView = new VipPaymentView(activity, bundle, purchaseType);
        if (couponView instanceof VipPaymentView) {
            ((VipPaymentView) couponView).setPlusBundle(plusBundle);
        }
        // This local view shadows the couponView field; the field holds the payment component
        // configured below, and this is the view it created.
        View couponView = this.couponView.createView(dailyContainer, darkMode);
        if (couponView != null) {
            // The purchase callback goes through whichever setter the concrete payment type
            // offers.
            if (this.couponView instanceof VipPaymentComponent) {
                ((VipPaymentComponent) this.couponView).setPurchaseCallback(onPurchase);
            } else if (this.couponView instanceof VipPaymentView) {
                ((VipPaymentView) this.couponView).setResultCallback(onPurchase);
            }
            this.couponView.setTitle(title);
            this.couponView.setPurchaseTypeListener(onSelect);
            // The current callback references are handed over here, so later reassignment of these
            // fields does not reach this view.
            this.couponView.bindPriceOptions(onCountChanged, onPrimaryClick, onSecondaryClick);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            dailyContainer.addView(couponView, lp);
        }
    }

    public final void buildMonthlyAndDaily() {
        // The bundle's combined monthly and daily payment type list goes to buildMonthly, and the
        // transformer removes filtered entries from this list.
        buildMonthly(bundle.getMonthlyAndDayly());
    }

    public void setClickHandlers(Callback2 onPrimaryClick, Callback2 onSecondaryClick) {
        // A null handler falls back to the alternate no-op methods, so both fields are non-null
        // after this call.
        this.onPrimaryClick = onPrimaryClick == null ? PurchaseBinder::onPrimaryAltDefault : onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick == null ? PurchaseBinder::onSecondaryAltDefault : onSecondaryClick;
    }

    public static void onPrimaryDefault() {
        // default no-op
    }

    public static void onSecondaryDefault() {
        // default no-op
    }

    public static void onCountDefault(Integer count) {
        // default no-op
    }

    public static void onPrimaryAltDefault() {
        // default no-op
    }

    public static void onSecondaryAltDefault() {
        // default no-op
    }

    /**
     * The disposable is nulled after dispose, so a second release does not dispose it again;
     * presenter and couponView are kept and released again on each call.
     */
    public void release() {
        if (presenter != null) {
            presenter.release();
        }
        if (couponView != null) {
            couponView.release();
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
