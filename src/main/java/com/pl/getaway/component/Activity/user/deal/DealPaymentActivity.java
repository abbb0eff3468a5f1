package com.pl.getaway.component.Activity.user.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;

import java.lang.ref.WeakReference;
import java.util.List;

import app.core.HandlerUtil;
import app.core.PaymentMethod;
import app.core.PointsManager;
import app.core.PointsSaver;
import app.core.PreferenceUtil;
import app.core.PurchaseCallback;
import app.core.ResultCallback3;
import app.core.ToastUtil;
import app.core.VipManager;

/**
 * The deposit ("deal") page: the deals made and their refunds, the deals broken on purpose, and the
 * deal settings. "show_ended_records" also lists ended deals, "break_directly" opens on the broken
 * ones. A deposit paid from outside any screen (Alipay needs a screen) is paid from here. Also
 * refunds a deposit with points.
 */
public class DealPaymentActivity extends BaseActivity {
    public static final String EXTRA_SHOW_ENDED = "show_ended_records";
    public static final String EXTRA_BREAK_DIRECTLY = "break_directly";
    public static final String EXTRA_START_PAYMENT = "start_payment";
    /**
     * How long a refund in progress waits before the deals are read again.
     */
    public static final long REFUND_REFRESH_DELAY_MILLIS = 5000L;

    private static WeakReference<DealPaymentActivity> current = new WeakReference<>(null);
    private static final Runnable refreshTask = () -> {
        DealPaymentActivity activity = current.get();
        if (activity != null && !activity.isFinishing()) {
            activity.loadDeals(true);
        }
    };

    /**
     * A payment waiting for this screen.
     */
    private static PaymentBundel.BundelBean.PaymentType pendingPaymentType;
    private static VipManager.DealConfig pendingDealConfig;
    private static PurchaseCallback pendingPurchaseCallback;

    public DealBreakFragment dealFragment;
    public DealBreakFragment breakFragment;
    public ViewPager pager;

