/*
 * Runs the member-center screen. It loads the payment-plus bundle config, then builds tabs for
 * SVIP, VIP and, when the config has them, single-function and other-platform purchases, along
 * with a swipeable header pager and a list of privilege cards. The first row of that list hosts
 * the presenter's payment view. Data flows from onViewCreated to loadPaymentBundle, which parses
 * the JSON on an io thread. On success it stores paymentBundle and calls setupViews, which derives
 * tabTypes and wires every widget in a fixed order. The tab bar and the header pager mirror each
 * other through the shared tabSyncing flag, and each selection rebuilds the privilege cards and
 * the purchase prompt. Payment state is reloaded from onResume, RefreshEvent and the refresh menu
 * item through reloadPayments and onPaymentsLoaded, and a refund-guide overlay is shown once the
 * views are ready.
 */
package com.pl.getaway.component.Activity.vip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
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
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.component.Activity.vip.coupon.CouponActivity;
import com.pl.getaway.component.GetAwayApplication;
import app.core.BaseSimpleModeFragment;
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
import app.core.TimeUtil;
import com.pl.getaway.view.VipPlusDescItemView;
import com.pl.getaway.view.VipPlusHorizonDescItemView;

import app.core.AppConfig;
import app.core.Analytics2;
import app.core.Disposable;
import app.core.DateFormatUtil;
import app.core.ErrorUtil;
import de.greenrobot.event.EventBus;
import app.core.BillingManager;
import app.core.CollectionUtils;
import app.core.LoadingDialog;
import app.core.HandlerUtil;
import g.PaymentService;
import app.core.RefetchCallback;
import app.core.RefreshEvent;
import g.ResultObserver;
import app.core.RxFlow;
import app.core.RxSchedulers;
import g.SchedulerUtil;
import app.core.SettingManager;
import g.TextLinker;
import app.core.ToastUtil;
import g.TriConsumer;
import app.core.FileCache;
import app.core.DensityUtil;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.pl.getaway.util.TimeRangeUtil;

/**
 * Fragment whose views are only usable after the bundle load succeeds, because most widgets and
 * the presenter are bound inside setupViews and findViews, not in onCreateView.
 */
public class VipFragPlus extends BaseSimpleModeFragment {

    /**
     * Inflated once and kept across view recreations; onCreateView detaches it from any previous
     * parent before returning it again.
     */
    public View rootView;
    public TabLayout tabLayout;
    public RecyclerView privilegeRecycler;
    public ViewPager2 headerPager;
    public LinearLayout indicatorContainer;
    public AppBarLayout appBar;
    /**
     * Its alpha and visibility are driven by onAppBarOffsetChanged, so the pinned tab bar appears
     * only after the app bar has collapsed past a quarter of its range.
     */
    public ViewGroup tabContainer;
    public View otherAppsEntry;
    public TextView agreementText;
    /**
     * Container handed to presenter.bindViews together with couponRoot in findViews.
     */
    public ViewGroup paymentRoot;
    public ViewGroup couponRoot;
    /**
     * These three guide views are null-checked by every refund-guide method and set to null in
     * onDestroyView, so guide calls made after the view is gone do nothing.
     */
    public View refundGuideOverlay;
    public View refundGuideScrim;
    public View refundGuideCard;

    /**
     * An index into tabTypes (a tab or page position), not a tab type value. The tab listeners
     * read it before overwriting it to work out the previous tab type.
     */
    public int selectedTab = 0;  // 当前Tab
    /**
     * Counts onPaymentsLoaded calls. On reaching 3 it resets to 1 and shows a toast, so loads 1
     * and 2 are silent, load 3 toasts, and after that every second load toasts (1, 2, 3 toast,
     * back to 1, 2, 3 toast).
     */
    public int refreshCount;
    /**
     * Set while one of the two synchronized widgets (tab bar or header pager) pushes its selection
     * to the other. The resulting callback sees true and returns early, which avoids a second
     * refresh and an endless ping-pong.
     */
    public boolean tabSyncing = false;  // 防止循环同步
    /**
     * Null until setupPrivilegeList runs; refreshPrivileges returns false without doing anything
     * while it is null.
     */
    public PrivilegeCardAdapter privilegeCardAdapter;
    // Tab到payment_plus_bundel.json的BUNDEL字段映射
    public List<Integer> tabTypes = new ArrayList<>();
    /**
     * True from showRefundGuide until onRefundGuideClosed or onDestroyView. It stops the guide
     * from being shown twice and keeps setupRefundGuide from resetting a visible guide.
     */
    public boolean refundGuideShowing = false;
    /**
     * Set by the first dismissRefundGuide call. While it is true, further dismiss calls and both
     * maybeShowRefundGuide and showRefundGuide return immediately.
     */
    public boolean refundGuideBusy = false;

    // Header卡片数据
    public static class HeaderItem {
        public String name;     // 会员名称
        /**
         * For the SVIP and VIP items this starts as the member name and is replaced by
         * updateHeaderStatus with an active, inactive or permanent status text.
         */
        public String status;   // 会员状态
        /**
         * bindHeader matches this by substring to choose the card colors, so the exact tier
         * strings used in setupHeader matter.
         */
        public String tier;     // 会员层级

        public HeaderItem(String name, String status, String tier) {
            this.name = name;
            this.status = status;
            this.tier = tier;
        }
    }

    /**
     * Filled in tabTypes order by setupHeader. Because tabTypes always starts with SVIP then VIP,
     * indices 0 and 1 are always those two cards, and updateHeaderStatus writes to them by index.
     */
    public List<HeaderItem> headerItems = new ArrayList<>();
    public VipHeaderAdapter headerAdapter;
    /**
     * Subscription of the current bundle load. It is disposed before a new load starts and in
     * onDestroyView, so a late result cannot call setupViews on a dead view.
     */
    public Disposable disposable;
    public LoadingDialog loadingDialog;
    /**
     * Null until loadPaymentBundle succeeds. It decides which optional tabs and cards exist,
     * whether purchase is blocked on a tab, and which bundle list feeds the prompt.
     */
    public PaymentPlusBundle paymentBundle;
    /**
     * Set by selectTabForPrivilege just before a tab switch. refreshPrivileges reads it to expand
     * and scroll to that privilege, and always clears it.
     */
    public VipFunction pendingPrivilege;
    public PaymentService paymentService;

    // VIP Presenter
    public VipPresenter presenter;
    /**
     * Stored as a field so findViews can remove this exact instance before adding it again,
     * leaving one registration even when setupViews runs more than once.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = this::onAppBarOffsetChanged;
    /**
     * Kept so setupTabListener can unregister the previous callback before registering a new one
     * on the same pager.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Describes one titled card in the outer list. layoutType is also the outer adapter's view
     * type and picks grid or linear inner items; spanMode becomes the inner adapter's displayMode,
     * which decides what a tap on an item does.
     */
    public static class PrivilegeCard {
        public String title;
        public ArrayList<VipFunction> privileges;
        public int layoutType;  // 0=grid(default), 1=linear
        public int spanMode;    // 0=default, 1=单功能, 2=其他平台

        public PrivilegeCard(String title, ArrayList<VipFunction> privileges) {
            this(title, privileges, 0, 0);
        }

        public PrivilegeCard(String title, ArrayList<VipFunction> privileges, int layoutType, int spanMode) {
            this.title = title;
            this.privileges = privileges;
            this.layoutType = layoutType;
            this.spanMode = spanMode;
        }
    }

    /**
     * Pairs the cards shown for a tab with that tab's full privilege list. The list acts as the
     * unlocked set: items not in it are drawn at 0.3 alpha.
     */
    public static class PrivilegeCardsBundle {
        public List<PrivilegeCard> cards;
        public ArrayList<VipFunction> privileges;

        public PrivilegeCardsBundle(List<PrivilegeCard> cards, ArrayList<VipFunction> privileges) {
            this.cards = cards;
            this.privileges = privileges;
        }
    }

    /**
     * Outer list adapter. Position 0 is a placeholder row of view type 2 that hosts the
     * presenter's payment view, so card i is at adapter position i + 1.
     */
    public class PrivilegeCardAdapter extends RecyclerView.Adapter<PrivilegeCardAdapter.CardViewHolder> {
        public List<PrivilegeCard> cards = new ArrayList<>();
        public ArrayList<VipFunction> availablePrivileges = new ArrayList<>();
        public VipFunction pendingPrivilege;
        /**
         * Receives the tab position from refreshPrivileges, not a tab type; inner code turns it
         * back into a type with tabTypes.get(cardKind).
         */
        public int cardKind;

        public void setPendingPrivilege(VipFunction pendingPrivilege) {
            this.pendingPrivilege = pendingPrivilege;
        }

