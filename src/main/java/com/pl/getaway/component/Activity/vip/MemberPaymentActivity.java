/*
 * Shows the signed-in user's membership status and payment history, and runs the refund flow for
 * single orders. onCreate loads the cached price bundles into the adapter and opens a loading
 * dialog. refreshPayments reads the bundles again and asks each payment store to refetch; their
 * callbacks call fetchBilling, which loads the merged payment list and passes it to showPayments
 * to fill the status texts. PaymentUpdateEvent from the event bus, and onResume after a started
 * payment, feed the same path. Tapping a history row leads to startRefundFlow, which prices the
 * time already used from the bundles and hands the result to RefundConfirmDialog. The static
 * helpers decide upgrade pricing for the yearly_200 plan and work with any BaseActivity.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.support.FreeMemberHistoryActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.GooglePayPaymentSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.PresentsSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.getaway.wxapi.WXPayEntryActivity;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentPlusBundle;
import com.pl.getaway.util.DialogUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AlipayPayment;
import app.core.FeatureFlags;
import app.core.ErrorUtil;
import app.core.BillingManager;
import app.core.Callback2;
import app.core.ChecksumUtil;
import app.core.CollectionUtils;
import app.core.VipManager;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.FileCache;
import app.core.HandlerUtil;
import app.core.HttpClients;
import g.CurrentUser;
import app.core.ListDivider;
import app.core.LoadingDialog;
import app.core.PaymentHistoryAdapter;
import app.core.PaymentUpdateEvent;
import app.core.ReactiveObserver;
import app.core.RefetchCallback;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.Observable;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.Disposable;
import app.core.TimeUtil;
import app.core.ToastUtil;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MemberPaymentActivity extends BaseActivity {
    public Toolbar toolbar;
    public TextView monthStatsText, buyMoreText, vipTypeText;
    public PaymentHistoryAdapter paymentAdapter;
    public RecyclerView paymentHistoryList;
    public DividerCard dateAndTypeCard;

    /**
     * Price bundles read synchronously from the local cache. refreshPayments replaces them, and
     * the refund price helpers below read these fields instead of fetching again.
     */
    public PaymentBundel paymentBundle;
    public PaymentPlusBundle paymentPlusBundle;

    public TextView paymentInfoText;

    /**
     * Counts taps on the refresh menu item. showPayments shows a hint once this reaches 2 and sets
     * it back to 1, so each later tap brings the hint back. For example, two taps before any
     * result leave 2, so the first showPayments shows the hint.
     */
    public int refreshCount = 0;
    /**
     * Created in onCreate and shown at once. showPayments dismisses it, and the dialog callbacks
     * in onResume reach it through getProgressDialog.
     */
    public LoadingDialog progressDialog;

    private void openFreeMemberHistory(View v) {
        Intent intent = new Intent(this, FreeMemberHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, (ViewGroup) this.getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_payment);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_member_history);

        // With no user, the method returns before registering with EventBus or binding any view,
        // so the view fields and adapter stay null.
        if (CurrentUser.loadCurrentUser() == null) {
            ToastUtil.show(getString(R.string.member_payment_activity_please_login));
            startActivity(new Intent(MemberPaymentActivity.this, LoginActivity.class));
            finish();
            return;
        }
        // Registration lets onEventMainThread receive PaymentUpdateEvent; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Google builds only: the history title gets a non-Google-Play suffix, and the
        // subscription management entry is wired up. showPayments checks its visibility again
        // after each load.
        if (FeatureFlags.googleBuild){
            DividerCard historyTitleCard = findViewById(R.id.history_title);
            historyTitleCard.setText(getString(R.string.member_payment_activity_non_google_play, getString(R.string.payment_record)));
            View baseView = findViewById(R.id.check_google_play_sub);
            // googleBuild is already true inside this block, so visibility depends only on
            // hasAnyValidPurchase.
            boolean show = FeatureFlags.googleBuild && BillingManager.getInstance().hasAnyValidPurchase();
            baseView.setVisibility(show ? View.VISIBLE : View.GONE);
            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BillingManager.openSubscriptionManagement(com.pl.getaway.component.Activity.vip.MemberPaymentActivity.this);
                }
            });
            initGooglePlaySub(baseView);
        }
        monthStatsText = findViewById(R.id.ocr_month_user_statistics);
        vipTypeText = findViewById(R.id.vip_type);
        buyMoreText = findViewById(R.id.buy_more_ocr_month_user);
        dateAndTypeCard = findViewById(R.id.date_and_ocr_type);
        paymentInfoText = findViewById(R.id.payment_bundle_info);

        findViewById(R.id.check_free_ad_history).setOnClickListener(this::openFreeMemberHistory);

        // With test hooks on, the buy-more entry is hidden, but its click listener below is still
        // attached.
        if (FeatureFlags.enableTestHooks) buyMoreText.setVisibility(View.GONE);
        buyMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lifetime members are sent to the support dialog; everyone else gets a purchase
                // dialog of type TYPE_GET_VIP.
                if (VipManager.getInstance().isLifetimeMember()) {
                    com.pl.getaway.component.Activity.vip.MemberPaymentActivity.showSupportAuthorDialog(com.pl.getaway.component.Activity.vip.MemberPaymentActivity.this);
                } else {
                    PurchaseDialog dialog = new PurchaseDialog.Builder(com.pl.getaway.component.Activity.vip.MemberPaymentActivity.this)
                            .forPurchaseType(VipDialogHelper.VipEntryType.TYPE_GET_VIP)
                            .build();
                    dialog.show();
                }
            }
        });

        paymentHistoryList = findViewById(R.id.ocr_pay_history_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        paymentHistoryList.setLayoutManager(linearLayoutManager);
        paymentHistoryList.addItemDecoration(new ListDivider(this, 1));

        // Read synchronously so the adapter has bundle data for its first layout; fresh copies
        // arrive in refreshPayments.
        paymentBundle = PaymentBundel.getPaymentBundelSync();
        paymentPlusBundle = PaymentPlusBundle.getPaymentBundelSync();
        paymentAdapter = new PaymentHistoryAdapter(this, paymentBundle, paymentPlusBundle);
        // Row taps go to onPaymentSaverClicked, which starts the refund flow for that order.
        paymentAdapter.setClickListener(this::onPaymentSaverClicked);
        paymentHistoryList.setAdapter(paymentAdapter);

        progressDialog = new LoadingDialog(MemberPaymentActivity.this);
        // The dialog stays up until the first showPayments, which is reached through onResume
        // (fetchBilling or refreshPayments) right after creation.
        progressDialog.show(R.string.refresh_now);

        // The entry event is chosen by membership level: paid first, then ad-based, otherwise
        // none.
        if (VipManager.getInstance().isPaidMember()) {
            Analytics2.onEvent("click_payment_enter_member");
        } else if (VipManager.getInstance().isClickAdMember()) {
            Analytics2.onEvent("click_payment_enter_ad");
        } else {
            Analytics2.onEvent("click_payment_enter_none");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.member_payment_activity_menu, menu);
        // Tinting runs after inflation so the new menu items are present when the toolbar is
        // tinted.
        BaseActivity.tintToolbar(this, toolbar);
        return true;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * reloadOnly events only reload the stored list through fetchBilling(false); other events run
     * the full refetch in refreshPayments; null events are ignored.
     */
    public void onEventMainThread(PaymentUpdateEvent updateEvent) {
        if (updateEvent != null && updateEvent.reloadOnly)
            fetchBilling(false);
        else if (updateEvent != null)
            refreshPayments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            Analytics2.onEvent("click_payment_refresh");
            // Shows the loading dialog and counts the tap before refetching; showPayments
            // dismisses the dialog when the reload chain ends.
            progressDialog.show(R.string.refresh_now);
            refreshCount++;
            // Refetches the price bundle file into the cache. take(1) keeps only the first
            // emission, which triggers refreshPayments; a failure only shows a toast with the
            // described error.
            FileCache.getInstance().fetchCached(PaymentBundel.PAYMENT_BUNDEL_FILE_NAME, PaymentBundel.PAYMENT_BUNDLE_URL, "", 0L, false, true)
                    .compose(RxSchedulers.ioToMain())
                    .take(1L).subscribe(RxSchedulers.wrap(new ReactiveObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String o) {
                            refreshPayments();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show(getString(R.string.member_payment_activity_fetch_data_failed, ErrorUtil.describe(e)));
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
            return true;
        } else if (id == R.id.action_help) {
            Analytics2.onEvent("click_payment_rules");
            Intent intent = new Intent(MemberPaymentActivity.this, MembersIntroActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either the preference flag or BaseActivity.payStarted means a payment may just have
        // happened. Either one forces a full refetch instead of the plain local reload in the else
        // branch.
        boolean need_refresh_member_when_start = PreferenceUtil.getBoolean("main_tag_need_to_refresh_member_when_start", false);
        if (BaseActivity.payStarted || need_refresh_member_when_start) {
            // Cleared first so one setting of the flag leads to only one forced refresh.
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_member_when_start", Boolean.FALSE);
            // 刚发起过微信支付且未收到成功结果时，询问用户是否已支付
            if (BaseActivity.payStarted && !WXPayEntryActivity.paySucceeded) {
                DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.pay_success);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.pay_failed);
                    }

                    // Both answers show the refresh dialog and run the same refetch; only the
                    // recorded analytics event differs.
                    @Override
                    public void onNeutral() {
                        super.onNeutral();
                        Analytics2.onEvent("click_buy_failed");
                        getProgressDialog(MemberPaymentActivity.this).show(R.string.refresh_payment);
                        refreshPayments();
                    }

                    @Override
                    public void onNegative() {
                        super.onNegative();
                        Analytics2.onEvent("click_buy_success");
                        getProgressDialog(MemberPaymentActivity.this).show(R.string.refresh_payment);
                        refreshPayments();
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.have_you_pay_already);
                    }
                });
            } else {
                // No question is needed here (payment already reported, or only the preference
                // flag set), so the refresh starts straight away.
                Analytics2.onEvent("click_buy_success_callback");
                progressDialog.show(R.string.refresh_payment);
                refreshPayments();
            }
            // Reset after either branch so coming back to this screen later does not ask again.
            BaseActivity.payStarted = false;
        } else {
            // Plain resume: reload the stored list without forcing the member info refresh.
            fetchBilling(false);
        }
    }

    /**
     * Full refresh: read the bundles again, give them to the adapter, then ask four payment stores
     * to refetch. They share one callback, so fetchBilling(true) runs once for each store that
     * reports back, and the list may be redrawn up to four times; each success also triggers a
     * coupon refetch.
     */
    public void refreshPayments() {
        // If an event or resume arrives before onCreate has bound the list and adapter, the call
        // is posted to the handler again and retried until both exist.
        if (paymentHistoryList == null || paymentAdapter == null) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    refreshPayments();
                }
            });
            return;
        }
        paymentBundle = PaymentBundel.getPaymentBundelSync();
        paymentPlusBundle = PaymentPlusBundle.getPaymentBundelSync();
        paymentAdapter.setBundles(paymentBundle, paymentPlusBundle);
        RefetchCallback callback = new RefetchCallback() {
            @Override
            public void onError(Exception e) {
                fetchBilling(true);
                ToastUtil.showError(getString(R.string.fetch_payment_failed), e);
                Analytics2.trackEventWithUser("value_payment_fetch_error");
            }

            @Override
            public void onSuccess() {
                fetchBilling(true);
                CouponSaver.maybeRefetchAllCoupon();
            }
        };
        WePayPaymentSaver.refetchAllPayment(callback);
        MultiFunPaymentSaver.refetchAllPayment(callback);
        GooglePayPaymentSaver.refetchAllPayment(callback);
        PresentsSaver.refetchAll(callback);
        if (FeatureFlags.googleBuild){
            BillingManager.getInstance().ensureConnected("member_payment_enter", null);
        }
    }

    /**
     * Wraps fetchPaymentList in an Observable, delays the result by 500 ms and delivers the merged
     * list to showPayments. forceFetch reaches refreshMemberInfoOnce; the lambda's flag argument
     * is ignored by fetchPaymentList.
     */
    public final void fetchBilling(boolean forceFetch) {
        Observable.just(forceFetch)
                .map(flag -> fetchPaymentList(forceFetch, flag))
                .delay(500L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.observerOf(wePayPaymentSavers -> showPayments(wePayPaymentSavers)));
    }

    /**
     * Fills the status area from VipManager after a load. It prefers the current duration,
     * labelled SVIP, and falls back to the member duration, labelled VIP, only when the current
     * one is null or of type "none". Example: current "none" and member valid gives VIP with the
     * member dates; both "none" keeps SVIP and shows the dash placeholder.
     */
    private void showPayments(List<WePayPaymentSaver> wePayPaymentSavers) {
        progressDialog.dismiss();
        // Two or more manual refreshes since the last reset show the hint; resetting to 1 means
        // one more tap shows it again.
        if (refreshCount >= 2){
            refreshCount = 1;
            ToastUtil.show(getString(R.string.member_payment_activity_refresh_issue));
        }
        paymentAdapter.setPayments(wePayPaymentSavers);
        MonthlyDuration currentDuration = VipManager.getInstance().getCurrentDuration();
        MonthlyDuration memberDuration = VipManager.getInstance().getMemberDuration();

        boolean currentValid = currentDuration != null && !TextUtils.equals(currentDuration.type, "none");
        boolean memberValid = memberDuration != null && !TextUtils.equals(memberDuration.type, "none");

        MonthlyDuration durationToShow = currentDuration;
        String vipTypeStr = "SVIP";
        if (!currentValid && memberValid) {
            durationToShow = memberDuration;
            vipTypeStr = "VIP";
        }

        if (vipTypeText != null) {
            vipTypeText.setText(vipTypeStr);
        }

        // Shows the number of monthly and daily bundle entries, plus the chosen duration's string
        // form.
        paymentInfoText.setText("bundles count: m=" + CollectionUtils.size(paymentBundle.getMonthly()) + ", d="
                + CollectionUtils.size(paymentBundle.getDayly()) + "\ndur=" + durationToShow);

        // Same visibility rule as in onCreate, applied again after each load with the current
        // BillingManager state.
        boolean showGooglePlay = FeatureFlags.googleBuild && BillingManager.getInstance().hasAnyValidPurchase();
        View baseView = findViewById(R.id.check_google_play_sub);
        if (baseView != null) {
            baseView.setVisibility(showGooglePlay ? View.VISIBLE : View.GONE);
        }
        String googlePlayTips = showGooglePlay ? getString(R.string.member_payment_activity_google_play_subscription) : "";
        // The lifetime display wins when any merged payment is a 200-year payment or the end date
        // formats to the fixed far-future value; otherwise the start and end dates are shown. The
        // Google Play tip is appended in every case and is empty outside Google builds.
        if (durationToShow != null && !TextUtils.equals(durationToShow.type, "none")) {
            // 检查是否存在一年200块的赞助支付
            boolean has200YearPayment = false;
            for (WePayPaymentSaver saver : wePayPaymentSavers) {
                if (saver.is200YearPayment()) {
                    has200YearPayment = true;
                    break;
                }
            }
            String endTime = TimeUtil.formatDate(durationToShow.end);
            boolean isForever = has200YearPayment || TextUtils.equals(endTime, "2170-01-01");
            if (isForever) {
                monthStatsText.setText(Html.fromHtml("<font size=20 color=\"#009688\"><big><big><b>" + getString(R.string.member_forever) + "</b></big></big></font><br/>"
                        + googlePlayTips));
            } else {
                String s = TimeUtil.formatDate(durationToShow.start) + "——" + TimeUtil.formatDate(durationToShow.end);
                monthStatsText.setText(Html.fromHtml("<font size=20 color=\"#009688\"><b>" + s + "</b></font><br/>" + googlePlayTips));
            }
        } else {
            // With no active membership, a dash placeholder is set as plain text, not HTML.
            monthStatsText.setText("——" + "\n" + googlePlayTips);
        }
        // The status line combines the current day start with the feature text; only the feature
        // text is wrapped in the coloured bold font.
        dateAndTypeCard.setText(Html.fromHtml(getString(R.string.payment_activity_status, TimeUtil.formatDate(VipManager.getInstance().getCurrentDayStart()), "<font size=20 color=\"#009688\"><b>" + VipManager.getInstance().getMemberFeatureText() + "</b></font>")));
    }

    /**
     * Decides whether a tap on a plan needs special handling because of earlier payments. It
     * returns true when it has handled the tap (callback fired or dialog shown) and false when the
     * caller should go on with the normal purchase. With onlyForVipType, the result goes to
     * resultCallback3 as a copied PaymentType with an adjusted fee instead of a dialog.
     */
    public static boolean handleYearlyUpgrade(BaseActivity activity, PaymentBundel bundel, PaymentBundel.BundelBean.PaymentType clickedPayment, boolean onlyForVipType, ResultCallback3<PaymentBundel.BundelBean.PaymentType> resultCallback3) {
        // Google builds look only at BillingManager's permanent status; local payment records are
        // not read.
        if (FeatureFlags.googleBuild){
            if (BillingManager.getInstance().isPermanentValid()){
                if (onlyForVipType){
                    PaymentBundel.BundelBean.PaymentType paymentType = new PaymentBundel.BundelBean.PaymentType(clickedPayment);
                    // google不补差价
                    paymentType.setTotalFee(0);
                    resultCallback3.onResult(paymentType);
                }else{
                    showSupportAuthorDialog(activity);
                }
                return true;
            }
            return false;
        }
        // Own and gifted payments are merged with the converted multi-function payments into one
        // list.
        List<WePayPaymentSaver> allPaymentWithPresents = WePayPaymentSaver.getAllPaymentWithPresents(false);
        List<WePayPaymentSaver> multiFunPaymentSavers = MultiFunPaymentSaver.getAllAndConvertToWePayments(true);
        allPaymentWithPresents.addAll(multiFunPaymentSavers);
        boolean hasOk;
        if (!CollectionUtils.isEmpty(allPaymentWithPresents)) {
            PaymentBundel.BundelBean.PaymentType yearlyPay = null;
            // Picks the yearly_200 entry of a bundle that contains the clicked type, or of any
            // bundle when the clicked type starts with "svip_". When several bundles qualify, the
            // last one wins.
            for (PaymentBundel.BundelBean bundelBean : bundel.getBundel()) { // 找到一年的那项
                boolean clickedPaymentVip = false;
                PaymentBundel.BundelBean.PaymentType yearPayment = null;
                for (PaymentBundel.BundelBean.PaymentType paymentType : bundelBean.getData()) {
                    if (paymentType.type.equals(clickedPayment.type))
                        clickedPaymentVip = true;
                    if (paymentType.type.contains("yearly_200"))
                        yearPayment = paymentType;
                }
                if ((clickedPaymentVip || clickedPayment.type.startsWith("svip_")) && yearPayment != null)
                    yearlyPay = yearPayment;
            }
            hasOk = false;
            boolean isInYear = false;
            boolean isSvip = false;
            int totalFee = 0;
            // One pass sets the flags. isInYear is set when any body type is "yearly". hasOk and
            // isSvip are set for a 200-year payment. hasOk is set when a payment matches
            // yearlyPay's type, and isSvip too if its bank type is svip_yearly_200. totalFee sums
            // every fee in cents.
            for (WePayPaymentSaver saver : allPaymentWithPresents) {
                if (saver.getBody_type().equals("yearly"))
                    isInYear = true;
                if (saver.is200YearPayment()){
                    hasOk = true;
                    isSvip = true;
                }
                if (null != yearlyPay && !TextUtils.isEmpty(yearlyPay.type) && TextUtils.equals(yearlyPay.type, saver.getBody_type())) {
                    if (TextUtils.equals(saver.getBank_type(), "svip_yearly_200")){
                        hasOk = true;
                        isSvip = true;
                    }else{
                        hasOk = true;
                    }
                }
                totalFee += saver.getTotal_fee();
            }
            // If the plan is already owned: the callback gets fee 0, or SVIP owners see the
            // support dialog, or others see the already-VIP hint naming yearlyPay.
            if (hasOk) {
                if (onlyForVipType){
                    PaymentBundel.BundelBean.PaymentType paymentType = new PaymentBundel.BundelBean.PaymentType(clickedPayment);
                    // 如果有支付记录，不需要继续支付了
                    paymentType.setTotalFee(0);
                    resultCallback3.onResult(paymentType);
                }else if (isSvip){
                    showSupportAuthorDialog(activity);
                }else {
                    showAlreadyVipDialog(activity, yearlyPay);
                }
                return true;
            }
            // Paying only the difference needs all of these: the bundle flag, a clicked type of
            // exactly yearly_200, and either a summed total above 500 or a yearly payment.
            if (bundel.isPay_diff_for_forever() && (totalFee > 500 || isInYear) && clickedPayment.type.equals("yearly_200")) {
                // This sums the same list as totalFee above, so the two values are equal.
                int paidOrFreeTotal = 0;
                for (WePayPaymentSaver saver : allPaymentWithPresents) {
                    paidOrFreeTotal += saver.getTotal_fee();
                }
                if (paidOrFreeTotal > 0) {
                    if (onlyForVipType){
                        PaymentBundel.BundelBean.PaymentType paymentType = new PaymentBundel.BundelBean.PaymentType(clickedPayment);
                        // Charges the plan price minus everything paid, but at least 1. Example:
                        // price 20000 and paid 6000 give 14000; paid 25000 gives -5000, raised to
                        // 1.
                        int realCost = paymentType.getTotalFee() - paidOrFreeTotal;
                        realCost = Math.max(realCost, 1);
                        paymentType.setTotalFee(realCost);
                        resultCallback3.onResult(paymentType);
                        return true;
                    }
                    int finalPaidOrFreeTotal = paidOrFreeTotal;
                    boolean finalIsInYear = isInYear;
                    DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback() {
                        // Field initializers run in order when the callback is built, so dayList
                        // must stay above bottom, which reads its last day for the deadline text.
                        List<CalendarDay> dayList = TimeUtil.getWeekDaysFrom(CalendarDay.from(new Date(TimeUtil.today().getDate().getTime() + 86400000L)), 1);

                        @Override
                        public String getPositiveText() {
                            return activity.getString(R.string.purchase_now);
                        }

                        final String bottom = "\n\n" + activity.getString(R.string.upgrade_to_200_year_member_in_action, TimeUtil.formatDate(dayList.get(dayList.size() - 1).getDate().getTime()));

                        @Override
                        public String getMessage() {
                            // Three message variants. Paid at least the price shows the fixed 0.01
                            // amount. Otherwise a yearly payment picks the plain upgrade text, and
                            // anything else picks the over_15 text. Both of those show (price -
                            // paid)/100, e.g. (20000 - 6000)/100 = 140.0.
                            if (finalPaidOrFreeTotal >= clickedPayment.getTotalFee()){
                                return activity.getString(R.string.upgrade_to_200_year_member_over_fee, clickedPayment.getBody(), 0.01f) + bottom;
                            }else if (finalIsInYear){
                                return activity.getString(R.string.upgrade_to_200_year_member, clickedPayment.getBody(), (clickedPayment.getTotalFee() - finalPaidOrFreeTotal) / 100f) + bottom;
                            }else {
                                return activity.getString(R.string.upgrade_to_200_year_member_over_15, clickedPayment.getBody(), (clickedPayment.getTotalFee() - finalPaidOrFreeTotal) / 100f) + bottom;
                            }
                        }

                        @Override
                        public void onNegative() {
                            super.onNegative();
                            PaymentBundel.BundelBean.PaymentType paymentType = new PaymentBundel.BundelBean.PaymentType(clickedPayment);
                            // 之前有过会员，只需补差价
                            int realCost = paymentType.getTotalFee() - finalPaidOrFreeTotal;
                            realCost = Math.max(realCost, 1);
                            paymentType.setTotalFee(realCost);
                            resultCallback3.onResult(paymentType);
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The message names the body of the yearly_200 entry, the last match across all bundles. The
     * action in onNegative opens SupportAuthorActivity.
     */
    public static void showSupportAuthorDialog(BaseActivity activity) {
        PaymentBundel.BundelBean.PaymentType select = null;
        PaymentBundel paymentBundel = PaymentBundel.getPaymentBundelSync();
        for (PaymentBundel.BundelBean bundelBean : paymentBundel.getBundel()) {
            for (PaymentBundel.BundelBean.PaymentType paymentType : bundelBean.getData()) {
                if (TextUtils.equals(paymentType.getType(), "yearly_200"))
                    select = paymentType;
            }
        }
        PaymentBundel.BundelBean.PaymentType b = select;
        DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.support_author);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.confirm_known);
            }

            @Override
            public void onNegative() {
                super.onNegative();
                Analytics2.onEvent("click_support_author_show");
                Intent intent = new Intent();
                intent.setClass(activity, SupportAuthorActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.already_200_year_member, b.getBody());
            }
        });
    }

    /**
     * Has only a confirm button; the plan passed in supplies the body text for the message.
     */
    public static void showAlreadyVipDialog(BaseActivity activity, PaymentBundel.BundelBean.PaymentType b) {
        // 显示已经购买VIP的对话框
        DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm_known);
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.already_200_year_member_hint,
                        b.getBody());
            }
        });
    }

    private void onPaymentSaverClicked(WePayPaymentSaver saver) {
        // 发起退款申请确认
        startRefundFlow(saver);
    }

    /**
     * 计算覆盖 days 天所需的最小花费，并给出可读的组合文本。
     * 使用动态规划从所有可用的按天套餐中组合。
     * @param days 需要覆盖的天数
     * @param paymentTypes 可用套餐列表
     * @return Pair(最小花费(分), 描述文本)
     */
    public final Pair<Integer, String> calculateRefundAmount(int days, List<PaymentBundel.BundelBean.PaymentType> paymentTypes) {
        // 筛选有效套餐
        List<PaymentBundel.BundelBean.PaymentType> validTypes = new ArrayList<>();
        if (paymentTypes != null) {
            for (PaymentBundel.BundelBean.PaymentType pt : paymentTypes) {
                // Only visible types whose type contains "day" take part; other entries in the
                // list are ignored.
                if (!pt.isHide && pt.type != null && pt.type.contains("day")) {
                    validTypes.add(pt);
                }
            }
        }
        // MAX_VALUE with empty text means "no price", and startRefundFlow then keeps the monthly
        // cost because nothing is lower.
        if (validTypes.isEmpty()) {
            return new Pair<>(Integer.MAX_VALUE, "");
        }

        // DP 数组，dp[i] 表示 i 天的最小花费
        // 上界放宽 30 天，允许组合覆盖比 days 更多的天数
        int maxDays = days + 30;
        int[] dp = new int[maxDays + 1];
        String[] descriptions = new String[maxDays + 1];

        // 初始化
        Arrays.fill(dp, Integer.MAX_VALUE / 2);
        // Unreached entries hold MAX_VALUE/2 so adding a cost cannot overflow; dp[0] = 0 is the
        // base case.
        dp[0] = 0;
        descriptions[0] = "";

        for (int i = 1; i <= maxDays; i++) {
            for (PaymentBundel.BundelBean.PaymentType pt : validTypes) {
                // prevDay is clamped to 0, so a package longer than i can cover it alone. Example:
                // 1-day at 300 and 30-day at 1000 give dp[5] = min(dp[4] + 300 = 1300, dp[0] +
                // 1000) = 1000.
                int prevDay = Math.max(0, i - pt.timeCount);
                // 优先使用购买后价格，无效时使用原价
                int cost = pt.totalFeeAfterBuy > 0 ? pt.totalFeeAfterBuy : pt.totalFee;
                
                if (dp[prevDay] + cost < dp[i]) {
                    dp[i] = dp[prevDay] + cost;
                }
            }
        }

        // 寻找满足 days 的最优花费
        // 最优组合可能超过 days（比如 5 天，但最优组合是 30 天）
        int bestCost = Integer.MAX_VALUE;
        int bestDayCount = -1;
        // Scans days to days + 30 and keeps the first index with the lowest cost, because only a
        // strictly lower cost replaces it. In the example, days 5 to 30 all cost 1000, so
        // bestDayCount stays 5.
        for (int i = days; i <= maxDays; i++) {
            if (dp[i] < bestCost) {
                bestCost = dp[i];
                bestDayCount = i;
            }
        }

        // Catches a range in which no index was reached.
        if (bestDayCount == -1 || bestCost >= Integer.MAX_VALUE / 2) {
            return new Pair<>(Integer.MAX_VALUE, "");
        }

        // 反推最优组合具体的套餐构成
        Map<String, Integer> countMap = new HashMap<>();
        int currentDay = bestDayCount;
        
        // Walks back from the chosen day, taking the first type in list order whose cost explains
        // dp at that day. In the example, the 30-day type matches dp[5] = dp[0] + 1000 and the
        // walk ends in one step.
        while (currentDay > 0) {
            for (PaymentBundel.BundelBean.PaymentType pt : validTypes) {
                 int prevDay = Math.max(0, currentDay - pt.timeCount);
                 int cost = pt.totalFeeAfterBuy > 0 ? pt.totalFeeAfterBuy : pt.totalFee;
                 if (dp[currentDay] == dp[prevDay] + cost) {
                     // Counts are keyed by body text, so two types with the same body merge into
                     // one entry.
                     countMap.put(pt.body, countMap.containsKey(pt.body) ? countMap.get(pt.body) + 1 : 1);
                     currentDay = prevDay;
                     break;
                 }
            }
        }
        
        StringBuilder desc = new StringBuilder();
        // HashMap iteration order sets the order of the "+"-joined parts; each part is the count,
        // the unit string and the body.
        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
            if (desc.length() > 0) desc.append("+");
            desc.append(entry.getValue()).append(getString(R.string.refund_unit_count)).append(entry.getKey());
        }
        return new Pair<>(bestCost, desc.toString());
    }
    /**
     * Returns the first bundle, plain bundles before plus bundles, whose data holds a type equal
     * to the given one. Returns null for an empty type or no match.
     */
    public final PaymentBundel.BundelBean findBundleByType(String type) {
        if (TextUtils.isEmpty(type)) return null;
        // 遍历普通套餐
        if (paymentBundle != null && paymentBundle.getBundel() != null) {
            for (PaymentBundel.BundelBean bundle : paymentBundle.getBundel()) {
               if (bundle.getData() != null) {
                   for (PaymentBundel.BundelBean.PaymentType t : bundle.getData()) {
                       if (TextUtils.equals(t.type, type)) return bundle;
                   }
               }
            }
        }
        // 遍历 Plus 套餐
        if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null) {
            for (List<PaymentBundel.BundelBean> list : paymentPlusBundle.getAllBundleLists()) {
                if (list == null) continue;
                for (PaymentBundel.BundelBean bundle : list) {
                    if (bundle.getData() != null) {
                        for (PaymentBundel.BundelBean.PaymentType t : bundle.getData()) {
                            if (TextUtils.equals(t.type, type)) return bundle;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the daily-member types next to currentBundle. In plus lists the title only has to
     * contain "daily_member"; among plain bundles it must equal "daily_member". Returns null when
     * currentBundle is null or is in neither.
     */
    public final List<PaymentBundel.BundelBean.PaymentType> findDailyMemberTypes(PaymentBundel.BundelBean currentBundle) {
        if (currentBundle == null) return null;
        // 在 Plus 中查找
        if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null) {
            for (String key : paymentPlusBundle.getBundleKeys()) {
                List<PaymentBundel.BundelBean> list = paymentPlusBundle.getBundleList(key);
                if (list != null && list.contains(currentBundle)) {
                   // 在当前列表中找 daily_member
                   for (PaymentBundel.BundelBean bundle : list) {
                       if (bundle.getGroupTitle() != null && bundle.getGroupTitle().contains("daily_member")
                               && bundle.getData() != null) {
                           return bundle.getData();
                       }
                   }
                }
            }
        }
         // 在普通中查找
        if (paymentBundle != null && paymentBundle.getBundel() != null && paymentBundle.getBundel().contains(currentBundle)) {
             for (PaymentBundel.BundelBean bundle : paymentBundle.getBundel()) {
                 if ("daily_member".equals(bundle.getGroupTitle()) && bundle.getData() != null) return bundle.getData();
             }
        }
        return null;
    }
    
    /**
     * Price of the first visible one-unit entry in the plain "monthly_member" group, using
     * totalFeeAfterBuy when it is positive. Returns 0 when there is none, which startRefundFlow
     * treats as no monthly price.
     */
    public final int getMonthlyPrice() {
        if (paymentBundle != null && paymentBundle.getBundel() != null) {
            for (PaymentBundel.BundelBean bundle : paymentBundle.getBundel()) {
                if ("monthly_member".equals(bundle.getGroupTitle()) && bundle.getData() != null) {
                    for (PaymentBundel.BundelBean.PaymentType pt : bundle.getData()) {
                        if (pt.timeCount == 1 && !pt.isHide) {
                            return pt.totalFeeAfterBuy > 0 ? pt.totalFeeAfterBuy : pt.totalFee;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * One-unit price of the group that holds the type. In plain bundles, the one-unit entry must
     * sit in the same bundle as the type. In plus bundles it may sit in any bundle of the matching
     * list. Falls back to svip_monthly or vip_monthly by prefix, else 0.
     */
    public final int getPriceForType(String type) {
        if (TextUtils.isEmpty(type)) return 0;
        // 1. 在所有 Bundle 中查找
        if (paymentBundle != null && paymentBundle.getBundel() != null) {
            for (PaymentBundel.BundelBean bundle : paymentBundle.getBundel()) {
                if (bundle.getData() != null && bundle.getData().stream().anyMatch(t -> TextUtils.equals(t.type, type))) {
                    // 找到了 bundle，查找对应月数 (1 month)
                    for (PaymentBundel.BundelBean.PaymentType pt : bundle.getData()) {
                        if (pt.timeCount == 1 && !pt.isHide) {
                            return pt.totalFeeAfterBuy > 0 ? pt.totalFeeAfterBuy : pt.totalFee;
                        }
                    }
                }
            }
        }

        // 2. 在 Plus Bundle 中查找
        if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null) {
            for (String key : paymentPlusBundle.getBundleKeys()) {
                List<PaymentBundel.BundelBean> bundles = paymentPlusBundle.getBundleList(key);
                if (bundles == null) continue;
                
                boolean found = false;
                for (PaymentBundel.BundelBean bundle : bundles) {
                     if (bundle.getData() != null && bundle.getData().stream().anyMatch(t -> TextUtils.equals(t.type, type))) {
                         found = true;
                         break;
                     }
                }
                if (found) {
                    for (PaymentBundel.BundelBean bundle : bundles) {
                        if (bundle.getData() != null) {
                             for (PaymentBundel.BundelBean.PaymentType pt : bundle.getData()) {
                                 if (pt.timeCount == 1 && !pt.isHide) {
                                     return pt.totalFeeAfterBuy > 0 ? pt.totalFeeAfterBuy : pt.totalFee;
                                 }
                             }
                        }
                    }
                }
            }
        }
        
        // 3. 兜底：如果找不到，尝试使用通用的月会员价格
        // 根据 type 前缀判断
        if (type.startsWith("svip_")) {
             return getPriceFromBundles("svip_monthly");
        } else if (type.startsWith("vip_")) {
             return getPriceFromBundles("vip_monthly");
        }
        
        return 0;
    }
    
    /**
     * Direct lookup through VipManager, plain bundle first and then plus, with the same after-buy
     * price preference; 0 if neither has the key.
     */
    public final int getPriceFromBundles(String typeKey) {
        // 先在主 Bundle 找
        if (paymentBundle != null) {
            PaymentBundel.BundelBean.PaymentType pt = VipManager.findPaymentType(typeKey, paymentBundle);
            if (pt != null) return pt.totalFeeAfterBuy > 0 ? pt.totalFeeAfterBuy : pt.totalFee;
        }
        
        // 再在 Plus Bundle 找
        if (paymentPlusBundle != null) {
            PaymentBundel.BundelBean.PaymentType pt = VipManager.findPlusPaymentType(typeKey, paymentPlusBundle);
            if (pt != null) return pt.totalFeeAfterBuy > 0 ? pt.totalFeeAfterBuy : pt.totalFee;
        }
        
        return 0;
    }

    /**
     * Runs requestRefund off the main thread and comes back to it. The first callback runs after a
     * successful request; the second receives any error, such as an HTTP failure, a non-zero code
     * or a JSON parse failure.
     */
    public final void refundPayment(WePayPaymentSaver saver, int refundFee, Callback2 error, ResultCallback3<Throwable> callback) {
        Observable.fromCallable(() -> requestRefund(saver, refundFee))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> runRefundCallback(error, msg), e -> notifyRefundError(callback, e));
    }

    /**
     * Blocking form POST with the order number, refund fee, total fee and store name. before
     * gathers the same values in the order they are added, and its hash is the checksum, so every
     * new or reordered field must change both in step.
     */
    public static String requestRefund(WePayPaymentSaver saver, int refundFee) throws Exception {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("out_trade_no", saver.getOut_trade_no());
        String before = "";
        before += saver.getOut_trade_no();
        builder.add("refund_fee", String.valueOf(refundFee));
        before += refundFee;
        builder.add("total_fee", String.valueOf(saver.getTotal_fee()));
        before += saver.getTotal_fee();
        String saverName = saver.sourceSaverName;
        // A missing store name is sent and hashed as empty, so the form and the checksum stay in
        // step.
        if (saverName == null)
            saverName = "";
        builder.add("saverName", saverName);
        before += saverName;
        builder.add("checksum", ChecksumUtil.hash(before + "<checksum-salt>"));
        builder.add("app_type", VipManager.getAppType());
        // The session header is built with the order number; the URL is the app_server_url string
        // resource plus the refund script path.
        Request request = AlipayPayment.addSessionHeader(new Request.Builder(), saver.getOut_trade_no())
                .url(com.pl.getaway.component.GetAwayApplication.getInstance().getString(R.string.app_server_url) + "payment/WeRefundOfMember.php")
                .post(builder.build())
                .build();

        // try-with-resources closes the response. A non-2xx status, or a JSON code other than 0 (a
        // missing code counts as -1), becomes an Exception carrying the server text; otherwise the
        // raw body is returned.
        try (Response response = HttpClients.getClient().newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful())
                throw new Exception("Refund failed: " + response.code() + " " + body);
            try {
                JSONObject obj = new JSONObject(body);
                int code = obj.optInt("code", -1);
                if (code != 0) {
                    String msg = obj.optString("msg");
                    throw new Exception(msg);
                }
            } catch (Exception e) {
                throw e;
            }
            return body;
        }
    }

    /**
     * Receives the response body on success but does not use it; it only runs the callback if one
     * is given.
     */
    public static void runRefundCallback(Callback2 error, String msg) throws Exception {
        if (error != null)
            error.call();
    }

    /**
     * Passes the error on when a callback is given; with none, the error is dropped.
     */
    public static void notifyRefundError(ResultCallback3<Throwable> callback, Throwable e) throws Exception {
        if (callback != null)
            callback.onResult(e);
    }

    /**
     * These static entry points let RefundConfirmDialog and RefundExecuteDialog reach the
     * activity's members.
     */
    public static void startRefund(MemberPaymentActivity activity, WePayPaymentSaver saver, int refundAmount, Callback2 code2, ResultCallback3<Throwable> onFail) {
        activity.refundPayment(saver, refundAmount, code2, onFail);
    }

    public static LoadingDialog getProgressDialog(MemberPaymentActivity activity) {
        return activity.progressDialog;
    }

    public static void reloadBilling(MemberPaymentActivity activity, boolean forceFetch) {
        activity.fetchBilling(forceFetch);
    }

    public static void showActivityMessage(MemberPaymentActivity activity, String message) {
        activity.showMessageDialog(message);
    }

    /**
     * Blocking: refreshes member info once (forced when forceFetch is true) and returns own
     * payments with presents, followed by the converted multi-function payments, in a new list.
     */
    public static List fetchPaymentList(boolean forceFetch, Boolean ignored) throws Exception {
        VipManager.getInstance().refreshMemberInfoOnce(forceFetch);
        List<WePayPaymentSaver> wePayPaymentSavers = new ArrayList<>(WePayPaymentSaver.getAllPaymentWithPresents(false));
        List<WePayPaymentSaver> multiFunPaymentSavers = MultiFunPaymentSaver.getAllAndConvertToWePayments(false);
        wePayPaymentSavers.addAll(multiFunPaymentSavers);
        return wePayPaymentSavers;
    }

    public final void showMessageDialog(String message) {
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return null;
            }

            @Override
            public String getMessage() {
                return message;
            }
        });
    }

    /**
     * Runs its checks in order: no refund running or done, a valid order number, and a type not
     * found in the plain bundles. It then prices the used time two ways, whole months at the
     * group's monthly rate and the cheapest mix of daily packages, and offers the paid total minus
     * the cheaper of the two.
     */
    public final void startRefundFlow(WePayPaymentSaver saver) {
        if (saver == null)
            return;
        if (saver.getRefundingStatus() != 0) {
            showMessageDialog(getString(R.string.refund_already_in_progress_or_done));
            return;
        }
        String out = saver.getOut_trade_no();
        if (!VipManager.isValidCode(out)) {
            showMessageDialog(getString(R.string.refund_not_recharge_order));
            return;
        }
        // Daily orders are those whose bundle title contains "daily_member"; their period is
        // counted in days, all others in months.
        PaymentBundel.BundelBean bundle = findBundleByType(saver.getBody_type());
        boolean isDaily = false;
        if (bundle != null && bundle.getGroupTitle() != null && bundle.getGroupTitle().contains("daily_member")) {
            isDaily = true;
        }
        
        // Plain-bundle types are refused. Only plus types get a period; an unknown type keeps
        // monthCount 0, so its validity ends at the pay time and the expiry check below rejects
        // it.
        PaymentBundel.BundelBean.PaymentType vipType = VipManager.findPaymentType(saver.getBody_type(), paymentBundle);
        int monthCount = 0;
        // 普通套餐中能找到类型的旧订单不支持退款
        if (vipType != null) {
            showMessageDialog(getString(R.string.refund_old_order_not_supported));
            return;
        } else {
            PaymentBundel.BundelBean.PaymentType plusType = VipManager.findPlusPaymentType(saver.getBody_type(), paymentPlusBundle);
            if (plusType != null) {
                monthCount = plusType.timeCount;
            }
        }
        
        // Without an end time, the flow stops silently.
        if (TextUtils.isEmpty(saver.getTime_end())) {
            return;
        }
        try {
            // time_end is parsed as yyyyMMddHHmmss in the default time zone; a parse failure lands
            // in the catch below with a generic toast.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date payDate = sdf.parse(saver.getTime_end());
            Calendar c = Calendar.getInstance();
            c.setTime(payDate);
            
            // 检查1: 是否在会员有效期内
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(payDate);
            // Validity ends at the pay time plus monthCount, counted in days for daily orders and
            // in months otherwise; at or after that point the refund is refused.
            if (isDaily) {
                 endCal.add(Calendar.DAY_OF_YEAR, monthCount);
            } else {
                 endCal.add(Calendar.MONTH, monthCount);
            }
            if (System.currentTimeMillis() >= endCal.getTimeInMillis()) {
                showMessageDialog(getString(R.string.refund_expired));
                return;
            }
            
            // 检查2: 是否超过一年
            Calendar yearLimit = Calendar.getInstance();
            yearLimit.setTime(payDate);
            // Separately, no order older than one year from payment is refunded.
            yearLimit.add(Calendar.YEAR, 1);
            if (System.currentTimeMillis() >= yearLimit.getTimeInMillis()) {
                showMessageDialog(getString(R.string.refund_expired));
                return;
            }

            // Time used, clamped to 0 when the pay time lies in the future.
            long diff = System.currentTimeMillis() - c.getTimeInMillis();
            if (diff < 0) diff = 0;

            double monthMillis = 30.0 * 24 * 3600 * 1000;
            // Rounded up to 30-day months and to days, at least 1 each. Example: 10 days and 2
            // hours used give months = 1 and days = 11.
            int months = (int) Math.ceil(diff / monthMillis);
            if (months < 1) months = 1;
            
            double dayMillis = 24.0 * 3600 * 1000;
            int days = (int) Math.ceil(diff / dayMillis);
            if (days < 1) days = 1;

            // 如果是日套餐，按月会员套餐的单价计算
            int pricePerUnit = isDaily ? getMonthlyPrice() : getPriceForType(saver.getBody_type());
            int costMonth = Integer.MAX_VALUE;

            int costMixed = Integer.MAX_VALUE;
            String mixedDetail = "";

            if (pricePerUnit > 0) {
                 costMonth = months * pricePerUnit;
            }
            
            List<PaymentBundel.BundelBean.PaymentType> listToCalculate = null;
            // Daily orders mix packages from their own bundle; others use the daily types next to
            // their bundle.
            if (isDaily && bundle != null) {
                listToCalculate = bundle.getData();
            } else {
                 listToCalculate = findDailyMemberTypes(bundle);
            }

            if (listToCalculate != null && !listToCalculate.isEmpty()) {
                 Pair<Integer, String> result = calculateRefundAmount(days, listToCalculate);
                 costMixed = result.first;
                 mixedDetail = result.second;
            }
            int cost;
            String detail;
            
            // Neither way produced a price, so a toast is shown and the flow stops.
            if (costMonth == Integer.MAX_VALUE && costMixed == Integer.MAX_VALUE) {
                ToastUtil.show(getString(R.string.refund_calc_error_no_billing_info));
                return; 
            }
            
            String monthDetail = months + getString(R.string.refund_unit_month);
            // The cheaper way wins, with month pricing on a tie. Example: 11 days with a 1-day at
            // 500 and a 7-day at 2000 give a mix of 4000, while one month at 3000 gives 3000.
            // Month pricing wins, so a 30000 order refunds 27000.
            if (costMixed < costMonth) {
                cost = costMixed;
                detail = mixedDetail;
            } else {
                cost = costMonth;
                detail = monthDetail;
            }

            // Never negative; an amount of 0 still reaches RefundConfirmDialog, which then only
            // shows a notice.
            int refundAmount = saver.getTotal_fee() - cost;
            if (refundAmount < 0) refundAmount = 0;
            
            StringBuilder msgBuilder = new StringBuilder();
            // Amounts are held in cents and shown as value / 100.0.
            msgBuilder.append(getString(R.string.refund_calc_formula))
                   .append(getString(R.string.refund_used_duration)).append(days).append(getString(R.string.refund_used_days_suffix))
                   .append(getString(R.string.refund_consumed_amount)).append(cost / 100.0).append(getString(R.string.refund_currency_unit));
            
            if (!TextUtils.isEmpty(detail)) {
                 msgBuilder.append(" (").append(detail).append(")");
            }
            
            msgBuilder.append("\n")
                   .append(getString(R.string.refund_original_amount)).append(saver.getTotal_fee() / 100.0).append(getString(R.string.refund_currency_unit))
                   .append("\n")
                   .append(getString(R.string.refund_estimated_amount)).append(refundAmount / 100.0).append(getString(R.string.refund_currency_unit));
                   
            String message = msgBuilder.toString();

            DialogUtil.showSimpleDialogFromActivity(this, new RefundConfirmDialog(this, message, refundAmount, saver));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getString(R.string.refund_calc_error_generic));
        }
    }

    public final void initGooglePlaySub(View view) {}
}
