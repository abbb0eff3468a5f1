/*
 * Builds the VIP payment section with WeChat and Google Play buttons, shows coupon-adjusted
 * prices, and runs either a server-side payment through VipManager or a Google Play billing flow.
 * bindCoupon has to run before any button is tapped, because the click paths read the
 * purchaseState and coupon it stores. bindPriceOptions wires the buttons to those paths. Each
 * payment is handed a PaymentLoader, which records the payment count when it is built, waits for
 * completion, then polls payment records until membership is confirmed and shows a success dialog.
 * Google Play loaders sit in a static weak reference, so an unfinished Google purchase can be
 * detected, and a 60-second timeout ends their loading state.
 */
package com.pl.getaway.component.Activity.vip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.GooglePayPaymentSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.ProductsBundle;
import com.pl.getaway.util.PaymentMethodButton;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.Callback2;
import app.core.ActionHandler;
import app.core.AppConfig;
import app.core.AppLog;
import app.core.BillingManager;
import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.HandlerUtil;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.PaymentMethod;
import app.core.PaymentTypeFormatter;
import app.core.PriceBundleUpdater;
import app.core.PurchaseCallback;
import app.core.PurchaseView;
import app.core.RefetchCallback;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VipManager;
import app.core.Observable;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

/**
 * Acts as both view factory and purchase controller for one payment section. The activity, entry
 * type and bundle are fixed at construction, while the coupon, purchaseState and the view fields
 * are filled later by createView and bindCoupon.
 */
public class VipPaymentComponent implements VipPurchaseView, PurchaseView {
    /**
     * Set by bindCoupon. Its default section supplies the payment type for every click path, so
     * bindCoupon must have run before a payment button is used.
     */
    public PurchaseSectionState purchaseState;
    /**
     * Holds the coupon only when it applies to the default section's payment type, and null
     * otherwise. Every PaymentLoader and payWithMethod call built here receives this value.
     */
    public CouponSaver coupon;
    public TextView wechatPrice;
    public TextView wechatText;
    public TextView alipayText;
    public TextView googleText;
    public TextView googlePrice;
    public ViewGroup wechatContainer;

    public final BaseActivity activity;
    public final VipEntryType purchaseType;

    @Deprecated
    public ResultCallback3<VipEntryType> resultCallback;
    public ViewGroup alipayContainer;
    public ViewGroup googleContainer;

    /**
     * Text stored by setTitle and passed to purchaseCallback on success; an empty value is sent as
     * null.
     */
    public CharSequence extraText;
    public final PaymentBundel paymentBundle;

    /**
     * When set, handlePaymentSuccess delegates to it and reports the success as handled.
     */
    public ActionHandler<VipEntryType, BaseActivity, String> purchaseCallback;

    public VipPaymentComponent(BaseActivity activity, PaymentBundel paymentBundle, VipEntryType type) {
        this.activity = activity;
        this.paymentBundle = paymentBundle;
        this.purchaseType = type;
    }

    /**
     * True while the most recently created Google Play PaymentLoader is still reachable and has
     * not finished.
     */
    public static boolean isGooglePlayPaymentPending() {
        return PaymentLoader.hasPendingGooglePurchase();
    }

    @Override
    public View createView(ViewGroup root, boolean showAllContent) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View rootView = layoutInflater.inflate(R.layout.view_vip_component_payment, root, false);
        // alipay
        alipayContainer = rootView.findViewById(R.id.alipay);
        alipayText = rootView.findViewById(R.id.alipay_text);

        // wechat pay
        wechatContainer = rootView.findViewById(R.id.wechat);
        wechatText = rootView.findViewById(R.id.wechat_text);

        // google pay
        googleContainer = rootView.findViewById(R.id.google);
        googleText = rootView.findViewById(R.id.google_text);

        wechatPrice = rootView.findViewById(R.id.wechat_price);
        googlePrice = rootView.findViewById(R.id.google_price);

        // The expanded layout fixes the button heights: 36dp for the Alipay row and 48dp for
        // WeChat.
        if (showAllContent) {
            alipayContainer.getLayoutParams().height = (int) DensityUtil.dpToPx(36f);
            wechatContainer.getLayoutParams().height = (int) DensityUtil.dpToPx(48f);
        }
        // Alipay is hidden unconditionally, so only the WeChat and Google Play rows can appear.
        alipayContainer.setVisibility(View.GONE);
        if (!AppConfig.wechatEnabled) {
            wechatContainer.setVisibility(View.GONE);
        } else {
            wechatContainer.setVisibility(View.VISIBLE);
        }
        // The WeChat button resolves which payment method it currently stands for and shows the
        // matching start-payment label before any menu selection is made.
        PaymentMethod initialMethod = PaymentMethodButton.resolveWechatMethod(wechatContainer);
        PaymentMethodButton.applyStartPaymentText(wechatText, initialMethod);

