/*
 * Builds the row of payment buttons for a VIP purchase dialog, starts a payment when one is
 * tapped, and confirms the payment afterwards. createView inflates the buttons and caches their
 * views. Whether the build is a Google one decides which button is shown and which route a tap
 * takes. bindCoupon stores the selected section and the coupon, works out the price text, and must
 * run before any button is tapped, because each purchase path reads paymentInfo. Each payment gets
 * a PaymentFlow, or a GooglePaymentFlow for Play billing, which counts payment records, polls
 * until the count grows, refetches coupons and shows a success dialog.
 */
package com.pl.getaway.component.Activity.vip;

import com.pl.getaway.component.Activity.BaseActivity;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.GooglePayPaymentSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentPlusBundle;
import com.pl.getaway.network.bean.ProductsBundle;
import com.pl.getaway.util.PaymentMethodButton;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.ActionHandler;
import app.core.Analytics2;
import app.core.BillingManager;
import app.core.Callback2;
import app.core.ResultCallback3;
import app.core.CollectionUtils;
import app.core.Observable;
import g.CurrentUser;
import app.core.DensityUtil;
import app.core.FeatureFlags;
import app.core.LoadingDialog;
import app.core.PaymentMethod;
import app.core.PreferenceUtil;
import app.core.PriceBundleUpdater;
import app.core.PurchaseCallback;
import app.core.PurchaseView;
import app.core.RefetchCallback;
import app.core.RxSchedulers;
import app.core.HandlerUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VipManager;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the purchase view the dialog drives and the listener interface that a PaymentFlow
 * can call back into.
 */
public class VipPaymentView implements VipPurchaseView, PurchaseView {
    public final com.pl.getaway.component.Activity.BaseActivity activity;
    public final PaymentBundel paymentBundle;
    public final VipDialogHelper.VipEntryType purchaseType;
    /**
     * Read only by handlePaymentSuccess, which passes it the entry type, the activity and the note
     * text.
     */
    public ActionHandler<VipDialogHelper.VipEntryType, com.pl.getaway.component.Activity.BaseActivity, String> resultCallback;
    @Deprecated
    public ResultCallback3<VipDialogHelper.VipEntryType> doneCallback;
    /**
     * Set by bindCoupon; the analytics and purchase paths dereference it without a null check.
     */
    public PurchaseSectionState paymentInfo;
    /**
     * Holds the coupon only when it applies to the selected payment type, and null otherwise. It
     * goes to payWithMethod and to every PaymentFlow this class creates.
     */
    public CouponSaver couponSaver;
    /**
     * Set through setTitle; an empty or null note reaches resultCallback as null.
     */
    public CharSequence note;
    /**
     * Handed to each PaymentFlow, where resolvePaymentType uses it to map a payment type to its
     * bundle key.
     */
    public PaymentPlusBundle plusBundle;

    /**
     * The view fields stay null until createView runs, so bindPriceOptions and bindCoupon must be
     * called after it.
     */
    public ViewGroup alipayLayout;
    public TextView alipayText;
    public ViewGroup wechatLayout;
    public TextView wechatText;
    public ViewGroup googleLayout;
    public TextView googleText;
    public TextView wechatPrice;
    public TextView googlePrice;
    /**
     * Exists only on non-Google builds whose WeChat button is a RelativeLayout, which is why
     * updatePriceDisplay checks it for null.
     */
    public TextView discountBadge;

    public VipPaymentView(com.pl.getaway.component.Activity.BaseActivity activity, PaymentBundel paymentBundle, VipDialogHelper.VipEntryType purchaseType) {
        this.activity = activity;
        this.paymentBundle = paymentBundle;
        this.purchaseType = purchaseType;
    }