        /**
         * Keeps the caller's lists by reference and rebinds everything, so each refresh recreates
         * the visible cards and resets their expanded items.
         */
        public void setData(List<PrivilegeCard> cards, ArrayList<VipFunction> availablePrivileges, int cardKind) {
            this.cards = cards;
            this.availablePrivileges = availablePrivileges;
            this.cardKind = cardKind;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 2 is kept for the placeholder; card layout types 0 and 1 both inflate the
            // same card layout, and bindCard chooses its inner layout manager.
            if (viewType == 2) {
                // 顶部占位项：用于承载 presenter 的支付视图
                FrameLayout wrapper = new FrameLayout(parent.getContext());
                wrapper.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The presenter view is attached in the holder constructor, so it is attached when
                // the placeholder holder is created rather than on every bind.
                return new CardViewHolder(wrapper, true);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_vip_plus_privilege_card, parent, false);
                return new CardViewHolder(view, false);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            if (getItemViewType(position) == 2) {
                return; // 占位：绑定为空操作
            }
            // Shift by one to skip the placeholder row at position 0.
            holder.bindCard(cards.get(position - 1));
        }

        @Override
        public int getItemCount() {
            // For example, three cards give four adapter rows: the placeholder plus the three
            // cards.
            return cards.size() + 1; // 多出来的 1 位用于占位
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 2; // 类型 2 为顶部占位项
            }
            // Returns the card's layoutType (0 for grid, 1 for linear), which never collides with
            // the placeholder's type 2.
            return cards.get(position - 1).layoutType;
        }

        public class CardViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public RecyclerView innerRecycler;
            public PrivilegeItemAdapter innerAdapter;

            public CardViewHolder(@NonNull View itemView, boolean isHeader) {
                super(itemView);
                if (isHeader) {
                    // 占位项挂载 presenter 的支付视图
                    attachPresenter((ViewGroup) itemView);
                    return;
                }
                titleView = itemView.findViewById(R.id.card_title);
                innerRecycler = itemView.findViewById(R.id.privilege_items_recycler);
                // A default 4-column grid. bindCard replaces it on every bind to match the bound
                // card's layoutType.
                innerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                innerAdapter = new PrivilegeItemAdapter();
                innerRecycler.setAdapter(innerAdapter);
            }

