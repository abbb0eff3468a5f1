/*
 * Builds and shows a VIP purchase dialog from a cached payment bundle. show() puts up a loading
 * dialog and uses needsRefresh to decide whether the cached bundle file must be fetched again
 * through FileCache or can be used as it is; both paths end in requestBuildDialog. On Google
 * builds that step first waits for BillingManager product details, then buildDialogFromBundle
 * loads the bundle, picks a default payment type from usable coupons, builds the RoundDialog and
 * fills its four root layouts with privilege, coupon, payment and showcase views. Those views
 * report back through statusCallback, sectionCallback and couponCallback, which share
 * selectedSection and selectedCoupon. Cancelling or dismissing calls release(), which frees the
 * privilege, showcase and payment views and disposes the network subscription.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.UserSignUpHintActivity;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.ActionHandler;
import app.core.AppLog;
import app.core.BillingManager;
import app.core.Callback2;
import app.core.CouponItem;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.Disposable;
import app.core.Analytics2;
import app.core.FeatureFlags;
import app.core.FileCache;
import app.core.HandlerUtil;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.PaymentTypeFormatter;
import app.core.PaymentViewFactory;
import app.core.ReactiveObserver;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VipComponent;

import java.io.File;
import java.util.List;

public class PurchaseDialog {
    /**
     * Cache lifetime in milliseconds: 60*60*1000 = 3,600,000 (one hour) on Google builds,
     * 5*60*1000 = 300,000 (five minutes) otherwise. It drives both the refresh decision in show()
     * and the maximum age passed to getPaymentBundelSync.
     */
    public static final long MAX_CACHE_AGE = FeatureFlags.googleBuild ? 60L * 60L * 1000L : 5L * 60L * 1000L;
    public final VipDialogHelper.VipEntryType purchaseType;
    public final BaseActivity activity;
    /**
     * Payment type handed to the section provider as the preselection; if it is still null when
     * the dialog is built and coupons exist, buildDialogFromBundle fills it from the coupons.
     */
    public PaymentBundel.BundelBean.PaymentType selectedType;
    public VipDialogHelper.VipFunction scene;
    public boolean autoShow;
    public PaymentBundel bundle;
    public List<VipIntroItem> privilegeGroups;
    public ActionHandler<VipDialogHelper.VipEntryType, BaseActivity, String> tipProvider;
    public ResultCallback3<VipDialogHelper.VipEntryType> purchaseCallback;
    public Callback2 closeCallback;
    /**
     * Keeps the sign-up hint to one launch per instance, even if the close handler runs more than
     * once.
     */
    public boolean hasShownSignUpHint = false;
    public LinearLayout showcaseRoot;
    public LinearLayout paymentRoot;
    public LinearLayout couponRoot;
    public FrameLayout privilegeRoot;
    public VipComponent privilegeView;
    public PaymentViewFactory showcaseView;
    public VipPurchaseView paymentView;
    public CouponItem couponView;
    public RoundDialog dialog;
    /**
     * Set in onSubscribe of the bundle refresh so release() can dispose the request; nulled after
     * disposal.
     */
    public Disposable subscription;
    /**
     * Shared by onSectionSelected and onCouponSelected; the payment view always receives this pair
     * together.
     */
    public PurchaseSectionState selectedSection;
    public CouponSaver selectedCoupon;
    /**
     * Computed once in show() before any view is created, then passed to every createView call.
     */
    public boolean narrowScreen;
    /**
     * True when no usable coupon exists; onSectionSelected then tells the coupon view to stay
     * inactive.
     */
    public boolean noCoupons;
    /**
     * Cleared by status 2 so onDialogClose skips closeCallback. Nothing in this class sets it back
     * to true.
     */
    public boolean notifyOnClose = true;
    public CharSequence title;
    /**
     * Bound once per instance, so every view receives the same callback objects, all routed back
     * into this dialog.
     */
    public ResultCallback3<Integer> statusCallback = this::handleStatus;
    public ResultCallback3<PurchaseSectionState> sectionCallback = this::onSectionSelected;
    public ResultCallback3<CouponSaver> couponCallback = this::onCouponSelected;

    public PurchaseDialog(BaseActivity activity, VipDialogHelper.VipEntryType purchaseType) {
        this.activity = activity;
        this.purchaseType = purchaseType;
    }

    /**
     * Click handler for the privilege area; it opens the full VIP page and leaves this dialog as
     * it is.
     */
    private void openVipPage(View view) {
        activity.startActivity(VipAct.createIntent(activity));
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        release();
    }

    /**
     * Dismiss handler: frees resources, notifies closeCallback unless status 2 suppressed it, and
     * for a signed-out user offers the sign-up hint when the cloud config grants coupons to new
     * users.
     */
    private void onDialogClose(DialogInterface dialogInterface) {
        release();
        if (closeCallback != null && notifyOnClose) {
            closeCallback.call();
        }
        // Shown at most once, and only when no user is signed in.
        if (CurrentUser.loadCurrentUser() == null && !hasShownSignUpHint) {
            CloudConfig cloudConfig = CloudConfig.get();
            if (cloudConfig != null && cloudConfig.couponConfig != null && cloudConfig.couponConfig.createCouponForNewUser) {
                UserSignUpHintActivity.launchPrioritizingCoupon(activity, true);
                hasShownSignUpHint = true;
            }
        }
    }

    /**
     * Dismisses on the key-down of Back only, so the matching key-up does nothing more; it returns
     * false, so the event is not marked as consumed.
     */
    public static boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return false;
    }

    /**
     * Dismisses the stored dialog field rather than the argument it is given.
     */
    private void dismissDialog(RoundDialog roundDialog) {
        dialog.dismiss();
    }

    /**
     * Used as the show listener: the loading dialog is closed only once the purchase dialog is
     * actually visible.
     */
    public static void dismissOnClose(LoadingDialog loadingDialog, DialogInterface dialog1) {
        loadingDialog.dismiss();
    }

    /**
     * A missing cache file or an unknown timestamp forces a refresh. Example on a non-Google
     * build: now=1,000,000 and modified=400,000 give age 600,000 > 300,000, so it refreshes; on a
     * Google build 600,000 < 3,600,000, so it does not. A negative age, where the file time is
     * ahead of the clock, also forces a refresh.
     */
    public static boolean needsRefresh(long now, boolean cacheExists, long cacheModifiedAt) {
        if (!cacheExists || cacheModifiedAt <= 0L) {
            return true;
        }
        long age = now - cacheModifiedAt;
        return age < 0L || age > MAX_CACHE_AGE;
    }

    // -1 hides the dialog, 1 shows it, 0 and 2 dismiss it (2 also suppresses the close callback)
    private void handleStatus(Integer integer) {
        // Statuses that arrive before buildDialogFromBundle has created the dialog are ignored.
        if (dialog == null) {
            return;
        }
        if (integer == -1) {
            dialog.hide();
        } else if (integer == 0 || integer == 2) {
            // Must be set before dismiss(), because the dismiss listener reads this flag.
            if (integer == 2) {
                notifyOnClose = false;
            }
            dialog.dismiss();
        } else if (integer == 1) {
            dialog.show();
        }
    }

    /**
     * Called by the showcase when a section is chosen. It records the section, picks the best
     * coupon for it and rebinds whichever of the privilege, coupon and payment views exist.
     */
    private void onSectionSelected(PurchaseSectionState sectionState) {
        selectedSection = sectionState;
        AppLog.debug("GPSKULoader", "purchaseDialogSelect showAuto=" + (sectionState != null && sectionState.hasAutoRenewSection())
                + ",normal=" + PaymentTypeFormatter.describe(selectSection(sectionState, false))
                + ",auto=" + PaymentTypeFormatter.describe(selectSection(sectionState, true)));
        // The coupon is matched against the default (non-auto-renew) section's payment type, and
        // it replaces any coupon the user picked earlier.
        selectedCoupon = CouponSaver.getBestCoupon(sectionState.getDefaultSection().getPaymentType());
        if (privilegeView != null) {
            privilegeView.bindSection(sectionState);
        }
        if ((couponView != null)) {
            // The coupon row is active only when coupons exist and one of them matched this
            // section.
            couponView.bind(sectionState, selectedCoupon, !noCoupons && selectedCoupon != null);
        }
        if ((paymentView != null)) {
            paymentView.bindCoupon(selectedSection, selectedCoupon);
        }
    }

    /**
     * A coupon picked by the user only rebinds the payment view; the coupon and privilege views
     * keep their current binding.
     */
    private void onCouponSelected(CouponSaver couponSaver) {
        this.selectedCoupon = couponSaver;
        if (paymentView != null) {
            paymentView.bindCoupon(selectedSection, selectedCoupon);
        }
    }

    /**
     * A null list is logged as count 0 and nothing more is logged.
     */
    public final void logBundles(String stage, List<PaymentBundel.BundelBean.PaymentType> types) {
        AppLog.debug("GPSKULoader", "purchaseDialogBundles stage=" + stage + ",count=" + (types == null ? 0 : types.size()));
        if (types == null) {
            return;
        }
        for (int i = 0; i < types.size(); i++) {
            AppLog.debug("GPSKULoader", "purchaseDialogBundle index=" + i + "," + PaymentTypeFormatter.describe(types.get(i)));
        }
    }

    /**
     * The provider chosen for purchaseType turns the bundle and mapped types into section states,
     * honouring selectedType. Each section is logged, then the showcase view is created and bound
     * with these sections plus sectionCallback and statusCallback. Nothing is added to
     * showcaseRoot if createView returns null.
     */
    public final void addSections(List<PaymentBundel.BundelBean.PaymentType> mappedTypes) {
        List<PurchaseSectionState> sections = PurchaseHelper.createProvider(purchaseType).createItems(activity, bundle, purchaseType, mappedTypes, selectedType);
        AppLog.debug("GPSKULoader", "purchaseDialogSections purchaseType=" + purchaseType
                + ",count=" + (sections == null ? 0 : sections.size()));
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                PurchaseSectionState section = sections.get(i);
                AppLog.debug("GPSKULoader", "purchaseDialogSection index=" + i
                        + ",selected=" + (section != null && section.isSelected())
                        + ",showAuto=" + (section != null && section.hasAutoRenewSection())
                        + ",normal=" + PaymentTypeFormatter.describe(selectSection(section, false))
                        + ",auto=" + PaymentTypeFormatter.describe(selectSection(section, true)));
            }
        }
        showcaseView = PurchaseViewFactory.createShowcaseView(activity, purchaseType, title);
        View showcaseContentView = showcaseView.createView(showcaseRoot, narrowScreen);
        if (showcaseContentView != null) {
            showcaseView.bindBundle(bundle, sections, sectionCallback, statusCallback);
            // -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT: full width, with height
            // wrapping the content.
            LinearLayout.LayoutParams showcaseParam = new LinearLayout.LayoutParams(-1, -2);
            showcaseRoot.addView(showcaseContentView, showcaseParam);
        }
    }

    /**
     * Fetches the bundle JSON through FileCache and parses it before switching to the main thread.
     * On failure, retry(1) resubscribes the whole chain once, so there are at most two
     * fetch-and-parse attempts. The emitted bundle only signals success; buildDialogFromBundle
     * later loads the bundle itself through getPaymentBundelSync.
     */
    public final void refreshBundle(LoadingDialog loadingDialog, File cacheFile) {
        long cacheModifiedAt = cacheFile != null && cacheFile.exists() ? cacheFile.lastModified() : 0L;
        FileCache
                .getInstance()
                .fetchCached(PaymentBundel.PAYMENT_BUNDEL_FILE_NAME, PaymentBundel.PAYMENT_BUNDLE_URL, "payment_bundel.json", 0L, false, true)
                .map(PurchaseDialog::parseBundle)
                .observeOn(RxSchedulers.mainThread())
                .retry(1L)
                .subscribe(new ReactiveObserver<PaymentBundel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so release() can cancel the request.
                        subscription = d;
                    }

                    @Override
                    public void onNext(PaymentBundel paymentBundel) {
                        AppLog.debug("GPSKULoader", "purchaseDialogConfigRefresh result=success");
                        // If the activity is finishing, only the loading dialog is closed and
                        // nothing is built.
                        if (activity.isFinishing()) {
                            loadingDialog.dismiss();
                            return;
                        }
                        requestBuildDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached once the single retry has also failed, including when
                        // parseBundle rejected an empty bundle.
                        AppLog.debug("GPSKULoader", "purchaseDialogConfigRefresh result=failed,error=" + e.getClass().getSimpleName());
                        loadingDialog.dismiss();
                        if (!activity.isFinishing()) {
                            ToastUtil.show(R.string.purchase_dialog_fetch_config_failed);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null bundle, or one with no groups, deletes the cached file so the next attempt fetches
     * again instead of reusing it. It then throws, which sends the stream into retry or onError.
     */
    public static PaymentBundel parseBundle(String jsonStr) throws Exception {
        PaymentBundel bundel = JSON.parseObject(jsonStr, PaymentBundel.class);
        if (bundel == null || CollectionUtils.isEmpty(bundel.getBundel())) {
            FileCache.getInstance().deleteCache(PaymentBundel.PAYMENT_BUNDEL_FILE_NAME);
            throw new IllegalStateException("payment bundle is empty");
        }
        return bundel;
    }

    /**
     * Creates the privilege, coupon and payment views in that order; each is attached to its root
     * only if createView returns a view.
     */
    public final void addPrivilegeAndPayment(LoadingDialog loadingDialog) {
        privilegeView = PurchaseViewFactory.createPrivilegeView(activity, purchaseType, title);
        View privilegeContentView = privilegeView.createView(privilegeRoot, narrowScreen);
        if (privilegeContentView != null) {
            // Default groups are built only when the caller supplied none, so a scene is promoted
            // only in that case.
            if (privilegeGroups == null) {
                privilegeGroups = VipDialogHelper.getVipDescItems(purchaseType);
                if (scene != null) {
                    // remove() then add(0) leaves the scene's item once, at the top. remove()
                    // relies on VipIntroItem.equals to find the existing entry.
                    VipIntroItem item = VipDialogHelper.buildVipDescItem(scene);
                    privilegeGroups.remove(item);
                    privilegeGroups.add(0, item);
                }
            }
            privilegeView.bindGroups(bundle, privilegeGroups);
            LinearLayout.LayoutParams privilegeParam = new LinearLayout.LayoutParams(-1, -2);
            privilegeRoot.addView(privilegeContentView, privilegeParam);
        }
        couponView = PurchaseViewFactory.createCouponView(activity, purchaseType, bundle);
        View couponContentView = couponView.createView(couponRoot, narrowScreen);
        if (couponContentView != null) {
            couponView.setSelectListener(couponCallback);
            LinearLayout.LayoutParams couponParam = new LinearLayout.LayoutParams(-1, -2);
            couponRoot.addView(couponContentView, couponParam);
        }

        paymentView = PurchaseViewFactory.createPaymentView(activity, purchaseType, bundle, title);
        View paymentContentView = paymentView.createView(paymentRoot, narrowScreen);
        if (paymentContentView != null) {
            // Only VipPaymentComponent receives the tip provider.
            if (paymentView instanceof VipPaymentComponent) {
                ((VipPaymentComponent) paymentView).setPurchaseCallback(tipProvider);
            }
            paymentView.setTitle(title);
            paymentView.setPurchaseTypeListener(purchaseCallback);
            // The payment view gets statusCallback, so it can hide, show or dismiss this dialog,
            // plus the loading dialog's show and dismiss as actions.
            paymentView.bindPriceOptions(statusCallback, loadingDialog::show, loadingDialog::dismiss);
            LinearLayout.LayoutParams paymentParam = new LinearLayout.LayoutParams(-1, -2);
            paymentRoot.addView(paymentContentView, paymentParam);
        }
    }

    /**
     * Requires bundle to be set, so it runs only from buildDialogFromBundle after the bundle is
     * loaded.
     */
    public final void addShowcase() {
        List<PaymentBundel.BundelBean.PaymentType> mappedTypes = bundle.getMonthlyAndDayly();
        logBundles("mapped", mappedTypes);
        addSections(mappedTypes);
    }

    /**
     * Collects options; build() passes each one to the matching setter on a new PurchaseDialog.
     */
    public static class Builder {
        public BaseActivity activity;
        public VipDialogHelper.VipFunction scene;
        public boolean autoShow = false;
        public CharSequence title;
        public PaymentBundel.BundelBean.PaymentType selectedType;
        public List<VipIntroItem> groups;
        public ActionHandler<VipDialogHelper.VipEntryType, BaseActivity, String> tipProvider;
        public Callback2 closeCallback;
        @Deprecated
        public ResultCallback3<VipDialogHelper.VipEntryType> callback;
        public VipDialogHelper.VipEntryType purchaseType;

        public Builder(BaseActivity activity) {
            this.activity = activity;
        }

        public PurchaseDialog build() {
            PurchaseDialog dialog = new PurchaseDialog(activity, purchaseType);
            dialog.setScene(scene, autoShow);
            dialog.setSelectedType(selectedType);
            dialog.setPrivilegeGroups(groups);
            dialog.setPurchaseCallback(callback);
            dialog.setCloseCallback(closeCallback);
            dialog.setTipProvider(tipProvider);
            dialog.setTitle(title);
            return dialog;
        }

        /**
         * Resets the scene to null and autoShow to false by going through forTypeAndScene(type,
         * null) and then withOptions(type, null, false).
         */
        public Builder forPurchaseType(VipDialogHelper.VipEntryType type) {
            return forTypeAndScene(type, null);
        }

        public Builder withSelectedType(PaymentBundel.BundelBean.PaymentType selectedType) {
            this.selectedType = selectedType;
            return this;
        }

        public Builder forTypeAndScene(VipDialogHelper.VipEntryType type, VipDialogHelper.VipFunction scene) {
            return withOptions(type, scene, false);
        }

        /**
         * The showAfterPreloadFailed argument is stored as autoShow.
         */
        public Builder withOptions(VipDialogHelper.VipEntryType type, VipDialogHelper.VipFunction scene, boolean showAfterPreloadFailed) {
            this.purchaseType = type;
            this.scene = scene;
            this.autoShow = showAfterPreloadFailed;
            return this;
        }

        public Builder withGroups(List<VipIntroItem> groups) {
            this.groups = groups;
            return this;
        }

        public Builder withCloseCallback(Callback2 closeCallback) {
            this.closeCallback = closeCallback;
            return this;
        }

        /**
         * Shorthand for build() followed by show() on the result.
         */
        public PurchaseDialog show() {
            PurchaseDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public final void setScene(VipDialogHelper.VipFunction scene, boolean autoShow) {
        this.scene = scene;
        this.autoShow = autoShow;
    }

    public final void setTitle(CharSequence title) {
        this.title = title;
    }

    public final void setCloseCallback(Callback2 closeCallback) {
        this.closeCallback = closeCallback;
    }

    public final void setTipProvider(ActionHandler<VipDialogHelper.VipEntryType, BaseActivity, String> tipProvider) {
        this.tipProvider = tipProvider;
    }

    public final void setPurchaseCallback(ResultCallback3<VipDialogHelper.VipEntryType> purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    public final void setPrivilegeGroups(List<VipIntroItem> groups) {
        this.privilegeGroups = groups;
    }

    public void show() {
        // With purchasing disabled, only a toast appears and no loading dialog is created.
        if (!FeatureFlags.purchaseEnabled) {
            ToastUtil.showText("coming soon~");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        // The event label joins the activity class name, the purchase type name and, if a scene is
        // set, the scene name with underscores.
        Analytics2.trackEvent("value_show_purchase_dialog", activity.getClass().getSimpleName() + "_" + purchaseType.name() + (scene != null ? ("_" + scene.name()) : ""));

        narrowScreen = isNarrowScreen();
        File cacheFile = FileCache.fileFor(PaymentBundel.PAYMENT_BUNDEL_FILE_NAME);
        long now = TimeUtil.systemMillis();
        boolean cacheExists = cacheFile != null && cacheFile.exists();
        // File.lastModified() returns 0 for a missing file, and needsRefresh treats that as a
        // reason to refresh.
        long cacheModifiedAt = cacheFile == null ? 0L : cacheFile.lastModified();
        boolean needsRefresh = needsRefresh(now, cacheExists, cacheModifiedAt);
        AppLog.debug("GPSKULoader", "purchaseDialogShow purchaseType=" + purchaseType
                + ",google=" + FeatureFlags.googleBuild
                + ",cacheExists=" + cacheExists
                + ",cacheAge=" + (cacheModifiedAt <= 0L ? -1L : now - cacheModifiedAt)
                + ",maxAge=" + MAX_CACHE_AGE
                + ",refresh=" + needsRefresh);
        if (needsRefresh) {
            refreshBundle(loadingDialog, cacheFile);
        } else {
            // With a fresh cache the network is skipped and the build runs as a posted task.
            HandlerUtil.post(() -> loadProductDetails(loadingDialog));
        }
    }

    private void loadProductDetails(LoadingDialog loadingDialog) {
        requestBuildDialog(loadingDialog);
    }

    /**
     * Non-Google builds go straight to building. Google builds first ask BillingManager for
     * product details, and both outcomes hop to the UI thread before touching views.
     */
    public final void requestBuildDialog(LoadingDialog loadingDialog) {
        boolean useGoogle = FeatureFlags.googleBuild;
        AppLog.debug("GPSKULoader", "purchaseDialogProductDetails request google=" + useGoogle);
        if (!useGoogle) {
            buildDialogFromBundle(loadingDialog);
            return;
        }
        BillingManager.getInstance().ensureProductDetailsForPurchase(new BillingManager.ProductDetailsListener() {
            @Override
            public void onSuccess() {
                AppLog.debug("GPSKULoader", "purchaseDialogProductDetails result=loaded");
                HandlerUtil.runOnUiThread(() -> showSuccess(loadingDialog));
            }

            @Override
            public void onFailure() {
                AppLog.debug("GPSKULoader", "purchaseDialogProductDetails result=failed");
                HandlerUtil.runOnUiThread(() -> showFailure(loadingDialog));
            }

            private void showSuccess(LoadingDialog dialog) {
                // The activity may have finished while product details were loading, so only the
                // loading dialog is closed.
                if (activity.isFinishing()) {
                    dialog.dismiss();
                } else {
                    buildDialogFromBundle(dialog);
                }
            }

            private void showFailure(LoadingDialog dialog) {
                dialog.dismiss();
                if (!activity.isFinishing()) {
                    ToastUtil.show(R.string.payment_component_google_play_payment_info_failed);
                }
            }
        });
    }

    public final void buildDialogFromBundle(LoadingDialog loadingDialog) {
        // Reuses the same age limit that show() applied when it decided whether to refresh.
        bundle = PaymentBundel.getPaymentBundelSync(MAX_CACHE_AGE);
        AppLog.debug("GPSKULoader", "purchaseDialogBuild purchaseType=" + purchaseType
                + ",bundleGroups=" + (bundle == null || bundle.getBundel() == null ? 0 : bundle.getBundel().size()));
        // An empty bundle stops the build here, closing the loading dialog and showing the
        // config-failure toast.
        if (bundle == null || CollectionUtils.isEmpty(bundle.getBundel())) {
            loadingDialog.dismiss();
            ToastUtil.show(R.string.purchase_dialog_fetch_config_failed);
            return;
        }

        if (FeatureFlags.googleBuild) {
            // On Google builds the bundle is passed to BillingManager.fillPaymentBundle before any
            // view reads it.
            BillingManager.getInstance().fillPaymentBundle(bundle);
        }
        List<CouponSaver> allCanUseCoupons = CouponSaver.getAllCanUseCoupons();
        if (CollectionUtils.isEmpty(allCanUseCoupons)) {
            noCoupons = true;
        } else {
            // Only when the caller gave no preselection. It keeps the type with the highest
            // totalFee that any coupon accepts. Example: a coupon lists "m" and "y", and the
            // bundle has m (totalFee 10) and y (totalFee 30), so y is chosen. Because the
            // comparison is strict, a tie keeps the type found first.
            if (selectedType == null) {
                for (CouponSaver coupon : allCanUseCoupons) {
                    List<String> couponPayments = coupon.getPaymentBundleList();
                    for (PaymentBundel.BundelBean bundelBean : bundle.getBundel()) {
                        for (PaymentBundel.BundelBean.PaymentType type : bundelBean.getData()) {
                            if (couponPayments.contains(type.type) && (selectedType == null || type.totalFee > selectedType.totalFee)) {
                                selectedType = type;
                            }
                        }
                    }
                }
            }
        }

        // Cancel only releases; dismiss releases and runs the close logic; Back and the close
        // button dismiss; showing closes the loading dialog.
        RoundDialog.Builder dialogBuilder = new RoundDialog.Builder(activity)
                .setContentLayout(R.layout.dialog_vip_purchase)
                .setOnCancelListener(this::onDialogCancel)
                .setOnDismissListener(this::onDialogClose)
                .setOnKeyListener(PurchaseDialog::handleBackKey)
                .setOnCloseClickListener(this::dismissDialog)
                .setOnShowListener(d -> dismissOnClose(loadingDialog, d));
        dialog = dialogBuilder.build();
        View customView = dialog.getCustomView();
        // These four roots come from dialog_vip_purchase and must be looked up before the add*
        // calls below use them.
        privilegeRoot = customView.findViewById(R.id.privilege_root);
        showcaseRoot = customView.findViewById(R.id.showcase_root);
        paymentRoot = customView.findViewById(R.id.payment_root);
        couponRoot = customView.findViewById(R.id.coupon_root);
        privilegeRoot.setOnClickListener(this::openVipPage);

        // Privilege, coupon and payment views are created before the showcase, so that when the
        // showcase reports a section through sectionCallback they already exist to be rebound;
        // onSectionSelected skips any still null.
        addPrivilegeAndPayment(loadingDialog);
        addShowcase();

        dialog.show();
    }

    public final boolean isNarrowScreen() {
        // Under 960dp counts as narrow: a 411dp-wide phone is narrow, a 1280dp-wide screen is not.
        return DensityUtil.getScreenWidthDp(activity) < 960;
    }

    /**
     * Returns the payment type of the auto-renew section when autoRenew is true, otherwise of the
     * default section; a null state or a missing section gives null.
     */
    public static PaymentBundel.BundelBean.PaymentType selectSection(PurchaseSectionState sectionState, boolean autoRenew) {
        if (sectionState == null) {
            return null;
        }
        PurchaseSectionState.SectionInfo section = autoRenew ? sectionState.getAutoRenewSection() : sectionState.getDefaultSection();
        return section == null ? null : section.getPaymentType();
    }

    public void setSelectedType(PaymentBundel.BundelBean.PaymentType selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * The subscription is nulled after dispose(), so a second call does not dispose it again.
     */
    public void release() {
        if (privilegeView != null) {
            privilegeView.release();
        }
        if (showcaseView != null) {
            showcaseView.release();
        }
        if (paymentView != null) {
            paymentView.release();
        }
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }
}