    public void setResultCallback(ActionHandler<VipDialogHelper.VipEntryType, com.pl.getaway.component.Activity.BaseActivity, String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setPlusBundle(PaymentPlusBundle plusBundle) {
        this.plusBundle = plusBundle;
    }

    /**
     * Null-safe call of an optional hook; the payment callbacks use it after success or error.
     */
    public final void runDoneCallback(Callback2 runnable) {
        if (runnable != null) {
            runnable.call();
        }
    }

    /**
     * Null-safe call of an optional hook, run when VipManager reports that the payment has
     * started.
     */
    public final void runStartCallback(Callback2 runnable) {
        if (runnable != null) {
            runnable.call();
        }
    }

    /**
     * Inflates the payment layout and caches each child view in the fields. It applies the SVIP or
     * VIP gradient to the WeChat and Google buttons; other entry types keep the layout's own
     * background. It then decides visibility: Alipay is always hidden, and the WeChat and Google
     * buttons are shown for opposite values of FeatureFlags.googleBuild.
     */
    @Override
    public View createView(ViewGroup parent, boolean isOverlay) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.view_vip_plus_component_payment, parent, false);
        alipayLayout = view.findViewById(R.id.alipay);
        alipayText = view.findViewById(R.id.alipay_text);
        wechatLayout = view.findViewById(R.id.wechat);
        wechatText = view.findViewById(R.id.wechat_text);
        googleLayout = view.findViewById(R.id.google);
        googleText = view.findViewById(R.id.google_text);
        wechatPrice = view.findViewById(R.id.wechat_price);
        googlePrice = view.findViewById(R.id.google_price);
        if (purchaseType == VipDialogHelper.VipEntryType.TYPE_GET_SVIP) {
            setSvipBackground(wechatLayout);
            setSvipBackground(googleLayout);
        } else if (purchaseType == VipDialogHelper.VipEntryType.TYPE_GET_VIP) {
            setVipBackground(wechatLayout);
            setVipBackground(googleLayout);
        }
        if (isOverlay) {
            // In overlay mode the Alipay row is fixed at 36dp and the WeChat row wraps its content
            // instead of using the layout height.
            alipayLayout.getLayoutParams().height = (int) (DensityUtil.dpToPx(36));
            wechatLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Hidden on every build, so its click handler cannot be reached from this view.
        alipayLayout.setVisibility(View.GONE);
        if (FeatureFlags.googleBuild) {
            wechatLayout.setVisibility(View.GONE);
        } else {
            wechatLayout.setVisibility(View.VISIBLE);
            // The price-only layout and the badge are applied only when the button is a
            // RelativeLayout, because the rules and the badge params below are
            // RelativeLayout-specific.
            if (wechatLayout instanceof RelativeLayout) {
                wechatText.setVisibility(View.GONE);
                // With the label hidden, the price swaps CENTER_VERTICAL for CENTER_IN_PARENT so
                // it sits centred both ways in the button.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wechatPrice.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                wechatPrice.setLayoutParams(layoutParams);
                wechatPrice.setGravity(Gravity.CENTER);
                wechatPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                // Built in code and left hidden; updatePriceDisplay shows it only when the section
                // has tag text.
                discountBadge = new TextView(activity);
                discountBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                discountBadge.setTextColor(Color.WHITE);
                // The same 6dp value serves as the corner radius and as the left and right
                // padding, so the text keeps clear of the rounded corners.
                float cornerRadius = DensityUtil.dpToPx(6);
                float verticalPadding = DensityUtil.dpToPx(2);
                discountBadge.setPadding(
                        (int) cornerRadius,
                        (int) verticalPadding,
                        (int) cornerRadius,
                        (int) DensityUtil.dpToPx(2)
                );

                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                // Eight values give an x and a y radius for each of the four corners, all equal
                // here.
                drawable.setCornerRadii(new float[]{
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius
                });
                drawable.setColor(Color.parseColor("#ec7b28"));
                int strokeWidth = (int) DensityUtil.dpToPx(3);
                // The 3dp white stroke frames the orange badge against the button's gradient
                // background.
                drawable.setStroke(strokeWidth, Color.WHITE);
                discountBadge.setBackground(drawable);
                discountBadge.setVisibility(View.GONE);

                RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The negative margin shifts the badge 8dp up past the button's top edge, at its
                // right corner.
                badgeParams.topMargin = -(int) DensityUtil.dpToPx(8);
                ((RelativeLayout) wechatLayout).addView(discountBadge, badgeParams);
            }
        }

        // On a Google build only this button is visible for payment; elsewhere only the WeChat
        // button is.
        googleLayout.setVisibility(!FeatureFlags.googleBuild ? View.GONE : View.VISIBLE);

        return view;
    }

    public final void setSvipBackground(View layout) {
        if (layout == null) return;
        layout.setBackgroundResource(R.drawable.rect_rounded_svip_gradient);
    }

    public final void setVipBackground(View layout) {
        if (layout == null) return;
        layout.setBackgroundResource(R.drawable.rect_rounded_vip_gradient);
    }

    /**
     * Reorders its arguments into startPayment's order. startGooglePurchase uses it as the
     * yearly-upgrade continuation, so the payment type the upgrade supplies replaces the default
     * one.
     */
    private void startPaymentForType(ResultCallback3<Integer> callback, boolean isDirectPayment, Callback2 startCallback, Callback2 postCallback,
                                     PaymentMethod method, PaymentBundel.BundelBean.PaymentType type2) {
        startPayment(callback, type2, isDirectPayment, startCallback, postCallback, method);
    }

