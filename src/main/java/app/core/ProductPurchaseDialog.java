/*
 * Shows a purchase dialog for one product bundle, with three areas: a grid of payment types, a
 * price button that starts payment through the payment-method menu, and a points panel that splits
 * the cost between regular and locked points. showPurchaseDialog builds the dialog, binds its
 * views, selects the first payment type and fills the grid. Every later selection goes through
 * updatePriceDisplay, which stores the paymentType that all payment paths read. A points exchange
 * posts a signed form on a background thread, then hands off to PurchaseFlowHandler, which polls
 * the payment records until their count grows and then shows a success dialog. Dialog visibility
 * follows paymentResultCallback, and dismissal runs cleanup and, unless suppressed,
 * successCallback.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.ProductsPaymentSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.ProductsBundle;
import com.pl.getaway.util.PaymentMethodButton;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.TextView_AutoFit;
import com.pl.getaway.view.dialog.RoundDialog;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import g.CurrentUser;

/**
 * Holds both the UI state and the purchase state for a single showing. The view fields stay null
 * until bindViews runs, so no method that touches views can be called before showPurchaseDialog.
 */
public class ProductPurchaseDialog implements PurchaseView {
    /**
     * Shared by every instance and mutated by showPurchaseDialog to allow three fraction digits;
     * the adapter rows format with it. updatePriceDisplay shadows it with a local two-digit
     * instance.
     */
    public static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Consulted only by handlePaymentSuccess; when it is null that method reports the event as
     * unhandled.
     */
    public ActionHandler<VipDialogHelper.VipEntryType, BaseActivity, String> actionHandler;
    public VipDialogHelper.VipEntryType actionType = VipDialogHelper.VipEntryType.TYPE_GET_PRODUCTS;
    public CharSequence extraText;
    public Disposable disposable;
    public LoadingDialog loadingDialog;
    /**
     * Cleared when a payment reports status 2, so that onDialogDismiss skips successCallback for a
     * completed purchase.
     */
    public boolean shouldRefresh = true;

    public BaseActivity activity;
    public ProductsBundle.BundleBean bundle;
    /**
     * The currently selected payment type, written only by updatePriceDisplay.
     * requestPointExchange, refreshPointsLayout and payWithPaymentMethod all read it, so it must
     * be set before any of them runs.
     */
    public ProductsBundle.BundleBean.PaymentType paymentType;
    /**
     * Coupon applied to the displayed price and passed on to payWithMethod; a selection made in
     * the grid resets it to null.
     */
    public CouponSaver couponSaver;

    public RoundDialog dialog;

    public PurchaseCallback purchaseCallback;

    /**
     * Invoked from onDialogDismiss only while shouldRefresh is still true.
     */
    public Callback2 successCallback;

    public View backButton;
    public EditText selectLockedPointsInput;
    public EditText selectPointsInput;
    public PaymentTypeAdapter adapter;

    public TextView wechatPriceText;
    public TextView wechatText;
    public ImageView wechatIcon;
    public ViewGroup wechatLayout;
    public TextView subTitleText;
    public TextView titleText;
    public ImageView titleIcon;
    public RecyclerView recyclerView;
    public ViewGroup usePointLayout;
    public TextView costPriceText;
    public View pointsLayout;
    public TextView needPointsText;
    public TextView currentPointsText;
    public TextView currentLockedPointsText;
    public View currentPointsLayout;
    public View selectPointsLayout;
    public TextView notEnoughPointsView;
    public TextView selectPointsHint;
    /**
     * Cached result of isNarrowScreen, taken when the dialog is built and used to pick the compact
     * layout.
     */
    public boolean isNarrowScreen;


    /**
     * Only stores its arguments; nothing is inflated or shown until showPurchaseDialog is called.
     */
    public ProductPurchaseDialog(BaseActivity activity, ProductsBundle.BundleBean bundle, PurchaseCallback purchaseCallback) {
        this.activity = activity;
        this.bundle = bundle;

        this.purchaseCallback = purchaseCallback;
    }

    /**
     * Routes the menu built in setupDialogView into the common payment path, with
     * paymentResultCallback as the status sink so that the dialog hides, re-shows or closes as the
     * payment progresses.
     */
    private void payWithWechat(PaymentMethod method) {
        payWithPaymentMethod(paymentResultCallback, method);
    }

    private void updateWechatButton(PaymentMethod method) {
        PaymentMethodButton.applyStartPaymentText(wechatText, method);
    }

    /**
     * Swaps the grid for the points panel and computes the default split for the selected payment
     * type.
     */
    private void onUsePointClick(View view) {
        refreshPointsLayout();
    }