        googleContainer.setVisibility(AppConfig.googlePlayEnabled ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public boolean handlePaymentSuccess() {
        // Returns true only when a purchaseCallback exists; that callback then receives the entry
        // type, the activity and the stored title text.
        if (purchaseCallback != null) {
            purchaseCallback.handle(purchaseType, activity, TextUtils.isEmpty(extraText) ? null : extraText.toString());
            return true;
        }
        return false;
    }

    @Override
    public void setTitle(CharSequence extraText) {
        this.extraText = extraText;
    }

    /**
     * Prices arrive in cents and are divided by 100 before formatting, so 1300 renders as 13 after
     * the currency prefix. With Google Play enabled, both labels are filled: the Google one uses
     * currencyPrefix and the WeChat one a fixed ￥ prefix. A non-null saveFormat adds a second
     * small line with the coupon saving. Without Google Play, only the WeChat label is written,
     * taking its amount from the googlePrice argument, and extraMsg is appended when there is no
     * saving line.
     */
    public void showPrices(double googlePrice, double weChatPrice, NumberFormat format, double couponSave, NumberFormat saveFormat, String extraMsg, String currencyPrefix) {
        if (AppConfig.googlePlayEnabled) {
            if (saveFormat == null) {
                this.googlePrice.setText(Html.fromHtml(StringUtil.smallText("", currencyPrefix, 3) + format.format(googlePrice / 100)));
                this.wechatPrice.setText(Html.fromHtml(StringUtil.smallText("", "￥", 3) + format.format(weChatPrice / 100)));
            } else {
                this.googlePrice.setText(Html.fromHtml(StringUtil.smallText("", currencyPrefix, 3) + format.format(googlePrice / 100) + "<br/>" + StringUtil.smallText("", String.format(activity.getString(R.string.payment_coupon_save_prefix), currencyPrefix, saveFormat.format(couponSave)), 3)));
                this.wechatPrice.setText(Html.fromHtml(StringUtil.smallText("", "￥", 3) + format.format(weChatPrice / 100) + "<br/>" + StringUtil.smallText("", String.format(activity.getString(R.string.payment_coupon_save_prefix), currencyPrefix, saveFormat.format(couponSave)), 3)));
            }
        } else {
            if (saveFormat == null) {
                this.wechatPrice.setText(Html.fromHtml(StringUtil.smallText("", "￥", 3) + format.format(googlePrice / 100) + extraMsg));
            } else {
                this.wechatPrice.setText(Html.fromHtml(StringUtil.smallText("", "￥", 3) + format.format(googlePrice / 100) + "<br/>" + StringUtil.smallText("", GetAwayApplication.getInstance().getString(R.string.payment_coupon_save, saveFormat.format(couponSave)), 3)));
            }
        }
    }

    public void setPurchaseCallback(ActionHandler<VipEntryType, BaseActivity, String> purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    /**
     * Called when the menu selection changes, so the WeChat label matches the chosen method.
     */
    private void updateWeChatButton(PaymentMethod method) {
        PaymentMethodButton.applyStartPaymentText(wechatText, method);
    }

    private void onAlipayClick(ResultCallback3<Integer> orderCallback, View v) {
        startAlipayFlow(orderCallback);
    }

    /**
     * With Google Play disabled, the WeChat button pays the default section directly. Otherwise it
     * goes through startPurchaseFlow, so the Google-side conflict check and the exchange-rate
     * conversion apply.
     */
    private void onWeChatPayClick(ResultCallback3<Integer> orderCallback, Callback2 runStartPayment, Callback2 runFinishPayment, PaymentMethod method) {
        if (!AppConfig.googlePlayEnabled) {
            startWeChatFlow(orderCallback, runStartPayment, runFinishPayment, method);
        } else {
            startPurchaseFlow(orderCallback, true, runStartPayment, runFinishPayment, method);
        }
    }

    /**
     * The Google path ignores the payment method: startPayment returns through its billing branch
     * before method is read, so WECHAT_APP here only fills the parameter.
     */
    private void onGoogleClick(ResultCallback3<Integer> orderCallback, Callback2 runStartPayment, Callback2 runFinishPayment, View view) {
        startPurchaseFlow(orderCallback, false, runStartPayment, runFinishPayment, PaymentMethod.WECHAT_APP);
    }

    @Override
    public void bindPriceOptions(ResultCallback3<Integer> orderCallback, Callback2 runStartPayment, Callback2 runFinishPayment) {
        alipayContainer.setOnClickListener(v -> onAlipayClick(orderCallback, v));
        // The WeChat container gets a selection menu rather than a plain click listener. The first
        // lambda starts payment with the picked method and the second refreshes the label.
        PaymentMethodButton.createDefaultPaymentMenu(wechatContainer, method -> onWeChatPayClick(orderCallback, runStartPayment, runFinishPayment, method), method -> VipPaymentComponent.this.updateWeChatButton(method));
        googleContainer.setOnClickListener(v -> onGoogleClick(orderCallback, runStartPayment, runFinishPayment, v));
    }


    public String startAlipayFlow(ResultCallback3<Integer> orderCallback) {
        return "";
    }

    @Override
    public void setPurchaseTypeListener(ResultCallback3<VipEntryType> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Null-tolerant wrappers, so callers may omit the start and finish hooks.
     */
    public final void runStart(Callback2 runStartPayment) {
        if (runStartPayment != null) {
            runStartPayment.call();
        }
    }

    public final void runFinish(Callback2 runFinishPayment) {
        if (runFinishPayment != null) {
            runFinishPayment.call();
        }
    }

    /**
     * Chooses between Google Play billing (useWeChat false) and a VipManager payment (useWeChat
     * true). The start hook runs when VipManager reports the payment started, and the finish hook
     * runs on its success or error. The order callback receives 2 either just before billing
     * launches or after VipManager reports success.
     */
    public final void startPayment(
            ResultCallback3<Integer> orderCallback,
            PaymentBundel.BundelBean.PaymentType selectedType,
            boolean useWeChat,
            Callback2 runStartPayment,
            Callback2 runFinishPayment,
            PaymentMethod method
    ) {
        AppLog.debug("GPSKULoader", "purchaseDialogStartPayment useWeChat=" + useWeChat + ",bundle=" + PaymentTypeFormatter.describe(selectedType));
        // The billing branch needs Google Play enabled and loaded product details; otherwise it
        // shows a toast and stops before any state changes.
        if (!useWeChat) {
            if (!AppConfig.googlePlayEnabled || selectedType.productDetails == null) {
                AppLog.debug("GPSKULoader", "purchaseDialogStartPayment blocked=missing_product_details,bundle=" + PaymentTypeFormatter.describe(selectedType));
                ToastUtil.show(R.string.payment_component_google_play_payment_info_failed);
                return;
            }
            // Set to true before leaving for payment. PaymentLoader.onComplete and
            // onPaymentSuccess write it back to false once the payment reports back.
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
            if (orderCallback != null) {
                orderCallback.onResult(2);
            }

            // Built with isGp true, so this loader replaces the static instance and the 60-second
            // loading timeout applies to it.
            PaymentLoader loader = new GooglePlayPaymentLoader(activity, purchaseType, true);

            // 跳转到 Google 支付界面
            BillingManager.getInstance().launchBillingFlow(activity, selectedType, loader);
            return;
        }

        // A WeChat payment under Google Play pricing needs a Google Play price on the type. The
        // type is then replaced by a converted copy using the bundle's exchange rate before
        // paying.
        if (AppConfig.googlePlayEnabled) {
            boolean valid =
                    PriceBundleUpdater.hasGpPrice(true, selectedType);
            if (!valid) {
                ToastUtil.show(R.string.payment_component_google_play_payment_info_failed);
                return;
            }
            selectedType = PriceBundleUpdater.applyExchangeRate(selectedType, paymentBundle.getExchangeRateForGp());
        }

        // Tags the type for the Google Play payment saver; this is a no-op when Google Play is
        // disabled.
        configureGooglePayment(selectedType);
        VipManager.getInstance().payWithMethod(
                activity,
                selectedType,
                null,
                this.coupon,
                true,
                method,
                new VipManager.PaymentCallback() {
                    @Override
                    public void onStart() {
                        runStart(runStartPayment);
                    }

                    // On success the finish hook runs first, then the member-refresh flag is set
                    // and the order callback receives 2.
                    @Override
                    public void onSuccess2() {
                        runFinish(runFinishPayment);
                        PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
                        if (orderCallback != null)
                            orderCallback.onResult(2);
                    }

                    // Errors only end the progress hook and show a toast; the order callback is
                    // not notified.
                    @Override
                    public void onError(Throwable e) {
                        runFinish(runFinishPayment);
                        ToastUtil.showError(e);
                    }
                },
                new PaymentLoader(activity, purchaseType).setCoupon(this.coupon)
        );
    }

    @Override
    public void bindCoupon(PurchaseSectionState dataSource, CouponSaver couponSaver) {
        this.purchaseState = dataSource;
        // A coupon whose bundle list lacks the default section's type is dropped here. Both the
        // price display and later payments then run without it.
        if (couponSaver != null && !couponSaver.getPaymentBundleList().contains(dataSource.getDefaultSection().getPaymentType().type))
            couponSaver = null;
        this.coupon = couponSaver;
        if (AppConfig.googlePlayEnabled) {
            boolean hasGpPrice =
                    PriceBundleUpdater.hasGpPrice(true, dataSource.getDefaultSection().getPaymentType());
            // With Google Play on, WeChat is shown only when the section has a Google Play price
            // and WeChat is enabled.
            wechatContainer.setVisibility(hasGpPrice && AppConfig.wechatEnabled ? View.VISIBLE : View.GONE);
        }

        // Prices round up and savings round down to two decimals. A price of 14.405 shows as
        // 14.41, while a saving of 3.605 shows as 3.6.
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMaximumFractionDigits(2);
        f.setRoundingMode(RoundingMode.CEILING);
        NumberFormat f2 = NumberFormat.getNumberInstance();
        f2.setMaximumFractionDigits(2);
        f2.setRoundingMode(RoundingMode.FLOOR);
        if (couponSaver != null) {
            if (TextUtils.equals(couponSaver.getDiscountType(), "reduce")) {
                // A fixed reduction in cents: totalFee 1800 with discount 500 gives 1300, shown as
                // 13, and the saving line shows 500 / 100 = 5. Results at or below zero are
                // clamped to 1 cent, so at least 0.01 is displayed.
                double googlePay = dataSource.getDefaultSection().getPaymentType().totalFee - couponSaver.getDiscount();
                if (googlePay <= 0) googlePay = 1;
                double wechatPay = dataSource.getDefaultSection().getPaymentType().weChatPrice - couponSaver.getDiscount();
                if (googlePay <= 0) googlePay = 1;
                if (wechatPay <= 0) wechatPay = 1;
                showPrices(googlePay, wechatPay, f, couponSaver.getDiscount() / 100d, f2, "", dataSource.getDefaultSection().getCurrencySymbol());
            } else if (TextUtils.equals(couponSaver.getDiscountType(), "discount")) {
                // A percentage off: totalFee 1800 with discount 20 gives 1800 * 80 / 100 = 1440,
                // shown as 14.4. The saving is 1800 * 20 / 100 / 100 = 3.6, computed from totalFee
                // only, and the same clamp to 1 cent applies.
                double googlePay = dataSource.getDefaultSection().getPaymentType().totalFee * (100 - couponSaver.getDiscount()) / 100d;
                if (googlePay <= 0) googlePay = 1;
                double wechatPay = dataSource.getDefaultSection().getPaymentType().weChatPrice * (100 - couponSaver.getDiscount()) / 100d;
                if (googlePay <= 0) googlePay = 1;
                if (wechatPay <= 0) wechatPay = 1;
                showPrices(googlePay, wechatPay, f, dataSource.getDefaultSection().getPaymentType().totalFee * couponSaver.getDiscount() / 100d / 100, f2, "", dataSource.getDefaultSection().getCurrencySymbol());
            }
        } else {
            // Without a coupon, the yearly-upgrade helper may take over. When it returns true, the
            // plain price below is skipped and its callback renders the upgrade price with no
            // saving line.
            if (MemberPaymentActivity.handleYearlyUpgrade(activity, paymentBundle, purchaseState.getDefaultSection().getPaymentType(), true, new ResultCallback3<PaymentBundel.BundelBean.PaymentType>() {
                @Override
                public void onResult(PaymentBundel.BundelBean.PaymentType t) {
                    int realGooglePay = t.totalFee;
                    String extraInfo = "";
                    // When the upgrade price is below the section's full fee, a small note that
                    // only the difference is needed is appended under the price.
                    if (realGooglePay < purchaseState.getDefaultSection().getPaymentType().totalFee) {
                        extraInfo = "<br/>" + StringUtil.smallText("", GetAwayApplication.getInstance().getString(R.string.payment_only_need_make_up_price), 3);
                    }
                    showPrices(realGooglePay, dataSource.getDefaultSection().getPaymentType().weChatPrice, f, 0, null, extraInfo, dataSource.getDefaultSection().getCurrencySymbol());
                }
            })) {
                return;
            }
            showPrices(dataSource.getDefaultSection().getPaymentType().totalFee, dataSource.getDefaultSection().getPaymentType().weChatPrice, f, 0, null, "", dataSource.getDefaultSection().getCurrencySymbol());
        }
    }

    @Override
    public boolean handlePaymentPending() {
        return false;
    }

    @Override
    public void release() {
    }

    /**
     * Mutates the passed type in place, creating its bean when absent. The later payment then
     * carries the Google Play payment saver name and an empty group title.
     */
    public final void configureGooglePayment(PaymentBundel.BundelBean.PaymentType selectedType) {
        if (!AppConfig.googlePlayEnabled) {
            return;
        }
        if (selectedType.bean == null) {
            selectedType.bean = new ProductsBundle.BundleBean();
        }
        selectedType.bean.setSaverName("GooglePayPaymentSaver");
        selectedType.bean.setGroupTitle("");
    }

    /**
     * Reports whether billing currently holds any valid purchase; a WeChat payment is refused
     * while it does.
     */
    public final boolean isGoogleProcessing() {
        return BillingManager.getInstance().hasAnyValidPurchase();
    }

    /**
     * Direct WeChat payment, used when Google Play is disabled. It tracks the click, requires a
     * logged-in user (otherwise it opens login), lets a yearly upgrade take over, and otherwise
     * pays the default section's type with the stored coupon. It returns an empty string on every
     * path.
     */
    public String startWeChatFlow(ResultCallback3<Integer> orderCallback, Callback2 runStartPayment, Callback2 runFinishPayment, PaymentMethod method) {
        Analytics2.trackEvent("value_purchase_dialog_buy_wx", activity.getClass().getSimpleName() + "_" + purchaseType.name() + "_" + purchaseState.getDefaultSection().getPaymentType().type);
        if (CurrentUser.loadCurrentUser() == null) {
            ToastUtil.show(R.string.payment_component_please_login);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return "";
        }
        // When the upgrade helper handles the case, the order callback receives 2 here, and any
        // adjusted type the helper delivers is paid through startPaymentFlow.
        if (MemberPaymentActivity.handleYearlyUpgrade(activity, paymentBundle, purchaseState.getDefaultSection().getPaymentType(), false, new ResultCallback3<PaymentBundel.BundelBean.PaymentType>() {
            @Override
            public void onResult(PaymentBundel.BundelBean.PaymentType type) {
                startPaymentFlow(method, runStartPayment, runFinishPayment, orderCallback, type);
            }
        })) {
            if (orderCallback != null) {
                orderCallback.onResult(2);
            }
            return "";
        }
        VipManager.getInstance().payWithMethod(
                activity,
                purchaseState.getDefaultSection().getPaymentType(),
                null,
                this.coupon,
                true,
                method,
                new VipManager.PaymentCallback() {
                    @Override
                    public void onStart() {
                        runStart(runStartPayment);
                    }

                    @Override
                    public void onSuccess2() {
                        runFinish(runFinishPayment);
                        PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
                        if (orderCallback != null)
                            orderCallback.onResult(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        runFinish(runFinishPayment);
                        ToastUtil.showError(e);
                    }
                },
                new PaymentLoader(activity, purchaseType).setCoupon(this.coupon)
        );
        return "";
    }

    /**
     * Entry for the Google Play button, and for WeChat when Google Play is on. After login and
     * conflict checks it either hands off to the yearly-upgrade helper or calls startPayment with
     * the default section's type. appWeChat selects the branch inside startPayment.
     */
    public String startPurchaseFlow(ResultCallback3<Integer> orderCallback, boolean appWeChat, Callback2 runStartPayment, Callback2 runFinishPayment, PaymentMethod method){
        PaymentBundel.BundelBean.PaymentType selectedType = null;
        if (purchaseState != null && purchaseState.getDefaultSection() != null) {
            selectedType = purchaseState.getDefaultSection().getPaymentType();
        }
        AppLog.debug("GPSKULoader", "purchaseDialogClick useWeChat=" + appWeChat + ",purchaseType=" + purchaseType + ",selected=" + PaymentTypeFormatter.describe(selectedType));
        Analytics2.trackEvent("value_purchase_dialog_buy_google", activity.getClass().getSimpleName() + "_" + purchaseType.name() + "_" + purchaseState.getDefaultSection().getPaymentType().type);

        if (CurrentUser.loadCurrentUser() == null) {
            ToastUtil.show(R.string.payment_component_please_login);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return "";
        }

        // The payment channels must not overlap. WeChat is refused while billing holds a valid
        // purchase, and Google Play is refused while the current duration is a monthly plan with
        // isGp false.
        if (appWeChat) {
            if (isGoogleProcessing()) {
                ToastUtil.show(R.string.payment_component_google_play_purchase_conflict);
                return "";
            }
        } else {
            MonthlyDuration monthlyDuration = VipManager.getInstance().fetchCurrentDuration();
            if (monthlyDuration != null && TextUtils.equals(monthlyDuration.type, "monthly") && !monthlyDuration.isGp) {
                ToastUtil.show(R.string.payment_component_wechat_purchase_conflict);
                return "";
            }
        }
        // As in startWeChatFlow, a handled upgrade reports 2 to the order callback at once, and
        // the adjusted type later goes to startPayment through startPurchase.
        if (MemberPaymentActivity.handleYearlyUpgrade(activity, paymentBundle, purchaseState.getDefaultSection().getPaymentType(), false, new ResultCallback3<PaymentBundel.BundelBean.PaymentType>() {
            @Override
            public void onResult(PaymentBundel.BundelBean.PaymentType type) {
                startPurchase(orderCallback, appWeChat, runStartPayment, runFinishPayment, method, type);
            }
        })) {
            if (orderCallback != null) {
                orderCallback.onResult(2);
            }
            return "";
        }
        startPayment(orderCallback, purchaseState.getDefaultSection().getPaymentType(), appWeChat, runStartPayment, runFinishPayment, method);
        return "";
    }

    /**
     * Bridges the upgrade callback to startPayment with the adjusted payment type and the original
     * channel choice.
     */
    private void startPurchase(
            ResultCallback3<Integer> orderCallback,
            boolean appWeChat,
            Callback2 runStartPayment,
            Callback2 runFinishPayment,
            PaymentMethod method,
            PaymentBundel.BundelBean.PaymentType type
    ) {
        startPayment(orderCallback, type, appWeChat, runStartPayment, runFinishPayment, method);
    }

    /**
     * Same payWithMethod call as startWeChatFlow, but for the type delivered by the yearly-upgrade
     * helper.
     */
    private void startPaymentFlow(
            PaymentMethod method,
            Callback2 runStartPayment,
            Callback2 runFinishPayment,
            ResultCallback3<Integer> orderCallback,
            PaymentBundel.BundelBean.PaymentType type
    ) {
        VipManager.getInstance().payWithMethod(
                activity,
                type,
                null,
                this.coupon,
                true,
                method,
                new VipManager.PaymentCallback() {
                    @Override
                    public void onStart() {
                        runStart(runStartPayment);
                    }

                    @Override
                    public void onSuccess2() {
                        runFinish(runFinishPayment);
                        PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.TRUE);
                        if (orderCallback != null) {
                            orderCallback.onResult(2);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        runFinish(runFinishPayment);
                        ToastUtil.showError(e);
                    }
                },
                new PaymentLoader(activity, purchaseType).setCoupon(this.coupon)
        );
    }

    /**
     * Loader variant that reads and refetches Google Play payment records, converted to the WeChat
     * record type, so the count comparison works the same way for both channels.
     */
    public static class GooglePlayPaymentLoader extends PaymentLoader {

        /**
         * No purchase view and no section state are passed, and isGp is forwarded so the new
         * loader becomes the static instance when it is true.
         */
        public GooglePlayPaymentLoader(BaseActivity activity, VipEntryType purchaseType, boolean isGp) {
            super(activity, purchaseType, null, null, isGp);
        }

        @Override
        public void refetchAllPayments(RefetchCallback callback) {
            GooglePayPaymentSaver.refetchAllPayment(callback);
        }

        @Override
        public List<WePayPaymentSaver> getAllPayments() {
            return GooglePayPaymentSaver.getAllAndConvertToWePayments();
        }
    }

    /**
     * False only when both flags are true.
     */
    public static boolean isNotBoth(boolean left, boolean right) {
        return !left || !right;
    }

    /**
     * Decides whether payment records are worth checking: (3, 4, false) and (3, 3, true) pass,
     * while (3, 3, false) does not.
     */
    public static boolean isPaymentCountIncreased(int previousCount, int currentCount, boolean googlePlayOverride) {
        return currentCount > previousCount || googlePlayOverride;
    }

    /**
     * Tracks one payment from launch to confirmed membership. It snapshots the payment-record
     * count at construction. After completion, success, or a resume with neither, it re-reads
     * records, asks VipManager for membership and shows the success dialog once paid. Retries come
     * from refetchRunnable posted at fixed delays, and setting refetching stops new retries once
     * success handling starts.
     */
    public static class PaymentLoader implements PurchaseCallback {

        public LoadingDialog loadingDialog;
        public VipEntryType purchaseType;
        /**
         * Posted with delays from several places; each run re-reads records only for TYPE_GET_VIP.
         */
        public Runnable refetchRunnable = () -> refetchVip();
        public CouponSaver coupon;
        /**
         * Record count captured when the loader was built; a higher count later signals a new
         * payment.
         */
        public int paymentCount;
        /**
         * Posted as a 60-second timeout that ends a Google Play loading state.
         */
        public final Runnable finishRunnable = () -> cancelLoading();
        public boolean refetching;
        /**
         * Set once by cancelLoading and read by the static pending check; volatile makes the write
         * visible across threads.
         */
        public volatile boolean isFinished;
        public final BaseActivity activity;
        public final boolean googlePlay;
        /**
         * Runs on an IO thread. Google loaders check even without a new record when a refresh is
         * requested or billing holds a valid purchase. Otherwise an unchanged count returns false
         * without contacting VipManager. When checked, membership is refreshed and the paid-member
         * flag is returned.
         */
        private Boolean fetchPaymentStatus(boolean shouldRefresh) throws Exception {
            boolean shouldCheckGoogle = googlePlay && (shouldRefresh || BillingManager.getInstance().hasAnyValidPurchase());
            if (!isPaymentCountIncreased(paymentCount, getAllPayments().size(), shouldCheckGoogle)) {
                return false;
            }

            VipManager.getInstance().postMemberRefresh(googlePlay, true);
            return VipManager.getInstance().isPaidMember();
        }

        /**
         * Runs on the main thread with the paid result. A paid result starts success handling
         * unless it has already started. Otherwise the dialog is closed and, when a refresh was
         * requested, retries are posted at 3, 5 and 10 seconds.
         */
        private void checkRefetchResult(LoadingDialog loadingDialog, boolean shouldRefresh, Boolean paid) {
            if (paid && !refetching) {
                refetchAfterPayment(loadingDialog);
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (shouldRefresh && !refetching) {
                HandlerUtil.postDelayed(refetchRunnable, 3000);
                HandlerUtil.postDelayed(refetchRunnable, 5000);
                HandlerUtil.postDelayed(refetchRunnable, 10000);
            }
        }

        /**
         * Static accessors let the lifecycle listener and the refetch callbacks reach this
         * loader's members.
         */
        private static boolean isPaymentStarted(PaymentLoader loader) {
            return loader.paymentStarted;
        }

        public static void onDialogDismissed(DialogInterface dialog) {
        }

        /**
         * Only loaders built with isGp true are ever stored, so WeChat payments never count as
         * pending, and neither does a finished or collected loader.
         */
        public static boolean hasPendingGooglePurchase() {
            PaymentLoader loader = PaymentLoader.instance.get();
            return loader != null && loader.googlePlay && !loader.isFinished;
        }

        /**
         * Opens the VIP screen from the success dialog and then closes it.
         */
        public static void openVipAndDismiss(Activity activity, RoundDialog dialog, View v) {
            activity.startActivity(VipAct.createIntent(activity));
            dialog.dismiss();
        }

        public static void dismissDialog(RoundDialog dialog, View v) {
            dialog.dismiss();
        }

        private static Runnable getRefetchRunnable(PaymentLoader loader) {
            return loader.refetchRunnable;
        }

        private static BaseActivity getActivity(PaymentLoader loader) {
            return loader.activity;
        }

        private static void scheduleLoading(PaymentLoader loader) {
            loader.scheduleLoadingDialog();
        }

        private static void refetchAfterDialog(PaymentLoader loader, LoadingDialog loadingDialog, boolean shouldRefresh) {
            loader.refetchInBackground(loadingDialog, shouldRefresh);
        }

        public boolean paymentStarted = false;
        /**
         * Points at the latest Google Play loader. It is weak so that the static field does not by
         * itself keep a loader and its activity reachable.
         */
        public static volatile WeakReference<PaymentLoader> instance = new WeakReference<>(null);
        public static final Object EMPTY[] = new Object[0];
        public final PurchaseSectionState dataSource;
        /**
         * Purchase view that may claim success or pending handling. Loaders built in this file
         * pass null, so they always fall through to their own refresh.
         */
        public final PurchaseView callback;

        /**
         * The shorter constructors fill the missing arguments with null and isGp false.
         */
        public PaymentLoader(BaseActivity activity, VipEntryType purchaseType) {
            this(activity, purchaseType, null);
        }

        public PaymentLoader(BaseActivity activity, VipEntryType purchaseType, PurchaseView callback) {
            this(activity, purchaseType, callback, null);
        }

        public PaymentLoader(BaseActivity activity, VipEntryType purchaseType, PurchaseView callback, PurchaseSectionState dataSource) {
            this(activity, purchaseType, callback, dataSource, false);
        }

        public PaymentLoader(BaseActivity activity, VipEntryType purchaseType, PurchaseView callback, PurchaseSectionState dataSource, boolean isGp) {
            this.activity = activity;
            this.purchaseType = purchaseType;
            this.callback = callback;
            this.dataSource = dataSource;
            this.googlePlay = isGp;
            if (isGp) {
                instance = new WeakReference<>(this);
            }
            // The listener fires on the activity's next resume and removes itself, so it runs
            // once. After 500 ms, if neither onComplete nor onPaymentSuccess has run, it shows the
            // Google loading state and schedules one refetch after 10 seconds.
            activity.addLifecycleListener(new BaseActivity.LifecycleListener() {

                private void checkPendingPayment() {
                    if (!isPaymentStarted(PaymentLoader.this)) {
                        scheduleLoading(PaymentLoader.this);
                        HandlerUtil.postDelayed(getRefetchRunnable(PaymentLoader.this), 10000);
                    }
                }

                @Override
                public void onResume() {
                    HandlerUtil.postDelayed(this::checkPendingPayment, 500);
                    activity.removeLifecycleListener(this);
                }

            });
            // The baseline count is taken when the loader is built. getAllPayments dispatches to
            // the subclass, so Google loaders count converted Google records.
            paymentCount = getAllPayments().size();
        }

        public void refetchAllPayments(RefetchCallback callback) {
            WePayPaymentSaver.refetchAllPayment(callback);
        }

        public List<WePayPaymentSaver> getAllPayments() {
            return WePayPaymentSaver.getAllPaymentAndCheckRefundingStatus();
        }

        /**
         * Computes the paid status off the main thread and handles the result back on it.
         */
        public final void refetchInBackground(LoadingDialog loadingDialog, boolean shouldRefresh) {
            Observable
                    .fromCallable(() -> fetchPaymentStatus(shouldRefresh))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                            RxSchedulers.subscriber(paid -> checkRefetchResult(loadingDialog, shouldRefresh, paid))
                    );
        }

        /**
         * Sets refetching so that no new retries are scheduled, drops pending ones, and waits for
         * the coupon refresh before finishing.
         */
        public final void refetchAfterPayment(LoadingDialog loadingDialog) {
            refetching = true;
            HandlerUtil.removeCallbacks(refetchRunnable);
            CouponSaver.refetchAfterPayment(this.coupon, () -> {
                finishPaymentSuccess(loadingDialog);
            });
        }

        /**
         * Closes the refresh dialog, ends any Google loading state, requests a delayed membership
         * refresh and shows the success dialog.
         */
        private void finishPaymentSuccess(LoadingDialog loadingDialog) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            cancelLoading();
            VipManager.refreshMembershipDelayed(true);
            showPaymentSuccessDialog();
        }

        /**
         * Falls back to the current top activity when the loader's activity is finishing, and
         * shows nothing if no usable activity remains.
         */
        public final void showPaymentSuccessDialog() {
            Activity context = activity;
            if (context.isFinishing()) {
                context = BaseActivity.getTopActivity();
                if (context == null || context.isFinishing()) {
                    return;
                }
            }
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_vip_alert_done, null);
            ImageView icon = view.findViewById(cn.leancloud.R.id.icon);
            TextView title = view.findViewById(cn.leancloud.R.id.title);
            View done = view.findViewById(R.id.done);
            View view5 = view.findViewById(R.id.view);

            RoundDialog dialog = new RoundDialog.Builder(context).setCustomViewWrapped(view, false).showDialog();
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.vip_alert_done_ic));
            title.setText(R.string.VIP_PAYMENT_SUCCEED_VIP_TITLE);
            done.setOnClickListener(v -> dismissDialog(dialog, v));
            Activity activity = context;
            // The second view opens the VIP screen, while done only closes the dialog.
            view5.setOnClickListener(v -> openVipAndDismiss(activity, dialog, v));
            dialog.setOnDismissListener(PaymentLoader::onDialogDismissed);
        }

        /**
         * Retry step, for TYPE_GET_VIP only. It refreshes the records and then re-checks with
         * shouldRefresh false, so a retry never schedules further retries; refetch errors are
         * dropped.
         */
        private void refetchVip() {
            if (purchaseType == VipEntryType.TYPE_GET_VIP) {
                refetchAllPayments(new RefetchCallback() {
                    @Override
                    public void onSuccess() {
                        refetchAfterDialog(PaymentLoader.this, null, false);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        }

        /**
         * Only unfinished Google loaders show the loading dialog, and the work moves to the UI
         * thread.
         */
        public final void scheduleLoadingDialog() {
            if (googlePlay && !isFinished) {
                HandlerUtil.runOnUiThread(this::showLoadingTimeout);
            }
        }

        /**
         * Shows the dialog once and restarts the 60-second timeout, so repeated calls extend the
         * wait instead of stacking timeouts.
         */
        private void showLoadingTimeout() {
            if (isFinished) {
                return;
            }
            if (!getLoadingDialog().isShowing()) {
                getLoadingDialog().show(R.string.google_play_purchase_loading);
            }
            HandlerUtil.removeCallbacks(finishRunnable);
            HandlerUtil.postDelayed(finishRunnable, 60000);
        }

        /**
         * Acts at most once per Google loader. It marks the loader finished, cancels the timeout,
         * clears the static reference if it still points here, and dismisses the dialog on the UI
         * thread. WeChat loaders return at once.
         */
        public final void cancelLoading() {
            if (!googlePlay || isFinished) {
                return;
            }
            isFinished = true;
            HandlerUtil.removeCallbacks(finishRunnable);
            if (PaymentLoader.instance.get() == this) {
                instance.clear();
            }
            if (googlePlay) {
                HandlerUtil.runOnUiThread(this::dismissLoading);
            }
        }

        private void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        /**
         * Created lazily and reused, so every show and dismiss targets the same dialog.
         */
        public final LoadingDialog getLoadingDialog() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            return loadingDialog;
        }

        /**
         * Returns this so the coupon can be chained onto construction.
         */
        public PaymentLoader setCoupon(CouponSaver coupon) {
            this.coupon = coupon;
            return this;
        }

        @Override
        public void onComplete() {
            paymentStarted = true;
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.FALSE);
            if (callback != null && callback.handlePaymentPending()) {
                cancelLoading();
            }
            HandlerUtil.postDelayed(refetchRunnable, 10000);
        }

        @Override
        public void onPaymentSuccess() {
            paymentStarted = true;
            // A Google loader shows its loading state right away. The flag write below makes the
            // resume check skip it afterwards.
            scheduleLoading(PaymentLoader.this);
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.FALSE);
            // Stores the current time under three promotion and renewal keys.
            PreferenceUtil.putLong("main_tag_last_show_member_promotion_millis", TimeUtil.now());
            PreferenceUtil.putLong("main_tag_last_show_member_renew_millis", TimeUtil.now());
            PreferenceUtil.putLong("main_tag_last_show_200_member_renew_millis", TimeUtil.now());
            if (callback != null && callback.handlePaymentSuccess()) {
                if (callback != null)
                    cancelLoading();
            } else {
                // Without a handling view, only TYPE_GET_VIP refreshes. WeChat payments show a
                // refresh dialog here, while Google ones already got the loading dialog from
                // scheduleLoading. Records are refetched, and either outcome runs the background
                // check with retries enabled.
                if (VipEntryType.TYPE_GET_VIP == purchaseType) {
                    // 开始刷新支付状态
                    LoadingDialog loadingDialog = getLoadingDialog();
                    if (!googlePlay) {
                        loadingDialog.show(R.string.refresh_payment);
                    }
                    refetchAllPayments(new RefetchCallback() {
                        @Override
                        public void onError(Exception e) {
                            refetchAfterDialog(PaymentLoader.this, loadingDialog, true);
                            ToastUtil.showErrorWithMessage(getActivity(PaymentLoader.this).getString(R.string.fetch_payment_failed), e);
                            Analytics2.trackEventWithUser("value_payment_fetch_error");
                        }

                        @Override
                        public void onSuccess() {
                            refetchAfterDialog(PaymentLoader.this, loadingDialog, true);
                        }
                    });
                }
            }
        }

    }


}