    /**
     * Has two routes. When isDirectPayment is false it launches Google Play billing, which needs a
     * Google build and productDetails on the type; otherwise it shows a failure toast. When
     * isDirectPayment is true it pays through VipManager.payWithMethod. On a Google build it first
     * requires a Play price and converts the type with the bundle's exchange rate. The method
     * argument is used only on the direct route.
     */
    public final void startPayment(ResultCallback3<Integer> callback, PaymentBundel.BundelBean.PaymentType paymentType, boolean isDirectPayment, Callback2 startCallback, Callback2 postCallback,
                              PaymentMethod method) {
        if (!isDirectPayment) {
            // Not a direct payment: go through the Google Play billing flow
            if (FeatureFlags.googleBuild && paymentType.productDetails != null) {
                // Raised before billing starts so membership is refreshed on the next launch;
                // PaymentFlow.onComplete and onPaymentSuccess lower it again.
                PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
                // The GooglePaymentFlow counts Play payment records now, before the purchase, to
                // form the baseline its later checks compare against.
                BillingManager.getInstance().launchBillingFlow(activity, paymentType, new GooglePaymentFlow(activity, purchaseType, null, paymentInfo, plusBundle));
            } else {
                ToastUtil.show(R.string.payment_component_google_play_payment_info_failed);
            }
        } else {
            if (FeatureFlags.googleBuild) {
                if (!PriceBundleUpdater.hasGpPrice(true, paymentType)) {
                    ToastUtil.show(R.string.payment_component_google_play_payment_info_failed);
                    return;
                }
                // The converted type replaces the parameter, so prepareBundleType and
                // payWithMethod work on the exchange-rated copy.
                paymentType = PriceBundleUpdater.applyExchangeRate(paymentType, paymentBundle.getExchangeRateForGp());
            }
            // Stamps the bean on the payment type before it is handed to VipManager.
            prepareBundleType(paymentType);
            // onStart runs startCallback. Success runs postCallback, sets the refresh flag and
            // reports 2. An error runs postCallback and shows the error. The PaymentFlow passed
            // last carries the coupon for the post-payment coupon refetch.
            VipManager.getInstance().payWithMethod(activity, paymentType, null, couponSaver, true, method, new VipManager.PaymentCallback() {
                @Override
                public void onStart() {
                    runStartCallback(startCallback);
                }

                @Override
                public void onSuccess2() {
                    runDoneCallback(postCallback);
                    PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
                    if (callback != null) {
                        // 2 is the only result code this class reports, and it is used on every
                        // success path.
                        callback.onResult(2);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    runDoneCallback(postCallback);
                    ToastUtil.showError(t);
                }
            }, new PaymentFlow(activity, purchaseType, null, paymentInfo, plusBundle).withCoupon(couponSaver));
        }
    }

    /**
     * Connects the three buttons. The WeChat menu gets two handlers: one starts the purchase with
     * the chosen method, and the other refreshes the price label for a method. The Google button
     * always starts the billing route, so its fixed WECHAT_APP method does not affect that
     * payment.
     */
    @Override
    public void bindPriceOptions(ResultCallback3<Integer> callback, Callback2 startCallback, Callback2 postCallback) {
        alipayLayout.setOnClickListener((view) -> onAlipayClicked(callback, view));
        PaymentMethodButton.createDefaultPaymentMenu(wechatLayout, (method) -> onWechatClicked(callback, startCallback, postCallback, method), (method) -> updateWechatPrice(method));
        googleLayout.setOnClickListener((view) -> onGoogleClicked(callback, startCallback, postCallback, view));
    }

    public String startAlipayPayment(ResultCallback3<Integer> callback) {
        return "";
    }

    private void onAlipayClicked(ResultCallback3<Integer> callback, View view) {
        startAlipayPayment(callback);
    }

    /**
     * Continuation for the yearly-upgrade path. It pays with the payment type that
     * handleYearlyUpgrade supplies instead of the default section's type, and its callbacks match
     * the direct payment path.
     */
    private void startWechatPayment(PaymentMethod method, Callback2 startCallback, Callback2 postCallback, ResultCallback3<Integer> callback,
                                    PaymentBundel.BundelBean.PaymentType paymentType) {
        prepareBundleType(paymentType);
        VipManager.getInstance().payWithMethod(activity, paymentType, null, couponSaver, true, method, new VipManager.PaymentCallback() {
            @Override
            public void onStart() {
                runStartCallback(startCallback);
            }

            @Override
            public void onSuccess2() {
                runDoneCallback(postCallback);
                PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
                if (callback != null) {
                    callback.onResult(2);
                }
            }

            @Override
            public void onError(Throwable t) {
                runDoneCallback(postCallback);
                ToastUtil.showError(t);
            }
        }, new PaymentFlow(activity, purchaseType, null, paymentInfo, plusBundle).withCoupon(couponSaver));
    }

    /**
     * Logs analytics, requires a logged-in user, offers the yearly upgrade, and otherwise pays for
     * the default section's type. Every path returns an empty string.
     */
    public String startWechatPurchase(ResultCallback3<Integer> callback, Callback2 startCallback, Callback2 postCallback, PaymentMethod method) {
        // The event value joins the activity's simple class name, the entry type name and the
        // payment type string, for example "X_TYPE_GET_VIP_t".
        Analytics2.trackEvent("value_purchase_dialog_buy_wx", activity.getClass().getSimpleName() + "_" + purchaseType.name() + "_" + paymentInfo.getDefaultSection().getPaymentType().type);
        // Without a current user the purchase stops here: a toast is shown and LoginActivity
        // opens.
        if (CurrentUser.loadCurrentUser() == null) {
            ToastUtil.show(R.string.payment_component_please_login);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return "";
        }
        // A true result means the upgrade path has taken over: the callback gets 2 here, and the
        // lambda's payment reports through the same callback when it succeeds.
        if (MemberPaymentActivity.handleYearlyUpgrade(activity, paymentBundle, paymentInfo.getDefaultSection().getPaymentType(), false, (instalmentsBundel) -> startWechatPayment(method, startCallback, postCallback, callback, instalmentsBundel))) {
            if (callback != null) {
                callback.onResult(2);
            }
            return "";
        }
        // 正常微信支付
        PaymentBundel.BundelBean.PaymentType paymentType = paymentInfo.getDefaultSection().getPaymentType();
        prepareBundleType(paymentType);
        VipManager.getInstance().payWithMethod(activity, paymentType, null, couponSaver, true, method, new VipManager.PaymentCallback() {
            @Override
            public void onStart() {
                runStartCallback(startCallback);
            }

            @Override
            public void onSuccess2() {
                runDoneCallback(postCallback);
                PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
                if (callback != null) {
                    callback.onResult(2);
                }
            }

            @Override
            public void onError(Throwable t) {
                runDoneCallback(postCallback);
                ToastUtil.showError(t);
            }
        }, new PaymentFlow(activity, purchaseType, null, paymentInfo, plusBundle).withCoupon(couponSaver));
        return "";
    }

    /**
     * isDirectPayment is true when the WeChat button is tapped on a Google build and false when
     * the Google button is tapped. Each mode first refuses when an existing subscription would
     * clash. It then offers the yearly upgrade and otherwise calls startPayment with the default
     * section's type.
     */
    public String startGooglePurchase(ResultCallback3<Integer> callback, boolean isDirectPayment, Callback2 startCallback, Callback2 postCallback, PaymentMethod method) {
        Analytics2.trackEvent("value_purchase_dialog_buy_google", activity.getClass().getSimpleName() + "_" + purchaseType.name() + "_" + paymentInfo.getDefaultSection().getPaymentType().type);
        if (CurrentUser.loadCurrentUser() == null) {
            ToastUtil.show(R.string.payment_component_please_login);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return "";
        }
        if (isDirectPayment) {
            // A direct payment is refused while Play billing reports any valid purchase.
            boolean isValidPurchase = isGooglePayEnabled();
            if (isValidPurchase) {
                ToastUtil.show(R.string.payment_component_google_play_purchase_conflict);
                return "";
            }
        } else {
            // Play billing is refused while the current duration is a monthly one that did not
            // come from Google Play.
            MonthlyDuration duration = VipManager.getInstance().fetchCurrentDuration();
            if (duration != null && TextUtils.equals(duration.type, "monthly") && !duration.isGp) {
                ToastUtil.show(R.string.payment_component_wechat_purchase_conflict);
                return "";
            }
        }

        // The upgrade continuation keeps the same isDirectPayment mode, so it takes the same
        // startPayment route as the default case.
        if (MemberPaymentActivity.handleYearlyUpgrade(activity, paymentBundle, paymentInfo.getDefaultSection().getPaymentType(), false, (instalmentsBundel) -> {
            startPaymentForType(callback, isDirectPayment, startCallback, postCallback, method, instalmentsBundel);
        })) {
            if (callback != null) {
                callback.onResult(2);
            }
            return "";
        }

        startPayment(callback, paymentInfo.getDefaultSection().getPaymentType(), isDirectPayment, startCallback, postCallback, method);
        return "";
    }

    /**
     * True when BillingManager holds any valid purchase.
     */
    public final boolean isGooglePayEnabled() {
        return BillingManager.getInstance().hasAnyValidPurchase();
    }

    /**
     * On a Google build this button takes the direct route through startGooglePurchase, and
     * elsewhere the WeChat path.
     */
    private void onWechatClicked(ResultCallback3<Integer> callback, Callback2 startCallback, Callback2 postCallback, PaymentMethod method) {
        if (!FeatureFlags.googleBuild) {
            startWechatPurchase(callback, startCallback, postCallback, method);
        } else {
            startGooglePurchase(callback, true, startCallback, postCallback, method);
        }
    }

    private void onGoogleClicked(ResultCallback3<Integer> callback, Callback2 startCallback, Callback2 postCallback, View view) {
        startGooglePurchase(callback, false, startCallback, postCallback, PaymentMethod.WECHAT_APP);
    }

    @Override
    public void setPurchaseTypeListener(ResultCallback3<VipDialogHelper.VipEntryType> callback) {
        this.doneCallback = callback;
    }

    /**
     * A true return tells PaymentFlow.onPaymentSuccess that the success was handled here, so it
     * skips its own refetch and dialog. Without a resultCallback it returns false.
     */
    @Override
    public boolean handlePaymentSuccess() {
        if (resultCallback != null) {
            resultCallback.handle(purchaseType, activity, TextUtils.isEmpty(note) ? null : note.toString());
            return true;
        }
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.note = title;
    }

    /**
     * Changes the shared PaymentType in place by creating the bean if it is missing and setting
     * its group title and saver name. The change therefore persists on the object that paymentInfo
     * also holds.
     */
    public final void prepareBundleType(PaymentBundel.BundelBean.PaymentType paymentType) {
        if (paymentType.bean == null) {
            paymentType.bean = new ProductsBundle.BundleBean();
        }
        paymentType.bean.setGroupTitle("");
        paymentType.bean.setSaverName("MultiFunPaymentSaver");
    }

    /**
     * Stores the section, keeps the coupon only if it applies, then fills in the price text in one
     * of four ways: a "reduce" coupon, a "discount" coupon, the yearly-upgrade price, or the plain
     * price. A coupon whose discount type is neither string leaves the price text unchanged.
     */
    @Override
    public void bindCoupon(PurchaseSectionState info, CouponSaver couponSaver) {
        this.paymentInfo = info;
        // A null coupon counts as usable, which simply keeps the field null. A coupon whose bundle
        // list lacks this payment type is dropped.
        boolean usable = couponSaver == null || couponSaver.getPaymentBundleList().contains(info.getDefaultSection().getPaymentType().type);
        this.couponSaver = usable ? couponSaver : null;

        if (FeatureFlags.googleBuild) {
            boolean googlePriceAvailable = PriceBundleUpdater.hasGpPrice(true, info.getDefaultSection().getPaymentType());
            // This check sits inside the Google-build branch, where !FeatureFlags.googleBuild is
            // false, so this call sets the WeChat button to GONE.
            wechatLayout.setVisibility(googlePriceAvailable && !FeatureFlags.googleBuild ? View.VISIBLE : View.GONE);
        }

        // Prices round up and savings round down, both to two decimals. A value of 12.345 shows as
        // 12.35 for a price and 12.34 for a saving.
        NumberFormat priceFormat = NumberFormat.getNumberInstance();
        priceFormat.setMaximumFractionDigits(2);
        priceFormat.setRoundingMode(RoundingMode.CEILING);
        NumberFormat couponPriceFormat = NumberFormat.getNumberInstance();
        couponPriceFormat.setMaximumFractionDigits(2);
        couponPriceFormat.setRoundingMode(RoundingMode.FLOOR);

        // Fees are whole amounts in the currency's smallest unit; updatePriceDisplay divides them
        // by 100 for display.
        int totalFee = info.getDefaultSection().getPaymentType().totalFee;
        if (this.couponSaver != null) {
            if (TextUtils.equals(this.couponSaver.getDiscountType(), "reduce")) {
                this.couponSaver.getDiscount();
            } else if (TextUtils.equals(this.couponSaver.getDiscountType(), "discount")) {
                this.couponSaver.getDiscount();
            }
        }
        // An empty tag hides the discount badge.
        String badgeText = !TextUtils.isEmpty(info.getDefaultSection().getTagText()) ? info.getDefaultSection().getTagText() : "";
        // Savings are measured against the origin fee when the bundle has a description for the user's payment history
        int originFee = (CollectionUtils.size(WePayPaymentSaver.getAllPayment()) > 0 ? paymentBundle.getDesc_old() : paymentBundle.getDesc_new()) != null
                ? info.getDefaultSection().getPaymentType().originFee : info.getDefaultSection().getPaymentType().totalFee;

        // A "reduce" coupon subtracts its discount from both fees, with a floor of 1 unit. For
        // example, totalFee 3000 minus 500 gives 2500, shown as 25. With originFee 5000 the saving
        // is (5000-2500)/100 = 25.
        if (this.couponSaver != null) {
            if (TextUtils.equals(this.couponSaver.getDiscountType(), "reduce")) {
                double couponTotalFee = info.getDefaultSection().getPaymentType().totalFee - this.couponSaver.getDiscount();
                // A coupon worth at least the fee would leave nothing to pay, so the fee is set to
                // 1 unit instead.
                if (couponTotalFee <= 0.0) {
                    couponTotalFee = 1.0;
                }
                double couponWeChatPrice = info.getDefaultSection().getPaymentType().weChatPrice - this.couponSaver.getDiscount();
                if (couponTotalFee <= 0.0) {
                    couponTotalFee = 1.0;
                }
                double finalWeChatPrice = couponWeChatPrice <= 0.0 ? 1.0 : couponWeChatPrice;
                updatePriceDisplay(couponTotalFee, finalWeChatPrice, priceFormat, (originFee - couponTotalFee) / 100.0,
                        couponPriceFormat, "", info.getDefaultSection().getCurrencySymbol(), info.getDefaultSection().getCurrencySymbol(), badgeText);
            } else if (TextUtils.equals(this.couponSaver.getDiscountType(), "discount")) {
                // A "discount" coupon is read as a percentage off. For example, totalFee 3000 with
                // discount 20 gives 3000*80/100 = 2400, shown as 24. With originFee 3000 the
                // saving is 6.
                double discountedFee = info.getDefaultSection().getPaymentType().totalFee * (100 - this.couponSaver.getDiscount());
                double couponTotalFee = discountedFee / 100.0;
                if (couponTotalFee <= 0.0) {
                    couponTotalFee = 1.0;
                }
                double discountedWeChatPrice = info.getDefaultSection().getPaymentType().weChatPrice * (100 - this.couponSaver.getDiscount());
                double couponWeChatPrice = discountedWeChatPrice / 100.0;
                double finalWeChatPrice = couponWeChatPrice <= 0.0 ? 1.0 : couponWeChatPrice;
                updatePriceDisplay(couponTotalFee, finalWeChatPrice, priceFormat, (originFee - couponTotalFee) / 100.0,
                        couponPriceFormat, "", info.getDefaultSection().getCurrencySymbol(), info.getDefaultSection().getCurrencySymbol(), badgeText);
            }
        } else {
            // Passing true asks handleYearlyUpgrade for the display case. When it returns true,
            // the lambda renders the instalment price; when it returns false, the plain price is
            // rendered.
            if (!MemberPaymentActivity.handleYearlyUpgrade(activity, paymentBundle, paymentInfo.getDefaultSection().getPaymentType(), true, (instalmentsBundel) -> {
                int instalmentFee = instalmentsBundel.totalFee;
                // The make-up-price note is added only when the instalment costs less than the
                // full fee. updatePriceDisplay shows desc only on non-Google builds when there is
                // no saving.
                String desc = instalmentFee < paymentInfo.getDefaultSection().getPaymentType().totalFee ? "<br/>" + StringUtil.smallText("", GetAwayApplication.getInstance().getString(R.string.payment_only_need_make_up_price), 3) : "";
                updatePriceDisplay(instalmentFee,
                        info.getDefaultSection().getPaymentType().weChatPrice,
                        priceFormat,
                        (originFee - instalmentFee) / 100.0,
                        couponPriceFormat, desc, info.getDefaultSection().getCurrencySymbol(), info.getDefaultSection().getCurrencySymbol(), badgeText);

            })) {
                // 正常优惠展示
                updatePriceDisplay(info.getDefaultSection().getPaymentType().totalFee,
                        info.getDefaultSection().getPaymentType().weChatPrice,
                        priceFormat,
                        (originFee - info.getDefaultSection().getPaymentType().totalFee) / 100.0,
                        couponPriceFormat, "", info.getDefaultSection().getCurrencySymbol(), info.getDefaultSection().getCurrencySymbol(), badgeText);
            }
        }
    }

    /**
     * totalFee and weChatPrice are in smallest units, and saveMoney is already in main units. On a
     * Google build both price labels are set: the Google one uses priceUnit and the WeChat one
     * uses a fixed currency sign. Elsewhere only the WeChat label is set, from totalFee with the
     * buy-now text. A positive saving adds a second, smaller line.
     */
    public void updatePriceDisplay(double totalFee, double weChatPrice, NumberFormat numberFormat,
                                   double saveMoney, NumberFormat numberFormat1, String desc, String priceUnit, String unit,
                                   String badgeText) {
        // The badge is null on Google builds and on non-RelativeLayout buttons, so the tag text is
        // not shown there.
        if (discountBadge != null) {
            if (!TextUtils.isEmpty(badgeText)) {
                discountBadge.setText(badgeText);
                discountBadge.setVisibility(View.VISIBLE);
            } else {
                discountBadge.setVisibility(View.GONE);
            }
        }

        if (FeatureFlags.googleBuild) {
            if (saveMoney <= 0) {
                googlePrice.setText(Html.fromHtml(StringUtil.smallText("", priceUnit, 3) + numberFormat.format(totalFee / 100.0)));

                wechatPrice.setText(Html.fromHtml(StringUtil.smallText("", "\uffe5", 3) + numberFormat.format(weChatPrice / 100.0)));
            } else {
                googlePrice.setText(Html.fromHtml(StringUtil.smallText("", priceUnit, 3) + numberFormat.format(totalFee / 100.0)
                        + "<br/>" + StringUtil.smallText("", String.format(activity.getString(R.string.payment_coupon_save_prefix), priceUnit, numberFormat1.format(saveMoney)), 3)));

                wechatPrice.setText(Html.fromHtml(StringUtil.smallText("", "\uffe5", 3) + numberFormat.format(weChatPrice / 100.0)
                        + "<br/>" + StringUtil.smallText("", String.format(activity.getString(R.string.payment_coupon_save_prefix), priceUnit, numberFormat1.format(saveMoney)), 3)));
            }
        } else {
            // This branch ignores weChatPrice. For example, totalFee 2400 with no saving shows
            // "24" followed by the buy-now text and desc.
            if (saveMoney <= 0) {
                wechatPrice.setText(Html.fromHtml(StringUtil.smallText("", unit, 0) + numberFormat.format(totalFee / 100.0)
                        + " " + activity.getString(R.string.member_buy_hint_buy_now) + desc));
            } else {
                wechatPrice.setText(Html.fromHtml(StringUtil.smallText("", unit, 0) + numberFormat.format(totalFee / 100.0)
                        + " " + activity.getString(R.string.member_buy_hint_buy_now) + "<br/>" + StringUtil.smallText("", GetAwayApplication.getInstance().getString(R.string.payment_total_save, numberFormat1.format(saveMoney)), 1)));
            }
        }

        // Runs after every price update, so the WeChat label is refreshed for whichever method the
        // menu currently has selected.
        updateWechatPrice(PaymentMethodButton.resolveSelectedMethod(wechatLayout));
    }

    @Override
    public void release() {

    }

    @Override
    public boolean handlePaymentPending() {
        return false;
    }

    /**
     * Confirms the payment the same way as PaymentFlow but counts and refetches Google Play
     * payment records. It is also detected with instanceof in queryPaymentState.
     */
    public static class GooglePaymentFlow extends PaymentFlow {
        public GooglePaymentFlow(com.pl.getaway.component.Activity.BaseActivity activity, VipDialogHelper.VipEntryType type, PurchaseView listener, PurchaseSectionState paymentInfo, PaymentPlusBundle plusBundle) {
            super(activity, type, listener, paymentInfo, plusBundle);
        }

        @Override
        public List<WePayPaymentSaver> getPaymentSavers() {
            return GooglePayPaymentSaver.getAllAndConvertToWePayments();
        }

        @Override
        public void refetchPayments(RefetchCallback callback) {
            GooglePayPaymentSaver.refetchAllPayment(callback);
        }
    }

    /**
     * Confirms a payment by watching the number of payment records grow past the count taken at
     * construction. Checks come from completion callbacks, from the first resume of the activity,
     * and from delayed reruns of pollRunnable. The first check that finds the member paid cancels
     * further polls, refetches coupons and shows the success dialog.
     */
    public static class PaymentFlow implements PurchaseCallback {
        public static final Object[] EMPTY_ARGS = new Object[0];
        public com.pl.getaway.component.Activity.BaseActivity activity;
        public VipDialogHelper.VipEntryType type;
        public PurchaseView listener;
        public PurchaseSectionState paymentInfo;
        public PaymentPlusBundle plusBundle;

        /**
         * Baseline record count taken in the constructor, before the payment is launched.
         */
        public int saverCount;
        /**
         * Set by the first check that finds the member paid; it then blocks a second finish and
         * any new poll scheduling.
         */
        public boolean paymentPending;
        public CouponSaver couponSaver;
        /**
         * Set by onComplete or onPaymentSuccess; while it is still false, the resume listener
         * schedules a fallback poll.
         */
        public boolean memberRefreshed = false;
        /**
         * One shared instance, so that HandlerUtil.cancel can remove every pending post of it at
         * once.
         */
        public Runnable pollRunnable = this::refreshOnStart;

        public PaymentFlow(com.pl.getaway.component.Activity.BaseActivity activity, VipDialogHelper.VipEntryType type, PurchaseView listener, PurchaseSectionState paymentInfo, PaymentPlusBundle plusBundle) {
            this.activity = activity;
            this.type = type;
            this.listener = listener;
            this.paymentInfo = paymentInfo;
            this.plusBundle = plusBundle;
            // Fires once, on the first onResume after construction: it removes itself and 500ms
            // later checks memberRefreshed. If no completion callback has arrived by then, a poll
            // runs 10s later.
            activity.addLifecycleListener(new com.pl.getaway.component.Activity.BaseActivity.LifecycleListener() {
                @Override
                public void onResume() {
                    HandlerUtil.postDelayed(this::scheduleCheck, 500);
                    activity.removeLifecycleListener(this);
                }

                private void scheduleCheck() {
                    if (!memberRefreshed) {
                        HandlerUtil.postDelayed(pollRunnable, 1000 * 10);
                    }
                }
            });
            saverCount = getPaymentSavers().size();
        }

        public List<WePayPaymentSaver> getPaymentSavers() {
            return MultiFunPaymentSaver.getAllAndConvertToWePayments(true);
        }

        /**
         * Polls only for the four purchase entry types: it refetches records and then runs a
         * passive check. A refetch error is ignored, which ends that poll.
         */
        private void refreshOnStart() {
            if (VipDialogHelper.VipEntryType.TYPE_GET_VIP == type || VipDialogHelper.VipEntryType.TYPE_GET_SVIP == type
                    || VipDialogHelper.VipEntryType.TYPE_GET_SINGLE_FUNC == type || VipDialogHelper.VipEntryType.TYPE_GET_OTHER_PLATFORM == type) {
                refetchPayments(new RefetchCallback() {
                    @Override
                    public void onSuccess() {
                        checkPaymentStatus(null, false);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        }

        public void refetchPayments(RefetchCallback callback) {
            MultiFunPaymentSaver.refetchAllPayment(callback);
        }

        /**
         * Billing completed without confirming success: the flag is cleared, the listener is told
         * the payment is pending, and a poll runs in 10s.
         */
        @Override
        public void onComplete() {
            this.memberRefreshed = true;
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.FALSE);
            if (listener != null) {
                listener.handlePaymentPending();
            }
            HandlerUtil.postDelayed(pollRunnable, 1000 * 10);
        }

        /**
         * Records the success time under three promotion keys so those prompts are postponed.
         * Unless the listener handles the success, it shows a loading dialog, refetches records
         * and runs a proactive check.
         */
        @Override
        public void onPaymentSuccess() {
            this.memberRefreshed = true;
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.FALSE);
            PreferenceUtil.putLong("main_tag_last_show_member_promotion_millis", TimeUtil.now());
            PreferenceUtil.putLong("main_tag_last_show_member_renew_millis", TimeUtil.now());
            PreferenceUtil.putLong("main_tag_last_show_200_member_renew_millis", TimeUtil.now());
            if (listener == null || !listener.handlePaymentSuccess()) {
                if (VipDialogHelper.VipEntryType.TYPE_GET_VIP == type || VipDialogHelper.VipEntryType.TYPE_GET_SVIP == type
                        || VipDialogHelper.VipEntryType.TYPE_GET_SINGLE_FUNC == type || VipDialogHelper.VipEntryType.TYPE_GET_OTHER_PLATFORM == type) {
                    //查询支付结果
                    final LoadingDialog loading = new LoadingDialog(activity);
                    loading.show(R.string.refresh_payment);
                    refetchPayments(new RefetchCallback() {
                        @Override
                        public void onSuccess() {
                            checkPaymentStatus(loading, true);
                        }

                        @Override
                        public void onError(Exception e) {
                            // The check still runs after a failed refetch, against the records
                            // already stored, and the error is shown and tracked as well.
                            checkPaymentStatus(loading, true);
                            ToastUtil.showMessageWithError(activity.getString(R.string.fetch_payment_failed), e);
                            Analytics2.trackEventWithUser("value_payment_fetch_error");
                        }
                    });
                }
            }
        }

        /**
         * Runs the count-and-membership query on the io scheduler and passes the Boolean result to
         * onPaymentResult.
         */
        public final void checkPaymentStatus(LoadingDialog loadingDialog, boolean proactive) {
            Observable.fromCallable(() -> queryPaymentState(proactive))
                  .subscribeOn(RxSchedulers.io())
                  .subscribe(RxSchedulers.observerOf((Boolean paid) -> onPaymentResult(loadingDialog, proactive, paid)));
        }

        /**
         * Returns false until VipPaymentComponent.isPaymentCountIncreased accepts the current
         * count against saverCount. After that it posts a member refresh and decides by
         * membership: for no resolvable type it uses isPaidMember; otherwise the privilege
         * duration must exist and must not be a present-member one.
         */
        private Boolean queryPaymentState(boolean proactive) throws Exception {
            boolean manualGooglePurchaseHint = false;
            if (this instanceof GooglePaymentFlow) {
                // For Google flows a proactive check, or any valid Play purchase, is passed on as
                // a hint to the count test.
                manualGooglePurchaseHint = proactive || BillingManager.getInstance().hasAnyValidPurchase();
            }
            if (!VipPaymentComponent.isPaymentCountIncreased(saverCount, getPaymentSavers().size(), manualGooglePurchaseHint)) {
                return false;
            }
            VipManager.getInstance().postMemberRefresh(this instanceof GooglePaymentFlow, true);
            final String paymentType = resolvePaymentType();
            if (paymentType == null) {
                return VipManager.getInstance().isPaidMember();
            }
            final MonthlyDuration duration = VipManager.getInstance().getPrivilegeDuration(paymentType);
            return duration != null && !duration.isPresentMember;
        }

        /**
         * On the first paid result it marks the flow, cancels polls and refetches coupons before
         * finishing; finishPayment dismisses the loading dialog. Otherwise it dismisses the
         * dialog, and a proactive miss schedules three passive rechecks at 3, 5 and 10 seconds.
         * Those rechecks pass false and so schedule nothing further.
         */
        private void onPaymentResult(LoadingDialog loadingDialog, boolean showHint, Boolean paid) {
            if (paid && !paymentPending) {
                paymentPending = true;
                HandlerUtil.cancel(pollRunnable);
                CouponSaver.refetchAfterPayment(couponSaver, () -> finishPayment(loadingDialog));
                return;
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (showHint && !paymentPending) {
                HandlerUtil.postDelayed(pollRunnable, 1000 * 3);
                HandlerUtil.postDelayed(pollRunnable, 1000 * 5);
                HandlerUtil.postDelayed(pollRunnable, 1000 * 10);
            }
        }

        /**
         * Dismisses the loading dialog, asks VipManager for a delayed membership refresh and shows
         * the success dialog.
         */
        private void finishPayment(LoadingDialog loadingDialog) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            VipManager.refreshMembershipDelayed(true);
            showSuccessDialog();
        }

        /**
         * Returns null when any link from paymentInfo to the payment type is missing. Otherwise it
         * returns the type, replaced by the plusBundle key whose lists contain a payment type with
         * that string. For example, if key "k" lists type "t", then "t" resolves to "k". If
         * several keys list the same type, the key iterated last wins.
         */
        public final String resolvePaymentType() {
            if (paymentInfo == null || paymentInfo.getDefaultSection() == null || paymentInfo.getDefaultSection().getPaymentType() == null) {
                return null;
            }

            String type = paymentInfo.getDefaultSection().getPaymentType().type;
            if (plusBundle != null) {
                Map<String, String> typeMap = new HashMap<>();
                for (String key : plusBundle.getBundleKeys()) {
                    List<PaymentBundel.BundelBean> simpleBundles = plusBundle.getBundleList(key);
                    if (simpleBundles == null) {
                        continue;
                    }
                    for (PaymentBundel.BundelBean simpleBundle : simpleBundles) {
                        if (simpleBundle == null || simpleBundle.getData() == null) {
                            continue;
                        }
                        for (PaymentBundel.BundelBean.PaymentType paymentType : simpleBundle.getData()) {
                            if (paymentType == null || TextUtils.isEmpty(paymentType.getType())) {
                                continue;
                            }
                            typeMap.put(paymentType.getType(), key);
                        }
                    }
                }
                if (typeMap.containsKey(type)) {
                    type = typeMap.get(type);
                }
            }
            return type;
        }

        /**
         * Falls back to the top activity when the purchasing one is finishing, and shows nothing
         * when neither is usable.
         */
        public final void showSuccessDialog() {
            Activity dialogActivity = activity;
            if (dialogActivity.isFinishing()) {
                if (((dialogActivity = com.pl.getaway.component.Activity.BaseActivity.getTopActivity()) == null || dialogActivity.isFinishing())) {
                    return;
                }
            }

            final ViewGroup dialogView = (ViewGroup) LayoutInflater.from(dialogActivity)
                    .inflate(R.layout.dialog_vip_alert_done, null);

            // The icon and title ids come from the cn.leancloud R class, so the inflated layout
            // must use those ids.
            ImageView icon = dialogView.findViewById(cn.leancloud.R.id.icon);
            TextView title = dialogView.findViewById(cn.leancloud.R.id.title);
            View done = dialogView.findViewById(R.id.done);
            View view = dialogView.findViewById(R.id.view);
            final RoundDialog dialog = new RoundDialog.Builder(dialogActivity)
                    .setCustomViewWrapped(dialogView, false)
                    .showDialog();

            icon.setImageDrawable(dialogActivity.getResources().getDrawable(R.drawable.vip_alert_done_ic));
            title.setText(R.string.VIP_PAYMENT_SUCCEED_VIP_TITLE);

            final Activity launchActivity = dialogActivity;
            // Done only closes the dialog; the other view opens VipAct from the activity that
            // showed the dialog and then closes it.
            done.setOnClickListener((v) -> dialog.dismiss());
            view.setOnClickListener((v) -> {
                final Intent intent = VipAct.createIntent(launchActivity);
                launchActivity.startActivity(intent);
                dialog.dismiss();
            });

            dialog.setOnDismissListener(PaymentFlow::onAlertDismissed);
        }

        public static void onAlertDismissed(final DialogInterface dialog) {

        }

        /**
         * Returns this so the coupon can be attached in the same expression that creates the flow;
         * it is later passed to CouponSaver.refetchAfterPayment.
         */
        public PaymentFlow withCoupon(CouponSaver couponSaver) {
            this.couponSaver = couponSaver;
            return this;
        }
    }

    /**
     * Delegates to PaymentMethodButton, which sets the WeChat price label for the given method; it
     * is called after each price update and on method change.
     */
    private void updateWechatPrice(PaymentMethod paymentMethod) {
        PaymentMethodButton.refreshPaymentLabel(wechatPrice, paymentMethod);
    }
}