    /**
     * Performs a blocking HTTP exchange on the calling thread, so it must run off the main thread;
     * purchaseWithPoints reaches it through requestPointExchangeAsync on an io scheduler. A zero
     * count for either point kind leaves that kind out of both the form and the checksum. Every
     * failure is raised as an exception with a localized message, and that exception reaches the
     * Observable's onError.
     */
    private String requestPointExchange(PointsSaver pointsSaver, int pointToUse, int lockPointToUse) throws Exception {
        FormBody.Builder formBuilder = new FormBody.Builder();
        CurrentUser user = CurrentUser.loadCurrentUser();
        // Without a logged-in user there is no point-saver id to send, so the method fails before
        // building any request.
        if (user == null) {
            if (AppLog.isFileLogEnabled()) {
                AppLog.error("handlePointExchangeClick", "user==null");
            }
            throw new Exception(activity.getString(R.string.products_purchase_dialog_not_logged_in));
        }
        String pointId;
        // Syncs the points first, so the saver id read next belongs to the freshly synced state.
        PointsSaver.syncNow(user);
        pointId = pointsSaver.getSaverIdFromUser(user);

        formBuilder.add("pointId", pointId);
        formBuilder.add("user", user.getObjectId());

        int last_cloud_point = 0;
        int last_lock_point = 0;
        int point_increment = 0;
        int lock_point_increment = 0;

        // Seed of the checksum: each point kind in use adds its last cloud value, its increment
        // and its cost. Example: last_cloud_point 50, point_increment 5 and pointToUse 30 with no
        // locked points give 10086 + 85 = 10171.
        int magicKey = 10086;
        // The regular-point fields are sent only when some regular points are spent.
        boolean generatePoint = pointToUse > 0;
        if (generatePoint) {
            last_cloud_point = PreferenceUtil.getInt("last_cloud_point", 0);
            point_increment = PreferenceUtil.getInt("point_increment", 0);
            magicKey += last_cloud_point + point_increment + pointToUse;
            formBuilder.add("last_cloud_point", "" + last_cloud_point);
            formBuilder.add("point_increment", "" + point_increment);
            formBuilder.add("point_cost", "" + pointToUse);
        }
        // Locked points follow the same rule as regular points: their fields are sent and their
        // values summed into the key only when some are spent.
        boolean generateLockPoint = lockPointToUse > 0;
        if (generateLockPoint) {
            last_lock_point = PreferenceUtil.getInt("last_cloud_lock_point", 0);
            lock_point_increment = PreferenceUtil.getInt("lock_point_increment", 0);
            magicKey += last_lock_point + lock_point_increment + lockPointToUse;
            formBuilder.add("last_cloud_lock_point", "" + last_lock_point);
            formBuilder.add("lock_point_increment", "" + lock_point_increment);
            formBuilder.add("locked_point_cost", "" + lockPointToUse);
        }
        String app_version_code = "600100100";
        formBuilder.add("product_type", paymentType.type + "");
        formBuilder.add("app_version_code", app_version_code);


        // The checksum covers the summed key, the product type and the version code, evaluated
        // left to right in that order, so changing any posted counter without updating the key
        // changes the checksum.
        formBuilder.add("checksum", ChecksumUtil.checksum(magicKey + paymentType.type + app_version_code));
        formBuilder.addEncoded("app_type", VipManager.getAppType());

        Request request = new Request.Builder()
                .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "points_exchange_product.php")
                .post(formBuilder.build())
                .build();
        Call task = HttpClients.getClient().newCall(request);

