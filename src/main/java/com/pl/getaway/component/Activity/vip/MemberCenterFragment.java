/*
 * Runs the membership center screen: it downloads and parses a payment bundle, then builds one tab
 * per membership kind the bundle supports, a swipeable header card per tab, and a list whose first
 * row hosts the purchase panel and whose other rows are cards of privilege items. onViewCreated
 * starts loadPaymentBundle, and its success calls setupContent. After that, a tab tap and a header
 * swipe each drive the other through the shared tabSwitching flag, and both end in
 * scrollToHighlightedPrivilege and startPurchase for the selected index. Payment records are
 * reloaded on resume, on a PaymentUpdateEvent and from the refresh menu, always ending in
 * onPaymentsRefreshed on the main thread. A refund guide overlay animates in after setup and
 * leaves either by fading or by shrinking toward the help menu item.
 */
package com.pl.getaway.component.Activity.vip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction;
import com.pl.getaway.component.Activity.vip.coupon.CouponActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.help.OtherOurAppsCard;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.GooglePayPaymentSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.PresentsSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.OtherAppDiff;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentPlusBundle;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.VipPlusDescItemView;
import com.pl.getaway.view.VipPlusHorizonDescItemView;

import app.core.ActionHandler;
import app.core.AppConfig;
import app.core.ErrorUtil;
import app.core.BaseSimpleModeFragment;
import app.core.BillingManager;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.Disposable;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.FileCache;
import app.core.HandlerUtil;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.Observable;
import app.core.PaymentUpdateEvent;
import app.core.PrivacyGuard;
import app.core.ReactiveObserver;
import app.core.RefetchCallback;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.TimeUtil;
import app.core.ToastUtil;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MemberCenterFragment extends BaseSimpleModeFragment {

    /**
     * Kept across view recreation: onCreateView inflates it only once and detaches it from any
     * previous parent before returning it.
     */
    public View rootView;
    public TabLayout tabLayout;
    public RecyclerView privilegeRecyclerView;
    public VipHeaderAdapter headerAdapter;
    public ViewPager2 headerViewPager;
    public LinearLayout indicatorContainer;
    /**
     * Incremented on every call to onPaymentsRefreshed; it wraps from 3 back to 1, and that wrap
     * is when the refresh-issue toast appears.
     */
    public int refreshFailCount;
    public LoadingDialog loadingDialog;
    /**
     * Subscription of the current loadPaymentBundle request; a new load disposes the previous one,
     * and onDestroyView disposes it too.
     */
    public Disposable disposable3;
    public AppBarLayout appBar;
    public ViewGroup tabContainer;
    /**
     * Index into tabTypes, not a tab type. The tab and page listeners read it as the old tab
     * before overwriting it with the new position.
     */
    public int selectedTabIndex = 0;
    public boolean tabSwitching = false; // 防止页面滑动和Tab切换的循环调用
    public View checkOtherOurApps;
    public TextView agreementText;
    public View refundGuideOverlay;
    public View refundGuideScrim;
    public View refundGuideCard;
    /**
     * Set once dismissRefundGuide starts; nothing in this class clears it, so after the first
     * dismissal showRefundGuide and scheduleRefundGuideShow both return early.
     */
    public boolean refundGuideDismissing;
    /**
     * True from the start of showRefundGuide until finishRefundGuide or onDestroyView; it blocks a
     * second show and tells bindRefundGuide not to reset the views mid-animation.
     */
    public boolean refundGuideAnimating;
    // 支付模块
    public PurchaseBinder purchaseBinder;
    public ViewGroup paymentRoot;
    public ViewGroup couponRoot;
    /**
     * Loaded in onViewCreated before the bundle request starts, so it is already set when
     * setupContent and onPaymentsRefreshed pass it on.
     */
    public CurrentUser paymentManager;
    // 权限卡片相关
    public PrivilegeCardAdapter cardAdapter;
    /**
     * Ordered membership kinds shown as tabs: 0 SVIP, 1 VIP, 2 single function, 3 other platform.
     * buildTabTypes always puts 0 and 1 first, which updateMemberStatus and the pageType checks in
     * PrivilegeItemAdapter rely on.
     */
    public List<Integer> tabTypes = new ArrayList<>();
    /**
     * Null until loadPaymentBundle succeeds. buildTabTypes, buildPrivilegeGroups, startPurchase,
     * isTabEmpty and onResume all read it and treat null as a bundle without the optional lists.
     */
    public PaymentPlusBundle paymentPlusBundle;
    // 动态tabs数据
    public List<VipHeaderItem> headerItems = new ArrayList<>();
    // 待高亮的特定权限（切换tab后自动定位）
    public VipDialogHelper.VipFunction pendingPrivilege;
    /**
     * Kept so setupTabAndPageListeners can unregister the previous callback before registering a
     * new one.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * 将权限枚举名映射为商品类型中使用的简短 key
     */
    public static String privilegeKey(VipDialogHelper.VipFunction function) {
        // Names outside the fixed table pass through unchanged. bindPrivilege uses the result as a
        // substring test against each purchase section's payment type, so setting_vpn_setting
        // keeps only sections whose type contains block_vpn.
        String name = function.name();
        if ("other_platform_harmony".equals(name)) return "harmony";
        if ("other_platform_ios".equals(name)) return "ios";
        if ("setting_app_category".equals(name)) return "app_category";
        if ("setting_vpn_setting".equals(name)) return "block_vpn";
        if ("setting_open_condition".equals(name)) return "open_condition";
        if ("setting_filter_notice_setting".equals(name)) return "filter_notice";
        if ("setting_page_uninstall".equals(name)) return "page_uninstall";
        if ("setting_double_app_setting".equals(name)) return "double_app";
        if ("setting_reserve_open".equals(name)) return "reserve_open";

        return name;
    }

    /**
     * The tab argument is a tab type from 0 to 3, not a position; setupContent converts it to an
     * index in tabTypes.
     */
    public static MemberCenterFragment newInstance(int tab, boolean showPurchase) {
        MemberCenterFragment fragment = new MemberCenterFragment();
        Bundle args = new Bundle();
        args.putInt("tab_index", tab);
        args.putBoolean("show_purchase", showPurchase);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These builders give each tab's owned set for buildPageContent: items in the set render fully
     * opaque, the rest at 0.3 alpha. The other-platform tab owns only the platform items.
     */
    public static ArrayList<VipDialogHelper.VipFunction> otherPlatformPrivileges() {
        ArrayList<VipDialogHelper.VipFunction> privileges = new ArrayList<>();
        privileges.addAll(VipPurchaseHelper.getPlatformItems());
        return privileges;
    }

    /**
     * SVIP owns the job, usage, other-privilege, related and setting items plus the more-privilege
     * entry; unlike vipPrivileges it does not add getOtherVipFunctions.
     */
    public static ArrayList<VipDialogHelper.VipFunction> svipPrivileges() {
        ArrayList<VipDialogHelper.VipFunction> privileges = new ArrayList<>();
        privileges.addAll(VipPurchaseHelper.getVipJobItems());
        privileges.addAll(VipPurchaseHelper.getUsageItems());
        privileges.addAll(VipPurchaseHelper.getOtherPrivilegeItems());
        privileges.addAll(VipPurchaseHelper.getRelatedItems());
        privileges.addAll(VipPurchaseHelper.getSettingItems());
        privileges.add(VipFunction.other_more_privilege);

        return privileges;
    }

    /**
     * Owns only the setting items, matching the single group buildPrivilegeGroups shows for tab
     * type 2.
     */
    public static ArrayList<VipDialogHelper.VipFunction> singleFunctionPrivileges() {
        ArrayList<VipDialogHelper.VipFunction> privileges = new ArrayList<>();
        privileges.addAll(VipPurchaseHelper.getSettingItems());
        return privileges;
    }

    /**
     * Leaves out the related and setting items, so setting items shown in the VIP page's
     * single-function group render dimmed unless getOtherVipFunctions also returns them.
     */
    public static ArrayList<VipDialogHelper.VipFunction> vipPrivileges() {
        ArrayList<VipDialogHelper.VipFunction> privileges = new ArrayList<>();
        privileges.addAll(VipPurchaseHelper.getVipJobItems());
        privileges.addAll(VipPurchaseHelper.getUsageItems());
        privileges.addAll(VipPurchaseHelper.getOtherPrivilegeItems());
        privileges.addAll(VipPurchaseHelper.getOtherVipFunctions());
        return privileges;
    }

    /**
     * Concatenates lists without removing repeats, and advancedPrivileges adds the job, usage and
     * other-privilege lists a second time; contains lookups give the same answer either way.
     */
    public static ArrayList<VipDialogHelper.VipFunction> fullPrivilegeList() {
        ArrayList<VipDialogHelper.VipFunction> privileges = new ArrayList<>();
        privileges.addAll(VipPurchaseHelper.getVipJobItems());
        privileges.addAll(VipPurchaseHelper.getUsageItems());
        privileges.addAll(VipPurchaseHelper.getOtherPrivilegeItems());
        privileges.addAll(VipPurchaseHelper.getRelatedItems());
        privileges.addAll(VipPurchaseHelper.getSettingItems());
        privileges.addAll(advancedPrivileges());
        privileges.add(VipFunction.other_more_privilege);
        return privileges;
    }

    /**
     * Starts from the same four lists as vipPrivileges and appends a fixed run of individual
     * functions; the order of the add calls is the order of the result.
     */
    public static ArrayList<VipDialogHelper.VipFunction> advancedPrivileges() {
        ArrayList<VipDialogHelper.VipFunction> privileges = new ArrayList<>();
        privileges.addAll(VipPurchaseHelper.getVipJobItems());
        privileges.addAll(VipPurchaseHelper.getUsageItems());
        privileges.addAll(VipPurchaseHelper.getOtherPrivilegeItems());
        privileges.addAll(VipPurchaseHelper.getOtherVipFunctions());

        privileges.add(VipFunction.vip_job_unlimited);
        privileges.add(VipFunction.vip_punish_white_app_monitor_list_advance);
        privileges.add(VipFunction.vip_job_strike_flexible);

        privileges.add(VipFunction.pomo_job_unlimite);
        privileges.add(VipFunction.pomo_auto_job_unlimite);

        privileges.add(VipFunction.punish_job_unlimite);
        privileges.add(VipFunction.punish_job_monitor_together);
        privileges.add(VipFunction.punish_job_priority);
        privileges.add(VipFunction.punish_job_bind_app_monitor);
        privileges.add(VipFunction.punish_app_monitor_unlimite);
        privileges.add(VipFunction.punish_app_monitor_item_unlimite);
        privileges.add(VipFunction.punish_app_monitor_reset_time);
        privileges.add(VipFunction.punish_step_punish_inteval_time);
        privileges.add(VipFunction.punish_float_view_hidden_icon);

        privileges.add(VipFunction.sleep_job_unlimite);

        privileges.add(VipFunction.white_noise_unlimite);
        privileges.add(VipFunction.white_noise_download);

        privileges.add(VipFunction.usage_select_multi_apps);
        privileges.add(VipFunction.usage_exclude_app);
        privileges.add(VipFunction.usage_select_time_line);
        privileges.add(VipFunction.usage_export_time_line);
        privileges.add(VipFunction.usage_create_range_room);
        privileges.add(VipFunction.usage_join_more_room);
        privileges.add(VipFunction.usage_weekly_report_select);

        privileges.add(VipFunction.usage_toady_usage_select);
        privileges.add(VipFunction.usage_play_doctor_select);

        privileges.add(VipFunction.punish_view_white_list_unlimite);
        privileges.add(VipFunction.punish_view_white_list_item_unlimite);
        privileges.add(VipFunction.punish_view_white_list_bind_job);
        privileges.add(VipFunction.punish_view_white_list_advance);
        privileges.add(VipFunction.punish_view_download_pic);
        privileges.add(VipFunction.punish_view_job_strike);

        privileges.add(VipFunction.setting_reserve_open);
        privileges.add(VipFunction.other_sync_setting);
        privileges.add(VipFunction.other_auto_refund_deal);
        privileges.add(VipFunction.other_share_setting);
        privileges.add(VipFunction.other_close_ad);
        return privileges;
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Re-applies purchase data for the page the header pager currently shows; attachPaymentGroup
     * posts this after moving the payment panel into its placeholder.
     */
    private void refreshCurrentTab() {
        startPurchase(headerViewPager.getCurrentItem());
    }

    @Override
    public String getTitle() {
        return getString(R.string.vip_plus_member_center);
    }

    /**
     * Dismisses without the shrink animation, then opens the rules page once the guide is gone.
     */
    private void onRefundRulesClick(View view) {
        dismissRefundGuide(false, this::openRefundRules);
    }

    /**
     * Asks dismissRefundGuide to shrink the card toward the help menu item, which falls back to a
     * fade when that view is missing or unmeasured.
     */
    private void onRefundAckClick(View view) {
        dismissRefundGuide(true, null);
    }

    /**
     * The tab row stays invisible until the app bar is a quarter collapsed, then fades in over the
     * next quarter: progress 0.3 gives alpha 0.2, progress 0.5 gives alpha 1.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float progress = (float) Math.abs(verticalOffset) / totalScrollRange;
        if (progress > 0.25f) {
            tabContainer.setAlpha((progress - 0.25f) * 4);
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setAlpha(0f);
            tabContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes status text into header items 0 and 1, which buildTabTypes always makes SVIP and VIP;
     * with fewer than two items it does nothing. A null duration or one whose type is none keeps
     * the inactive text; an end date formatting to the fixed sentinel string shows the forever
     * text instead of a date.
     */
    public final void updateMemberStatus(CurrentUser user, List<WePayPaymentSaver> wePayPaymentSavers) {
        if (headerItems == null || headerItems.size() < 2) return;
        // SVIP状态
        MonthlyDuration durationSvip = VipManager.getInstance().getCurrentDuration();
        String statusSvip = getString(R.string.svip_status_inactive);
        if (durationSvip != null && !TextUtils.equals(durationSvip.type, "none")) {
            String endDate1 = TimeUtil.formatDate(durationSvip.end);
            if (TextUtils.equals(endDate1, "2170-01-01")) {
                statusSvip = getString(R.string.already_member_forever);
            } else {
                statusSvip = getString(R.string.svip_status_active, endDate1);
            }
        }
        headerItems.get(0).statusText = statusSvip;
        // VIP 状态
        MonthlyDuration durationVip = VipManager.getInstance().getMemberDuration();
        String statusVip = getString(R.string.vip_status_inactive);
        if (durationVip != null && !TextUtils.equals(durationVip.type, "none")) {
            String endDate1 = TimeUtil.formatDate(durationVip.end);
            if (TextUtils.equals(endDate1, "2170-01-01")) {
                statusVip = getString(R.string.already_member_forever);
            } else {
                statusVip = getString(R.string.vip_status_active, endDate1);
            }
        }
        headerItems.get(1).statusText = statusVip;

        // 通知适配器更新界面
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used in loadPaymentBundle's map, which sits before ioToMain, so parsing and the empty-bundle
     * exception happen on the background thread.
     */
    private PaymentPlusBundle parseBundleAsync(String json) throws Exception {
        // json --> PaymentPlusBundle 在子线程
        return parsePaymentBundle(json);
    }

    /**
     * 滚动到指定组和指定项
     */
    private void scrollToPrivilegeItem(int groupIndex, int offsetInGroup) {
        // 找到卡片RecyclerView中的对应项
        RecyclerView.ViewHolder cardHolder = privilegeRecyclerView.findViewHolderForAdapterPosition(groupIndex);
        // The holder exists only if the outer list has already laid out that card; otherwise
        // nothing happens. Since scrollToGroupAndItem first puts the card at the top, scrolling
        // the outer list by the item's top inside the inner list brings the item near the top of
        // the screen.
        if (cardHolder != null) {
            // 找到内部RecyclerView
            View cardView = cardHolder.itemView;
            RecyclerView itemRecyclerView = cardView.findViewById(R.id.privilege_items_recycler);
            if (itemRecyclerView != null && itemRecyclerView.getLayoutManager() != null) {
                // 获取指定项的视图
                View targetView = itemRecyclerView.getLayoutManager().findViewByPosition(offsetInGroup);
                if (targetView != null) {
                    // 滚动到该视图位置
                    int toDY = targetView.getTop();
                    privilegeRecyclerView.smoothScrollBy(0, toDY);
                } else {
                    // 视图未加载时，让内部列表滚动到该位置
                    itemRecyclerView.scrollToPosition(offsetInGroup);
                }
            }
        }
    }

    /**
     * 滚动到指定组，如果指定组中的特定项目需要定位
     */
    private void scrollToGroupAndItem(int groupIndex, int offsetInGroup) {
        // Offset 0 puts the card's top at the list's top, while plain scrollToPosition only makes
        // it visible. setupPrivilegeList installs a LinearLayoutManager, so the first branch is
        // the usual one; offset 0 within the group needs no second step.
        if (privilegeRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) privilegeRecyclerView.getLayoutManager();
            linearManager.scrollToPositionWithOffset(groupIndex, 0);
        } else {
            privilegeRecyclerView.scrollToPosition(groupIndex);
        }

        // 如果指定了具体项目的偏移量，需要进一步定位到内部RecyclerView的特定项目
        if (offsetInGroup > 0) {
            // 由于内部RecyclerView初始可能未加载，需要稍延后执行
            privilegeRecyclerView.postDelayed(() -> {
                scrollToPrivilegeItem(groupIndex, offsetInGroup);
            }, 100);
        }
    }

    private void showRefundGuide() {
        // Runs from a post, so the fragment may have been detached or the views cleared by
        // onDestroyView in the meantime; those cases and an in-progress show or dismissal return
        // early. The card grows from 0.92 scale and zero alpha to full over 260 ms while the scrim
        // fades in over 220 ms.
        if (!isAdded() || refundGuideDismissing || refundGuideAnimating || refundGuideOverlay == null || refundGuideCard == null) {
            return;
        }
        refundGuideAnimating = true;
        refundGuideOverlay.setVisibility(View.VISIBLE);
        if (refundGuideScrim != null) {
            refundGuideScrim.setAlpha(0f);
            refundGuideScrim.animate().alpha(1f).setDuration(220).start();
        }
        refundGuideCard.setAlpha(0f);
        refundGuideCard.setScaleX(0.92f);
        refundGuideCard.setScaleY(0.92f);
        refundGuideCard.setTranslationX(0f);
        refundGuideCard.setTranslationY(0f);
        refundGuideCard.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(260).start();
    }

    public static void onOverlayClick(View view) {
        // consume overlay taps so the card stays modal
    }

    /**
     * Blocking work for a background thread: refreshes member info, forced when needRefreshMember
     * is true, then merges payments with presents and the converted multi-function payments into
     * one list. The Boolean parameter is the item passed through refreshPayments' map.
     */
    public static List<WePayPaymentSaver> loadAllPayments(boolean needRefreshMember, Boolean _void) throws Exception {
        VipManager.getInstance().refreshMemberInfoOnce(needRefreshMember);
        List<WePayPaymentSaver> saveList = WePayPaymentSaver.getAllPaymentWithPresents(true);
        saveList.addAll(MultiFunPaymentSaver.getAllAndConvertToWePayments(true));
        return saveList;
    }

    /**
     * Returns early once the fragment has left its activity, since getString and the views need
     * it. The counter goes 1, 2, then wraps to 1 with a toast, so the toast appears on calls 3, 5,
     * 7 and so on. The list is rebuilt, which consumes any pending privilege, before the purchase
     * panel is refreshed.
     */
    private void onPaymentsRefreshed(LoadingDialog odlg, List<WePayPaymentSaver> wePayPaymentSavers) {
        if (getActivity() == null)
            return;
        odlg.dismiss();
        refreshFailCount++;
        if (refreshFailCount >= 3) {
            refreshFailCount = 1;
            ToastUtil.show(getString(R.string.refresh_member_issue));
        }

        // 更新头部的会员状态
        updateMemberStatus(paymentManager, wePayPaymentSavers);

        // 更新权限列表
        scrollToHighlightedPrivilege(selectedTabIndex);
        // 在所有数据刷新完成后，启动支付信息的显示和购买状态刷新
        startPurchase(selectedTabIndex);
    }

    /**
     * Reads other_apps_diff.json through FileCache and blocks for its first emission, so it must
     * run off the main thread as loadOtherAppDiffAsync arranges. Any read or parse exception
     * yields null, which bindOtherAppsCard treats as hide.
     */
    public static OtherAppDiff fetchOtherAppDiff() throws Exception {
        OtherAppDiff otherAppDiff = null;
        try {
            String expiredContent = FileCache.getInstance().fetchCached("other_apps_diff.json",
                    GetAwayApplication.getInstance().getString(R.string.file_host_url) + "other_apps_diff.json", "other_apps_diff.json", 86400000L, true, true)
                    .blockingFirst();
            otherAppDiff = JSON.parseObject(expiredContent, OtherAppDiff.class);
        } catch (Exception e) {
            // 读取或解析失败时按无数据处理
        }
        if (otherAppDiff == null) {
            return null;
        }

        return otherAppDiff;
    }

    private void openOtherApps(OtherAppDiff otherAppDiff, View v) {
        OtherOurAppsCard.showDiffDialog((BaseActivity) getActivity(), otherAppDiff);
    }

    /**
     * Hidden when no data was loaded or AppConfig.isGooglePlay is set; otherwise a tap opens the
     * diff dialog with the loaded data.
     */
    private void bindOtherAppsCard(OtherAppDiff otherAppDiff) throws Exception {
        if (otherAppDiff == null || AppConfig.isGooglePlay) {
            checkOtherOurApps.setVisibility(View.GONE);
            return;
        }
        checkOtherOurApps.setVisibility(View.VISIBLE);
        checkOtherOurApps.setOnClickListener(v -> openOtherApps(otherAppDiff, v));
    }

    /**
     * Error path of loadOtherAppDiffAsync; hides the card for any failure raised in that chain.
     */
    private void hideOtherAppsCard(Throwable throwable) throws Exception {
        checkOtherOurApps.setVisibility(View.GONE);
    }

    /**
     * Skips when the stored hide preference is set, when a show or dismissal is in progress, or
     * when findViews did not bind the overlay; otherwise the show is posted so it runs after the
     * current layout pass.
     */
    public final void scheduleRefundGuideShow() {
        if (MemberRefundRulesActivity.isHideRuleGuide()) {
            return;
        }
        if (refundGuideDismissing || refundGuideAnimating) {
            return;
        }
        if (refundGuideOverlay == null || refundGuideCard == null) {
            return;
        }
        refundGuideOverlay.post(this::showRefundGuide);
    }

    /**
     * May run as the follow-up of a finished dismiss animation, when the activity could already be
     * gone or finishing, hence the check.
     */
    public final void openRefundRules() {
        BaseActivity act = (BaseActivity) getActivity();
        if (act == null || act.isFinishing()) {
            return;
        }
        MemberRefundRulesActivity.start(act);
    }

    /**
     * Throws when the JSON parses to null or its bundles are absent or have no content;
     * loadPaymentBundle's retry(1) then repeats the fetch once before onError ends the screen.
     */
    public final PaymentPlusBundle parsePaymentBundle(String expiredContent) {
        PaymentPlusBundle paymentPlusBundle = JSON.parseObject(expiredContent, PaymentPlusBundle.class);
        if (paymentPlusBundle == null
                || paymentPlusBundle.getBundles() == null
                || !paymentPlusBundle.getBundles().hasContent()) {
            throw new IllegalStateException("payment plus bundle is empty");
        }
        return paymentPlusBundle;
    }

    /**
     * Refresh path from the menu and from payment events. After the bundle file request emits,
     * each payment source is refetched with one shared callback, so every source that reports back
     * triggers its own refreshPayments, and each success also refetches coupons.
     * GooglePayPaymentSaver joins when isGlobal or isGooglePlay is set; billing is connected only
     * for isGooglePlay.
     */
    public void fetchPaymentBundle() {
        // Dismissed in onPaymentsRefreshed, which every success and error path below reaches
        // through refreshPayments.
        loadingDialog.show();
        FileCache.getInstance().fetchCached("payment_plus_bundel.json"
                , PaymentPlusBundle.PAYMENT_PLUS_BUNDLE_URL, "payment_plus_bundel.json", 0, false, true)
                .compose(RxSchedulers.ioToMain())
                .retry(1)
                .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String expiredContent) {
                        RefetchCallback refetchCallback = new RefetchCallback() {
                            @Override
                            public void onError(Exception e) {
                                refreshPayments(loadingDialog, true);
                                ToastUtil.showError(GetAwayApplication.getInstance().getString(R.string.fetch_payment_failed), e);
                                Analytics2.trackEventWithUser("value_payment_fetch_error");
                            }

                            @Override
                            public void onSuccess() {
                                refreshPayments(loadingDialog, true);
                                CouponSaver.maybeRefetchAllCoupon();
                            }
                        };
                        WePayPaymentSaver.refetchAllPayment(refetchCallback);
                        MultiFunPaymentSaver.refetchAllPayment(refetchCallback);
                        PresentsSaver.refetchAll(refetchCallback);
                        if (AppConfig.isGlobal || AppConfig.isGooglePlay) {
                            GooglePayPaymentSaver.refetchAllPayment(refetchCallback);
                        }
                        if (AppConfig.isGooglePlay) {
                            BillingManager.getInstance().ensureConnected("vip_plus_refresh", null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Even when the bundle request fails, stored payments are reloaded, so the
                        // dialog is dismissed and the header status still updates.
                        refreshPayments(loadingDialog, true);
                        ToastUtil.show(getString(R.string.vip_frag_fetch_data_failed, ErrorUtil.getErrorMessage(t)));
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * The load runs on the background side of ioToMain, the result is held for 500 ms, then
     * onPaymentsRefreshed runs on the main thread with the dialog passed in. Only an onNext
     * handler is attached here.
     */
    public final void refreshPayments(LoadingDialog odlg, boolean needRefreshMember) {
        Observable.just(needRefreshMember)
                .map(_void -> MemberCenterFragment.loadAllPayments(needRefreshMember, _void))
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.onNextObserver(wePayPaymentSavers -> onPaymentsRefreshed(odlg, wePayPaymentSavers)));
    }

    /**
     * Builds the notice followed by the agreement name, then linkifies only that trailing
     * agreement substring to the policy URL; LinkMovementMethod is what makes the link respond to
     * taps.
     */
    public final void setupAgreementText() {
        String serviceAgreement = getString(R.string.vip_frag_member_service_agreement);
        StringBuilder text = new StringBuilder();
        text.append(getString(R.string.vip_frag_read_before_activation)).append(serviceAgreement);
        agreementText.setText(PrivacyGuard.linkifyText((BaseActivity) getActivity(), getActivity().getResources().getColor(R.color.new_ui_setting_text_import), text.toString(), serviceAgreement, PrivacyGuard.memberServicePolicyUrl));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called from loadPaymentBundle once a bundle arrives. Order matters: views are found first,
     * tab types must exist before tabs, header cards and indicators are built from them, and the
     * card adapter must exist before the tab listeners fire, since they call
     * scrollToHighlightedPrivilege, which returns false without it.
     */
    public final void setupContent(@NonNull View view) {
        buildTabTypes();

        findViews(view);

        setupToolbar(view);

        addTabs();

        buildHeaderItems();

        setupPrivilegeList();

        setupTabAndPageListeners();

        loadOtherAppDiffAsync();

        setupAgreementText();

        List<WePayPaymentSaver> wePayPaymentSavers = WePayPaymentSaver.getAllPaymentWithPresents(true);
        wePayPaymentSavers.addAll(MultiFunPaymentSaver.getAllAndConvertToWePayments(true));
        // 更新头部的会员状态
        updateMemberStatus(paymentManager, wePayPaymentSavers);

        // tab_index holds a tab type, converted to its position in tabTypes. Example: with no
        // single-function list, tabTypes is [0, 1, 3]; tab_index 3 selects position 2, while
        // tab_index 2 is absent and falls back to the first tab.
        Bundle args = getArguments();
        if (args != null) {
            int tab = args.getInt("tab_index", 0);
            int position = -1;
            if (tab >= 0 && tab < 4 && tabTypes.contains(tab)) {
                position = tabTypes.indexOf(tab);
            }
            if (position != -1) {
                selectedTabIndex = position;
                if (tabLayout.getTabAt(position) != null) {
                    tabLayout.selectTab(tabLayout.getTabAt(position));
                }
            } else {
                // 如果指定的tab不存在，默认选择第一个tab
                if (tabLayout.getTabAt(0) != null) {
                    tabLayout.selectTab(tabLayout.getTabAt(0));
                }
            }
        } else {
            // 没有指定tab，默认选择第一个tab
            if (tabLayout.getTabCount() > 0) {
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        }

        scheduleRefundGuideShow();
    }

    /**
     * Creates one header card per entry in tabTypes in the same order, so page positions match tab
     * positions, which the tab and page listeners assume when they mirror each other. The second
     * string is only the starting status text; updateMemberStatus replaces it on the first two
     * cards.
     */
    public final void buildHeaderItems() {
        // 根据tabTypes动态创建headerItems
        headerItems.clear();
        for (int tabType : tabTypes) {
            if (tabType == 0) {
                // SVIP
                headerItems.add(new VipHeaderItem(getString(R.string.vip_plus_svip_super_member),
                        getString(R.string.vip_plus_svip_super_member),
                        "SVIP"));
            } else if (tabType == 1) {
                // VIP
                headerItems.add(new VipHeaderItem(getString(R.string.vip_plus_vip_member),
                        getString(R.string.vip_plus_vip_member),
                        "VIP"));
            } else if (tabType == 2) {
                // 单功能
                headerItems.add(new VipHeaderItem(getString(R.string.vip_plus_single_function),
                        getString(R.string.vip_plus_buy_single_function),
                        "SINGLE_FUNC"));
            } else if (tabType == 3) {
                // 其他平台
                headerItems.add(new VipHeaderItem(getString(R.string.vip_plus_other_platform),
                        getString(R.string.vip_plus_other_platform_member),
                        "OTHER_PLATFORM"));
            }
        }

        // 创建头部适配器
        headerAdapter = new VipHeaderAdapter(headerItems);
        headerViewPager.setAdapter(headerAdapter);

        // 设置ViewPager预加载页面数量，确保滑动时有缓存页面
        headerViewPager.setOffscreenPageLimit(1);

        // 创建指示器
        buildIndicators(headerItems.size());
    }

    /**
     * Rebuilds one 6 dp dot per header page with 4 dp on each side, then marks the first dot
     * selected to match a pager starting at page 0.
     */
    public final void buildIndicators(int count) {
        indicatorContainer.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            int size = (int) DensityUtil.dpToPx(6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = (int) DensityUtil.dpToPx(4);
            params.rightMargin = (int) DensityUtil.dpToPx(4);
            dot.setLayoutParams(params);

            dot.setImageResource(R.drawable.indicator_dot_unselected);
            indicatorContainer.addView(dot);
        }

        updateIndicator(0);
    }

    /**
     * Each child of indicatorContainer must be an ImageView, as buildIndicators makes them; a
     * position outside the range leaves every dot unselected.
     */
    public final void updateIndicator(int selectedPosition) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ImageView indicator = (ImageView) indicatorContainer.getChildAt(i);
            if (i == selectedPosition) {
                indicator.setImageResource(R.drawable.indicator_dot_selected);
            } else {
                indicator.setImageResource(R.drawable.indicator_dot_unselected);
            }
        }
    }

    /**
     * Hands the binder this fragment's loading dialog show and dismiss as its click callbacks;
     * called from both places that may create the binder.
     */
    public final void initPaymentHelper() {
        if (purchaseBinder == null) return;
        purchaseBinder.setClickHandlers(this::showLoadingDialog, this::dismissLoading);
    }

    public final void loadOtherAppDiffAsync() {
        Observable.fromCallable(MemberCenterFragment::fetchOtherAppDiff)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindOtherAppsCard, this::hideOtherAppsCard);
    }

    /**
     * Maps the tab at this position to a purchase entry type and bundle key, defaulting to VIP for
     * an unknown type; out-of-range positions do nothing. When the bundle has a list for that key,
     * a PaymentBundel is assembled from it plus the shared description, fee and weekday settings
     * and handed to the binder; otherwise the binder is reset to the entry type alone.
     */
    public final void startPurchase(int position) {
        if (position < 0 || position >= tabTypes.size()) return;
        int tabType = tabTypes.get(position);
        VipDialogHelper.VipEntryType entryType = VipDialogHelper.VipEntryType.TYPE_GET_VIP;
        String baseToCheck = "VIP";
        if (tabType == 0) {
            entryType = VipDialogHelper.VipEntryType.TYPE_GET_SVIP;
            baseToCheck = "SVIP";
        } else if (tabType == 1) {
            entryType = VipDialogHelper.VipEntryType.TYPE_GET_VIP;
            baseToCheck = "VIP";
        } else if (tabType == 2) {
            entryType = VipDialogHelper.VipEntryType.TYPE_GET_SINGLE_FUNC;
            baseToCheck = "SINGLE_FUNC";
        } else if (tabType == 3) {
            entryType = VipDialogHelper.VipEntryType.TYPE_GET_OTHER_PLATFORM;
            baseToCheck = "OTHER_PLATFORM";
        }
        PaymentBundel c = null;
        if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null) {
            List<PaymentBundel.BundelBean> beanList = paymentPlusBundle.getBundleList(baseToCheck);
            if (beanList != null) {
                c = new PaymentBundel();
                c.setBundel(beanList);
                c.setDesc_new(paymentPlusBundle.getDesc_new());
                c.setDesc_old(paymentPlusBundle.getDesc_old());
                c.setPay_diff_for_forever(paymentPlusBundle.isPay_diff_for_forever());
                c.setForceShowTotalFeeAfterBuy(paymentPlusBundle.isForceShowTotalFeeAfterBuy());
                c.setAutoDeadLineStartWeekDay(paymentPlusBundle.getAutoDeadLineStartWeekDay());
                c.setWeekdaysToShowOriginFeeAfterBuy(paymentPlusBundle.getWeekdaysToShowOriginFeeAfterBuy());
                c.adjustOriginFeeAfterBuyAndGpSKU(0, true);
            }
        }
        // 通知支付组件更新当前类型和数据
        if (purchaseBinder != null) {
            if (c != null) {
                purchaseBinder.setPaymentData(entryType, c, paymentPlusBundle);
            } else {
                purchaseBinder.reset(entryType);
            }
        }
    }

    /**
     * 初始化权限卡片列表
     */
    public final void setupPrivilegeList() {
        // 只创建适配器，数据将在选项卡变化时动态设置
        cardAdapter = new PrivilegeCardAdapter();
        // The outer list is linear, which scrollToGroupAndItem relies on for its offset scroll.
        privilegeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        privilegeRecyclerView.setAdapter(cardAdapter);
    }

    /**
     * 获取指定页面类型的内容
     */
    public final PrivilegePage buildPageContent(int tabIndex) {
        // An out-of-range index gives an empty page, which still shows the payment row because the
        // card adapter always adds one. The owned set comes from the static builders and only
        // decides which items render fully opaque.
        if (tabIndex < 0 || tabIndex >= tabTypes.size()) {
            return new PrivilegePage(new ArrayList<>(), new ArrayList<>());
        }
        int tabType = tabTypes.get(tabIndex);
        List<PrivilegeGroup> groups = buildPrivilegeGroups(tabType);
        ArrayList<VipDialogHelper.VipFunction> purchasedPrivileges = new ArrayList<>();

        if (tabType == 0) {
            purchasedPrivileges = svipPrivileges();

        } else if (tabType == 1) {
            purchasedPrivileges = vipPrivileges();

        } else if (tabType == 2) {
            purchasedPrivileges = singleFunctionPrivileges();

        } else if (tabType == 3) {
            purchasedPrivileges = otherPlatformPrivileges();
        }
        return new PrivilegePage(groups, purchasedPrivileges);
    }

    public final void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Without a bundle setupContent never ran, so there are no tabs to show; after reporting and
     * closing the dialog it toasts the message and finishes the host activity unless it is already
     * gone.
     */
    public final void onPaymentLoadError(Throwable throwable) {
        logError("loadPaymentPlusBundle failed", throwable);
        closeLoadingDialog();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtil.show(activity.getString(R.string.parent_control_app_monitor_load_config_failed, throwable.getMessage()));
        activity.finish();
    }

    /**
     * Wraps the cause so the reported exception carries this message alongside the original stack.
     */
    public final void logError(String message, Throwable throwable) {
        GetAwayApplication.getInstance().reportException(new IllegalStateException(message, throwable));
    }

    /**
     * 构建选项卡分组（根据paymentPlusBundle可用性而定）
     */
    public final List<PrivilegeGroup> buildPrivilegeGroups(int tabType) {
        // Single-function and other-platform tabs get one list group each. SVIP and VIP get job,
        // usage and advanced groups, plus single-function and other-platform list groups when the
        // bundle has those lists. spanCount 1 or 2 becomes the item adapter's spanMode, which
        // decides where a tap on those items jumps.
        List<PrivilegeGroup> groups = new ArrayList<>();
        if (tabType == 2) { // 单功能
            // 单功能: 系统设置 PrivilegeGroup
            groups.add(new PrivilegeGroup(getString(R.string.vip_plus_single_function_privilege), VipPurchaseHelper.getSettingItems(), 1, 1));
        } else if (tabType == 3) { // 其他平台
            // 其他平台: 平台 PrivilegeGroup
            groups.add(new PrivilegeGroup(getString(R.string.vip_plus_other_platform), VipPurchaseHelper.getPlatformItems(), 1, 2));
        } else {
            // 任务设置
            groups.add(new PrivilegeGroup(getString(R.string.vip_plus_task_setting_privilege), VipPurchaseHelper.getVipJobItems()));
            // 使用统计
            groups.add(new PrivilegeGroup(getString(R.string.vip_plus_usage_statistics_privilege), VipPurchaseHelper.getUsageItems()));
            // 进阶设置
            ArrayList<VipFunction> advancedPrivilegeItems = VipPurchaseHelper.getOtherPrivilegeItems();
            // SVIP alone adds the related items to the advanced group; the more-privilege entry is
            // appended for both SVIP and VIP.
            if (tabType == 0) {
                // svip
                advancedPrivilegeItems.addAll(VipPurchaseHelper.getRelatedItems());
            }
            advancedPrivilegeItems.add(VipFunction.other_more_privilege);
            groups.add(new PrivilegeGroup(getString(R.string.vip_plus_advanced_settings_privilege), advancedPrivilegeItems));

            if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null && paymentPlusBundle.getBundles().SINGLE_FUNC != null) {
                // 单功能 PrivilegeGroup
                groups.add(new PrivilegeGroup(getString(R.string.vip_plus_single_function_privilege), VipPurchaseHelper.getSettingItems(), 1, 1));
            }
            if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null && paymentPlusBundle.getBundles().OTHER_PLATFORM != null) {
                // 其他平台: PrivilegeGroup
                groups.add(new PrivilegeGroup(getString(R.string.vip_plus_other_platform), VipPurchaseHelper.getPlatformItems(), 1, 2));
            }
        }

        return groups;
    }

    /**
     * Stores the privilege before selecting, so the tab listener's scrollToHighlightedPrivilege
     * picks it up. If the tab is already selected, TabLayout reports a reselect, which is ignored
     * here, and the value waits for the next list rebuild.
     */
    public void selectTabForPrivilege(int tabIndex, VipDialogHelper.VipFunction function) {
        if (tabIndex < 0 || tabIndex >= tabLayout.getTabCount()) {
            return;
        }
        pendingPrivilege = function;
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * The tab listener moves the pager and the page callback selects the tab; each sets
     * tabSwitching around its work, so the event it triggers in the other control is ignored
     * instead of rebuilding the list and purchase panel a second time.
     */
    public final void setupTabAndPageListeners() {
        // tab选择监听器
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!tabSwitching) {
                    tabSwitching = true;
                    int pos = tab.getPosition();
                    headerViewPager.setCurrentItem(pos, true);

                    // Types are read before selectedTabIndex is overwritten so the old tab is
                    // still known; -1 stands for an index past tabTypes. Scroll to top happens
                    // when entering single-function or other-platform, or leaving either for SVIP
                    // or VIP; switching between SVIP and VIP keeps the scroll position.
                    int newTabType = pos < tabTypes.size() ? tabTypes.get(pos) : -1;
                    int oldTabType = selectedTabIndex < tabTypes.size() ? tabTypes.get(selectedTabIndex) : -1;

                    // Determine if we should scroll to top based on the types of tabs
                    boolean isSpecialTabSwitch = newTabType == 2 || newTabType == 3 ||
                            ((newTabType == 0 || newTabType == 1) && (oldTabType == 2 || oldTabType == 3));

                    // The list is rebuilt before the purchase panel is updated; a true result
                    // means a pending privilege was scrolled to, which cancels the scroll to top.
                    selectedTabIndex = pos;
                    // 刷新特权列表内容
                    boolean scrolledToHighlighted = scrollToHighlightedPrivilege(selectedTabIndex);

                    // 启动对应的支付和购买状态，即使tab为空也要更新商品展示和文本
                    startPurchase(pos);

                    // Only scroll to top if we're switching to special tabs and no highlight was applied
                    if (isSpecialTabSwitch && !scrolledToHighlighted) {
                        privilegeRecyclerView.scrollToPosition(0);
                        if (appBar != null) {
                            appBar.setExpanded(true, true);
                        }
                    }
                    tabSwitching = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Unregistering first keeps callbacks from stacking if this setup runs again; addTabs does
        // the same for tab listeners by clearing them.
        if (pageChangeCallback != null) {
            headerViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Progress runs from 0 on the first page to 1 on the last; the left padding grows
                // from 12 dp to 72 dp while the right shrinks from 72 dp to 12 dp. With four
                // pages, position 1 at offset 0.5 gives 1.5 / 3 = 0.5, so both sides are 42 dp. A
                // single page returns early, which also avoids dividing by zero.
                int itemCount = headerAdapter.getItemCount();
                if (itemCount <= 1) return;
                // 页面滚动时，根据滚动进度调整 padding
                // 根据页面位置和偏移量计算当前滚动进度
                float progress = (position + positionOffset) / (itemCount - 1);

                // 将dp值转换为px
                int startPadding12 = (int) DensityUtil.dpToPx(12);
                int endPadding72 = (int) DensityUtil.dpToPx(72);

                // 在12dp与72dp之间插值
                int currentRightPadding = (int) (endPadding72 + (startPadding12 - endPadding72) * progress);
                int currentLeftPadding = (int) (startPadding12 + (endPadding72 - startPadding12) * progress);
                // 应用当前padding（上方为0，下方为40dp）
                int maxPaddingPx = (int) DensityUtil.dpToPx(40); // 40dp for bottom
                headerViewPager.setPadding(currentLeftPadding, 0, currentRightPadding, maxPaddingPx);
            }

            @Override
            public void onPageSelected(int position) {
                // Dots follow every page change, including ones caused by a tab tap, so this runs
                // outside the tabSwitching guard.
                updateIndicator(position);

                if (!tabSwitching) {
                    tabSwitching = true;
                    if (tabLayout.getTabAt(position) != null) {
                        tabLayout.selectTab(tabLayout.getTabAt(position));
                    }

                    // Mirrors onTabSelected: old and new types decide the scroll to top, the list
                    // is rebuilt, then the purchase panel follows the new page.
                    int newTabType = position < tabTypes.size() ? tabTypes.get(position) : -1;
                    int oldTabType = selectedTabIndex < tabTypes.size() ? tabTypes.get(selectedTabIndex) : -1;

                    // Determine if we should scroll to top based on the types of tabs
                    boolean isSpecialTabSwitch = newTabType == 2 || newTabType == 3 ||
                            ((newTabType == 0 || newTabType == 1) && (oldTabType == 2 || oldTabType == 3));

                    selectedTabIndex = position;

                    // 刷新特权列表内容
                    boolean scrolledToHighlighted = scrollToHighlightedPrivilege(selectedTabIndex);

                    // 启动对应的支付和购买状态，即使tab为空也要更新商品展示和文本
                    startPurchase(position);

                    // Only scroll to top if we're switching to special tabs and no highlight was applied
                    if (isSpecialTabSwitch && !scrolledToHighlighted) {
                        privilegeRecyclerView.scrollToPosition(0);
                        if (appBar != null) {
                            appBar.setExpanded(true, true);
                        }
                    }
                    tabSwitching = false;
                }
            }
        };
        headerViewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Marks dismissal first so repeated taps are ignored. If the overlay is not showing, it is
     * hidden at once and the follow-up runs immediately. The shrink animation needs the help view
     * and the card to have nonzero width; otherwise, or when jumpToHelp is false, the guide fades
     * out.
     */
    public final void dismissRefundGuide(boolean jumpToHelp, @Nullable Runnable afterDismiss) {
        if (refundGuideDismissing) {
            return;
        }
        refundGuideDismissing = true;
        if (refundGuideOverlay == null || refundGuideCard == null || refundGuideOverlay.getVisibility() != View.VISIBLE) {
            hideRefundGuide();
            if (afterDismiss != null) {
                afterDismiss.run();
            }
            return;
        }
        View helpView = jumpToHelp ? findHelpView() : null;
        if (!jumpToHelp || helpView == null || helpView.getWidth() <= 0 || refundGuideCard.getWidth() <= 0) {
            fadeOutRefundGuide(afterDismiss);
            return;
        }
        animateRefundGuideToView(helpView, afterDismiss);
    }

    /**
     * Listeners are cleared before the tabs are removed and re-added, so tab changes during the
     * rebuild reach no listener; setupContent registers its listener afterwards.
     */
    public final void addTabs() {
        // 添加选项卡
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (int tabType : tabTypes) {
            if (tabType == 0) {
                tabLayout.addTab(tabLayout.newTab().setText("SVIP"));
            } else if (tabType == 1) {
                tabLayout.addTab(tabLayout.newTab().setText("VIP"));
            } else if (tabType == 2) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.vip_plus_single_function));
            } else if (tabType == 3) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.vip_plus_other_platform));
            }
        }

        // 添加自定义tab样式
        styleTabs();
    }

    /**
     * Each tab view gets the selector background, 12 dp padding on the sides and bottom and 20 dp
     * on top, with child and padding clipping turned off.
     */
    public final void styleTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.view != null) {
                // 为每个tab应用自定义背景drawable
                tab.view.setBackgroundResource(R.drawable.tab_indicator_selector);
                tab.view.setPadding(
                        (int) DensityUtil.dpToPx(12),
                        (int) DensityUtil.dpToPx(20),
                        (int) DensityUtil.dpToPx(12),
                        (int) DensityUtil.dpToPx(12)
                );
                tab.view.setClipChildren(false);
                tab.view.setClipToPadding(false);
            }
        }
    }

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.vip_fragment_menu);
        BaseActivity.tintToolbar(getActivity(), toolbar);
        MenuItem couponsItem = toolbar.getMenu().findItem(R.id.action_coupons);
        // The coupons item is hidden only when all three hold: the app was not installed within
        // the last day, no usable coupon exists, and the cloud config does not ask to show
        // coupons.
        if (!TimeRangeUtil.isInstalledWithinDays(1, false) && CollectionUtils.isEmpty(CouponSaver.getAllCanUseCoupons()) && !CloudConfig.get().showCoupon()) {
            couponsItem.setVisible(false);
        } else {
            couponsItem.setVisible(true);
        }
    }

    /**
     * Cancels running animations and restores full alpha, unit scale and zero translation on the
     * card plus full scrim alpha, so the next showRefundGuide starts from a known state. It leaves
     * refundGuideAnimating alone; finishRefundGuide clears it.
     */
    public final void hideRefundGuide() {
        if (refundGuideOverlay != null) {
            refundGuideOverlay.animate().cancel();
            refundGuideOverlay.setVisibility(View.GONE);
        }
        if (refundGuideScrim != null) {
            refundGuideScrim.animate().cancel();
            refundGuideScrim.setAlpha(1f);
        }
        if (refundGuideCard != null) {
            refundGuideCard.animate().cancel();
            refundGuideCard.setAlpha(1f);
            refundGuideCard.setScaleX(1f);
            refundGuideCard.setScaleY(1f);
            refundGuideCard.setTranslationX(0f);
            refundGuideCard.setTranslationY(0f);
        }
    }

    /**
     * Moves the card's center onto the target's center using screen coordinates. Example: a card
     * center at (540, 960) and a help icon center at (1000, 100) give translations of 460 and -860
     * px, while the card shrinks to 0.12 scale and alpha over 320 ms and the scrim fades over 260
     * ms.
     */
    public final void animateRefundGuideToView(@NonNull View target, @Nullable Runnable afterDismiss) {
        int[] cardLocation = new int[2];
        int[] targetLocation = new int[2];
        refundGuideCard.getLocationOnScreen(cardLocation);
        target.getLocationOnScreen(targetLocation);
        float startCenterX = cardLocation[0] + refundGuideCard.getWidth() / 2f;
        float startCenterY = cardLocation[1] + refundGuideCard.getHeight() / 2f;
        float targetCenterX = targetLocation[0] + target.getWidth() / 2f;
        float targetCenterY = targetLocation[1] + target.getHeight() / 2f;
        float translationX = targetCenterX - startCenterX;
        float translationY = targetCenterY - startCenterY;
        if (refundGuideScrim != null) {
            refundGuideScrim.animate().alpha(0f).setDuration(260).start();
        }
        refundGuideCard.animate()
                .translationX(translationX)
                .translationY(translationY)
                .scaleX(0.12f)
                .scaleY(0.12f)
                .alpha(0.12f)
                .setDuration(320)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishRefundGuide(afterDismiss);
                    }
                })
                .start();
    }

    /**
     * Fallback exit: scrim and card fade over 180 ms with the card easing to 0.94 scale, then
     * finishRefundGuide runs.
     */
    public final void fadeOutRefundGuide(@Nullable Runnable afterDismiss) {
        if (refundGuideScrim != null) {
            refundGuideScrim.animate().alpha(0f).setDuration(180).start();
        }
        refundGuideCard.animate()
                .alpha(0f)
                .scaleX(0.94f)
                .scaleY(0.94f)
                .setDuration(180)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishRefundGuide(afterDismiss);
                    }
                })
                .start();
    }

    /**
     * Common end of both exit animations: clears the animating flag, resets the views, then runs
     * the caller's follow-up such as opening the rules page.
     */
    public final void finishRefundGuide(@Nullable Runnable afterDismiss) {
        refundGuideAnimating = false;
        hideRefundGuide();
        if (afterDismiss != null) {
            afterDismiss.run();
        }
    }

    @Nullable
    public final View findHelpView() {
        // Looks in the fragment's toolbar first, then anywhere in the activity; null when neither
        // has the item or the fragment is detached.
        if (toolbar != null) {
            View item = toolbar.findViewById(R.id.action_help);
            if (item != null) {
                return item;
            }
        }
        if (getActivity() == null) {
            return null;
        }
        return getActivity().findViewById(R.id.action_help);
    }

    // 会员头部卡片数据（ViewPager使用）
    public static class VipHeaderItem {
        public String title;
        /**
         * Starts as the constructor's second string; updateMemberStatus overwrites it on items 0
         * and 1 and then notifies the adapter.
         */
        public String statusText;
        public String vipType; // "SVIP", "VIP", "SINGLE_FUNC", "OTHER_PLATFORM"

        public VipHeaderItem(String title, String statusText, String vipType) {
            this.title = title;
            this.statusText = statusText;
            this.vipType = vipType;
        }
    }

    /**
     * Keeps the list it is given, and buildHeaderItems passes the fragment's own headerItems, so
     * edits made by updateMemberStatus show after notifyDataSetChanged.
     */
    public class VipHeaderAdapter extends RecyclerView.Adapter<VipHeaderAdapter.VipHeaderHolder> {
        public List<VipHeaderItem> items;

        public VipHeaderAdapter(List<VipHeaderItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public VipHeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vip_header_card, parent, false);
            return new VipHeaderHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VipHeaderHolder holder, int position) {
            VipHeaderItem item = items.get(position);
            holder.bindHeader(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class VipHeaderHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView statusView;
            public ImageView backgroundView;
            public ImageView logoView;

            public VipHeaderHolder(@NonNull View headerView) {
                super(headerView);
                nameView = headerView.findViewById(R.id.name);
                statusView = headerView.findViewById(R.id.vip_status);
                backgroundView = headerView.findViewById(R.id.background);
                logoView = headerView.findViewById(R.id.vip_logo);
            }

            public void bindHeader(VipHeaderItem item) {
                if (nameView != null) {
                    nameView.setText(item.title);
                }
                if (statusView != null) {
                    statusView.setText(item.statusText);
                }

                // 根据会员类型设置背景和颜色
                if (backgroundView != null && nameView != null && statusView != null && logoView != null) {
                    // SVIP is tested first because the text SVIP also contains VIP; OTHER_PLATFORM
                    // shares the VIP style and SINGLE_FUNC falls through to the default banner.
                    if (item.vipType != null && item.vipType.contains("SVIP")) {
                        backgroundView.setImageResource(R.drawable.rect_rounded_svip);
                        int color = Color.parseColor("#bc5019");
                        nameView.setTextColor(color);
                        statusView.setTextColor(color);
                        logoView.setColorFilter(color);
                    } else if (item.vipType != null && (item.vipType.contains("VIP") || item.vipType.contains("OTHER_PLATFORM"))) {
                        backgroundView.setImageResource(R.drawable.rect_rounded_vip);
                        int color = Color.parseColor("#9d5f35");
                        nameView.setTextColor(color);
                        statusView.setTextColor(color);
                        logoView.setColorFilter(color);
                    } else {
                        backgroundView.setImageResource(R.drawable.bg_vip_banner);
                        int defaultColor = ContextCompat.getColor(itemView.getContext(), R.color.text_color_member);
                        nameView.setTextColor(defaultColor);
                        statusView.setTextColor(defaultColor);
                        logoView.clearColorFilter();
                    }
                }

            }
        }
    }

    /**
     * 权限卡片适配器
     */
    public class PrivilegeCardAdapter extends RecyclerView.Adapter<PrivilegeCardAdapter.PrivilegeCardHolder> {
        public List<PrivilegeGroup> groups = new ArrayList<>();
        /**
         * Tab index, not tab type, of the page these groups belong to; passed down to every item
         * adapter.
         */
        public int pageType;
        /**
         * Pending highlight for the next binds; the first group whose items contain it consumes
         * it, and bindGroup then clears it.
         */
        public VipDialogHelper.VipFunction highlightPrivilege;
        /**
         * Owned set for the page, used by each item for its opacity.
         */
        public ArrayList<VipDialogHelper.VipFunction> privileges = new ArrayList<>();

        @NonNull
        @Override
        public PrivilegeCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 创建一个占位视图，稍后绑定到purchaseBinder
            if (viewType == 2) { // 全宽放置的payment组件
                // 为全宽的payment view创建占位符
                FrameLayout container = new FrameLayout(parent.getContext());
                // Each new payment placeholder asks attachPaymentGroup to move the binder's panel
                // into it. View type 2 is reserved for position 0; groups use 0 or 1.
                container.setLayoutParams(new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));

                return new PrivilegeCardHolder(container, true);
            } else {
                View cardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_vip_plus_privilege_card, parent, false);
                return new PrivilegeCardHolder(cardView, false);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull PrivilegeCardHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 2) {
                // 当前位置是payment组件（全宽），已在创建ViewHolder时绑定
                return;
            }

            // 现在处理普通卡片，需要调整index
            int groupIndex = position;
            // Position 0 is the payment row, so card rows are shifted by one: position 3 shows
            // groups[2].
            if (position > 0) groupIndex--; // 调整为groups内部的索引

            PrivilegeGroup group = groups.get(groupIndex);
            holder.bindGroup(group);
        }

        @Override
        public int getItemViewType(int position) {
            // 第一位设置为viewType=2表示占满整行
            if (position == 0) {
                return  2; // payment组件占满整行
            }
            // 其他位置返回其在groups中的layoutType
            return groups.get(position - 1).layoutType;
        }

        @Override
        public int getItemCount() {
            // One extra row for the payment panel, so even an empty page has one item.
            return groups.size() + 1;
        }

        /**
         * Replaces the lists wholesale and rebinds every row; the highlight set just before
         * through setHighlightPrivilege is applied during those binds.
         */
        public void updateGroups(List<PrivilegeGroup> newGroups, ArrayList<VipDialogHelper.VipFunction> privilegeItems, int pageType) {
            this.groups = newGroups;
            this.privileges = privilegeItems;
            this.pageType = pageType;
            // 通知整个数据集发生改变
            notifyDataSetChanged();
        }

        public void setHighlightPrivilege(VipDialogHelper.VipFunction function) {
            highlightPrivilege = function;
        }

        public class PrivilegeCardHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public RecyclerView privilegeRecycler;
            public PrivilegeItemAdapter privilegeAdapter;

            public PrivilegeCardHolder(@NonNull View itemView, boolean isPaymentCard) {
                super(itemView);
                // The role is fixed at construction: a payment holder has no title or inner list,
                // and bindGroup is never called for it because onBindViewHolder returns early for
                // view type 2.
                if (isPaymentCard) {
                    // 这是payment组件的占位容器
                    // 将全局的purchaseBinder视图绑定到这个占位符中
                    attachPaymentGroup((ViewGroup) itemView);
                } else {
                    // 这是普通的权限卡片
                    titleView = itemView.findViewById(R.id.card_title);
                    privilegeRecycler = itemView.findViewById(R.id.privilege_items_recycler);
                    // Four-column grid as a start; bindGroup replaces the layout manager on each
                    // bind.
                    privilegeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                    privilegeAdapter = new PrivilegeItemAdapter();
                    privilegeRecycler.setAdapter(privilegeAdapter);
                }
            }

            /**
             * A fresh layout manager is set on each bind because a recycled card can switch
             * between list and grid groups. When the item adapter reports that the highlight
             * landed in this group, the card adapter's highlight is cleared so later cards do not
             * expand it too.
             */
            public void bindGroup(PrivilegeGroup group) {
                titleView.setText(group.title);
                // 根据group的layoutType设置不同布局
                if (group.layoutType == 1) { // 列表
                    privilegeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                } else {
                    // 默认网格布局
                    privilegeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                }

                boolean updated = privilegeAdapter.updatePrivileges(group.privileges, privileges, group.layoutType, pageType, group.spanCount, highlightPrivilege);
                if (updated) {
                    highlightPrivilege = null;
                }
            }
        }
    }

    /**
     * 权限项适配器
     */
    public class PrivilegeItemAdapter extends RecyclerView.Adapter<PrivilegeItemAdapter.PrivilegeItemHolder> {
        public ArrayList<VipDialogHelper.VipFunction> displayedPrivileges = new ArrayList<>();
        public ArrayList<VipDialogHelper.VipFunction> ownedPrivileges = new ArrayList<>();
        /**
         * Same for every row: the group's layoutType, where 1 inflates the horizontal list item
         * layout.
         */
        public int itemViewType = 0;
        /**
         * Tab index of the page; onPrivilegeClick treats 0 and 1 as SVIP and VIP because
         * buildTabTypes always puts those first.
         */
        public int pageType;
        /**
         * The group's spanCount: 1 marks single-function items and 2 other-platform items, which
         * decides the tap redirect in onPrivilegeClick.
         */
        public int spanMode = 0;
        /**
         * Row showing its expanded purchase list, or -1 for none; at most one row is expanded at a
         * time.
         */
        public int highlightedPosition = -1;

        @NonNull
        @Override
        public PrivilegeItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutRes = R.layout.item_vip_plus_privilege_element;
            if (viewType == 1) {
                layoutRes = R.layout.view_vip_plus_horizon_desc_list_item; // 列表布局
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutRes, parent, false);
            return new PrivilegeItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PrivilegeItemHolder holder, int position) {
            holder.bindPrivilege(displayedPrivileges.get(position), position);
        }

        @Override
        public int getItemCount() {
            return displayedPrivileges.size();
        }

        @Override
        public int getItemViewType(int position) {
            return itemViewType;
        }

        /**
         * Every update resets the expanded row: it becomes the highlight's index when the
         * displayed list contains it, otherwise -1. The return value tells bindGroup whether the
         * highlight was used here.
         */
        public boolean updatePrivileges(ArrayList<VipDialogHelper.VipFunction> showPrivileges, ArrayList<VipDialogHelper.VipFunction> privilegeItems, int layoutType, int pageType, int spanMode, VipDialogHelper.VipFunction highlightPrivilege) {
            this.displayedPrivileges = showPrivileges;
            this.ownedPrivileges = privilegeItems;
            this.itemViewType = layoutType;
            this.pageType = pageType;
            this.spanMode = spanMode;
            boolean highlightApplied = false;
            if (highlightPrivilege != null && showPrivileges.contains(highlightPrivilege)) {
                this.highlightedPosition = displayedPrivileges.indexOf(highlightPrivilege);
                highlightApplied = true;
            } else {
                this.highlightedPosition = -1;
            }
            // 通知整个数据集发生改变
            notifyDataSetChanged();
            return highlightApplied;
        }

        public class PrivilegeItemHolder extends RecyclerView.ViewHolder {
            public View privilegeView;

            public PrivilegeItemHolder(@NonNull View itemView) {
                super(itemView);
                this.privilegeView = itemView;
            }

            /**
             * Callback handed to the item views. A tab whose bundle list exists but is empty gets
             * a toast instead of the purchase dialog.
             */
            private void launchPurchase(VipDialogHelper.VipEntryType entryType, String oldFrom, VipDialogHelper.VipFunction function) {
                if (isTabEmpty(pageType)) {
                    ToastUtil.show(getString(R.string.vip_plus_purchase_not_supported));
                    return;
                }
                VipDialogHelper.showPurchaseDialog((BaseActivity) getActivity(), entryType, function);
            }

            /**
             * On the SVIP tab, single-function rows do nothing and other-platform rows jump to
             * that tab with the privilege pending; on the VIP tab both kinds jump to their own
             * tab. A jump happens only when that tab exists. Every other row toggles its
             * expansion.
             */
            private void onPrivilegeClick(VipDialogHelper.VipFunction function, int position, View v) {
                if (pageType == 0) {
                    // 获取SVIP，点击特定条目跳转到相关tab页
                    if (spanMode == 1) { // 不需要跳转的内容（单功能的类型）
                        return;
                    } else if (spanMode == 2) // 购买其他平台
                    {
                        int target = tabTypes.indexOf(3);
                        if (target != -1) selectTabForPrivilege(target, function);
                        return;
                    }
                } else if (pageType == 1) {
                    // 获取VIP，点击特定条目跳转到相关tab页
                    if (spanMode == 1) // 单功能特权
                    {
                        int target = tabTypes.indexOf(2);
                        if (target != -1) selectTabForPrivilege(target, function);
                        return;
                    } else if (spanMode == 2)  // 购买其他平台
                    {
                        int target = tabTypes.indexOf(3);
                        if (target != -1) selectTabForPrivilege(target, function);
                        return;
                    }
                }

                // 正常的item高亮展开模式
                int oldPosition = highlightedPosition;
                // Only the previous and the new rows are rebound. Example: with row 2 open,
                // tapping row 5 rebinds rows 2 and 5; tapping row 5 again sets -1 and rebinds only
                // row 5.
                if (highlightedPosition == position) {
                    // 再次点击当前展开项，收起
                    highlightedPosition = -1;
                } else {
                    // 展开此项，收起上一项
                    highlightedPosition = position;
                }
                if (oldPosition != -1) {
                    notifyItemChanged(oldPosition);
                }
                if (highlightedPosition != -1) {
                    notifyItemChanged(highlightedPosition);
                }
            }

            /**
             * Owned items render fully opaque, others at 0.3. Grid items are only bound and faded;
             * the list item also expands when it is the highlighted row, receives the purchase
             * list when the binder has a bundle, and gets the tap handler.
             */
            public void bindPrivilege(VipDialogHelper.VipFunction function, int position) {
                ActionHandler<VipDialogHelper.VipEntryType, String, VipDialogHelper.VipFunction> handler = (type, oldFrom, pFunction) -> launchPurchase(type, oldFrom, pFunction);
                if (privilegeView == null) return;
                boolean own = ownedPrivileges.contains(function);
                if (privilegeView instanceof VipPlusDescItemView) {
                    VipPlusDescItemView item = (VipPlusDescItemView) privilegeView;
                    item.bindItem(function, VipDialogHelper.VipEntryType.TYPE_GET_VIP, handler);
                    item.setAlpha(own ? 1.0f : 0.3f);
                } else if (privilegeView instanceof VipPlusHorizonDescItemView) {
                    VipPlusHorizonDescItemView item = (VipPlusHorizonDescItemView) privilegeView;
                    item.bindItem(function, VipDialogHelper.VipEntryType.TYPE_GET_VIP, handler, pageType, own);
                    item.setAlpha(own ? 1.0f : 0.3f);
                    // 如果是高亮位置，显示 payment 组件
                    boolean isHighlighted = (position == highlightedPosition);
                    item.setExpanded(isHighlighted);
                    if (isHighlighted && purchaseBinder != null && purchaseBinder.getBundle() != null) {
                        List<PurchaseSectionState> sourcePurchaseList = purchaseBinder.getItems();
                        // pageType is a tab index, so it is converted to a tab type first; on
                        // single-function and other-platform pages only sections whose payment
                        // type contains this privilege's key are offered, for example double_app
                        // for setting_double_app_setting.
                        int pageTabType = pageType < tabTypes.size() ? tabTypes.get(pageType) : -1;
                        // SINGLE_FUNC 或 OTHER_PLATFORM 页面时，按权限 key 过滤符合条件的商品
                        if (pageTabType == 2 || pageTabType == 3) {
                            List<PurchaseSectionState> filteredList = new ArrayList<>();
                            if (sourcePurchaseList != null) {
                                String key = privilegeKey(function);
                                for (PurchaseSectionState sec : sourcePurchaseList) {
                                    if (sec.getDefaultSection() != null && sec.getDefaultSection().getPaymentType() != null
                                            && sec.getDefaultSection().getPaymentType().type != null
                                            && sec.getDefaultSection().getPaymentType().type.contains(key)) {
                                        filteredList.add(sec);
                                    }
                                }
                            }
                            sourcePurchaseList = filteredList;
                        }
                        // Other pages pass the binder's full list unfiltered.
                        item.bindPurchaseList(purchaseBinder.getBundle(), sourcePurchaseList, purchaseBinder.getItemListener(), purchaseBinder.getCountListener(), VipDialogHelper.VipEntryType.TYPE_GET_VIP);
                    }
                    privilegeView.setOnClickListener(v -> onPrivilegeClick(function, position, v));
                }

            }
        }
    }

    /**
     * 权限组
     */
    public static class PrivilegeGroup {
        public String title;
        public ArrayList<VipDialogHelper.VipFunction> privileges;
        public int layoutType; // 0 - default grid, 1 - list
        /**
         * 0 for grid groups; list groups use 1 for single-function and 2 for other-platform items,
         * which the item adapter reads as spanMode rather than as a column count.
         */
        public int spanCount;
        public PrivilegeGroup(String title, ArrayList<VipDialogHelper.VipFunction> privileges) {
            this(title, privileges, 0, 0);
        }
        public PrivilegeGroup(String title, ArrayList<VipDialogHelper.VipFunction> privileges, int layoutType, int spanCount) {
            this.title = title;
            this.privileges = privileges;
            this.layoutType = layoutType;
            this.spanCount = spanCount;
        }
    }

    /**
     * 权限页面
     */
    public static class PrivilegePage {
        public List<PrivilegeGroup> groups;
        /**
         * Owned set of the page, passed to the card adapter for item opacity.
         */
        public ArrayList<VipDialogHelper.VipFunction> privileges;

        public PrivilegePage(List<PrivilegeGroup> groups, ArrayList<VipDialogHelper.VipFunction> privileges) {
            this.groups = groups;
            this.privileges = privileges;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showMainMenu = false;
        showBackButton = true;
        // Reusing the inflated view keeps its state across view recreation; it must first leave
        // its old parent, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_vip_desc_plus, container, false);
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // 初始化 loadingDialog
        loadingDialog = new LoadingDialog(this.getActivity());
        // Paired with unregister in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Stops a pending bundle load so its observer no longer fires after the view is gone.
        if (disposable3 != null && !disposable3.isDisposed()) {
            disposable3.dispose();
            disposable3 = null;
        }

        // 释放支付组件资源
        if (purchaseBinder != null) {
            purchaseBinder.release();
        }
        // Nulling the guide views makes posted shows and late callbacks hit their null checks and
        // return.
        refundGuideAnimating = false;
        refundGuideOverlay = null;
        refundGuideScrim = null;
        refundGuideCard = null;
        super.onDestroyView();
    }

    /**
     * Called from the payment placeholder holder's constructor, possibly before findViews created
     * the binder. The panel moves into the new placeholder, and the tab refresh is posted so it
     * runs after the RecyclerView finishes creating the holder.
     */
    public void attachPaymentGroup(ViewGroup frameLayout) {
        // 将全局的purchaseBinder视图放入权限卡片的payment占位符中
        // 懒加载：如果 purchaseBinder 未初始化，在这里初始化
        if (purchaseBinder == null) {
            purchaseBinder = new PurchaseBinder((BaseActivity) getActivity(), VipDialogHelper.VipEntryType.TYPE_GET_VIP);
        }
        initPaymentHelper();
        purchaseBinder.setMonthlyContainer(frameLayout);
        HandlerUtil.post(() -> refreshCurrentTab());
    }

    /**
     * The overlay listener swallows taps outside the card. The views are reset to hidden unless a
     * show animation is running.
     */
    public final void bindRefundGuide(@NonNull View rootView) {
        View rulesBtn = rootView.findViewById(R.id.refund_guide_rules_btn);
        View ackBtn = rootView.findViewById(R.id.refund_guide_ack_btn);
        if (refundGuideOverlay != null) {
            refundGuideOverlay.setOnClickListener(MemberCenterFragment::onOverlayClick);
        }
        if (rulesBtn != null) {
            rulesBtn.setOnClickListener(this::onRefundRulesClick);
        }
        if (ackBtn != null) {
            ackBtn.setOnClickListener(this::onRefundAckClick);
        }
        if (!refundGuideAnimating) {
            hideRefundGuide();
        }
    }

    /**
     * SVIP and VIP tabs are always present and first; single-function and other-platform tabs
     * follow only when the bundle declares those lists, even empty ones, which isTabEmpty handles.
     */
    public final void buildTabTypes() {
        tabTypes.clear();
        tabTypes.add(0);
        tabTypes.add(1);
        if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null) {
            if (paymentPlusBundle.getBundles().SINGLE_FUNC != null) {
                tabTypes.add(2);
            }
            if (paymentPlusBundle.getBundles().OTHER_PLATFORM != null) {
                tabTypes.add(3);
            }
        }
    }

    /**
     * Besides looking up views, this registers the app bar listener, creates the purchase binder
     * if needed and gives it the payment and coupon containers, then wires the refund guide
     * buttons. It runs inside setupContent, after the bundle arrives.
     */
    public final void findViews(@NonNull View rootView) {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        privilegeRecyclerView = rootView.findViewById(R.id.privilege_recycler_view);
        headerViewPager = rootView.findViewById(R.id.header_viewpager);
        indicatorContainer = rootView.findViewById(R.id.indicator_container);
        appBar = rootView.findViewById(R.id.app_bar);
        tabContainer = rootView.findViewById(R.id.tab_container);
        checkOtherOurApps = rootView.findViewById(R.id.check_other_our_apps);
        agreementText = rootView.findViewById(R.id.agreement);
        refundGuideOverlay = rootView.findViewById(R.id.refund_guide_overlay);
        refundGuideScrim = rootView.findViewById(R.id.refund_guide_scrim);
        refundGuideCard = rootView.findViewById(R.id.refund_guide_card);
        appBar.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
        paymentRoot = rootView.findViewById(R.id.payment_root);
        couponRoot = rootView.findViewById(R.id.coupon_root);

        // 懒加载：确保 purchaseBinder 已初始化
        if (purchaseBinder == null) {
            purchaseBinder = new PurchaseBinder((BaseActivity) getActivity(), VipDialogHelper.VipEntryType.TYPE_GET_VIP);
        }
        initPaymentHelper();
        purchaseBinder.setContainers(paymentRoot, couponRoot);
        bindRefundGuide(rootView);
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. Unless isGooglePlay
     * is set and the event says nothing was fetched yet, only stored payments are reloaded without
     * forcing member info; otherwise the bundle and every payment source are fetched again.
     */
    public void onEventMainThread(PaymentUpdateEvent event) {
        if (!AppConfig.isGooglePlay || event.alreadyFetched) {
            refreshPayments(loadingDialog, false);
        } else {
            fetchPaymentBundle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_payment_history) {
            Intent intent = new Intent(getActivity(), MemberPaymentActivity.class);
            getActivity().startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.action_refresh) {
            fetchPaymentBundle();
            return true;
        } else if (item.getItemId() == R.id.action_help) {
            // Opens the same rules page as the guide's rules button.
            openRefundRules();
            return true;
        } else if (item.getItemId() == R.id.action_coupons) {
            // 跳转到优惠券页面
            CouponActivity.startCouponActivity(getActivity(), false, -1, false, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first bundle arrives there is nothing to refresh; afterwards each resume
        // reloads stored payments without forcing a member refresh.
        if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null) {
            refreshPayments(loadingDialog, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before the bundle request so it is ready when setupContent runs.
        paymentManager = CurrentUser.loadCurrentUser();
        loadPaymentBundle(view);
    }

    /**
     * Shows the dialog, drops any earlier request, then fetches and parses the bundle in the
     * background. retry(1) resubscribes once on any error, including an empty bundle. On success
     * the bundle is stored and setupContent builds the screen if the fragment is still added;
     * onComplete closes the dialog and onError ends the screen.
     */
    public final void loadPaymentBundle(@NonNull View view) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        if (disposable3 != null && !disposable3.isDisposed()) {
            disposable3.dispose();
        }

        FileCache.getInstance().fetchCached("payment_plus_bundel.json"
                , PaymentPlusBundle.PAYMENT_PLUS_BUNDLE_URL, "payment_plus_bundel.json", 0, false, true)
                .map(this::parseBundleAsync)
                .compose(RxSchedulers.ioToMain())
                .retry(1)
                .subscribe(new ReactiveObserver<PaymentPlusBundle>() {
                    @Override
                    public void onNext(PaymentPlusBundle bundle) {
                        if (!isAdded()) return;
                        paymentPlusBundle = bundle;
                        setupContent(view);
                    }

                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onPaymentLoadError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable3 = d;
                    }
                });
    }

    /**
     * True only for a single-function or other-platform tab whose list exists but is empty; SVIP,
     * VIP, out-of-range indexes and missing lists count as not empty.
     */
    public final boolean isTabEmpty(int tabIndex) {
        // 检查指定tab是否为空
        if (tabIndex < 0 || tabIndex >= tabTypes.size()) return false;
        int tabType = tabTypes.get(tabIndex);
        if (tabType == 2) { // 单功能
            return paymentPlusBundle != null && paymentPlusBundle.getBundles() != null &&
                   paymentPlusBundle.getBundles().SINGLE_FUNC != null &&
                   paymentPlusBundle.getBundles().SINGLE_FUNC.isEmpty();
        } else if (tabType == 3) { // 其他平台
            return paymentPlusBundle != null && paymentPlusBundle.getBundles() != null &&
                   paymentPlusBundle.getBundles().OTHER_PLATFORM != null &&
                   paymentPlusBundle.getBundles().OTHER_PLATFORM.isEmpty();
        }
        return false;
    }

    /**
     * 刷新权限列表，并滚动到待高亮的特定权限
     */
    public final boolean scrollToHighlightedPrivilege(int tabIndex) {
        // 卡片适配器不存在时返回 false
        if (cardAdapter == null) {
            return false;
        }

        // Always rebuilds the page for tabIndex, even with nothing pending. The pending privilege
        // is consumed on every path: the first group containing it gives row i + 1, since row 0 is
        // the payment panel, plus its index inside the group, and the scroll is posted so it runs
        // after the adapter has laid out the new data.
        PrivilegePage pageContent = buildPageContent(tabIndex);
        cardAdapter.setHighlightPrivilege(pendingPrivilege);
        cardAdapter.updateGroups(pageContent.groups, pageContent.privileges, tabIndex);

        if (pendingPrivilege != null) {
            for (int i = 0; i < pageContent.groups.size(); i++) {
                PrivilegeGroup group = pageContent.groups.get(i);
                if (group.privileges != null && group.privileges.contains(pendingPrivilege)) {
                    int groupIndex = i + 1; // +1 因为index 0是payment卡片
                    int offsetInGroup = group.privileges.indexOf(pendingPrivilege);
                    // 滚动到组并高亮
                    privilegeRecyclerView.post(() -> {
                        scrollToGroupAndItem(groupIndex, offsetInGroup);
                    });
                    pendingPrivilege = null;
                    return true;
                }
            }
        }

        pendingPrivilege = null;
        return false;
    }
}