    public static Intent createIntent(Context context, boolean showEndedRecords, boolean breakDirectly) {
        Intent intent = new Intent(context, DealPaymentActivity.class);
        intent.putExtra(EXTRA_SHOW_ENDED, showEndedRecords);
        intent.putExtra(EXTRA_BREAK_DIRECTLY, breakDirectly);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getStartIntent(Context context, boolean showEndedRecords, boolean breakDirectly) {
        return createIntent(context, showEndedRecords, breakDirectly);
    }

    public static Intent createPaymentIntent(Context context, boolean showEndedRecords, boolean breakDirectly) {
        return createIntent(context, showEndedRecords, breakDirectly);
    }

    /**
     * Opens the page and pays the deposit there with Alipay.
     */
    public static void start(Context context, PaymentBundel.BundelBean.PaymentType paymentType, VipManager.DealConfig dealConfig, PurchaseCallback purchaseCallback) {
        pendingPaymentType = paymentType;
        pendingDealConfig = dealConfig;
        pendingPurchaseCallback = purchaseCallback;
        Intent intent = createIntent(context, false, false);
        intent.putExtra(EXTRA_START_PAYMENT, true);
        context.startActivity(intent);
    }

    /**
     * A refund in progress: the shown deals are read again a little later, once.
     */
    public static void refreshRefundingStatus() {
        HandlerUtil.getMainHandler().removeCallbacks(refreshTask);
        HandlerUtil.postDelayed(refreshTask, REFUND_REFRESH_DELAY_MILLIS);
    }

    /**
     * Pays back a deposit with points: spends the points (locked ones first, as given), records it
     * in the points history, and marks the deal as being refunded so the refund is made. done runs
     * on success, onError with the failure.
     */
    public static void refundWithPoints(DealPaymentSaver deal, PointsSaver pointsSaver, int points, int lockedPoints,
                                        Runnable done, ResultCallback3<Throwable> onError) {
        try {
            if (points > 0) {
                PointsManager.setPointsAndNotify(-points, true);
            }
            if (lockedPoints > 0) {
                int locked = Math.max(0, PointsManager.getLockedPoints() - lockedPoints);
                PreferenceUtil.putInt("main_tag_locked_points", locked);
                pointsSaver.setLockedPoint(locked);
            }
            pointsSaver.setPoint(PointsManager.getPoints());
            pointsSaver.saveInBackgroundNew();
            PointsHistorySaver.savePointHistory(-(points + lockedPoints), 8,
                    GetAwayApplication.getInstance().getString(R.string.deal_payment_refund_with_points));
            deal.setRefundingStatus(DealPaymentSaver.STATUS_REFUNDING);
            deal.saveToDbAndCloud();
            done.run();
        } catch (Throwable e) {
            onError.onResult(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        current = new WeakReference<>(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.deal_payment_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        dealFragment = findOrCreatePage(0, false);
        dealFragment.showEndedRecords = getIntent().getBooleanExtra(EXTRA_SHOW_ENDED, false);
        breakFragment = findOrCreatePage(1, true);
        Fragment[] pages = {dealFragment, breakFragment, new DealSettingFragment()};
        int[] titles = {R.string.deal_record, R.string.deal_break_directly_record, R.string.deal_setting};
        pager = findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
        if (getIntent().getBooleanExtra(EXTRA_BREAK_DIRECTLY, false)) {
            pager.setCurrentItem(1);
        }
        if (getIntent().getBooleanExtra(EXTRA_START_PAYMENT, false) && pendingPaymentType != null) {
            VipManager.getInstance().payWithMethod(this, pendingPaymentType, pendingDealConfig, null, true,
                    PaymentMethod.ALIPAY, new VipManager.PaymentCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtil.show(R.string.deal_payment_failed);
                        }

                        @Override
                        public void onSuccess2() {
                            loadDeals(true);
                        }
                    }, pendingPurchaseCallback);
            pendingPaymentType = null;
            pendingDealConfig = null;
            pendingPurchaseCallback = null;
        }
    }

    private DealBreakFragment findOrCreatePage(int position, boolean breakDirectly) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        DealBreakFragment page = restored instanceof DealBreakFragment ? (DealBreakFragment) restored : new DealBreakFragment(breakDirectly);
        // A restored page was rebuilt through the no-argument constructor; its views are made
        // later, in onStart, so the mode is set again here.
        page.breakDirectly = breakDirectly;
        return page;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadDeals(PreferenceUtil.getBoolean("main_tag_need_to_refresh_deal_because_of_refund", false));
    }

    /**
     * Reads the deals (from the cloud when refetch) off the main thread and shows them.
     */
    public final void loadDeals(boolean refetch) {
        new Thread(() -> {
            List<DealPaymentSaver> deals;
            try {
                deals = DealPaymentSaver.getDeals(refetch, false).blockingFirst();
                PreferenceUtil.putBoolean("main_tag_need_to_refresh_deal_because_of_refund", false);
            } catch (Throwable e) {
                deals = DealPaymentSaver.getDeals(false, false).blockingFirst();
            }
            List<DealPaymentSaver> loaded = deals;
            runOnUiThread(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    showDeals(dealFragment, loaded);
                    showDeals(breakFragment, loaded);
                }
            });
        }, "load-deals").start();
    }

    /**
     * A page whose views are not made yet (not shown so far) keeps the list and shows it once they
     * are.
     */
    public static void showDeals(DealBreakFragment fragment, List<DealPaymentSaver> deals) {
        if (fragment.rootView == null) {
            fragment.savers = deals;
        } else {
            fragment.setDealList(deals);
        }
    }

    /**
     * The settings of a deal, to look at.
     */
    public final void showDealDetail(DealPaymentSaver saver) {
        startActivity(DealMakeActivity.newIntent(this, saver, true));
    }

    @Override
    public void onDestroy() {
        if (current.get() == this) {
            current = new WeakReference<>(null);
            HandlerUtil.getMainHandler().removeCallbacks(refreshTask);
        }
        super.onDestroy();
    }
}