        // try-with-resources closes the response on every path, including the exceptions thrown
        // inside.
        try (Response resp = task.execute()) {
            // 网络错误
            if (resp.code() != 200) {
                // Any status other than 200 is treated as a connection failure and carries the
                // numeric code.
                throw new IllegalStateException(activity.getString(R.string.products_exchange_error_connect, resp.code()));
            }
            String respContent = resp.body().string();
            // The greedy pattern keeps everything from the first brace to the last brace on a
            // single line, which drops text around the JSON. When nothing matches, the whole body
            // is parsed as it is.
            Pattern pattern = Pattern.compile("\\{.*\\}");
            Matcher matcher = pattern.matcher(respContent);
            if (matcher.find()) {
                respContent = respContent.substring(matcher.start(), matcher.end());
            }
            JSONObject jsonObj = new JSONObject(respContent);
            int code = jsonObj.getInt("code");
            // A nonzero code means the server refused; its msg string becomes the message of the
            // exception.
            if (code != 0) {
                throw new Exception(activity.getString(R.string.products_exchange_error_msg, jsonObj.getString("msg")));
            }
            JSONObject msg = jsonObj.optJSONObject("msg");
            // The presence of either key, whatever its value, marks a mismatch between the local
            // points and the cloud points.
            boolean pointError = msg.has("lastPointError");
            boolean lockPointError = msg.has("lastLockPointError");
            // Applies the server's point values locally. The flags and increments tell it which
            // kinds were spent in this exchange.
            PointsSaver.applyServerPoints(user, pointId, msg, generatePoint, generateLockPoint, point_increment, lock_point_increment);
            // 本地积分与云端存在偏差
            if (pointError || lockPointError) {
                ToastUtil.showRes(R.string.products_purchase_dialog_local_points_deviation);
                // On a mismatch the history gets a zero-point entry instead of an entry for the
                // exchange, so the points spent are not recorded twice.
                PointsHistorySaver.savePointHistory(0, 12, activity.getString(R.string.products_purchase_dialog_points_deviation));
            } else {
                // 记录兑换成功
                PointsHistorySaver.savePointHistory(pointToUse, 36, activity.getString(R.string.products_purchase_dialog_exchange_product) + bundle.getGroupTitle() + "（" + paymentType.getBody() + "）");
            }
            PreferenceUtil.putLong("both_tag_last_upload_point_saver_millis", TimeUtil.now());
            // Posts an empty event so that EventBus subscribers refresh their point displays.
            EventBus.getDefault().post(new EmptyHolder());
            // The return value carries no data; only reaching onNext matters to
            // purchaseWithPoints.
            return "";
        } catch (IOException e) {
            throw new Exception(activity.getString(R.string.products_exchange_error_exception, e.getMessage()));

        }
    }

    /**
     * The Observable emits the value of PreferenceUtil.getCallable, which wraps the blocking
     * request in a lambda.
     */
    private String requestPointExchangeAsync(PointsSaver pointsSaver, int pointToUse, int lockPointToUse) throws Exception {
        return PreferenceUtil.getCallable(() -> requestPointExchange(pointsSaver, pointToUse, lockPointToUse));
    }

    /**
     * The shared status sink. -1 hides the dialog and 1 shows it again. 0 dismisses it, and 2
     * dismisses it while also suppressing successCallback. Any other value is ignored.
     */
    public ResultCallback3<Integer> paymentResultCallback = paymentStatus -> onPaymentStatusChanged(paymentStatus);
    private void onPaymentStatusChanged(Integer status) {
        // Statuses can arrive before showPurchaseDialog has built the dialog; those are dropped.
        if (dialog == null) {
            return;
        }
        if (status == -1) {
            dialog.hide();
        } else if (status == 0 || status == 2) {
            if (status == 2) {
                shouldRefresh = false;
            }
            dialog.dismiss();
        } else if (status == 1) {
            dialog.show();
        }
    }

    private void payWithPaymentMethodFromPanel(PaymentMethod method) {
        payWithPaymentMethod(paymentResultCallback, method);
    }

    private void updatePaymentButton(PaymentMethod method) {
        PaymentMethodButton.applyStartPaymentText(wechatText, method);
    }

    private void onUsePointRefresh(View view) {
        refreshPointsLayout();
    }

    /**
     * The back button restores the grid and rebuilds the payment menu. It also rebinds
     * usePointLayout to reopen the points panel, because refreshPointsLayout replaced that
     * listener with either confirm or the not-enough toast.
     */
    private void showPaymentPanel(View view) {
        pointsLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        PaymentMethodButton.createDefaultPaymentMenu(wechatLayout, method -> payWithPaymentMethodFromPanel(method), method -> updatePaymentButton(method));
        usePointLayout.setOnClickListener(v -> onUsePointRefresh(v));
    }

    /**
     * A cancel only releases resources; successCallback is reached only through the dismiss path.
     */
    private void onDialogCancel(DialogInterface dialog) {
        cleanup();
    }

    /**
     * Every dismissal, including the one after a confirmed points exchange, releases resources
     * first and then runs successCallback unless a status of 2 has cleared shouldRefresh.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        cleanup();
        if (successCallback != null && shouldRefresh) {
            successCallback.call();
        }
    }

    /**
     * Registered as the purchase dialog's show listener, so the loading spinner opened in
     * showPurchaseDialog closes as soon as the dialog appears.
     */
    private void onLoadingCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
    }

    /**
     * Attached as usePointLayout's click action when the combined points cannot cover the price.
     */
    public static void showNotEnoughPointsToast(View view) {
        ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.products_not_enough_points_try_purchase));
    }

    /**
     * These split fields are kept so that pointsToUse + lockedPointsToUse == totalPoints after
     * every refreshPointsLayout call or accepted edit.
     */
    public int totalPoints;
    public int pointsToUse;
    public int availablePoints;

    public int lockedPointsToUse;
    public int availableLockedPoints;

    /**
     * Closes the spinner only when the activity is still alive, then starts a fresh
     * PurchaseFlowHandler through onPaymentRetry. That refetches the payment records and polls
     * them at 3, 5 and 10 seconds.
     */
    private void onExchangeSuccess() {
        if (!activity.isFinishing()) {
            loadingDialog.dismiss();
        }
        ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.products_exchange_success));
        new PurchaseFlowHandler(activity, bundle, purchaseCallback).onPaymentRetry();

    }

    /**
     * Shows the error with a toast, then calls onPaymentSuccess on a fresh PurchaseFlowHandler.
     * That forwards to purchaseCallback and schedules a single poll after 10 seconds.
     */
    private void onExchangeFailed(Throwable e) {
        if (!activity.isFinishing()) {
            loadingDialog.dismiss();
        }
        ToastUtil.showWithError(GetAwayApplication.getInstance().getString(R.string.products_exchange_failed), e);
        new PurchaseFlowHandler(activity, bundle, purchaseCallback).onPaymentSuccess();

    }

    /**
     * Checks run in order: regular points over the available amount, then locked points over their
     * available amount, then negative values. Example: with 40 available and 50 entered, the first
     * toast shows 40 and 50 and nothing is sent.
     */
    private void onConfirmPurchaseClick(View view) {
        if (pointsToUse > 0 && pointsToUse > availablePoints) {
            ToastUtil.show(String.format(GetAwayApplication.getInstance().getString(R.string.products_not_enough_points), availablePoints, pointsToUse));
            return;
        }
        if (lockedPointsToUse > availableLockedPoints) {
            ToastUtil.show(String.format(GetAwayApplication.getInstance().getString(R.string.products_not_enough_locked_points), availableLockedPoints, lockedPointsToUse));
            return;
        }

        if (pointsToUse < 0 || lockedPointsToUse < 0) {
            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.products_points_cannot_be_negative));
            return;
        }

        // The spinner is shown before the request starts, and the purchase dialog is dismissed
        // right away. Its dismiss listener therefore runs before the exchange result arrives, and
        // the spinner stays up until onExchangeSuccess or onExchangeFailed.
        loadingDialog.show(R.string.products_purchase_dialog_exchanging);
        PointsSaver cloud = PointsSaver.getInstance();
        purchaseWithPoints(cloud, pointsToUse, lockedPointsToUse, () -> onExchangeSuccess(), e -> onExchangeFailed(e), paymentResultCallback);
        dialog.dismiss();
    }

    public final boolean isNarrowScreen() {
        // Screens whose size in dp is below 960 get the compact layout in setupDialogView.
        return DensityUtil.getScreenSizeDp(activity) < 960;
    }

    /**
     * Programmatic setText leaves the cursor at the start, so both fields are moved to the end to
     * let further typing append digits.
     */
    public final void moveCursorsToEnd() {
        selectPointsInput.setSelection(selectPointsInput.getText().length());
        selectLockedPointsInput.setSelection(selectLockedPointsInput.getText().length());
    }


    public void setupRecyclerView() {
        // Payment types are laid out two per row, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
        adapter = new PaymentTypeAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the selection first, because the payment paths read these fields later. Fees are in
     * hundredths and divided by 100 for display. A coupon type other than "reduce" or "discount"
     * leaves the price text as it was, and costPriceText is written only when there is no coupon.
     */
    public void updatePriceDisplay(ProductsBundle.BundleBean.PaymentType paymentType, CouponSaver couponSaver) {
        this.paymentType = paymentType;
        this.couponSaver = couponSaver;
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        double priceRatio = 100.0;
        if (couponSaver != null) {
            if (TextUtils.equals(couponSaver.getDiscountType(), "reduce")) {
                // "reduce" subtracts a fixed amount with a floor of 1. Example: a fee of 1200 with
                // a discount of 300 gives 900, shown as ￥9 with 3 saved.
                int price = paymentType.totalFee - couponSaver.getDiscount();
                if (price <= 0) {
                    price = 1;
                }
                wechatPriceText.setText(Html.fromHtml(StringUtil.smallText("", "￥", 3) + numberFormat.format(price / priceRatio) + "<br/>" + StringUtil.smallText("", activity.getString(R.string.products_purchase_coupon_save, numberFormat.format(couponSaver.getDiscount() / priceRatio)), 3)));
            } else if (TextUtils.equals(couponSaver.getDiscountType(), "discount")) {
                // "discount" takes a percentage off with a floor of 1. Example: a fee of 1200 at
                // 20 gives (int)(1200 * 80 / 100.0) = 960, shown as ￥9.6, and a saving of 1200 *
                // 20 / 100 / 100 = 2.4.
                int price = (int) (paymentType.totalFee * (100 - couponSaver.getDiscount()) / priceRatio);
                if (price <= 0) {
                    price = 1;
                }
                wechatPriceText.setText(Html.fromHtml(StringUtil.smallText("", "￥", 3) + numberFormat.format(price / priceRatio) + "<br/>" + StringUtil.smallText("", activity.getString(R.string.products_purchase_coupon_save, numberFormat.format((paymentType.totalFee * couponSaver.getDiscount()) / 100.0 / 100.0)), 3)));
            }
        } else {
            wechatPriceText.setText(Html.fromHtml(StringUtil.smallText("", "￥", 3) + numberFormat.format(paymentType.totalFee / priceRatio)));
            costPriceText.setText(Html.fromHtml(StringUtil.smallText("", activity.getString(R.string.products_purchase_dialog_points), 3) + paymentType.getTotalPoints()));
        }

    }

    /**
     * The order matters here. The spinner comes first, the views are bound before
     * updatePriceDisplay writes to them, and the first payment type becomes the default selection,
     * so the bundle must hold at least one payment type or get(0) throws.
     */
    public void showPurchaseDialog() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // This mutates the shared static format, which affects the row prices of every instance.
        numberFormat.setMaximumFractionDigits(3);
        isNarrowScreen = isNarrowScreen();

        int layoutId = R.layout.dialog_products_purchase;

        RoundDialog.Builder builder = new RoundDialog.Builder(activity);
        // The show listener closes the spinner. Cancel and dismiss both run cleanup, but only
        // dismiss may run successCallback.
        dialog = builder.setLayout(layoutId)
                .setOnCancelListener((dia) -> {
                    onDialogCancel(dia);
                })
                .setOnDismissListener(dia -> onDialogDismiss(dia))
                .setOnShowListener(dialog1 -> onLoadingCancel(dialog1))
                .build();
        ViewGroup dialogContentView = (ViewGroup) dialog.getContentView();
        setupDialogView(dialogContentView, isNarrowScreen);
        this.updatePriceDisplay((ProductsBundle.BundleBean.PaymentType)bundle.getPaymentType().get(0), null);
        setupRecyclerView();
        dialog.show();
    }

    /**
     * Switches to the points panel and rereads both balances on every call, so the numbers are
     * current each time the panel opens. It then either blocks the exchange or fills in a default
     * split and binds confirm.
     */
    public final void refreshPointsLayout() {
        pointsLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        totalPoints = paymentType.totalPoints;
        availablePoints = PointsManager.getPoints();
        availableLockedPoints = PointsManager.getLockedPoints();
        needPointsText.setText(activity.getString(R.string.products_need_points, totalPoints));
        currentPointsText.setText(availablePoints + "");
        currentLockedPointsText.setText(availableLockedPoints + "");
        // 积分不足，不显示选择积分的输入组件
        if ((availablePoints + availableLockedPoints) < totalPoints && availableLockedPoints < totalPoints) {
            selectPointsHint.setVisibility(View.GONE);
            selectPointsLayout.setVisibility(View.GONE);
            notEnoughPointsView.setVisibility(View.VISIBLE);
            usePointLayout.setOnClickListener(v -> showNotEnoughPointsToast(v));
            return;
        } else {
            selectPointsLayout.setVisibility(View.VISIBLE);
            notEnoughPointsView.setVisibility(View.GONE);
            selectPointsHint.setVisibility(View.VISIBLE);
        }

        // 默认积分使用规则
        if (availablePoints >= totalPoints) {

            pointsToUse = totalPoints;
            lockedPointsToUse = 0;
        } else if (availablePoints > 0) {
            pointsToUse = availablePoints;
            lockedPointsToUse = totalPoints - availablePoints;
        } else {
            pointsToUse = 0;
            lockedPointsToUse = totalPoints;
        }

        // The fields are assigned before setText, so when the text watchers fire they see values
        // equal to the fields and return without reclamping.
        selectPointsInput.setText(pointsToUse + "");
        selectLockedPointsInput.setText(lockedPointsToUse + "");

        moveCursorsToEnd();
        // Once a valid split is on screen, the button confirms the exchange instead of refreshing
        // the panel.
        usePointLayout.setOnClickListener(v -> onConfirmPurchaseClick(v));
    }

    /**
     * Runs the onRelease hook, then disposes any stored subscription and nulls the field so that a
     * repeat call does nothing.
     */
    public void cleanup() {
        onRelease();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }


    @Override
    public boolean handlePaymentSuccess() {
        if (actionHandler != null) {
            actionHandler.handle(actionType, activity, TextUtils.isEmpty(extraText) ? null : extraText.toString());
            return true;
        }
        return false;
    }

    /**
     * Always returns an empty string; results arrive only through the callbacks. Without a user it
     * sends status 0, which dismisses the dialog, and opens the login screen. Otherwise the
     * exchange runs on io and is delivered on the main thread. On failure the whole request, POST
     * included, is retried once before onError receives the last error.
     */
    public String purchaseWithPoints(PointsSaver pointsSaver, int pointToUse, int lockPointToUse, Callback2 onSuccess, ResultCallback3<Throwable> onError, ResultCallback3<Integer> statusCallback) {
        if (CurrentUser.loadCurrentUser() == null) {
            statusCallback.onResult(0);
            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.products_please_login_first));
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return "";
        }
        paymentType.convertToPaymentBundelType();
        Observable.fromCallable(() -> requestPointExchangeAsync(pointsSaver, pointToUse, lockPointToUse))
                .compose(RxSchedulers.ioToMain())
                .retry(1L)
                .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (onError != null) {
                            onError.onResult(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows onNext, so onSuccess runs before status 2 dismisses
                        // the dialog and suppresses successCallback.
                        if (statusCallback != null) {
                            statusCallback.onResult(2);
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        if (onSuccess != null) {
                            onSuccess.call();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                }));
        return "";
    }

    /**
     * Unlike the points path, a missing user sends no status, so the dialog stays as it is while
     * the login screen opens. The bundle is attached to the payment type before conversion, and
     * the current coupon and chosen method go to payWithMethod together with a fresh
     * PurchaseFlowHandler, which registers its resume listener when constructed.
     */
    public String payWithPaymentMethod(ResultCallback3<Integer> statusCallback, PaymentMethod method) {
        if (CurrentUser.loadCurrentUser() == null) {
            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.products_please_login_first));
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return "";
        }
        paymentType.bean = bundle;
        VipManager.getInstance().payWithMethod(activity, paymentType.convertToPaymentBundelType(), null, couponSaver, true, method, new VipManager.PaymentCallback() {
            @Override
            public void onSuccess2() {
                // Flags that the products must be refreshed at the next start. The flow handler
                // clears this flag again in onPaymentSuccess or onPaymentRetry.
                PreferenceUtil.putBoolean("main_tag_need_to_refresh_product_when_start", Boolean.TRUE);
                if (statusCallback != null) {
                    statusCallback.onResult(2);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showError(e);
            }
        }, new PurchaseFlowHandler(activity, bundle, purchaseCallback));
        return "";
    }

    /**
     * Empty hook called first by cleanup.
     */
    public void onRelease() {
    }

    @Override
    public boolean handlePaymentPending() {
        // Pending payments are never handled here.
        return false;
    }

    /**
     * One cell per payment type in the bundle. The selected cell is found by reference equality
     * with the paymentType field, so it has to be the same instance taken from the bundle.
     */
    public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.PaymentTypeViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull PaymentTypeViewHolder holder, int position) {
            ProductsBundle.BundleBean.PaymentType section = ((ProductsBundle.BundleBean.PaymentType) bundle.getPaymentType().get(position));
            holder.bindPaymentType(paymentType == section, section);
        }

        @NonNull
        @Override
        public PaymentTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_products_section, parent, false);
            return new PaymentTypeViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(bundle.getPaymentType());
        }

        public class PaymentTypeViewHolder extends RecyclerView.ViewHolder {
            public TextView countText;
            public TextView unitText;
            public TextView_AutoFit topPriceText;
            public TextView_AutoFit topPointText;
            public LinearLayout specLayout;
            public TextView_AutoFit bottomPriceText;

            public PaymentTypeViewHolder(@NonNull View itemView) {
                super(itemView);
                specLayout = (LinearLayout) itemView.findViewById(R.id.spec);
                countText = (TextView) itemView.findViewById(R.id.count);
                unitText = (TextView) itemView.findViewById(R.id.unit);
                topPointText = (TextView_AutoFit) itemView.findViewById(R.id.top_point);
                topPriceText = (TextView_AutoFit) itemView.findViewById(R.id.top_price);
                bottomPriceText = (TextView_AutoFit) itemView.findViewById(R.id.bottom_price);

            }

            /**
             * A selection drops any coupon by passing null. Every cell is then rebound so that the
             * highlight moves to the new selection.
             */
            private void onItemClick(ProductsBundle.BundleBean.PaymentType paymentType, View view) {
                updatePriceDisplay(paymentType, null);
                adapter.notifyDataSetChanged();
            }

            /**
             * Styles a cell from whether it is selected: the margins, the visibility and
             * background of the bottom text, the border, and the text colors all differ between
             * the two states.
             */
            public void bindPaymentType(boolean select, ProductsBundle.BundleBean.PaymentType paymentType) {
                updateSpecMargin(select);
                String count = paymentType.getTimeCount() + "";
                String unit = activity.getString(R.string.products_purchase_dialog_days);
                String points = activity.getString(R.string.products_total_points, String.valueOf(paymentType.getTotalPoints()));
                // The price is converted from hundredths and formatted with the shared format,
                // which allows up to three fraction digits once showPurchaseDialog has run.
                String price = activity.getString(R.string.products_purchase_total_points, numberFormat.format(paymentType.getTotalFee() / 100.0));
                // With hidePrice set, the price string is blanked, and the check below hides the
                // top price view.
                if (AppConfig.hidePrice) {
                    price = "";
                }
                // The per-day points text gets the lowest-price prefix only when the type spans
                // more than one day.
                String desc = (paymentType.getTimeCount() > 1 ? activity.getString(R.string.products_purchase_dialog_lowest_price_prefix) : "") + "" + numberFormat.format(paymentType.getTotalPoints() / paymentType.getTimeCount()) + activity.getString(R.string.products_purchase_dialog_points_suffix);
                countText.setText(count);
                unitText.setText(unit);
                if (!TextUtils.isEmpty(price)) {
                    topPriceText.setText(price);
                    topPriceText.setVisibility(View.VISIBLE);
                } else {
                    topPriceText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(points)) {
                    topPointText.setText(points);
                    topPointText.setVisibility(View.VISIBLE);
                } else {
                    topPointText.setVisibility(View.GONE);
                }

                bottomPriceText.setText(desc);

                // 仅选中时显示底部价格
                if (select) {
                    if (!TextUtils.isEmpty(desc)) {

                        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) bottomPriceText.getLayoutParams();
                        layout.bottomMargin = (int) DensityUtil.dp2px(3);
                        layout.leftMargin = (int) DensityUtil.dp2px(3);
                        layout.rightMargin = (int) DensityUtil.dp2px(3);
                        bottomPriceText.setLayoutParams(layout);
                        bottomPriceText.setBackground(activity.getResources().getDrawable(R.drawable.vip_alert_dialog_price_section_bottom));
                        bottomPriceText.setVisibility(View.VISIBLE);
                    } else {
                        bottomPriceText.setBackground(null);
                        bottomPriceText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the space of the bottom text, so unselected
                    // cells keep the same layout.
                    bottomPriceText.setVisibility(View.INVISIBLE);
                }

                if (select) {
                    // The selected cell gets a white rectangle with a 3dp border; unselected cells
                    // get no background.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setStroke((int) DensityUtil.dp2px(3), Color.parseColor("#ff5435"));
                    gradientDrawable.setColor(Color.WHITE);
                    itemView.setBackground(gradientDrawable);
                } else {
                    itemView.setBackground(null);
                }

                if (select) {
                    int color = activity.getResources().getColor(R.color.vip_alert_price_highlight);
                    countText.setTextColor(color);
                    unitText.setTextColor(color);
                    topPriceText.setTextColor(color);
                    topPointText.setTextColor(color);
                } else {
                    int color = activity.getResources().getColor(R.color.primary_text);
                    int unitColor = activity.getResources().getColor(R.color.secondary_text);
                    countText.setTextColor(color);
                    unitText.setTextColor(unitColor);
                    topPriceText.setTextColor(color);
                    topPointText.setTextColor(color);
                }
                // The listener captures this cell's own payment type, which survives rebinding of
                // recycled views.
                itemView.setOnClickListener(v -> onItemClick(paymentType, v));
            }

            public final void updateSpecMargin(boolean select) {
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) specLayout.getLayoutParams();
                // The spec block sits 8dp from the top when selected and 12dp when not.
                layout.topMargin = (int) DensityUtil.dp2px(select ? 8 : 12);
                specLayout.setLayoutParams(layout);
            }

        }
    }

    /**
     * bindViews must run first, because every line after it uses the bound fields. The dialog
     * always opens on the grid with the points panel hidden.
     */
    public void setupDialogView(ViewGroup dialogContentView, boolean isNarrowScreen) {
        bindViews(dialogContentView);

        pointsLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        titleText.setText(bundle.getGroupTitle());
        subTitleText.setText(bundle.getDesc());
        Picasso.get().load(bundle.getBigImageUrl()).into(titleIcon);
        // The compact layout shrinks the heights to 48dp, 36dp and 120dp, uses 6dp margins and
        // padding, and removes the top spacer.
        if (isNarrowScreen) {
            wechatLayout.getLayoutParams().height = (int) DensityUtil.dp2px(48);
            int margin = (int) DensityUtil.dp2px(6);
            ((ViewGroup.MarginLayoutParams) usePointLayout.getLayoutParams()).topMargin = margin;
            ((ViewGroup.MarginLayoutParams) wechatLayout.getLayoutParams()).topMargin = margin;
            ((ViewGroup.MarginLayoutParams) wechatLayout.getLayoutParams()).bottomMargin = margin;
            ((ViewGroup.MarginLayoutParams) subTitleText.getLayoutParams()).topMargin = margin;
            ((ViewGroup.MarginLayoutParams) titleIcon.getLayoutParams()).topMargin = margin;
            ((ViewGroup.MarginLayoutParams) pointsLayout.getLayoutParams()).topMargin = margin;
            ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).topMargin = margin;

            usePointLayout.getLayoutParams().height = (int) DensityUtil.dp2px(36);
            titleIcon.getLayoutParams().height = (int) DensityUtil.dp2px(120);
            dialogContentView.findViewById(R.id.top_space).setVisibility(View.GONE);
            dialogContentView.setPadding(margin, margin, margin, margin);
        }
        PaymentMethodButton.createDefaultPaymentMenu(wechatLayout, method -> payWithWechat(method), method -> updateWechatButton(method));

        usePointLayout.setOnClickListener(v -> onUsePointClick(v));


        // With payment disabled or the price hidden, only the points path stays available.
        if (!AppConfig.paymentEnabled || AppConfig.hidePrice) {
            wechatLayout.setVisibility(View.GONE);
        }
        bindInputListeners();
    }
    /**
     * Two watchers keep the split equal to totalPoints: an edit in one field rewrites the other.
     * Each rewrite fires the other watcher, which finds its value equal to its field and returns,
     * and that stops the loop.
     */
    public final void bindInputListeners() {
        backButton.setOnClickListener(v -> showPaymentPanel(v));
        // selectPointsInput 变化后同时修改 selectLockedPointsInput 的值
        selectPointsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty or non-numeric text counts as 0. Clearing the field therefore moves the
                // whole total onto locked points.
                int pointValue = 0;
                try {
                    pointValue = Integer.parseInt(s.toString());
                } catch (NumberFormatException ignored) {
                }
                // This early return is what ends the mutual setText recursion between the two
                // watchers.
                if (pointValue == pointsToUse) {
                    return;
                }
                // Values over the balance are clamped. The setText re-enters this watcher with the
                // clamped value, and that pass updates the fields. Example: a total of 100 with 60
                // available; typing 70 becomes 60, which leaves 40 locked.
                if (pointValue > availablePoints) {
                    selectPointsInput.setText(availablePoints + "");
                    moveCursorsToEnd();
                    return;
                }
                if (pointValue > totalPoints) {
                    selectPointsInput.setText(totalPoints + "");
                    moveCursorsToEnd();
                    return;
                }
                pointsToUse = pointValue;
                // The derived locked amount is not checked against availableLockedPoints here;
                // onConfirmPurchaseClick rejects it if it is too high.
                lockedPointsToUse = totalPoints - pointValue;
                selectLockedPointsInput.setText(lockedPointsToUse + "");
                moveCursorsToEnd();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // selectLockedPointsInput 变化后同时修改 selectPointsInput 的值
        selectLockedPointsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the regular-point watcher: the same parsing and clamps, with the roles
                // of the two fields swapped.
                int lockPointValue = 0;
                try {
                    lockPointValue = Integer.parseInt(s.toString());
                } catch (NumberFormatException ignored) {
                }
                if (lockPointValue == lockedPointsToUse) {
                    return;
                }
                if (lockPointValue > availableLockedPoints) {
                    selectLockedPointsInput.setText(availableLockedPoints + "");
                    moveCursorsToEnd();
                    return;
                }
                if (lockPointValue > totalPoints) {
                    selectLockedPointsInput.setText(totalPoints + "");
                    moveCursorsToEnd();
                    return;
                }
                lockedPointsToUse = lockPointValue;
                // The derived regular amount can exceed availablePoints; onConfirmPurchaseClick
                // refuses it in that case.
                pointsToUse = totalPoints - lockPointValue;
                selectPointsInput.setText(pointsToUse + "");
                moveCursorsToEnd();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Looks up every view used by the dialog; all other methods read these fields.
     */
    public final void bindViews(View dialogContentView) {
        recyclerView = dialogContentView.findViewById(R.id.section_list);
        titleIcon = dialogContentView.findViewById(R.id.title_icon);
        titleText = dialogContentView.findViewById(R.id.title);
        subTitleText = dialogContentView.findViewById(R.id.txt_sub_title);
        wechatLayout = dialogContentView.findViewById(R.id.wechat);
        wechatIcon = dialogContentView.findViewById(R.id.wechat_icon);
        wechatPriceText = dialogContentView.findViewById(R.id.wechat_price);
        wechatText = dialogContentView.findViewById(R.id.wechat_text);
        usePointLayout = dialogContentView.findViewById(R.id.use_point);
        costPriceText = dialogContentView.findViewById(R.id.cost_price);
        pointsLayout = dialogContentView.findViewById(R.id.points_layout);
        needPointsText = dialogContentView.findViewById(R.id.need_points);
        selectPointsHint = dialogContentView.findViewById(R.id.select_points_hint);
        notEnoughPointsView = dialogContentView.findViewById(R.id.not_enough_points);
        selectPointsLayout = dialogContentView.findViewById(R.id.select_points_layout);
        selectPointsInput = dialogContentView.findViewById(R.id.select_points);
        selectLockedPointsInput = dialogContentView.findViewById(R.id.select_locked_points);
        currentPointsLayout = dialogContentView.findViewById(R.id.current_points_layout);
        currentPointsText = dialogContentView.findViewById(R.id.current_points);
        currentLockedPointsText = dialogContentView.findViewById(R.id.current_locked_points);
        backButton = dialogContentView.findViewById(R.id.back_to_list);
    }

    /**
     * Detects a completed purchase by the number of payment records growing beyond the count taken
     * at construction. One shared Runnable polls the records, so pending polls can be removed or
     * cancelled together.
     */
    public static class PurchaseFlowHandler implements PurchaseCallback {
        public static final Object[] emptyArgs = {};
        public final BaseActivity activity;
        public final PurchaseCallback purchaseCallback;
        /**
         * Set by either outcome callback; stops the resume listener from scheduling its own poll.
         */
        public boolean finished = false;
        /**
         * Baseline taken at construction; every poll compares against this count, never against
         * the previous poll.
         */
        public int initialPaymentCount = ProductsPaymentSaver.getAllPayment().size();
        public ProductsBundle.BundleBean bundle;
        public Runnable refreshTask = () -> refreshPaymentsAndCheck();

        public PurchaseFlowHandler(BaseActivity activity, ProductsBundle.BundleBean bundle, PurchaseCallback purchaseCallback) {
            this.activity = activity;
            this.bundle = bundle;
            this.purchaseCallback = purchaseCallback;
            // 返回应用后，若尚未完成则延迟刷新支付记录
            activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
                @Override
                public void onResume() {
                    HandlerUtil.postDelayed(() -> scheduleRetry(), 500);
                    activity.removeLifecycleListener(this);
                }

                private void scheduleRetry() {
                    if (!finished) {
                        HandlerUtil.postDelayed(refreshTask, 10000);
                    }
                }
            });
        }


        /**
         * Refetches the records; any growth shows the success dialog and cancels the remaining
         * polls. Fetch errors are ignored, and later scheduled polls try again.
         */
        private void refreshPaymentsAndCheck() {
            ProductsPaymentSaver.refetchAllPayment(new RefetchCallback() {
                @Override
                public void onSuccess() {
                    int newPayments = ProductsPaymentSaver.getAllPayment().size() - initialPaymentCount;
                    if ((newPayments > 0)) {
                        showSuccessDialog();
                        HandlerUtil.cancel(refreshTask);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }

        @Override
        public void onPaymentSuccess() {
            finished = true;
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_product_when_start", Boolean.FALSE);
            if (purchaseCallback != null) {
                purchaseCallback.onPaymentSuccess();
            }
            HandlerUtil.postDelayed(refreshTask, 10000);
        }

        @Override
        public void onPaymentRetry() {
            finished = true;
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_product_when_start", Boolean.FALSE);
            ToastUtil.showRes(R.string.refresh_payment);
            ProductsPaymentSaver.refetchAllPayment(new RefetchCallback() {
                @Override
                public void onSuccess() {
                    scheduleRefreshTimers(true);
                }

                @Override
                public void onError(Exception e) {
                    scheduleRefreshTimers(true);
                    ToastUtil.showWithError(activity.getString(R.string.fetch_payment_failed), e);
                }
            });
        }

        public final void scheduleRefreshTimers(boolean useErrorMessage) {
            // Removing pending runs first means repeated calls do not stack polls. Example:
            // calling it twice still leaves just the runs at 3, 5 and 10 seconds.
            HandlerUtil.removeCallbacks(refreshTask);
            HandlerUtil.postDelayed(refreshTask, 3000);
            HandlerUtil.postDelayed(refreshTask, 5000);
            HandlerUtil.postDelayed(refreshTask, 10000);
        }

        public void showSuccessDialog() {
            // If the original activity is finishing, the dialog goes on the top activity; when
            // there is none, or it is finishing too, nothing is shown.
            Activity currentActivity = activity;
            if (currentActivity.isFinishing()) {
                currentActivity = BaseActivity.getTopActivity();
                if (currentActivity == null || currentActivity.isFinishing()) {
                    return;
                }
            }
            ProductDialogBinding binding = ProductDialogBinding.inflate(LayoutInflater.from(currentActivity));

            RoundDialog dialog = new RoundDialog.Builder(currentActivity)
                    .setView(binding.getRoot(), false)
                    .show();

            Picasso.get().load(bundle.getBigImageUrl()).into(binding.image);
            binding.titleText.setText(String.format(currentActivity.getString(R.string.products_purchase_dialog_exchanged), bundle.getGroupTitle()));
            binding.hintText.setText(bundle.getSuccessBuyHint());
            binding.confirmButton.setOnClickListener(v -> onLearnClick(dialog, v));
            // After the dialog is shown, the outer callback receives onPaymentRetry.
            if (purchaseCallback != null) {
                purchaseCallback.onPaymentRetry();
            }
        }

        /**
         * Closes the success dialog and completes the guide key for learning to use the purchase.
         */
        public static void onLearnClick(RoundDialog dialog, View view) {
            dialog.dismiss();
            LearnToUseGuide.completeCanGetKey("learn_to_use_buy_produce");
        }

    }

}
