/*
 * Shows the coupon row of the VIP purchase screen and lets the user pick a different coupon. The
 * constructor loads the usable coupons, and createView inflates the binding that bind and
 * setSelectListener later write into, so createView must run before either of them. bind draws the
 * row from the selected price section and the chosen coupon: hidden, no coupons, a count of usable
 * coupons, or the chosen coupon with its discount. A tap opens the coupon picker; its result
 * updates the coupon, reports it through the supplied callback and redraws the row with the last
 * section and visibility.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.component.Activity.vip.coupon.CouponActivity;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;

import app.core.CollectionUtils;
import app.core.CouponItem;
import app.core.CouponItemBinding;
import app.core.ResultCallback3;

import java.text.NumberFormat;
import java.util.List;

public class CouponComponent implements CouponItem {
    public final BaseActivity activity;
    public final PaymentBundel bundle;
    public final VipEntryType purchaseType;

    /**
     * Starts as the usable coupons and feeds the count hint; a picker result replaces it with all
     * owned coupons.
     */
    public List<CouponSaver> coupons;
    /**
     * coupon, item and visible keep the arguments of the last bind call, so the picker handler can
     * redraw with the same section and visibility.
     */
    public CouponSaver coupon;
    public boolean visible;
    public PurchaseSectionState item;
    public CouponItemBinding binding;

    public CouponComponent(BaseActivity activity, PaymentBundel bundle, VipEntryType purchaseType) {
        this.activity = activity;
        this.bundle = bundle;
        this.purchaseType = purchaseType;
        coupons = CouponSaver.getAllCanUseCoupons();
    }

    @Override
    public View createView(ViewGroup parent, boolean darkMode) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        CouponItemBinding binding = CouponItemBinding.inflate(inflater, parent, false);
        // Kept because bind and setSelectListener write into these views after inflation.
        this.binding = binding;
        return binding.getRoot();
    }

    @Override
    public void bind(PurchaseSectionState item, CouponSaver coupon, boolean visible) {
        this.coupon = coupon;
        this.item = item;
        this.visible = visible;

        // The parent is hidden too, so the surrounding container takes no space; the cast needs
        // the root to be attached to a View parent.
        if (!visible) {
            binding.getRoot().setVisibility(View.GONE);
            ((View)binding.getRoot().getParent()).setVisibility(View.GONE);
            return;
        }
        binding.getRoot().setVisibility(View.VISIBLE);
        ((View)binding.getRoot().getParent()).setVisibility(View.VISIBLE);
        if(this.coupon == null){
            if (CollectionUtils.isEmpty(coupons)) {
                // 没有优惠券
                binding.couponDiscount.setText("");
                binding.couponName.setBackground(null);
                binding.couponName.setText(R.string.coupon_component_no_available);
                binding.couponName.setTextColor(activity.getResources().getColor(R.color.new_ui_setting_text_light_grey));
            } else {
                // 有优惠券
                binding.couponDiscount.setText("");
                // mutate gives this row its own drawable state, so the tint is not shared with
                // other users of the same drawable resource.
                Drawable bg = DrawableCompat.wrap((activity.getResources().getDrawable(R.drawable.bg_new_ui_big_red_round_btn))).mutate();
                DrawableCompat.setTint(bg, activity.getResources().getColor(R.color.coupon_discount_color));
                binding.couponName.setBackground(bg);
                binding.couponName.setText(activity.getString(R.string.coupon_available_count_hint, coupons.size()));
                binding.couponName.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }
        else{
            // A chosen coupon fits only if its payment bundle list contains the type string of the
            // section's default payment type; otherwise the unavailable text is shown, but the
            // coupon name below is still drawn.
            if(!this.coupon.getPaymentBundleList().contains(item.getDefaultSection().getPaymentType().type)) {
                // 优惠券不满足折扣条件
                binding.couponDiscount.setText(R.string.coupon_component_unavailable);
            }
            else{
                // 优惠券满足折扣条件
                if(TextUtils.equals(this.coupon.getDiscountType(), "reduce")) {
                    // For "reduce" the discount is in hundredths of a yuan: 1250 gives "-￥12.5",
                    // with at most two fraction digits.
                    NumberFormat preciseFormat = NumberFormat.getNumberInstance();
                    preciseFormat.setMaximumFractionDigits(2);
                    binding.couponDiscount.setText("-￥"+preciseFormat.format(((double)this.coupon.getDiscount()) / 100d));
                }
                else if(TextUtils.equals(this.coupon.getDiscountType(), "discount")) {
                    // For "discount" the value is shown as a percentage, e.g. 20 gives "-20%"; any
                    // other discount type keeps the discount text from the previous bind.
                    binding.couponDiscount.setText("-" + this.coupon.getDiscount() + "%" );
                }
            }

            // The name and its tinted background are drawn whether or not the coupon fits the
            // section.
            Drawable bg = DrawableCompat.wrap((activity.getResources().getDrawable(R.drawable.bg_new_ui_big_red_round_btn))).mutate();
            DrawableCompat.setTint(bg, activity.getResources().getColor(R.color.vip_badge_bg_end));
            binding.couponName.setBackground(bg);
            binding.couponName.setText(this.coupon.getName());
            binding.couponName.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void setSelectListener(ResultCallback3<CouponSaver> setCoupon) {
        // setCoupon is captured by the click lambda and receives every coupon, or null, that the
        // picker returns.
        binding.getRoot().setOnClickListener(v -> openCouponPicker(setCoupon, v));
    }

    private void openCouponPicker(ResultCallback3<CouponSaver> setCoupon, View v) {
        // The listener removes itself on the first result it receives, whatever the request code,
        // and always returns false.
        activity.addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                activity.removeActivityResultListener(this);
                // 10099：选择优惠券的请求码
                if (requestCode == 10099 && resultCode == android.app.Activity.RESULT_OK) {
                    // A missing extra yields -1, which is handled as "no coupon selected" and
                    // clears the current coupon.
                    long couponId = data.getLongExtra("extra_selected_id", -1);
                    if (couponId != -1) {
                        // 查找对应优惠券对象
                        coupons = CouponSaver.getAllMyOwnCoupons();
                        boolean hasFound = false;
                        for(CouponSaver saver : coupons) {
                            if (saver.get_id() == couponId) {
                                hasFound = true;
                                coupon = saver;
                                // The callback runs before bind, so a listener such as
                                // PurchaseBinder.applyCoupon updates its own state before the row
                                // redraws.
                                setCoupon.onResult(coupon);
                                bind(item, coupon, visible);
                                break;
                            }
                        }
                        // An id that matches no owned coupon is handled like no selection.
                        if(!hasFound) {
                            coupon = null;
                            setCoupon.onResult(coupon);
                            bind(item, coupon, visible);
                        }
                    }
                    else {
                        coupon = null;
                        setCoupon.onResult(coupon);
                        bind(item, coupon, visible);
                    }
                }
                return false;
            }
        });
        // The listener is registered before the picker starts so its result is caught; the current
        // coupon id, or -1 when none is chosen, is passed to the picker.
        CouponActivity.startCouponActivity(activity, true, coupon == null? -1 : coupon.get_id(), false, false);
    }
}