            public void bindCard(PrivilegeCard card) {
                titleView.setText(card.title);
                if (card.layoutType == 1) {
                    // Linear layout
                    innerRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                } else {
                    // Grid layout
                    innerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                }
                // The inner adapter expands pendingPrivilege if this card contains it and reports
                // whether it did.
                boolean consumed = innerAdapter.updateData(card.privileges, availablePrivileges,
                        card.layoutType, cardKind, card.spanMode, pendingPrivilege);
                if (consumed) {
                    // Cleared once a card has taken it, so if the same privilege appears in
                    // several cards only the first card bound expands it.
                    pendingPrivilege = null;
                }
            }
        }
    }

    /**
     * Inner adapter, one per card holder, reconfigured through updateData. At most one item is
     * expanded, tracked by expandedPosition.
     */
    public class PrivilegeItemAdapter extends RecyclerView.Adapter<PrivilegeItemAdapter.ItemViewHolder> {
        public ArrayList<VipFunction> privileges = new ArrayList<>();
        public ArrayList<VipFunction> availablePrivileges = new ArrayList<>();
        public int viewType = 0;  // 0=grid, 1=linear
        public int cardKind;
        public int displayMode = 0; // 0=default, 1=单功能, 2=其他平台
        /**
         * Index of the single expanded item in the horizontal list, or -1 when none is expanded.
         */
        public int expandedPosition = -1; // 记录当前展开的位置
        
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The card's layout type picks the item layout. bindItem then works on whichever item
            // view class the layout produces, so a layout that yields neither class binds nothing.
            int layoutRes = viewType == 1 ? R.layout.view_vip_plus_horizon_desc_list_item : R.layout.item_vip_plus_privilege_element;
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutRes, parent, false);
            return new ItemViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            VipFunction feature = privileges.get(position);
            holder.bindItem(feature, position);
        }
        
        @Override
        public int getItemCount() {
            return privileges.size();
        }
        
        @Override
        public int getItemViewType(int position) {
            // Every item in one inner list shares the card's layout type.
            return viewType;
        }

        /**
         * Replaces the card contents. It expands pendingPrivilege when this card holds it and
         * otherwise sets expandedPosition to -1, so rebinding a card collapses whatever was open.
         * The return value tells the caller the pending privilege has been consumed.
         */
        public boolean updateData(ArrayList<VipFunction> privileges,
                           ArrayList<VipFunction> availablePrivileges,
                           int viewType,
                           int cardKind,
                           int displayMode,
                           VipFunction pendingPrivilege) {
            this.privileges = privileges;
            this.availablePrivileges = availablePrivileges;
            this.viewType = viewType;
            this.cardKind = cardKind;
            this.displayMode = displayMode;
            boolean consumed = false;
            // contains is checked first so indexOf is never used to store -1 by accident. With
            // duplicates, the first occurrence is expanded.
            if (pendingPrivilege != null && privileges.contains(pendingPrivilege)) {
                expandedPosition = privileges.indexOf(pendingPrivilege);
                consumed = true;
            } else {
                expandedPosition = -1;
            }
            notifyDataSetChanged();
            return consumed;
        }
        
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public View itemContainer;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                itemContainer = itemView;
            }

            public void bindItem(VipFunction privilege, int position) {
                // Guard for a holder created without a view; it binds nothing.
                if (itemContainer == null) {
                    return;
                }
                // Item purchase requests go through startPurchase, so the empty-bundle check for
                // the current tab runs before any dialog opens.
                TriConsumer<VipEntryType, String, VipFunction> openPurchaseDialog =
                        (vipPromptType, desc, vipFeatureKey) -> startPurchase(vipPromptType, desc, vipFeatureKey);
                // An item is unlocked when it appears in the tab's privilege list from
                // buildPrivilegeCards. Locked items stay tappable but are dimmed to 0.3 alpha.
                boolean unlocked = availablePrivileges.contains(privilege);
                if (itemContainer instanceof VipPlusDescItemView) {
                    VipPlusDescItemView itemView = (VipPlusDescItemView) itemContainer;
                    // Grid items get only a purchase callback and alpha; expanding and tab jumps
                    // exist only for the horizontal items below.
                    itemView.bind(privilege, VipEntryType.TYPE_GET_VIP, openPurchaseDialog);
                    itemView.setAlpha(unlocked ? 1f : 0.3f);
                } else if (itemContainer instanceof VipPlusHorizonDescItemView) {
                    VipPlusHorizonDescItemView itemView = (VipPlusHorizonDescItemView) itemContainer;
                    itemView.bind(privilege, VipEntryType.TYPE_GET_VIP, openPurchaseDialog, cardKind, unlocked);
                    itemView.setAlpha(unlocked ? 1f : 0.3f);
                    
                    // 设置展开/收起状态
                    itemView.setExpanded(position == expandedPosition);
                    
                    // 如果是展开状态，绑定支付数据
                    if (position == expandedPosition && presenter != null && presenter.getBundel() != null) {
                        List<PaymentItem> allPayItems = presenter.getDataList();
                        List<PaymentItem> filteredItems;
                        // cardKind is the tab position. Mapping it through tabTypes gives the tab
                        // type, and an out-of-range position gives -1, which falls to the
                        // unfiltered branch.
                        int pageType = cardKind < tabTypes.size() ? tabTypes.get(cardKind) : -1;
                        // On single-function and other-platform tabs the payment items are
                        // narrowed by substring match on the bundle's type. For example,
                        // setting_vpn_setting maps to "block_vpn", so only items whose bundle type
                        // contains "block_vpn" are offered. Items with a missing bundle, bundle
                        // info or type are left out.
                        if (pageType == 2 || pageType == 3) {
                            filteredItems = new ArrayList<>();
                            if (allPayItems != null) {
                                String bundleType = VipFragPlus.toBundleType(privilege);
                                for (PaymentItem item : allPayItems) {
                                    if (item.getBundle() != null && 
                                        item.getBundle().getBundleInfo() != null && 
                                        item.getBundle().getBundleInfo().type != null &&
                                        item.getBundle().getBundleInfo().type.contains(bundleType)) {
                                        filteredItems.add(item);
                                    }
                                }
                            }
                        } else {
                            // SVIP and VIP tabs offer every payment item the presenter holds.
                            filteredItems = allPayItems;
                        }
                        
                        // Payment options are bound only to the expanded row and only once the
                        // presenter has a bundle. Collapsed rows rely on setExpanded(false) alone.
                        itemView.bindPayOptions(
                                presenter.getBundel(),
                                filteredItems,
                                presenter.getPayOptions(),
                                presenter.getFeeOptions(),
                                VipEntryType.TYPE_GET_VIP
                        );
                    }
                    
                    // 设置点击事件
                    itemView.setOnClickListener(v -> {
                        onItemClicked(privilege, position, v);
                    });
                }
            }

            /**
             * Chooses what a tap does from the tab position and the card's displayMode. On the
             * SVIP tab (position 0), single-function items do nothing and other-platform items
             * jump to the other-platform tab. On the VIP tab (position 1), single-function items
             * jump to the single-function tab and other-platform items to the other-platform tab.
             * A jump does nothing when the target tab is absent. All other taps toggle the inline
             * payment options.
             */
            private void onItemClicked(VipFunction feature, int position, View itemView) {
                if (cardKind == 0) {
                    if (displayMode == 1) {
                        return;
                    } else if (displayMode == 2) {
                        int targetTab = tabTypes.indexOf(3);
                        if (targetTab != -1) {
                            selectTabForPrivilege(targetTab, feature);
                        }
                        return;
                    }
                } else if (cardKind == 1) {
                    if (displayMode == 1) {
                        int targetTab = tabTypes.indexOf(2);
                        if (targetTab != -1) {
                            selectTabForPrivilege(targetTab, feature);
                        }
                        return;
                    } else if (displayMode == 2) {
                        int targetTab = tabTypes.indexOf(3);
                        if (targetTab != -1) {
                            selectTabForPrivilege(targetTab, feature);
                        }
                        return;
                    }
                }
                // Default behavior - show expand/collapse pay options
                int previousExpanded = expandedPosition;
                
                // 如果点击的是当前展开的项，则收起；否则展开新项
                if (expandedPosition == position) {
                    expandedPosition = -1;
                } else {
                    expandedPosition = position;
                }
                
                // 通知需要更新的项
                if (previousExpanded != -1) {
                    notifyItemChanged(previousExpanded);
                }
                if (expandedPosition != -1) {
                    notifyItemChanged(expandedPosition);
                }
            }

            /**
             * cardKind is passed as a tab position. When that tab's bundle list exists but is
             * empty, a toast is shown instead of the purchase dialog.
             */
            private void startPurchase(VipEntryType promptType, String desc, VipFunction featureKey) {
                if (isPurchaseUnsupported(cardKind)) {
                    ToastUtil.show(getString(R.string.vip_plus_purchase_not_supported));
                    return;
                }
                VipDialogHelper.showPurchaseDialog((BaseActivity) getActivity(), promptType, featureKey);
            }

        }
    }

    // ========== 工具方法 ==========

    public static VipFragPlus newInstance(int initialTab, boolean shouldShowBuyDialog) {
        // tab_index is a tab type value from 0 to 3, not a position. setupViews maps it through
        // tabTypes, so asking for a type that has no tab falls back to the first tab.
        VipFragPlus fragment = new VipFragPlus();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", initialTab);
        bundle.putBoolean("show_purchase", shouldShowBuyDialog);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns empty lists for an out-of-range position. A type outside 0 to 3 gets the default
     * cards from buildCards with an empty unlocked list, so every item is dimmed.
     */
    public final PrivilegeCardsBundle buildPrivilegeCards(int position) {
        if (position < 0 || position >= tabTypes.size()) {
            return new PrivilegeCardsBundle(new ArrayList<>(), new ArrayList<>());
        }
        
        int type = tabTypes.get(position);
        List<PrivilegeCard> cards = buildCards(type);

        ArrayList<VipFunction> allPrivileges = new ArrayList<>();
        switch (type) {
            case 0: // SVIP
                allPrivileges = svipPrivileges();
                break;
            case 1: // VIP
                allPrivileges = vipPrivileges();
                break;
            case 2: // SINGLE_FUNC
                allPrivileges = singleFunctionPrivileges();
                break;
            case 3: // OTHER_PLATFORM
                allPrivileges = otherPlatformPrivileges();
                break;
        }

        return new PrivilegeCardsBundle(cards, allPrivileges);
    }

    /**
     * True only when the single-function or other-platform list exists but is empty. A null list
     * means the tab was never created, and SVIP and VIP are never blocked here.
     */
    public final boolean isPurchaseUnsupported(int position) {
        // 只针对两个特定的 tab
        if (position < 0 || position >= tabTypes.size()) {
            return false;
        }
        
        int type = tabTypes.get(position);
        if (type == 2) { // SINGLE_FUNC
            return paymentBundle != null && paymentBundle.getBundles() != null && 
                   paymentBundle.getBundles().SINGLE_FUNC != null &&
                   paymentBundle.getBundles().SINGLE_FUNC.isEmpty();
        } else if (type == 3) { // OTHER_PLATFORM
            return paymentBundle != null && paymentBundle.getBundles() != null && 
                   paymentBundle.getBundles().OTHER_PLATFORM != null &&
                   paymentBundle.getBundles().OTHER_PLATFORM.isEmpty();
        }
        return false;
    }

    // ========== 权限定义方法 ==========
    public static String toBundleType(VipFunction privilege) {
        // Maps enum names to the type strings used in payment bundle info. Unmatched names are
        // returned unchanged, and the result is compared by substring, so other_platform_ios
        // becomes "ios" and matches any bundle type containing "ios".
        String name = privilege.name();
        if("other_platform_harmony".equals(name)){
            name = "harmony";
        } else if("other_platform_ios".equals(name)){
            name = "ios";
        } else if("setting_app_category".equals(name)){
            name = "app_category";
        } else if("setting_vpn_setting".equals(name)){
            name = "block_vpn";
        } else if("setting_open_condition".equals(name)){
            name = "open_condition";
        } else if("setting_filter_notice_setting".equals(name)){
            name = "filter_notice";
        } else if("setting_page_uninstall".equals(name)){
            name = "page_uninstall";
        } else if("setting_double_app_setting".equals(name)){
            name = "double_app";
        } else if("setting_reserve_open".equals(name)){
            name = "reserve_open";
        }

        return name;
    }

    /**
     * SINGLE_FUNC 权限列表
     */
    public static ArrayList<VipFunction> singleFunctionPrivileges() {
        // Copied into a new list so callers receive their own ArrayList instance to hold or
        // change.
        ArrayList<VipFunction> privileges = new ArrayList<>();
        privileges.addAll(PrivilegeGroups.singleFunction());
        return privileges;
    }
    
    // OTHER_PLATFORM 权限列表
    public static ArrayList<VipFunction> otherPlatformPrivileges() {
        ArrayList<VipFunction> privileges = new ArrayList<>();
        privileges.addAll(PrivilegeGroups.otherPlatform());
        return privileges;
    }
    
    // SVIP 权限列表
    public static ArrayList<VipFunction> svipPrivileges() {
        // Unlocked set for the SVIP tab, so items from these groups appear at full alpha there.
        ArrayList<VipFunction> privileges = new ArrayList<>();
        privileges.addAll(PrivilegeGroups.taskSettings());
        privileges.addAll(PrivilegeGroups.usageStats());
        privileges.addAll(PrivilegeGroups.advancedSettings());
        privileges.addAll(PrivilegeGroups.advancedExtras());
        privileges.addAll(PrivilegeGroups.singleFunction());
        privileges.add(VipFunction.other_more_privilege);
        return privileges;
    }

    // SVIP 权限列表加上逐项列出的权限
    public static ArrayList<VipFunction> allPrivileges() {
        // Made of the SVIP groups plus detailedPrivileges. detailedPrivileges repeats the task,
        // usage and advanced groups, so some entries appear twice; contains checks give the same
        // answer either way.
        ArrayList<VipFunction> privileges = new ArrayList<>();
        privileges.addAll(PrivilegeGroups.taskSettings());
        privileges.addAll(PrivilegeGroups.usageStats());
        privileges.addAll(PrivilegeGroups.advancedSettings());
        privileges.addAll(PrivilegeGroups.advancedExtras());
        privileges.addAll(PrivilegeGroups.singleFunction());
        privileges.addAll(detailedPrivileges());
        privileges.add(VipFunction.other_more_privilege);
        return privileges;
    }
    
    // VIP 权限列表
    public static ArrayList<VipFunction> vipPrivileges() {
        // Unlocked set for the VIP tab. It holds no single-function or other-platform entries, so
        // those cards on the VIP tab are drawn dimmed.
        ArrayList<VipFunction> privileges = new ArrayList<>();
        privileges.addAll(PrivilegeGroups.taskSettings());
        privileges.addAll(PrivilegeGroups.usageStats());
        privileges.addAll(PrivilegeGroups.advancedSettings());
        privileges.addAll(PrivilegeGroups.svipExtras());
        return privileges;
    }

    // VIP 权限列表加上逐项列出的权限
    public static ArrayList<VipFunction> detailedPrivileges() {
        // The VIP groups followed by a hand-listed set of individual privileges.
        ArrayList<VipFunction> privileges = new ArrayList<>();
        privileges.addAll(PrivilegeGroups.taskSettings());
        privileges.addAll(PrivilegeGroups.usageStats());
        privileges.addAll(PrivilegeGroups.advancedSettings());
        privileges.addAll(PrivilegeGroups.svipExtras());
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

    @Override
    public String getPageTitle() {
        return getString(R.string.vip_plus_member_center);
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        // The coupon item is shown when the app was installed within one day, when any usable
        // coupon exists, or when the cloud config enables it, and hidden otherwise.
        toolbar.inflateMenu(R.menu.vip_fragment_menu);
        BaseActivity.tintToolbar(getActivity(), toolbar);
        
        // 动态设置Coupon菜单项的可见性
        MenuItem couponMenuItem = toolbar.getMenu().findItem(R.id.action_coupons);
        if(TimeRangeUtil.isInstalledWithinDays(1, false)
                || !CollectionUtils.isEmpty(CouponSaver.getAllCanUseCoupons())
                || CloudConfig.get().showCoupon()) {
            couponMenuItem.setVisible(true);
        } else {
            couponMenuItem.setVisible(false);
        }
    }
    
    /**
     * 处理选项菜单项点击
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_payment_history) {
            Intent intent = new Intent(getActivity(), MemberPaymentActivity.class);
            getActivity().startActivity(intent);
            return true;
        }else if (item.getItemId() == R.id.action_refresh){
            // Menu refresh does the network refetch in refreshPayment, not just the local reload.
            refreshPayment();
            return true;
        }else if (item.getItemId() == R.id.action_help) {
            openRefundRules();
            return true;
        } else if (item.getItemId() == R.id.action_coupons) {
            CouponActivity.startCouponActivity(getActivity(), false, -1L, false, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Skipped before the bundle has loaded, because onPaymentsLoaded rebuilds privileges and
        // prompts from paymentBundle and tabTypes.
        super.onResume();
        if(paymentBundle != null && paymentBundle.getBundles() != null){
            reloadPayments(loadingDialog, false);
        }
    }

    public final void openRefundRules() {
        // Does nothing once the activity is gone or finishing, so delayed callbacks such as the
        // guide animation end cannot start an activity from a closing screen.
        Activity activity = (BaseActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MemberRefundRulesActivity.open(activity);
    }

    /**
     * Shows the loading dialog, refetches the bundle JSON through FileCache with one retry, and
     * uses a successful fetch only as the trigger to refetch every payment source. The content is
     * not parsed here. Each source calls the shared callback, and every call runs its own
     * reloadPayments, so the local reload can run once per source.
     */
    public void refreshPayment() {
        loadingDialog.show();
        FileCache.getInstance()
                .fetchCached("payment_plus_bundel.json",
                        PaymentPlusBundle.PAYMENT_PLUS_BUNDLE_URL,
                        "payment_plus_bundel.json",
                        0L,
                        false, true)
                .subscribeOn(RxSchedulers.io())
                .retry(1L)
                .subscribe(RxSchedulers.wrapObserver(new ResultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String content) {
                        // 先刷新支付数据
                        RefetchCallback refetchCallback = new RefetchCallback() {
                            @Override
                            public void onError(Exception e) {
                                reloadPayments(loadingDialog, true);
                                ToastUtil.showError(GetAwayApplication.getInstance().getString(R.string.fetch_payment_failed), e);
                                Analytics2.trackEventWithUser("value_payment_fetch_error");

                            }

                            @Override
                            public void onSuccess() {
                                reloadPayments(loadingDialog, true);
                                CouponSaver.maybeRefetchAllCoupon();
                            }
                        };
                        WePayPaymentSaver.refetchAllPayment(refetchCallback);
                        MultiFunPaymentSaver.refetchAllPayment(refetchCallback);
                        PresentsSaver.refetchAll(refetchCallback);
                        // The GooglePayPaymentSaver refetch runs only when AppConfig.isGlobal or
                        // AppConfig.isGooglePlay is set.
                        if (AppConfig.isGlobal || AppConfig.isGooglePlay) {
                            GooglePayPaymentSaver.refetchAllPayment(refetchCallback);
                        }
                        if (AppConfig.isGooglePlay) {
                            // Also asks BillingManager to be connected on isGooglePlay builds,
                            // tagged "vip_plus_refresh".
                            BillingManager.getInstance().ensureConnected("vip_plus_refresh", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the fetch fails, local payments are still reloaded so the loading
                        // dialog is dismissed and the header refreshed, before the error toast.
                        reloadPayments(loadingDialog, true);
                        ToastUtil.show(getString(R.string.vip_frag_fetch_data_failed, ErrorUtil.getErrorMessage(e)));
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * This and hideLoading are the callbacks handed to the presenter in bindPresenterLoading; both
     * use the fragment's current dialog.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        dismissLoading();
    }

    /**
     * Uses the header pager's current page rather than selectedTab. It is posted from
     * attachPresenter so the prompt appears once the payment view is attached.
     */
    private void updateCurrentPrompt() {
        updatePrompt(headerPager.getCurrentItem());
    }

    /**
     * No-op before the presenter exists; findViews and attachPresenter both call it right after
     * making sure the presenter is there.
     */
    public final void bindPresenterLoading() {
        if (presenter == null) {
            return;
        }
        presenter.bindLoading(this::showLoading, this::hideLoading);
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the register in onCreateView, since each view creation registers again.
        EventBus.getDefault().unregister(this);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // The presenter is released but the field is kept, so the next findViews reuses it and
        // binds it to the new containers.
        if (presenter != null) {
            presenter.release();
        }
        // Clears the showing flag and the guide views so a recreated view can show the guide again
        // and stale views are not animated.
        refundGuideShowing = false;
        refundGuideOverlay = null;
        refundGuideScrim = null;
        refundGuideCard = null;
        super.onDestroyView();
    }

    /**
     * EventBus calls this on the main thread. isGooglePlay builds do a full network refresh; other
     * builds only reload local payment records without the refresh flag.
     */
    public void onEventMainThread(RefreshEvent event) {
        if ( AppConfig.isGooglePlay){
            refreshPayment();
        }
        else{
            reloadPayments(loadingDialog, false);
        }
    }

    /**
     * Stops if the fragment is detached. Otherwise it dismisses the dialog, updates the refresh
     * counter and header status, then rebuilds cards and the prompt for selectedTab. That rebuild
     * also clears any pending privilege.
     */
    private void onPaymentsLoaded(LoadingDialog loadingDialog, List<WePayPaymentSaver> savers) {
        if (getActivity() == null){
            return;
        }
        loadingDialog.dismiss();
        refreshCount++;
        if (refreshCount >= 3) {
            refreshCount = 1;
            ToastUtil.show(getString(R.string.refresh_member_issue));
        }
        // 更新Header状态
        updateHeaderStatus(paymentService, savers);

        // 刷新当前页面内容
        refreshPrivileges(selectedTab);
        // 更新提示信息
        updatePrompt(selectedTab);
    }

    /**
     * The rules button fades the guide out and then opens the refund rules screen.
     */
    private void onRulesClicked(View source) {
        dismissRefundGuide(false, this::openRefundRules);
    }

    /**
     * The acknowledge button asks dismissRefundGuide for the fly-to-help animation when the help
     * icon is measurable, and opens nothing afterwards.
     */
    private void onAckClicked(View source) {
        dismissRefundGuide(true, null);
    }

    /**
     * Shows the pinned tabs only past 25% collapse, fading from alpha 0 to 1 over the next
     * quarter. With a range of 400 px, an offset of -150 gives 0.375 and alpha 0.5, and -200 gives
     * 0.5 and alpha 1.0. With a range of 0 and offset 0 the float division gives NaN, the
     * comparison is false, and the tabs stay hidden.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int scrollRange = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) scrollRange;
        if (percentage > 0.25f) {
            tabContainer.setAlpha((percentage - 0.25f) * 4);
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setAlpha(0);
            tabContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Exposes the parse as a throwing method reference for map, so a parse failure reaches the
     * observer's onError after the single retry.
     */
    private PaymentPlusBundle parseBundleChecked(String js) throws Exception {
        return parsePaymentBundle(js);
    }

    /**
     * Rejects a null result, missing bundles, or bundles without content. This throw is what sends
     * loadPaymentBundle to onBundleLoadFailed.
     */
    public final PaymentPlusBundle parsePaymentBundle(String json) {
        PaymentPlusBundle paymentBundle = JSON.parseObject(json, PaymentPlusBundle.class);
        if (paymentBundle == null
                || paymentBundle.getBundles() == null
                || !paymentBundle.getBundles().hasContent()) {
            throw new IllegalStateException("payment plus bundle is empty");
        }
        return paymentBundle;
    }

    /**
     * Blocks on the first cached emission, so it must run off the main thread, as loadOtherApps
     * does. Any exception gives null, which hides the entry.
     */
    public static OtherAppDiff fetchOtherAppDiff() throws Exception {
        try {
            return JSON.parseObject((String) FileCache.getInstance()
                    .fetchCached("other_apps_diff.json", "https://cloud.example/files/other_apps_diff.json",
                            "other_apps_diff.json", 86400000L, true, true).blockingFirst(), OtherAppDiff.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void onOtherAppsClicked(OtherAppDiff otherApp, View source) {
        OtherOurAppsCard.show((BaseActivity) getActivity(), otherApp);
    }

    /**
     * A null result or an isGooglePlay build hides the entry; otherwise the tap opens the
     * other-apps card with the loaded data.
     */
    private void onOtherAppDiffLoaded(OtherAppDiff otherApp) throws Exception {
        // Google Play 版本不显示"查看旗下更多软件"
        if (otherApp == null || AppConfig.isGooglePlay) {
            otherAppsEntry.setVisibility(View.GONE);
            return;
        }
        otherAppsEntry.setVisibility(View.VISIBLE);
        otherAppsEntry.setOnClickListener(v -> onOtherAppsClicked(otherApp, v));
    }

    /**
     * A failed load also hides the entry instead of leaving it in an earlier state.
     */
    private void onOtherAppDiffFailed(Throwable e) throws Exception {
        otherAppsEntry.setVisibility(View.GONE);
    }

    // ========== UI方法 ==========

    public final void setupAgreement(){
        // The agreement title is appended to the lead-in text, and only that substring is turned
        // into a link, using the important-text color.
        String agree = getString(R.string.vip_frag_member_service_agreement);
        StringBuilder sb = new StringBuilder(getString(R.string.vip_frag_read_before_activation))
                .append(agree);
        agreementText.setText(TextLinker.linkify((BaseActivity) getActivity(), getActivity().getResources().getColor(R.color.new_ui_setting_text_import), sb.toString(), agree, TextLinker.LINK_TAG));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Order matters. buildTabTypes needs paymentBundle already set. findViews must run before any
     * widget is used. setupTabs clears tab listeners, so setupTabListener must come after it.
     * setupHeader must create headerItems and headerAdapter before the pager callback and
     * updateHeaderStatus use them.
     */
    public final void setupViews(@NonNull View view) {
        buildTabTypes();
        findViews(view);
        initBaseView(view);

        // 设置Tab布局
        setupTabs();

        // 设置Header ViewPager
        setupHeader();

        // 设置权限列表
        setupPrivilegeList();

        // Tab切换监听
        setupTabListener();

        loadOtherApps();

        setupAgreement();

        // 更新状态
        List<WePayPaymentSaver> allPayment = WePayPaymentSaver.getAllPaymentWithPresents(true);
        allPayment.addAll(MultiFunPaymentSaver.getAllAndConvertToWePayments(true));
        updateHeaderStatus(paymentService, allPayment);

        // 处理初始tab索引
        Bundle args = getArguments();
        if (args != null) {
            int initialTab = args.getInt("tab_index", 0);
            int targetTab = -1;

            // 将tab_index映射到实际的tab位置
            if (initialTab >= 0 && initialTab < 4 && tabTypes.contains(initialTab)) {
                targetTab = tabTypes.indexOf(initialTab);
            }

            if (targetTab != -1) {
                // selectedTab is set before selecting, so the listener sees the target as both old
                // and new tab when it decides whether to scroll to the top.
                selectedTab = targetTab;
                if (tabLayout.getTabAt(targetTab) != null) {
                    tabLayout.selectTab(tabLayout.getTabAt(targetTab));
                }
            } else {
                if (tabLayout.getTabAt(0) != null) {
                    tabLayout.selectTab(tabLayout.getTabAt(0));
                }
            }
        } else {
            if (tabLayout.getTabCount() > 0) {
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        }

        // Runs last so the guide views found in findViews and their listeners are already in
        // place.
        maybeShowRefundGuide();
    }

    public final void reportError(String message, Throwable e) {
        GetAwayApplication.getInstance().reportException(new IllegalStateException(message, e));
    }

    /**
     * The screen cannot work without the bundle, so after reporting and a toast the hosting
     * activity is finished. It does nothing more if that activity is already finishing or gone.
     */
    public final void onBundleLoadFailed(Throwable e) {
        reportError("loadPaymentPlusBundle failed", e);
        dismissLoading();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            ToastUtil.show(activity.getString(R.string.parent_control_app_monitor_load_config_failed, e.getMessage()));
            activity.finish();
        }
    }

    /**
     * Disposes any earlier load, then fetches and parses on an io thread and delivers on the main
     * thread. retry(1) resubscribes the whole chain once, so a failed fetch or parse is attempted
     * twice before onBundleLoadFailed runs.
     */
    public final void loadPaymentBundle(@NonNull View view) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // 取消之前的订阅
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        FileCache.getInstance()
                .fetchCached("payment_plus_bundel.json",
                        PaymentPlusBundle.PAYMENT_PLUS_BUNDLE_URL,
                        "payment_plus_bundel.json",
                        0L,
                        false, true)
                .map(this::parseBundleChecked)
                .subscribeOn(RxSchedulers.io())
                .observeOn(SchedulerUtil.mainThread())
                .retry(1L)
                .subscribe(new ResultObserver<PaymentPlusBundle>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(PaymentPlusBundle savers) {
                        // A result arriving after the fragment was removed is dropped instead of
                        // building views.
                        if (!isAdded()) {
                            return;
                        }
                        // Must be assigned before setupViews, because buildTabTypes and buildCards
                        // read it.
                        paymentBundle = savers;
                        setupViews(view);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onBundleLoadFailed(e);
                    }

                    @Override
                    public void onComplete() {
                        // Completion only closes the dialog; the views were already built in
                        // onNext.
                        dismissLoading();
                    }
                });
    }

    // ========== setup方法 ==========

    public final void buildTabTypes() {
        // 动态构建tabTypes列表
        tabTypes.clear();
        
        // 始终显示 SVIP (0) 和 VIP (1)
        tabTypes.add(0);
        // Positions 0 and 1 are therefore always SVIP and VIP. onItemClicked, updateHeaderStatus
        // and the header order depend on this.
        tabTypes.add(1);
        
        // 条件显示 SINGLE_FUNC (2) 和 OTHER_PLATFORM (3) - 检查 paymentBundle 和 bundles 是否存在
        if (paymentBundle != null && paymentBundle.getBundles() != null) {
            // A list that is present, even if empty, adds its tab, and isPurchaseUnsupported then
            // blocks purchases there. For example, an empty SINGLE_FUNC list and a null
            // OTHER_PLATFORM give tabTypes [0,1,2].
            if (paymentBundle.getBundles().SINGLE_FUNC != null) {
                tabTypes.add(2);
            }
            if (paymentBundle.getBundles().OTHER_PLATFORM != null) {
                tabTypes.add(3);
            }
        }
    }

    public final void findViews(View view) {
        // 初始化UI组件
        tabLayout = view.findViewById(R.id.tab_layout);
        privilegeRecycler = view.findViewById(R.id.privilege_recycler_view);

        headerPager = view.findViewById(R.id.header_viewpager);
        indicatorContainer = view.findViewById(R.id.indicator_container);
        appBar = view.findViewById(R.id.app_bar);
        tabContainer = view.findViewById(R.id.tab_container);
        otherAppsEntry = view.findViewById(R.id.check_other_our_apps);
        agreementText = view.findViewById(R.id.agreement);
        refundGuideOverlay = view.findViewById(R.id.refund_guide_overlay);
        refundGuideScrim = view.findViewById(R.id.refund_guide_scrim);
        refundGuideCard = view.findViewById(R.id.refund_guide_card);

        // AppBar滚动监听
        appBar.removeOnOffsetChangedListener(offsetChangedListener);
        // Removing first keeps exactly one registration of the stored listener when setupViews
        // runs again after a reload.
        appBar.addOnOffsetChangedListener(offsetChangedListener);

        // 初始化 Presenter 的容器
        paymentRoot = view.findViewById(R.id.payment_root);
        couponRoot = view.findViewById(R.id.coupon_root);
        // Created only once, so a presenter made earlier by attachPresenter or a previous view is
        // reused and rebound to the new containers.
        if (presenter == null) {
            presenter = new VipPresenter((BaseActivity) getActivity(), VipEntryType.TYPE_GET_VIP);
        }
        bindPresenterLoading();
        presenter.bindViews(paymentRoot, couponRoot);
        setupRefundGuide(view);
    }

    public final void setupRefundGuide(@NonNull View root) {
        View rulesButton = root.findViewById(R.id.refund_guide_rules_btn);
        View ackButton = root.findViewById(R.id.refund_guide_ack_btn);
        // The empty listener makes the overlay consume taps so the content below cannot be used
        // while the guide is up.
        if (refundGuideOverlay != null) {
            refundGuideOverlay.setOnClickListener(v -> {
                // 拦截点击，遮罩本身不做处理
            });
        }
        if (rulesButton != null) {
            rulesButton.setOnClickListener(this::onRulesClicked);
        }
        if (ackButton != null) {
            ackButton.setOnClickListener(this::onAckClicked);
        }
        // Only reset when not showing, so re-running setup does not cancel a guide that is already
        // visible.
        if (!refundGuideShowing) {
            resetRefundGuide();
        }
    }

    /**
     * Skipped while the refund rules screen is open, while the guide is busy or showing, or when
     * the views are missing. Showing is posted so it runs after the current layout pass.
     */
    public final void maybeShowRefundGuide() {
        if (MemberRefundRulesActivity.isShowing()) {
            return;
        }
        if (refundGuideBusy || refundGuideShowing) {
            return;
        }
        if (refundGuideOverlay == null || refundGuideCard == null) {
            return;
        }
        refundGuideOverlay.post(this::showRefundGuide);
    }

    /**
     * Moves the card's center onto the target's center using screen coordinates. For example, a
     * card centered at (540, 1200) and a target at (1000, 150) give a translation of (460, -1050),
     * while the card shrinks and fades to 0.12 over 320 ms.
     */
    public final void animateGuideToTarget(@NonNull View target, @Nullable Runnable afterAnimation) {
        int[] cardLocation = new int[2];
        int[] targetLocation = new int[2];
        refundGuideCard.getLocationOnScreen(cardLocation);
        target.getLocationOnScreen(targetLocation);
        float cardCenterX = cardLocation[0] + refundGuideCard.getWidth() / 2f;
        float cardCenterY = cardLocation[1] + refundGuideCard.getHeight() / 2f;
        float targetCenterX = targetLocation[0] + target.getWidth() / 2f;
        float targetCenterY = targetLocation[1] + target.getHeight() / 2f;
        float deltaX = targetCenterX - cardCenterX;
        float deltaY = targetCenterY - cardCenterY;

        if (refundGuideScrim != null) {
            refundGuideScrim.animate().alpha(0f).setDuration(260).start();
        }
        refundGuideCard.animate()
                .translationX(deltaX)
                .translationY(deltaY)
                .scaleX(0.12f)
                .scaleY(0.12f)
                .alpha(0.12f)
                .setDuration(320)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // On completion the guide is reset and the follow-up action, if any, runs.
                        onRefundGuideClosed(afterAnimation);
                    }
                })
                .start();
    }

    /**
     * Builds one header card per tab, in tabTypes order, so page index and tab index match. SVIP
     * and VIP start with their name as status until updateHeaderStatus replaces it.
     */
    public final void setupHeader() {
        // 创建Header数据
        headerItems.clear();
        for (Integer type : tabTypes) {
            if (type == 0) {
                headerItems.add(new HeaderItem(getString(R.string.vip_plus_svip_super_member), getString(R.string.vip_plus_svip_super_member), "SVIP"));
            } else if (type == 1) {
                headerItems.add(new HeaderItem(getString(R.string.vip_plus_vip_member), getString(R.string.vip_plus_vip_member), "VIP"));
            } else if (type == 2) {
                headerItems.add(new HeaderItem(getString(R.string.vip_plus_single_function), getString(R.string.vip_plus_buy_single_function), "SINGLE_FUNC"));
            } else if (type == 3) {
                headerItems.add(new HeaderItem(getString(R.string.vip_plus_other_platform), getString(R.string.vip_plus_other_platform_member), "OTHER_PLATFORM"));
            }
        }

        // Header ViewPager
        headerAdapter = new VipHeaderAdapter(headerItems);
        headerPager.setAdapter(headerAdapter);
        headerPager.setOffscreenPageLimit(1);

        setupIndicators(headerItems.size());
    }

    /**
     * Each dot is 6dp with 4dp margins on both sides, and all are drawn unselected before the
     * first one is marked.
     */
    public final void setupIndicators(int count) {
        // 清空并重新创建指示器圆点
        indicatorContainer.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) DensityUtil.dp(6f), (int) DensityUtil.dp(6f));
            params.setMargins((int) DensityUtil.dp(4f), 0, (int) DensityUtil.dp(4f), 0);
            indicator.setLayoutParams(params);
            indicator.setImageResource(R.drawable.indicator_dot_unselected);
            indicatorContainer.addView(indicator);
        }

        // 设置第一个为选中
        updateIndicator(0);
    }

    /**
     * Runs the blocking fetch on an io thread and handles the result on the main thread.
     */
    public final void loadOtherApps() {
        RxFlow.fromCallable(VipFragPlus::fetchOtherAppDiff)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerUtil.mainThread())
                .subscribe(this::onOtherAppDiffLoaded, this::onOtherAppDiffFailed);
    }

    public final void setupPrivilegeList() {
        // 设置权限列表
        privilegeCardAdapter = new PrivilegeCardAdapter();
        // A new adapter is created on each setup, and it stays empty until refreshPrivileges fills
        // it.
        privilegeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        privilegeRecycler.setAdapter(privilegeCardAdapter);
    }

    /**
     * Single-function and other-platform tabs get one linear card. SVIP and VIP get three grid
     * cards, with SVIP's advanced card extended by advancedExtras and every advanced card ending
     * in other_more_privilege, plus a linear card for each optional bundle list present. For
     * example, type 1 with both lists gives five cards and six adapter rows.
     */
    public final List<PrivilegeCard> buildCards(int typeValue) {
        List<PrivilegeCard> cards = new ArrayList<>();
        if (typeValue == 2) {
            cards.add(new PrivilegeCard(getString(R.string.vip_plus_single_function_privilege), PrivilegeGroups.singleFunction(), 1, 1));
        } else if (typeValue == 3) {
            cards.add(new PrivilegeCard(getString(R.string.vip_plus_other_platform), PrivilegeGroups.otherPlatform(), 1, 2));
        } else {
            cards.add(new PrivilegeCard(getString(R.string.vip_plus_task_setting_privilege), PrivilegeGroups.taskSettings()));
            cards.add(new PrivilegeCard(getString(R.string.vip_plus_usage_statistics_privilege), PrivilegeGroups.usageStats()));
            ArrayList<VipFunction> advancedPrivileges = PrivilegeGroups.advancedSettings();
            if (typeValue == 0) {
                advancedPrivileges.addAll(PrivilegeGroups.advancedExtras());
            }
            advancedPrivileges.add(VipFunction.other_more_privilege);
            cards.add(new PrivilegeCard(getString(R.string.vip_plus_advanced_settings_privilege), advancedPrivileges));
            // spanMode 1 and 2 make taps on these cards' items jump to the matching dedicated tab.
            if (paymentBundle != null && paymentBundle.getBundles() != null && paymentBundle.getBundles().SINGLE_FUNC != null) {
                cards.add(new PrivilegeCard(getString(R.string.vip_plus_single_function_privilege), PrivilegeGroups.singleFunction(), 1, 1));
            }
            if (paymentBundle != null && paymentBundle.getBundles() != null && paymentBundle.getBundles().OTHER_PLATFORM != null) {
                cards.add(new PrivilegeCard(getString(R.string.vip_plus_other_platform), PrivilegeGroups.otherPlatform(), 1, 2));
            }
        }
        return cards;
    }

    public final void setupTabListener() {
        // Tab切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!tabSyncing) {
                    tabSyncing = true;
                    int position = tab.getPosition();
                    // Keeps the header page aligned with the chosen tab; tabSyncing stops the
                    // pager callback from repeating the refresh.
                    headerPager.setCurrentItem(position, true);

                    int oldType = (selectedTab < tabTypes.size()) ? tabTypes.get(selectedTab) : -1;
                    int newType = (position < tabTypes.size()) ? tabTypes.get(position) : -1;
                    // Scroll to the top when entering a single-function or other-platform tab, or
                    // when leaving one of them for SVIP or VIP. For example, going from type 2 to
                    // type 1 scrolls, while going from SVIP to VIP keeps the position.
                    boolean shouldScrollToTop = (newType == 2 || newType == 3) || ((newType == 0 || newType == 1) && (oldType == 2 || oldType == 3));
                    
                    // 总是更新selectedTab
                    selectedTab = position;
                    
                    // 刷新新tab的权限，若已安排滚动到待定位权限则不再回到顶部
                    boolean shouldClearPendingScroll = refreshPrivileges(selectedTab);
                    updatePrompt(position);
                    if (shouldScrollToTop && !shouldClearPendingScroll) {
                        // 只在"切换到SINGLE_FUNC/OTHER"或"从SINGLE_FUNC/OTHER切换到SVIP/VIP"时滚动到顶部
                        privilegeRecycler.scrollToPosition(0);
                        if (appBar != null) {
                            appBar.setExpanded(true, true);
                        }
                    }
                    
                    // Cleared synchronously, so only callbacks raised inside this block are
                    // suppressed.
                    tabSyncing = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // 滑动时调整左右padding，并同步Tab选择
        if (pageChangeCallback != null) {
            headerPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        headerPager.registerOnPageChangeCallback(pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                int itemCount = headerAdapter.getItemCount();
                // With one page there is nothing to interpolate, and the divisor below would be
                // zero.
                if (itemCount <= 1) return;

                // 根据滑动进度调整左右padding
                float progress = (position + positionOffset) / (itemCount - 1);
                // Progress runs from 0 on the first page to 1 on the last, and moves the left
                // padding from 12dp to 72dp and the right from 72dp to 12dp. With four pages,
                // position 1 at offset 0.5 gives 1.5 / 3 = 0.5, so both sides are 42dp.
                int minExpand = (int) DensityUtil.dp(12f);   // 最初状态
                int maxExpand = (int) DensityUtil.dp(72f);   // 向外扩大的距离
                int verticalPadding = (int) DensityUtil.dp(40f);

                // 调整后的 padding（单位 px）
                int left = (int) (minExpand + (maxExpand - minExpand) * progress);
                int right = (int) (maxExpand + (minExpand - maxExpand) * progress);

                // 更新 padding
                headerPager.setPadding(left, 0, right, verticalPadding);
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator follows every page change, including those caused by a tab
                // selection.
                updateIndicator(position);

                // 同步Tab选择
                if (!tabSyncing) {
                    tabSyncing = true;
                    if (tabLayout.getTabAt(position) != null) {
                        tabLayout.selectTab(tabLayout.getTabAt(position));
                    }
                    // Same scroll-to-top rule as the tab listener, applied when the user swipes
                    // the header.
                    int oldIndex = selectedTab < tabTypes.size() ? tabTypes.get(selectedTab) : -1;
                    int newIndex = position < tabTypes.size() ? tabTypes.get(position) : -1;
                    boolean isHighlightIndexSlot = (newIndex == 2 || newIndex == 3) || ((newIndex == 0 || newIndex == 1) && (oldIndex == 2 || oldIndex == 3));
                    selectedTab = position;
                    boolean shouldClearPendingScroll = refreshPrivileges(selectedTab);
                    updatePrompt(position);
                    if (isHighlightIndexSlot && !shouldClearPendingScroll) {
                        privilegeRecycler.scrollToPosition(0);
                        if (appBar != null) {
                            appBar.setExpanded(true, true);
                        }
                    }
                    tabSyncing = false;
                }
            }
        });
    }

    public final void setupTabs() {
        // Clearing listeners first means setupTabListener adds the only listener, even when setup
        // runs again.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (Integer type : tabTypes) {
            if (type == 0) {
                tabLayout.addTab(tabLayout.newTab().setText("SVIP"));
            } else if (type == 1) {
                tabLayout.addTab(tabLayout.newTab().setText("VIP"));
            } else if (type == 2) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.vip_plus_single_function));
            } else if (type == 3) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.vip_plus_other_platform));
            }
        }
        styleTabs();
    }

    public final void updateIndicator(int position) {
        // 更新指示器选中状态
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ImageView indicator = (ImageView) indicatorContainer.getChildAt(i);
            if (i == position) {
                indicator.setImageResource(R.drawable.indicator_dot_selected);
            } else {
                indicator.setImageResource(R.drawable.indicator_dot_unselected);
            }
        }
    }

    public final void styleTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // tab.view is styled per tab after it exists, giving a taller top padding and no child
            // clipping.
            if (tab != null && tab.view != null) {
                // 设置 tab 背景
                tab.view.setBackgroundResource(R.drawable.tab_indicator_selector);

                // 顶部增加 padding
                int topPadding = (int) DensityUtil.dp(20f);
                int sidePadding = (int) DensityUtil.dp(12f);
                int bottomPadding = (int) DensityUtil.dp(12f);

                tab.view.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);

                // 不裁剪子视图
                tab.view.setClipChildren(false);
                tab.view.setClipToPadding(false);
            }
        }
    }

    /**
     * pendingPrivilege is stored before selecting, so the listener's refreshPrivileges can expand
     * and scroll to it. An invalid index leaves it untouched.
     */
    public void selectTabForPrivilege(int tabIndex, VipFunction privilege) {
        if (tabIndex < 0 || tabIndex >= tabLayout.getTabCount()) {
            return;
        }
        pendingPrivilege = privilege;
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            tab.select();
        }
    }

    public void attachPresenter(ViewGroup root) {
        // The placeholder holder can be created before or after findViews, so the presenter is
        // created here too if needed.
        if (presenter == null) {
            presenter = new VipPresenter((BaseActivity) getActivity(), VipEntryType.TYPE_GET_VIP);
        }
        bindPresenterLoading();
        presenter.attachTo(root);
        // Posted so the prompt is computed after the attach has settled.
        HandlerUtil.post(this::updateCurrentPrompt);
    }

    // 处理Header的购买提示
    public final void updatePrompt(int position) {
        if (position < 0 || position >= tabTypes.size()) {
            return;
        }
        
        int type = tabTypes.get(position);
        String bundelType;
        VipEntryType promptType;

        switch (type) {
            case 0:
                bundelType = "SVIP";
                promptType = VipEntryType.TYPE_GET_SVIP;
                break;
            case 1:
            // default shares the VIP branch, so any unknown type behaves like VIP.
            default:
                bundelType = "VIP";
                promptType = VipEntryType.TYPE_GET_VIP;
                break;
            case 2:
                bundelType = "SINGLE_FUNC";
                promptType = VipEntryType.TYPE_GET_SINGLE_FUNC;
                break;
            case 3:
                bundelType = "OTHER_PLATFORM";
                promptType = VipEntryType.TYPE_GET_OTHER_PLATFORM;
                break;
        }

        PaymentBundel filteredBundel = null;
        if (paymentBundle != null && paymentBundle.getBundles() != null) {
            List<PaymentBundel.BundelBean> bundelList = paymentBundle.getBundleList(bundelType);
            if (bundelList != null) {
                filteredBundel = new PaymentBundel();
                filteredBundel.setBundel(bundelList);
                filteredBundel.setDesc_new(paymentBundle.getDesc_new());
                filteredBundel.setDesc_old(paymentBundle.getDesc_old());
                filteredBundel.setPay_diff_for_forever(paymentBundle.isPay_diff_for_forever());
                filteredBundel.setForceShowTotalFeeAfterBuy(paymentBundle.isForceShowTotalFeeAfterBuy());
                filteredBundel.setAutoDeadLineStartWeekDay(paymentBundle.getAutoDeadLineStartWeekDay());
                filteredBundel.setWeekdaysToShowOriginFeeAfterBuy(paymentBundle.getWeekdaysToShowOriginFeeAfterBuy());
                // Run on the assembled copy with 0L and true before it reaches the presenter.
                filteredBundel.adjustOriginFeeAfterBuyAndGpSKU(0L, true);
            }
        }

        if (presenter != null) {
            if (filteredBundel != null) {
                presenter.showBundlePrompt(promptType, filteredBundel, paymentBundle);
            } else {
                presenter.showPrompt(promptType);
            }
        }
    }

    // 更新所有Header状态
    public final void updateHeaderStatus(PaymentService paymentService, List<WePayPaymentSaver> savers) {
        if (headerItems == null || headerItems.size() < 2) {
            return; // SVIP和VIP不存在
        }
        
        // 更新SVIP状态
        MonthlyDuration duration = SettingManager.getInstance().getSvipDuration();
        String svipStatus = getString(R.string.svip_status_inactive);
        if(duration != null && !TextUtils.equals(duration.type, "none")){
            String end_string = DateFormatUtil.format(duration.end);
            svipStatus = TextUtils.equals(end_string, "2170-01-01") ? getString(R.string.already_member_forever) : getString(R.string.svip_status_active, end_string);
        }
        headerItems.get(0).status = svipStatus;

        // 更新VIP状态
        MonthlyDuration duration2 = SettingManager.getInstance().getVipDuration();
        String vipStatus = getString(R.string.vip_status_inactive);
        if(duration2 != null && !TextUtils.equals(duration2.type, "none")){
            String end_string = DateFormatUtil.format(duration2.end);
            vipStatus = TextUtils.equals(end_string, "2170-01-01") ? getString(R.string.already_member_forever) : getString(R.string.vip_status_active, end_string);
        }
        headerItems.get(1).status = vipStatus;

        // headerItems was changed in place, and the adapter holds the same list, so a full notify
        // redraws the new statuses.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    // Header ViewPager Adapter
    public class VipHeaderAdapter extends RecyclerView.Adapter<VipHeaderAdapter.HeaderViewHolder> {
        public List<HeaderItem> headers;

        public VipHeaderAdapter(List<HeaderItem> headers) {
            this.headers = headers;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView statusView;
            public ImageView backgroundView;
            public ImageView logoView;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
                statusView = itemView.findViewById(R.id.vip_status);
                backgroundView = itemView.findViewById(R.id.background);
                logoView = itemView.findViewById(R.id.vip_logo);
            }

            /**
             * Text is set before the null check, so a layout missing only the image views still
             * shows name and status.
             */
            public void bindHeader(HeaderItem item) {
                if (nameView != null) {
                    nameView.setText(item.name);
                }
                if (statusView != null) {
                    statusView.setText(item.status);
                }
                // 添加null检查，防止NPE崩溃
                if (backgroundView == null || nameView == null || statusView == null || logoView == null) {
                    return;
                }
                // 根据SVIP或VIP设置不同的样式
                if (item.tier != null && item.tier.contains("SVIP")) {
                    // SVIP样式
                    backgroundView.setImageResource(R.drawable.rect_rounded_svip);
                    // Checked before the VIP branch because "SVIP" also contains "VIP". A tier of
                    // SINGLE_FUNC matches neither branch and takes the default style.
                    int textColor = Color.parseColor("#bc5019");
                    nameView.setTextColor(textColor);
                    statusView.setTextColor(textColor);
                    // 设置Logo颜色
                    logoView.setColorFilter(textColor);
                } else if (item.tier != null && (item.tier.contains("VIP") || item.tier.contains("OTHER_PLATFORM"))) {
                    // VIP样式
                    backgroundView.setImageResource(R.drawable.rect_rounded_vip);
                    int textColor = Color.parseColor("#9d5f35");
                    nameView.setTextColor(textColor);
                    statusView.setTextColor(textColor);
                    // 设置Logo颜色
                    logoView.setColorFilter(textColor);
                } else {
                    // 默认样式
                    backgroundView.setImageResource(R.drawable.bg_vip_banner);
                    // Reached by SINGLE_FUNC or a null tier; it also clears any tint left on a
                    // recycled holder.
                    int textColor = ContextCompat.getColor(itemView.getContext(), R.color.text_color_member);
                    nameView.setTextColor(textColor);
                    statusView.setTextColor(textColor);
                    // 恢复Logo原始颜色
                    logoView.clearColorFilter();
                }
            }
        }

        @NonNull
        @Override
        public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vip_header_card, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
            holder.bindHeader(headers.get(position));
        }

        @Override
        public int getItemCount() {
            return headers.size();
        }
    }

    // ========== 辅助方法 ==========

    /**
     * 刷新指定Tab的权限卡片，若有待定位的权限则滚动到对应位置
     * @param tabPosition 目标Tab位置
     * @return true表示已安排滚动到待定位的权限，调用方应跳过回到顶部的滚动
     */
    public final boolean refreshPrivileges(int tabPosition) {
        if (privilegeCardAdapter == null) {
            return false;
        }
        // 获取新Tab的权限数据并设置
        PrivilegeCardsBundle cardsBundle = buildPrivilegeCards(tabPosition);
        privilegeCardAdapter.setPendingPrivilege(pendingPrivilege);
        privilegeCardAdapter.setData(cardsBundle.cards, cardsBundle.privileges, tabPosition);

        // 如果有pending权限，则滚动到对应位置
        if (pendingPrivilege != null) {
            // The first card containing the privilege wins. For example, a pending item at index 2
            // of the only card on the single-function tab gives adapter position 1 and inner
            // position 2.
            for (int cardIndex = 0; cardIndex < cardsBundle.cards.size(); cardIndex++) {
                PrivilegeCard card = cardsBundle.cards.get(cardIndex);
                if (card.privileges != null && card.privileges.contains(pendingPrivilege)) {
                    int targetCardPosition = cardIndex + 1; // adapter增加了占位位，真正的卡片向后位移一个位置
                    int innerPosition = card.privileges.indexOf(pendingPrivilege);
                    // Posted so the scroll runs after the adapter has laid out the new cards.
                    privilegeRecycler.post(() -> scrollToCard(targetCardPosition, innerPosition));
                    pendingPrivilege = null;
                    return true;
                }
            }
        }
        // Cleared on both paths, so a later refresh never repeats an old jump.
        pendingPrivilege = null;
        return false;
    }

    /**
     * Puts the card's top at the top of the list. The inner item scroll waits 100 ms for the card
     * to bind, and is skipped for inner position 0, which is already at the card's top.
     */
    private void scrollToCard(int targetCardPosition, int innerPosition) {
        if (privilegeRecycler.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) privilegeRecycler.getLayoutManager())
                    .scrollToPositionWithOffset(targetCardPosition, 0);
        } else {
            privilegeRecycler.scrollToPosition(targetCardPosition);
        }
        if (innerPosition > 0) {
            privilegeRecycler.postDelayed(() -> scrollToInnerItem(targetCardPosition, innerPosition), 100);
        }
    }

    /**
     * 关闭退款引导：可选让卡片飞向页面上的“帮助”图标，否则淡出
     */
    public final void dismissRefundGuide(final boolean openRulesAfterGuide, @Nullable final Runnable afterGuideClosed) {
        if (refundGuideBusy) {
            return;
        }
        refundGuideBusy = true;
        if (refundGuideOverlay != null && refundGuideCard != null && refundGuideOverlay.getVisibility() == View.VISIBLE) {
            View targetView = openRulesAfterGuide ? findHelpView() : null;

            // The fly animation needs measured sizes on both views; a zero width would put the
            // centers at the views' edges, so the fade is used instead.
            if (openRulesAfterGuide && targetView != null && targetView.getWidth() > 0 && refundGuideCard.getWidth() > 0) {
                animateGuideToTarget(targetView, afterGuideClosed);
            } else {
                fadeOutRefundGuide(afterGuideClosed);
            }
            return;
        }
        resetRefundGuide();
        if (afterGuideClosed != null) {
            afterGuideClosed.run();
        }
    }

    /**
     * 引导展示动画：遮罩淡入，卡片淡入并从 0.92 放大到 1.0。
     */
    private void showRefundGuide() {
        // Rechecked because this runs from a posted callback, by which time the fragment may be
        // detached or the guide busy.
        if (!isAdded() || refundGuideBusy || refundGuideShowing) {
            return;
        }
        if (refundGuideOverlay == null || refundGuideCard == null) {
            return;
        }
        refundGuideShowing = true;
        refundGuideOverlay.setVisibility(View.VISIBLE);
        if (refundGuideScrim != null) {
            refundGuideScrim.setAlpha(0f);
            refundGuideScrim.animate().alpha(1f).setDuration(220).start();
        }
        // 气泡淡入并从 0.92 放到 1.0
        refundGuideCard.setAlpha(0f);
        refundGuideCard.setScaleX(0.92f);
        refundGuideCard.setScaleY(0.92f);
        refundGuideCard.setTranslationX(0f);
        refundGuideCard.setTranslationY(0f);
        refundGuideCard.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(260).start();
    }

    @Nullable
    public final View findHelpView() {
        // Looks in the fragment's own content view first, then falls back to the activity's views
        // for the toolbar help icon.
        if (contentView != null) {
            View helpView = contentView.findViewById(R.id.action_help);
            if (helpView != null) {
                return helpView;
            }
        }
        return getActivity() == null ? null : getActivity().findViewById(R.id.action_help);
    }

    /**
     * Restores full alpha, scale 1 and zero translation, so the next show starts from a known
     * state, and hides the overlay.
     */
    public final void resetRefundGuide() {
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

    public final void fadeOutRefundGuide(@Nullable Runnable afterAnimation) {
        if (refundGuideScrim != null) {
            refundGuideScrim.animate().alpha(0f).setDuration(180).start();
        }
        // The card fades while shrinking to 0.94 over 180 ms, the same length as the scrim fade.
        refundGuideCard.animate().alpha(0f).scaleX(0.94f).scaleY(0.94f).setDuration(180)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onRefundGuideClosed(afterAnimation);
                    }
                })
                .start();
    }

    /**
     * Clears the showing flag before the reset and the follow-up, so the follow-up sees the guide
     * as closed.
     */
    public final void onRefundGuideClosed(@Nullable Runnable afterAnimation) {
        refundGuideShowing = false;
        resetRefundGuide();
        if (afterAnimation != null) {
            afterAnimation.run();
        }
    }

    /**
     * 项级滚动的延迟补充，确保在布局完成后精确对齐
     */
    private void scrollToInnerItem(int targetCardPosition, int innerPosition) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                privilegeRecycler.findViewHolderForAdapterPosition(targetCardPosition);
        if (holder == null) {
            return;
        }
        View itemView = holder.itemView;
        RecyclerView recyclerView = itemView.findViewById(R.id.privilege_items_recycler);
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        View child = recyclerView.getLayoutManager().findViewByPosition(innerPosition);
        if (child != null) {
            int offset = child.getTop();
            privilegeRecycler.smoothScrollBy(0, offset);
        } else {
            recyclerView.scrollToPosition(innerPosition);
        }
    }

    /**
     * Stores the refresh flag, then merges both payment saver lists on an io thread. Each call is
     * its own single-item stream, delayed by the 500 ms debounce before onPaymentsLoaded receives
     * the savers.
     */
    public final void reloadPayments(LoadingDialog loadingDialog, boolean needRefresh) {
        RxFlow.just(needRefresh)
                .map(needRf -> {
                    SettingManager.getInstance().setNeedRefresh(needRf);
                    List<WePayPaymentSaver> savers = WePayPaymentSaver.getAllPaymentWithPresents(true);
                    savers.addAll(MultiFunPaymentSaver.getAllAndConvertToWePayments(true));
                    return savers;
                })
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.wrapConsumer(savers -> {
                    onPaymentsLoaded(loadingDialog, savers);
                }));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_vip_desc_plus, container, false);
        }
        // Base-class state flags are reset on every view creation, even when the cached rootView
        // is reused.
        isDataLoaded = false;
        isViewReady = true;
        // A reused rootView may still be attached to the previous container and must be detached
        // before it is returned.
        if ((ViewGroup) rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        // A new dialog is made for each view, and every later show and dismiss uses this instance.
        loadingDialog = new LoadingDialog(getActivity());
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bundle load is started for every view creation, and its success rebuilds the whole
        // screen through setupViews.
        paymentService = PaymentService.getInstance();
        loadPaymentBundle(view);
    }
}
