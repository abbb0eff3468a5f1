/*
 * Shows the signed-in user's coupons in a list and lets them pick one to hand back to a caller,
 * redeem a coupon id or exchange code, or create coupons from member offers (lifetime members
 * only). onCreate turns three intent flags into selectMode, showExpired and showMyCreated, which
 * decide the title, the confirm button, the menu and which query queryCoupons runs. While the
 * activity is resumed it is registered on EventBus, so a CouponEvent reloads the list. All network
 * and database work runs through Observables, and four Disposable fields let each new request
 * cancel the previous one of its kind; onDestroy cancels them all. Redemption posts to the app
 * server with a checksum, then fetches the resulting coupon from the cloud and binds or caches it.
 */
package com.pl.getaway.component.Activity.vip.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVACL;
import cn.leancloud.AVException;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.db.CouponCodeSaver;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentPlusBundle;
import com.pl.getaway.util.DialogUtil;

import app.core.ApiService;
import app.core.BottomSheetHelper;
import app.core.BrowserUtil;
import app.core.Callback2;
import app.core.ChecksumUtil;
import app.core.CollectionUtils;
import app.core.CouponAdapter;
import app.core.CouponAdapter2;
import core.CouponEvent;
import core.CouponSelectDialogBinding;
import app.core.VipManager;
import app.core.Disposable;
import de.greenrobot.event.EventBus;
import app.core.FileCache;
import app.core.HttpClients;
import app.core.LeanCloudHelper;
import app.core.LeanCloudSaveCallback;
import g.CurrentUser;
import app.core.ListDivider;
import app.core.LoadingDialog;
import app.core.Observable;
import app.core.Quadruple;
import app.core.RefetchCallback;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.ShareHelper;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

    /**
     * Share template resolved once, at class load, from the application instance, so that instance
     * must exist before this class is first used. The app name fills the first two placeholders.
     * couponText and couponPattern format the result again with one argument, so the resource must
     * leave one more placeholder after this first pass. That remaining slot is where a coupon id
     * goes in shared text and where "(.*)" goes when parsing it back.
     */
    public static final String COUPON_SHARE_TEMPLATE = String.format(GetAwayApplication.getInstance().getString(R.string.coupon_activity_give_you_a_coupon),
            GetAwayApplication.getInstance().getString(R.string.app_name) , GetAwayApplication.getInstance().getString(R.string.app_name));
    public Toolbar toolbar;
    public DividerCard divider;
    public RecyclerView recyclerView;
    public CouponAdapter adapter;
    public LoadingDialog loadingDialog;
    /**
     * Coupon picked in select mode. It is compared by reference in selectListener and its id is
     * returned by onConfirmSelection.
     */
    public CouponSaver selectedCoupon;
    /**
     * Last list delivered by onCouponsLoaded; null until the first load finishes. exchangeCoupon
     * and showCreateCouponDialog count the user's existing coupons from it.
     */
    public List<CouponSaver> coupons;
    public PaymentBundel paymentBundel;
    public PaymentPlusBundle paymentPlusBundle;
    /**
     * Sentinel returned by parseCouponCode when the member offer config is missing or has no name.
     * showCreateCouponDialog compares pair.first with it by reference to leave out the
     * member-offer row.
     */
    public CouponCodeSaver placeholderCode = new CouponCodeSaver();
    /**
     * Set from intent extras in onCreate and never changed afterwards; showMyCreated is checked
     * before showExpired wherever both matter.
     */
    public boolean selectMode = false;
    public boolean showExpired = false;
    public boolean showMyCreated = false;

    /**
     * One handle per kind of request: search covers redeeming input, load covers list refresh,
     * fetch covers loading offers and create covers creating a coupon. Starting a request of a
     * kind disposes the pending one first.
     */
    public Disposable searchDisposable;
    public Disposable loadDisposable;
    public Disposable fetchDisposable;
    public Disposable createDisposable;
    /**
     * Single-choice toggle: tapping the coupon that is already selected clears the choice, and
     * tapping any other coupon replaces it. The adapter is then redrawn so the highlight follows.
     */
    public ResultCallback3<CouponSaver> selectListener = new ResultCallback3<CouponSaver>() {
        @Override
        public void onResult(CouponSaver o) {
            if (selectedCoupon == o) {
                selectedCoupon = null;
            } else {
                selectedCoupon = o;
            }
            adapter.setSelectedCoupon(selectedCoupon);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Item detail action; it opens the share board with this coupon's share text rather than a
     * detail screen.
     */
    public ResultCallback3<CouponSaver> detailListener = v -> CouponActivity.this.openCouponDetail(v);
    /**
     * Create action from the list. Non-lifetime members get the purchase dialog and nothing loads;
     * lifetime members go through reloadCouponsSync, which fetches the creatable offers and then
     * opens the selection sheet.
     */
    public Callback2 createCouponAction = new Callback2() {
        @Override
        public void call() {
            if (!VipManager.getInstance().isLifetimeMember()) {
                //没有付费，弹出购买页面
                VipDialogHelper.showPurchaseDialog(CouponActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.create_coupon);
                return;
            }

            reloadCouponsAction();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_coupon);
        // The placeholder carries the share template as its name.
        placeholderCode.setName(COUPON_SHARE_TEMPLATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.check_coupons);
        // Keys must match those written by startCouponActivity.
        selectMode = getIntent().getBooleanExtra("extra_select_mode", false);
        showExpired = getIntent().getBooleanExtra("show_expired_coupon", false);
        showMyCreated = getIntent().getBooleanExtra("show_my_created_coupon", false);
        divider = (DividerCard) findViewById(R.id.divider);

        Button confirm = (Button) findViewById(R.id.confirm);
        if (selectMode) {
            getSupportActionBar().setTitle(R.string.select_coupons);
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(v -> onConfirmSelection(v));
        } else {
            confirm.setVisibility(View.GONE);
        }

        if (showMyCreated) {
            divider.setText(R.string.member_created_coupon);
            getSupportActionBar().setTitle(R.string.my_created_coupon);
        } else if (showExpired) {
            divider.setText(getString(R.string.coupon_expired_coupon));
            getSupportActionBar().setTitle(getString(R.string.coupon_expired_coupon));
        }

        recyclerView = findViewById(R.id.coupon_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));
        // Payment bundles are read synchronously here and handed to the adapter, which is rebuilt
        // with fresh bundles in reloadCoupons.
        paymentBundel = PaymentBundel.getPaymentBundelSync();
        paymentPlusBundle = PaymentPlusBundle.getPaymentBundelSync();
        adapter = new CouponAdapter(this, paymentBundel, paymentPlusBundle, selectMode, showExpired, !showExpired, showMyCreated, selectListener, detailListener, createCouponAction);
        recyclerView.setAdapter(adapter);

        loadingDialog = new LoadingDialog(this);
        // This loading dialog stays up until onCouponsLoaded or onCouponsError dismisses it after
        // the refresh started in onResume.
        loadingDialog.show(R.string.refresh_now);

        CouponSaver.maybeRefetchAllCoupon();
    }

    /**
     * Returns the chosen coupon id as extra_selected_id, or -1 when nothing is selected, and
     * closes with RESULT_OK either way.
     */
    private void onConfirmSelection(View v) {
        //返回
        Intent intent = new Intent();
        intent.putExtra("extra_selected_id", selectedCoupon == null ? -1 : selectedCoupon.get_id());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.coupon_activity_menu, menu);
        // Adding a coupon is offered only in the normal list, not in the expired or my-created
        // views.
        menu.findItem(R.id.action_add).setVisible(!showExpired && !showMyCreated);
        BaseActivity.tintToolbar(this, toolbar);
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancelling every pending request here keeps late results from reaching views of a
        // destroyed activity.
        if (searchDisposable != null && !searchDisposable.isDisposed())
            searchDisposable.dispose();
        if (loadDisposable != null && !loadDisposable.isDisposed())
            loadDisposable.dispose();
        if (fetchDisposable != null && !fetchDisposable.isDisposed())
            fetchDisposable.dispose();
        if (createDisposable != null && !createDisposable.isDisposed())
            createDisposable.dispose();

        super.onDestroy();
    }

    /**
     * Called by EventBus on the main thread for each CouponEvent, only between onResume and
     * onPause while this activity is registered.
     */
    public void onEventMainThread(CouponEvent event) {
        refreshCoupons(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh consumes the click itself and shows the loading dialog, which the reload's
        // callbacks later dismiss; help and add fall through to the superclass.
        if (item.getItemId() == R.id.action_refresh) {
            loadingDialog.show(R.string.refresh_now);
            reloadCoupons();
            return true;
        }
        if (item.getItemId() == R.id.action_help) {
            startActivity(new Intent(this, CouponIntroActivity.class));
        } else if (item.getItemId() == R.id.action_add) {
            showAddCouponDialog(null);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pairs with the register call in onResume so events are only received while the activity
        // is in the foreground.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCoupons(false);

        // The clipboard check is skipped in the my-created view. It is posted to the decor view so
        // it runs on a later main-loop pass, not inside onResume itself.
        if (!showMyCreated) {
            getWindow().getDecorView().post(() ->
                    checkClipboard()
            );
        }
        EventBus.getDefault().register(this);
    }

    /**
     * 加载可创建的优惠券活动，然后弹出创建优惠券的选择框
     */
    public final void reloadCouponsSync() {
        // Runs two sources together: the cached member-offer config, parsed into an offer or the
        // placeholder, and the cloud list of codes the user may create from. zip waits for both
        // and pairs them. An error from either goes to onCreateCouponError, which shows the error
        // and dismisses the loading dialog shown here.
        loadingDialog.show();
        if (fetchDisposable != null && !fetchDisposable.isDisposed())
            fetchDisposable.dispose();
        Observable.zip(FileCache.getInstance().fetchCached("member_coupon_config.json", GetAwayApplication.getInstance().getString(R.string.file_host_url) + "member_coupon_config_2024_04_11.json",
                        "",
                        0, false, true)
                .map(o -> parseCouponCode((String) o)), CouponCodeSaver.queryCanCreateCouponFromCloud(null, true), Pair::create)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(RxSchedulers.observer(l -> onCreateCouponPair((Pair<CouponCodeSaver, List<CouponCodeSaver>>) l),
                        this::onCreateCouponError, (d, y) -> fetchDisposable = d));
    }

    private void reloadCouponsAction() {
        reloadCouponsSync();
    }

    /**
     * Full reload: re-reads the payment bundles, installs a new adapter, then refetches every
     * coupon from the cloud before re-querying the list. Non-lifetime members in the my-created
     * view instead get the purchase dialog and only a local re-query. Both refetch outcomes
     * re-query, so the list and loading dialog are updated even on failure.
     */
    public void reloadCoupons() {
        paymentBundel = PaymentBundel.getPaymentBundelSync();
        paymentPlusBundle = PaymentPlusBundle.getPaymentBundelSync();
        adapter = new CouponAdapter(this, paymentBundel, paymentPlusBundle, selectMode, showExpired, !showExpired, showMyCreated, selectListener, detailListener, createCouponAction);
        recyclerView.setAdapter(adapter);
        if (showMyCreated && !VipManager.getInstance().isLifetimeMember()) {
            VipDialogHelper.showPurchaseDialog(CouponActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.create_coupon);
            refreshCoupons(true);
            return;
        }
        //刷新优惠券，然后再更新列表
        CouponSaver.refetchAllCoupon(new RefetchCallback() {
            @Override
            public void onError(Exception e) {
                refreshCoupons(true);
                ToastUtil.showError(CouponActivity.this.getString(R.string.fetch_coupon_failed), e);
            }

            @Override
            public void onSuccess() {
                refreshCoupons(true);
            }
        });
    }

    /**
     * Cancels any pending list load, runs queryCoupons, and waits 500 ms before delivering the
     * list to onCouponsLoaded on the main thread. The delay applies to every refresh, including
     * the ones triggered by events and onResume.
     */
    public final void refreshCoupons(boolean refresh) {
        if (loadDisposable != null && !loadDisposable.isDisposed())
            loadDisposable.dispose();
        Observable.just(refresh)
                .map(o -> queryCoupons((boolean) o))
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(RxSchedulers.observer(l -> onCouponsLoaded((List) l), t -> {
                    onCouponsError(t);
                }, (d, y) -> loadDisposable = d));
    }

    /**
     * Chooses the query from the view flags after clearing cached savers. The expired view is the
     * user's own coupons minus those still usable, matched by equals. For example, owned {A, B, C}
     * and usable {B} give {A, C}.
     */
    private List queryCoupons(Boolean dummy) throws Exception {
        CouponSaver.cleanCacheSavers();
        if (showMyCreated) {
            return new ArrayList<>(CouponSaver.getAllMyCreatedCoupons());
        } else if (showExpired) {
            List<CouponSaver> coupons = new ArrayList<>(CouponSaver.getAllMyOwnCoupons());
            coupons.removeAll(CouponSaver.getAllCanUseCoupons());
            return coupons;
        } else {
            return CouponSaver.getAllCanUseCoupons();
        }
    }

    /**
     * Restores the caller's preselected id only while nothing is selected yet, so later reloads
     * keep the user's own pick. An id of -1 matches no coupon unless a coupon has that id.
     */
    private void onCouponsLoaded(List l) {
        final long selectedId = getIntent().getLongExtra("extra_selected_id", -1);
        coupons = l;
        if (selectedCoupon == null) {
            for (CouponSaver s : (List<CouponSaver>) l) {
                if (s.get_id() == selectedId) {
                    selectedCoupon = s;
                    break;
                }
            }
            adapter.setSelectedCoupon(selectedCoupon);
        }
        loadingDialog.dismiss();
        adapter.setCoupons(l);
    }

    private void onCouponsError(Throwable t) {
        loadingDialog.dismiss();
        t.printStackTrace();
        ToastUtil.showThrowable(t);
    }

    /**
     * Writes the same extras onCreate reads and starts this activity for a result. With needResult
     * the result carries extra_selected_id from onConfirmSelection.
     */
    public static void startCouponActivity(Activity activity, boolean needResult, long currentSelectedId, boolean showExpired, boolean showMyCreated) {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("extra_select_mode", needResult);
        intent.putExtra("extra_selected_id", currentSelectedId);
        intent.putExtra("show_expired_coupon", showExpired);
        intent.putExtra("show_my_created_coupon", showMyCreated);
        activity.startActivityForResult(intent, 10099);
    }

    /**
     * Blocking exchange of a code; it is reached from searchCoupons on the io scheduler, never on
     * the main thread. Checks run in order: the code must match exactly one cloud record, must not
     * be past its last time, must not be flagged for lifetime members, must have exchanges left
     * overall, and must be under the per-user limit. Each failure throws with a message for the
     * user. The server's msg field is returned; the caller treats it as the new coupon's id.
     */
    public final String exchangeCoupon(@NonNull String code) throws Exception {
        List<CouponCodeSaver> couponCodeSavers = (List) CouponCodeSaver.queryCanCreateCouponFromCloud(code, false).blockingFirst();
        if (CollectionUtils.size(couponCodeSavers) != 1) {
            //找不到兑换码
            throw new RuntimeException(GetAwayApplication.getInstance().getString(R.string.coupon_code_not_found));
        }

        final CouponCodeSaver couponCodeSaver = couponCodeSavers.get(0);
        if (couponCodeSaver.getLastTime() < TimeUtil.now()) {
            //兑换码已过期
            throw new RuntimeException(getString(R.string.coupon_activity_coupon_code_expired) + TimeUtil.formatDate(couponCodeSaver.getLastTime()) + TimeUtil.formatTime(couponCodeSaver.getLastTime()));
        }

        if (couponCodeSaver.getOnlyForForeverMember()) {
            //仅限永久会员兑换
            throw new RuntimeException(GetAwayApplication.getInstance().getString(R.string.coupon_code_only_for_forever_member));
        }

        if (couponCodeSaver.getMaxExchangeCount() <= couponCodeSaver.getCurrentExchangeCount()) {
            //兑换码兑完了
            throw new RuntimeException(getString(R.string.coupon_activity_all_coupons_claimed));
        }

        // The per-user limit counts loaded coupons carrying this code. With maxExchangeCountForOne
        // 1 and one such coupon already held, 1 <= 1 refuses. When no list has loaded yet, this
        // check is skipped.
        if (coupons != null) {
            int hasCount = 0;
            for (CouponSaver couponSaver : coupons) {
                if (TextUtils.equals(couponSaver.getCode(), code)) {
                    hasCount++;
                }
            }
            //超过了最大使用次数
            if (couponCodeSaver.getMaxExchangeCountForOne() <= hasCount) {
                throw new RuntimeException(getString(R.string.coupon_activity_already_redeemed));
            }
        }

        //兑换优惠券
        String ret = null;
        Response response = null;
        try {
            OkHttpClient httpClient = HttpClients.getClient();

            CurrentUser user = CurrentUser.loadCurrentUser();
            String userId = user.getObjectId();
            FormBody.Builder builder = new FormBody.Builder().addEncoded("userId", userId);
            builder.addEncoded("code", code);
            // The checksum ties the userId and code fields to a fixed suffix, so it must be
            // rebuilt whenever either field changes.
            builder.addEncoded("checksum", ChecksumUtil.compute(userId + code + "<checksum_salt>"));
            String appType = VipManager.getAppType();
            builder.addEncoded("app_type", appType);
            Request request = new Request.Builder()
                    .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "coupon/exchangeCouponCode.php")
                    .post(builder.build())
                    .build();

            response = httpClient.newCall(request).execute();
            if (response.code() == 200) {
                String body = response.body().string();
                // The body may carry extra text around the JSON. The greedy match keeps everything
                // from the first "{" to the last "}", so a body of xx{"code":0,"msg":"abc"}yy
                // parses as the inner object.
                final Pattern pattern = Pattern.compile("\\{.*\\}");
                Matcher matcher = pattern.matcher(body);
                if (matcher.find()) {
                    body = body.substring(matcher.start(), matcher.end());
                }
                JSONObject jsonObject = new JSONObject(body);
                int code1 = jsonObject.getInt("code");
                // A non-zero code is raised as an error that includes the server's code and msg;
                // only code 0 yields a result.
                if (code1 != 0) {
                    throw new Exception(getString(R.string.coupon_activity_something_went_wrong)+ code1 + "，msg=" + jsonObject.getString("msg"));
                }
                ret = jsonObject.optString("msg");
            } else {
                throw new IllegalStateException("connect error");
            }
        } catch (Throwable ex) {
            // On any failure the response is closed before rethrowing; a failure while closing is
            // attached as suppressed so the original error is the one reported.
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    ex.addSuppressed(closeError);
                }
            }
            throw ex;
        }

        response.close();
        return ret;
    }

    /**
     * Thin wrapper over postCreateCoupon, used by createCouponFromCode.
     */
    public static String requestMemberCoupon(String code, String userId, boolean useCode) throws Exception {
        return postCreateCoupon(code, userId, useCode);
    }

    /**
     * Asks the server to create a coupon for a member. With useCode false and an empty code it
     * claims the member offer; with useCode true it creates from the given code. The flag is sent
     * as 1 or 0 and is also part of the checksum, so the two must agree. The returned msg is the
     * created coupon's id, or empty when nothing was created.
     */
    public static String postCreateCoupon(@NonNull String code, @NonNull String userId, boolean useCode) throws Exception {
        OkHttpClient httpClient = HttpClients.getClient();
        FormBody.Builder builder = new FormBody.Builder().addEncoded("userId", userId);
        builder.addEncoded("code", code);
        builder.addEncoded("useCode", "" + (useCode ? 1 : 0));
        builder.addEncoded("checksum", ChecksumUtil.compute(userId + code + (useCode ? 1 : 0) + "<checksum_salt>"));
        Request build = new Request.Builder()
                .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "coupon/createCouponForMember.php")
                .post(builder.build())
                .build();
        String ret = null;
        // execute either returns a response or throws, so response is non-null inside the try
        // below.
        Response response = httpClient.newCall(build).execute();
        try {
            if (response.code() == 200) {
                String body = response.body().string();
                final Pattern pattern = Pattern.compile("\\{.*\\}");
                Matcher matcher = pattern.matcher(body);
                if (matcher.find()) {
                    body = body.substring(matcher.start(), matcher.end());
                }
                JSONObject jsonObject = new JSONObject(body);
                int code1 = jsonObject.getInt("code");
                if (code1 != 0) {
                    throw new Exception(GetAwayApplication.getInstance().getString(R.string.coupon_activity_something_went_wrong)+ code1 + "，msg=" + jsonObject.getString("msg"));
                }
                ret = jsonObject.optString("msg");
            } else {
                throw new IllegalStateException("connect error");
            }
        } catch (Throwable ex) {
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    ex.addSuppressed(closeError);
                }
            }
            throw ex;
        }

        response.close();
        return ret;
    }

    /**
     * Extracts the coupon id from shared text using the template regex. The callback is called
     * synchronously with the first captured group, or with null when the text does not match.
     */
    public static void matchCouponText(String couponTxt, ResultCallback3<String> couponCallback) {
        Pattern pattern = Pattern.compile(couponPattern());
        final Matcher matcher = pattern.matcher(couponTxt);
        if (matcher.find()) {
            couponCallback.onResult(matcher.group(1));
        } else {
            couponCallback.onResult(null);
        }
    }

    /**
     * Puts a capture group into the template's remaining slot; a template of the form prefix %s
     * suffix becomes prefix (.*) suffix. The fixed text of the template is used as regex, not
     * quoted.
     */
    public static final String couponPattern() {
        return String.format(COUPON_SHARE_TEMPLATE, "(.*)");
    }

    /**
     * Inverse of couponPattern: produces the text that matchCouponText can parse back to the same
     * code.
     */
    public static final String couponText(String code) {
        return String.format(COUPON_SHARE_TEMPLATE, code);
    }

    /**
     * Shares the coupon's objectId inside the template text, the same form the clipboard check
     * later recognises.
     */
    private void openCouponDetail(CouponSaver v) {
        ShareHelper.showShareBoard(this, couponText(v.getObjectId()));
    }

    /**
     * Reads the clipboard through the application context and hands any id found in share text to
     * onClipboardCode.
     */
    private void checkClipboard() {
        String clipboard = BrowserUtil.getClipboardText(GetAwayApplication.getInstance());
        matchCouponText(clipboard, this::onClipboardCode);
    }

    /**
     * Only a code not already stored locally opens the add dialog, prefilled with that code, so
     * coupons the user already has are ignored.
     */
    private void onClipboardCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            CouponSaver couponSaver = CouponSaver.queryCouponFromLocal(code);
            if (couponSaver == null) {
                ToastUtil.show(getString(R.string.coupon_detected_clipboard_content));
                showAddCouponDialog(code);
            }
        }
    }

    /**
     * Builds the rows for the create sheet. Each row is a Quadruple of the offer, a preview coupon
     * parsed from it, whether it is the member offer, and how many the user already has. map links
     * each preview coupon back to its offer so the choice can be resolved on confirm. With no
     * rows, a toast is shown and no sheet opens.
     */
    public final void showCreateCouponDialog(Pair<CouponCodeSaver, List<CouponCodeSaver>> pair) {
        List<Quadruple<CouponCodeSaver, CouponSaver, Boolean, Integer>> quadruples = new ArrayList<>();
        Map<CouponSaver, CouponCodeSaver> map = new HashMap<>();

        int hasBound = 0;
        int couponSize = CollectionUtils.size(coupons);
        // The member-offer count is the number of loaded coupons marked as from a member and
        // having no code; code-based coupons are counted per offer below instead.
        if (couponSize > 0) {
            //计算从会员赢取过多少次
            for (CouponSaver couponSaver : coupons) {
                if (couponSaver.getIsFromMember() && TextUtils.isEmpty(couponSaver.getCode())) {
                    hasBound++;
                }
            }
        }

        // The placeholder means no member offer is configured, so that row is left out and only
        // code-based offers are listed.
        if (pair.first != placeholderCode) {
            CouponSaver couponSaver = pair.first.parseToCouponSaver(true);
            quadruples.add(Quadruple.of(pair.first, couponSaver, true, hasBound));
            map.put(couponSaver, pair.first);
        }

        if (!CollectionUtils.isEmpty(pair.second)) {
            for (CouponCodeSaver couponCodeSaver : pair.second) {
                // A held coupon counts toward an offer only when both its code and its name match
                // the offer's. For example, two coupons with the same code but different names add
                // just one.
                int hasCount = 0;
                if (couponSize > 0) {
                    //计算数量
                    for (CouponSaver couponSaver : coupons) {
                        if (TextUtils.equals(couponSaver.getCode(), couponCodeSaver.getCode()) &&
                                (TextUtils.equals(couponSaver.getName(), couponCodeSaver.getName()))) {
                            hasCount++;
                        }
                    }
                }

                CouponSaver couponSaver = couponCodeSaver.parseToCouponSaver(false);
                quadruples.add(Quadruple.of(couponCodeSaver, couponSaver, false, hasCount));
                map.put(couponSaver, couponCodeSaver);
            }
        }
        if (CollectionUtils.isEmpty(quadruples)) {
            ToastUtil.show(getString(R.string.coupon_no_available_activities));
            return;
        }

        // One-element arrays give the anonymous listener writable access to the selection and to
        // the adapter it updates.
        final CouponSaver[] selected = new CouponSaver[1];
        final CouponAdapter2[] adapter = new CouponAdapter2[1];
        adapter[0] = new CouponAdapter2(this, paymentBundel, true, new ResultCallback3<CouponSaver>() {
            @Override
            public void onResult(CouponSaver o) {
                //单选处理
                CouponSaver couponSaver = o;
                selected[0] = couponSaver;
                adapter[0].setSelectedCoupon(selected[0]);
                adapter[0].notifyDataSetChanged();
            }
        });

        final CouponSelectDialogBinding binding = CouponSelectDialogBinding.inflate(getLayoutInflater());
        binding.title.setText(getString(R.string.coupon_select_coupon_to_create));
        adapter[0].setCoupons(quadruples);
        binding.couponList.setAdapter(adapter[0]);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.couponList.setLayoutManager(layoutManager);
        binding.couponList.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));
        BottomSheetHelper.show(binding.getRoot(), new BottomSheetHelper.ConfirmCallback() {
            @Override
            public boolean onConfirm() {
                // The lookup is keyed by the preview coupon, so an empty choice yields null. In
                // that case the method returns false; it returns true once creation has started.
                CouponCodeSaver couponCodeSaver = map.get(selected[0]);
                if (couponCodeSaver == null) {
                    ToastUtil.show(getString(R.string.coupon_please_select_coupon_to_create));
                    return false;
                }

                loadingDialog.show(getString(R.string.coupon_creating_coupon));
                if (createDisposable != null && !createDisposable.isDisposed())
                    createDisposable.dispose();
                // Creation runs through createCouponFromCode, which may block on the network, and
                // the result is handled on the main thread.
                Observable.just("")
                        .flatMap(o -> createCouponFromCode(couponCodeSaver, pair, (String) o))
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(RxSchedulers.observer(l -> {
                            loadingDialog.dismiss();
                            // Zero coupons back is reported as a failure. Exactly one is saved to
                            // the local cache, so the following refresh shows it. More than one is
                            // not cached here, but the list is still refreshed.
                            int couponsCreated = CollectionUtils.size((List) l);
                            if (couponsCreated == 0) {
                                ToastUtil.show(getString(R.string.coupon_create_coupon_failed));
                            } else if (couponsCreated == 1) {
                                //创建成功，更新缓存
                                CouponSaver saver = ((List<CouponSaver>) l).get(0);
                                saver.saveDataToLocal(CollectionUtils.asList(new CouponSaver[]{saver}), false);
                            }
                            refreshCoupons(false);
                        }, t -> {
                            t.printStackTrace();
                            ToastUtil.showThrowable(t);
                            loadingDialog.dismiss();
                        }, (d2, i2) -> createDisposable = d2));
                return true;
            }
        });
    }

    /**
     * pair.first is compared by reference to tell the member offer from a code offer. The member
     * offer is requested with an empty code and useCode false; any other offer sends its own code
     * with useCode true. A returned id is looked up in the cloud; an empty reply yields an empty
     * list, which the caller reports as a failure.
     */
    private static ApiService createCouponFromCode(CouponCodeSaver couponCodeSaver, Pair pair, String action) throws Exception {
        List<CouponSaver> created;
        String created1 = null;
        try {
            if (couponCodeSaver == pair.first) {
                created1 = requestMemberCoupon("", CurrentUser.loadCurrentUser().getObjectId(), false);
            } else {
                created1 = requestMemberCoupon(couponCodeSaver.getCode(), CurrentUser.loadCurrentUser().getObjectId(), true);
            }
        } catch (Exception e) {
            throw e;
        }
        if (!TextUtils.isEmpty(created1)) {
            return CouponSaver.queryCouponFromCloud(created1);
        } else {
            created = new ArrayList<>();
        }
        return Observable.just(created);
    }

    /**
     * Redeems what the user types, prefilled from the clipboard when called from onClipboardCode.
     * Without a signed-in user it opens login and finishes this activity. Otherwise the input is
     * resolved to at most one coupon, and the outcome depends on who owns it: the user keeps it,
     * the creator is refused, an unowned coupon is claimed, and a coupon owned by someone else is
     * refused.
     */
    public final void showAddCouponDialog(String clipboardCode) {
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        if (currentUser == null) {
            ToastUtil.show(getString(R.string.coupon_please_login_first));
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        final String userId = currentUser.getObjectId();

        //弹出内容输入框
        DialogUtil.showTextInputDialog(this, getString(R.string.coupon_activity_please_input_coupon_code), clipboardCode, 24, new ResultCallback3<String>() {
            @Override
            public void onResult(String input) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show(getString(R.string.coupon_exchange_code_cannot_be_empty));
                } else {
                    //请稍候
                    loadingDialog.show(getString(R.string.coupon_searching_coupon));
                    //查询数据库和云端，都没有找到，则尝试作为兑换码兑换
                    if (searchDisposable != null && !searchDisposable.isDisposed())
                        searchDisposable.dispose();
                    // Subscribing on io keeps the local query, cloud lookups and the blocking
                    // exchange call off the main thread.
                    Observable.just(input)
                            .subscribeOn(RxSchedulers.io())
                            .flatMap(id -> searchCoupons((String) id))
                            .observeOn(RxSchedulers.mainThread())
                            .subscribe(RxSchedulers.observer(list -> {
                                int count = CollectionUtils.size((List) list);
                                if (count == 0) {
                                    ToastUtil.show(getString(R.string.coupon_not_found));
                                } else if (count == 1) {
                                    CouponSaver couponSaver = ((List<CouponSaver>) list).get(0);
                                    if (TextUtils.equals(couponSaver.getOwnerUser(), userId)) {
                                        couponSaver.saveDataToLocal(CollectionUtils.asList(couponSaver), false);
                                        // For this kind of coupon the stored expiry is raised to
                                        // the later of the stored value and the coupon's last
                                        // time: stored 100 with coupon 250 becomes 250, while
                                        // coupon 50 leaves 100.
                                        if (couponSaver.getForTotalFeeAfterBuy()) {
                                            long appCouponLastTime = PreferenceUtil.getLong("main_tag_sign_up_coupon_expire_millis", 0L);
                                            appCouponLastTime = Math.max(appCouponLastTime, couponSaver.getLastTime());
                                            PreferenceUtil.putLong("main_tag_sign_up_coupon_expire_millis", appCouponLastTime);
                                        }
                                        refreshCoupons(false);
                                    } else if (TextUtils.equals(couponSaver.getCreateUser(), userId)) {
                                        ToastUtil.show(getString(R.string.coupon_cannot_bind_self_created));
                                    } else if (TextUtils.isEmpty(couponSaver.getOwnerUser())) {
                                        if (couponSaver.getForTotalFeeAfterBuy()) {
                                            long appCouponLastTime = PreferenceUtil.getLong("main_tag_sign_up_coupon_expire_millis", 0L);
                                            appCouponLastTime = Math.max(appCouponLastTime, couponSaver.getLastTime());
                                            PreferenceUtil.putLong("main_tag_sign_up_coupon_expire_millis", appCouponLastTime);
                                        }
                                        // Claiming sets the owner to the user and bars giving it
                                        // away. The ACL lets anyone read it but only this user
                                        // write it, so no one else can rebind it after the save.
                                        couponSaver.setOwnerUser(userId);
                                        couponSaver.setCanGiveAway(false);
                                        AVACL acl = new AVACL();
                                        acl.setPublicReadAccess(true);
                                        acl.setPublicWriteAccess(false);
                                        acl.setWriteAccess(currentUser, true);
                                        acl.setReadAccess(currentUser, true);
                                        couponSaver.setACL(acl);
                                        LeanCloudHelper.saveObject(couponSaver, new LeanCloudSaveCallback() {
                                            @Override
                                            public void onSaveDone(AVException e) {
                                                // The save callback can arrive after the user has
                                                // left; isDestroyed exists only from API 17, hence
                                                // the version guard.
                                                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                                                    return;
                                                }
                                                if (e == null) {
                                                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.clock_in_exchange_success));
                                                    reloadCoupons();
                                                } else {
                                                    ToastUtil.showError(getString(R.string.add_coupon_failed), e);
                                                }
                                            }
                                        });
                                    } else {
                                        //已经被别人绑定
                                        ToastUtil.show(getString(R.string.coupon_already_bound_to_other_user));
                                    }
                                } else {
                                    //有问题
                                    ToastUtil.show(getString(R.string.coupon_exchange_code_exception));
                                }
                                loadingDialog.dismiss();
                            }, t -> {
                                loadingDialog.dismiss();
                                ToastUtil.showError(getString(R.string.add_coupon_failed), t);
                            }, (d, y) -> {
                                searchDisposable = d;
                            }));
                }
            }

            // Resolves input in three steps. First a local lookup by the input; then, if the input
            // contains 24 hex characters anywhere, a cloud lookup by that id. Otherwise the input
            // is exchanged as a code and the returned id is looked up in the cloud. find is used
            // rather than a whole-string match, so text containing an id also resolves.
            private ApiService searchCoupons(String input) throws Exception {
                CouponSaver couponSaver = CouponSaver.queryCouponFromLocal(input);
                if (couponSaver == null) {
                    //符合id格式则查找云端，否则作为兑换码兑换
                    final Pattern pattern = Pattern.compile("[0-9a-fA-F]{24}");
                    Matcher matcher = pattern.matcher(input);
                    if (matcher.find()) {
                        return CouponSaver.queryCouponFromCloud(matcher.group(0));
                    } else {
                        //兑换优惠券，返回的是优惠券id
                        String saver = null;
                        try {
                            saver = exchangeCoupon(input);
                        } catch (Exception e) {
                            throw e;
                        }
                        if (!TextUtils.isEmpty(saver)) {
                            return CouponSaver.queryCouponFromCloud(saver);
                        } else {
                            return Observable.just(new ArrayList<>());
                        }
                    }
                } else {
                    return Observable.just(CollectionUtils.asList(couponSaver));
                }
            }
        });
    }

    /**
     * Turns the cached config text into a member offer. Empty text, a null parse or a missing name
     * all yield the placeholder. Missing numeric and boolean fields read as 0 or false through
     * fastjson's value getters.
     */
    private CouponCodeSaver parseCouponCode(String code) throws Exception {
        if (TextUtils.isEmpty(code)) {
            return placeholderCode;
        } else {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(code);
            if (jsonObject == null || jsonObject.getString("name") == null) {
                return placeholderCode;
            } else {
                CouponCodeSaver couponCodeSaver = new CouponCodeSaver();
                couponCodeSaver.setCode(jsonObject.getString("code"));
                couponCodeSaver.setLastTime(jsonObject.getLongValue("lastTime"));
                couponCodeSaver.setCreateUser(jsonObject.getString("createUser"));
                couponCodeSaver.setMaxExchangeCount(jsonObject.getLongValue("maxExchangeCount"));
                couponCodeSaver.setMaxExchangeCountForOne(jsonObject.getLongValue("maxExchangeCountForOne"));
                couponCodeSaver.setCurrentExchangeCount(jsonObject.getLongValue("currentExchangeCount"));
                couponCodeSaver.setExchangeValidDuration(jsonObject.getLongValue("exchangeValidDuration"));
                couponCodeSaver.setName(jsonObject.getString("name"));
                couponCodeSaver.setDiscountType(jsonObject.getString("discountType"));
                couponCodeSaver.setDiscount(jsonObject.getIntValue("discount"));
                couponCodeSaver.setPaymentBundles(jsonObject.getString("paymentBundles"));
                couponCodeSaver.setCanGiveAway(jsonObject.getBooleanValue("canGiveAway"));
                return couponCodeSaver;
            }

        }
    }

    /**
     * The sheet is built before the loading dialog from reloadCouponsSync is dismissed.
     */
    private void onCreateCouponPair(Pair<CouponCodeSaver, List<CouponCodeSaver>> pair) {
        showCreateCouponDialog(pair);
        loadingDialog.dismiss();
    }

    private void onCreateCouponError(Throwable t) {
        t.printStackTrace();
        ToastUtil.showThrowable(t);
        loadingDialog.dismiss();
    }
}
