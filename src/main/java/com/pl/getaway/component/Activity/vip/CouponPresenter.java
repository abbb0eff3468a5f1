/*
 * Shows the coupon row of a purchase screen and lets the user pick a coupon in CouponActivity. The
 * constructor loads the coupons that can be used. createView inflates the binding that bind and
 * setSelectListener rely on, so it must run before them. bind stores the purchase state, the
 * chosen coupon and the enabled flag, then redraws the row. A tap opens the picker, and its result
 * updates selectedCoupon, notifies the listener and calls bind again with the stored state and
 * flag.
 */
package com.pl.getaway.component.Activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.coupon.CouponActivity;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;

import app.core.ResultCallback3;
import app.core.CollectionUtils;
import app.core.CouponItem;
import app.core.VipCouponBinding;

import java.text.NumberFormat;
import java.util.List;

public class CouponPresenter implements CouponItem {
    public final BaseActivity activity;
    public final PaymentBundel paymentBundle;
    public final VipDialogHelper.VipEntryType purchaseType;
    public VipCouponBinding binding;
    /**
     * Filled with usable coupons at construction and replaced with all of the user's own coupons
     * once the picker returns an id. Its size is the count shown when nothing is selected.
     */
    public List<CouponSaver> coupons;
    public CouponSaver selectedCoupon;
    /**
     * Kept from the last bind so the picker callback can redraw with the same purchase state.
     */
    public PurchaseSectionState paymentInfo;
    public boolean enabled;

    public CouponPresenter(BaseActivity activity, PaymentBundel paymentBundle, VipDialogHelper.VipEntryType type) {
        this.activity = activity;
        this.paymentBundle = paymentBundle;
        this.purchaseType = type;
        coupons = CouponSaver.getAllCanUseCoupons();
    }

    @Override
    public View createView(ViewGroup parent, boolean match) {
        // binding is set only here; bind and setSelectListener must run after createView.
        binding = VipCouponBinding.inflate(LayoutInflater.from(activity), parent, false);
        return binding.getRoot();
    }

    @Override
    public void bind(PurchaseSectionState purchaseSectionState, CouponSaver couponSaver, boolean enable) {
        this.selectedCoupon = couponSaver;
        paymentInfo = purchaseSectionState;
        enabled = enable;
        // 初始化样式
        if (!enable) {
            binding.getRoot().setVisibility(View.GONE);
            return;
        } else {
            binding.getRoot().setVisibility(View.VISIBLE);
        }
        // With no selection, an empty coupon list shows the grey "none available" text with no
        // background. Otherwise a tinted pill shows the number of usable coupons.
        if (selectedCoupon == null) {
            if (CollectionUtils.isEmpty(coupons)) {
                binding.couponDiscount.setText("");
                binding.couponName.setBackground(null);
                binding.couponName.setText(R.string.coupon_component_no_available);
                binding.couponName.setTextColor(activity.getResources().getColor(R.color.new_ui_setting_text_light_grey));
            } else {
                binding.couponDiscount.setText("");
                Drawable wrapped = DrawableCompat.wrap(activity.getResources().getDrawable(R.drawable.bg_new_ui_big_red_round_btn)).mutate();
                DrawableCompat.setTint(wrapped, activity.getResources().getColor(R.color.coupon_discount_color));
                binding.couponName.setBackground(wrapped);
                binding.couponName.setText(activity.getString(R.string.coupon_available_count_hint, coupons.size()));
                binding.couponName.setTextColor(activity.getResources().getColor(R.color.white));
            }
        } else {
            // The coupon is marked unavailable when its bundle list lacks the payment type of the
            // default section. Its name pill is still drawn below.
            if (!selectedCoupon.getPaymentBundleList().contains(paymentInfo.getDefaultSection().getPaymentType().type)) {
                binding.couponDiscount.setText(R.string.coupon_component_unavailable);
            } else {
                if (TextUtils.equals(selectedCoupon.getDiscountType(), "reduce")) {
                    // For "reduce" the discount is held in hundredths and shown with at most two
                    // fraction digits, e.g. 1050 becomes -10.5 after the currency sign.
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(2);
                    binding.couponDiscount.setText("-" + "\uFFE5" + format.format(selectedCoupon.getDiscount() / 100.0));
                } else if (TextUtils.equals(selectedCoupon.getDiscountType(), "discount")) {
                    // A "discount" value is shown as a percentage, e.g. 20 becomes "-20%". Any
                    // other type leaves the discount text as the last bind set it.
                    binding.couponDiscount.setText("-" + selectedCoupon.getDiscount() + "%");
                }
            }
            Drawable wrapped = DrawableCompat.wrap(activity.getResources().getDrawable(R.drawable.bg_new_ui_big_red_round_btn)).mutate();
            DrawableCompat.setTint(wrapped, activity.getResources().getColor(R.color.vip_badge_bg_end));
            binding.couponName.setBackground(wrapped);
            binding.couponName.setText(selectedCoupon.getName());
            binding.couponName.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * Registers a result listener before starting the picker, so the result is not missed.
     */
    private void showCouponPicker(ResultCallback3<CouponSaver> onSelectListener, View anchor) {
        activity.addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent result) {
                // The listener removes itself first, so it handles exactly one result, whatever
                // its request code.
                activity.removeActivityResultListener(this);
                // Only request code 10099 with RESULT_OK changes the selection. Any other result,
                // cancellation included, keeps the current coupon.
                if (requestCode == 10099 && resultCode == Activity.RESULT_OK) {
                    long selectedCouponId = result.getLongExtra("extra_selected_id", -1);
                    // A missing id extra defaults to -1, which clears the selection.
                    if (selectedCouponId == -1) {
                        selectedCoupon = null;
                        onSelectListener.onResult(null);
                        bind(paymentInfo, selectedCoupon, enabled);
                    } else {
                        // The id is looked up among all of the user's own coupons. If no coupon
                        // matches, the selection is cleared just as for -1.
                        coupons = CouponSaver.getAllMyOwnCoupons();
                        boolean found = false;
                        for (CouponSaver coupon : coupons) {
                            if (coupon.get_id() == selectedCouponId) {
                                selectedCoupon = coupon;
                                onSelectListener.onResult(coupon);
                                bind(paymentInfo, selectedCoupon, enabled);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            selectedCoupon = null;
                            onSelectListener.onResult(null);
                            bind(paymentInfo, selectedCoupon, enabled);
                        }
                    }

                }
                return false;
            }
        });
        // The current coupon's id, or -1 when none is selected, is passed so the picker can open
        // with it marked.
        CouponActivity.startCouponActivity(activity, true, selectedCoupon == null ? -1 : selectedCoupon.get_id(), false, false);
    }

    @Override
    public void setSelectListener(ResultCallback3<CouponSaver> onSelectListener) {
        // Each tap registers a fresh one-shot listener and opens the picker again.
        binding.getRoot().setOnClickListener(v -> {
            showCouponPicker(onSelectListener, v);
        });
    }
}
