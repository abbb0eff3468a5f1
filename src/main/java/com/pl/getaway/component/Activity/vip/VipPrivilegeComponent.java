/*
 * Shows the VIP privilege section: a title block, a ViewPager of VipIntroItem pages with a circle
 * indicator, and a sales subtitle. createView inflates the layout and wires the views, title,
 * pager height and adapter. bindData, which relies on those views, then fills the pager, starts a
 * 3-second auto-advance timer when there are several pages, and picks the sales text. A user swipe
 * stops the timer and logs an analytics event, and release disposes the timer and the adapter's
 * subscriptions.
 */
package com.pl.getaway.component.Activity.vip;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.welcome.CircleIndicator;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.VipIntroPage;

import io.reactivex.BackpressureStrategy;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.Disposable;
import app.core.Analytics2;
import app.core.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.VipComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VipPrivilegeComponent implements VipComponent {

    public final BaseActivity hostActivity;
    public final VipDialogHelper.VipEntryType scene;

    public PurchaseSectionState listener;
    public CharSequence subtitle;

    public LinearLayout titleRoot;
    public Space topSpace;
    public ImageView titleIcon;
    public TextView titleView;
    public TextView subTitleView;
    public CircleIndicator indicator;

    // Timer-based auto-play
    public Disposable timerSubscription;
    public int currentPage = -1;
    public int previousPage = -1;
    public boolean autoScrollPaused = false;

    public LinearLayout pagersLayout;
    public ViewPager pager;
    public TextView salesSubtitle;
    public TextView salesCountdownSubtitle;
    public ImageView tagIcon;

    public IntroPagerAdapter adapter;

    public VipPrivilegeComponent(BaseActivity hostActivity, VipDialogHelper.VipEntryType scene, CharSequence subtitle) {
        this.hostActivity = hostActivity;
        this.scene = scene;
        this.subtitle = subtitle;
    }

    @Override
    public View createView(ViewGroup container, boolean showStatusBar) {
        View pageRoot = LayoutInflater.from(hostActivity).inflate(R.layout.view_vip_component_privilege, container, false);
        // bindViews must run first, because bindTitle, adjustPagerHeight and the adapter wiring
        // below all use the fields it fills.
        bindViews(pageRoot);
        bindTitle();
        adjustPagerHeight(showStatusBar);
        initListeners();

        // 设置viewpager
        adapter = new IntroPagerAdapter(hostActivity, scene, subtitle);
        pager.setAdapter(adapter);
        // The indicator is attached here to the still-empty adapter and attached again in bindData
        // once items are set.
        indicator.setViewPager(pager);

        return pageRoot;
    }

    public final void initListeners() {

    }

    @Override
    public void setListener(PurchaseSectionState listener) {
        this.listener = listener;
    }

    /**
     * Returns without a dialog when the description has no detail text, so tapping the sales
     * subtitle then does nothing. The dialog's title and message are read from desc when the
     * dialog asks for them.
     */
    private void showDetailDialog(PaymentBundel.Desc desc, View v) {
        String detail = desc.getDetail();
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        DialogUtil.showSimpleDialogFromActivity(hostActivity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return hostActivity.getString(R.string.confirm_known);
            }

            @Override
            public String getTitle() {
                return desc.getTitle();
            }

            @Override
            public String getMessage() {
                return desc.getDetail();
            }
        });
    }

    @Override
    public void bindData(PaymentBundel bundel, List<VipIntroItem> items) {
        int itemSize = items.size();
        // A single item hides the indicator and starts no timer; auto-play and the indicator only
        // appear with two or more pages.
        indicator.setVisibility(itemSize > 1 ? View.VISIBLE : View.GONE);

        if (itemSize > 1) {
            // Emits every 3000 ms, and each tick moves the pager on by one page. LATEST keeps only
            // the newest tick if the main thread falls behind.
            timerSubscription = Observable
                    .interval(3000L, TimeUnit.MILLISECONDS)
                    .toFlowable(BackpressureStrategy.LATEST)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> advancePage(items, aLong));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public int lastState;
            public boolean settling;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a settle that directly follows a drag marks a user swipe. The timer's
                // smooth setCurrentItem scroll goes from idle straight to settling, so lastState
                // is idle and settling stays false during auto-advance.
                if (state == ViewPager.SCROLL_STATE_SETTLING && lastState == ViewPager.SCROLL_STATE_DRAGGING) {
                    // 滚动翻页
                    settling = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    settling = false;
                }

                lastState = state;
            }

            @Override
            public void onPageSelected(int position) {
                // Reached only for user swipes. The timer is disposed, so auto-play stays off for
                // the rest of this view's life, and the event records the activity class, the
                // scene and the selected page's product.
                if (settling) {
                    if (timerSubscription != null) {
                        timerSubscription.dispose();
                    }
                    Analytics2.trackEvent("value_show_purchase_dialog", hostActivity.getClass().getSimpleName() + "_" + scene.name() + "_" + adapter.items.get(position).getProduct().name());
                }
            }
        });

        // When a highlighted item is found, it switches on the bold title and the count subtitle,
        // and supplies the title icon.
        VipIntroItem highlighted = CollectionUtils.find(items, VipIntroItem::isHighlighted);
        if (highlighted != null) {
            subTitleView.setVisibility(View.VISIBLE);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The count is items.size() - 1; with five items the formatted subtitle shows 4.
            subTitleView.setText(String.format(hostActivity.getString(R.string.privilege_component_privileges_format), items.size() - 1));
            // A title icon res of 0 leaves the icon as the layout set it.
            if (highlighted.getTitleIconRes() != 0) {
                titleIcon.setVisibility(View.VISIBLE);
                titleIcon.setImageResource(highlighted.getTitleIconRes());
            }
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        adapter.setItems(items);
        indicator.setViewPager(pager);

        PaymentBundel.Desc desc;
        // Users with at least one saved payment record get desc_old and others get desc_new; a
        // count of 0 selects desc_new. A null desc hides the sales subtitle.
        int allPayment = CollectionUtils.size(WePayPaymentSaver.getAllPayment());
        if (allPayment > 0) {
            desc = bundel.getDesc_old();
        } else {
            desc = bundel.getDesc_new();
        }
        if (desc != null) {
            // The text is generated from the bundle's auto-deadline start weekday.
            String str = desc.generateMsg(bundel.getAutoDeadLineStartWeekDay());
            salesSubtitle.setVisibility(View.VISIBLE);
            salesSubtitle.setText(str);
            salesSubtitle.setOnClickListener(v -> showDetailDialog(desc, v));
        } else {
            salesSubtitle.setVisibility(View.GONE);
        }
    }

    private void advancePage(List<VipIntroItem> items, Long aLong) throws Exception {
        // Wraps around: with 3 items, page 2 goes back to 0 and page 0 moves to 1.
        if (pager.getCurrentItem() == items.size() - 1) {
            pager.setCurrentItem(0, true);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void release() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
            // Nulled after disposal so a second release call skips it.
            timerSubscription = null;
        }
        // adapter is still null if createView never ran.
        if (adapter != null) {
            adapter.disposeAll();
        }
    }

    public final void bindViews(View page) {
        topSpace = page.findViewById(R.id.top_space);
        titleRoot = page.findViewById(R.id.title_root);
        titleIcon = page.findViewById(R.id.title_icon);
        // The title view is looked up with an id from the cn.leancloud R class, not the app's own
        // R.
        titleView = page.findViewById(cn.leancloud.R.id.title);
        subTitleView = page.findViewById(R.id.txt_sub_title);
        pagersLayout = page.findViewById(R.id.pagers);
        pager = page.findViewById(R.id.pager);
        indicator = page.findViewById(R.id.indicator);

        // sales header elements
        salesSubtitle = page.findViewById(R.id.sales_subtitle);
        salesCountdownSubtitle = page.findViewById(R.id.sales_countdown_subtitle);
        tagIcon = page.findViewById(R.id.tag);
    }

    public final void adjustPagerHeight(boolean showStatusBar) {
        // 8dp converted to pixels and truncated to an int before it is used.
        int offset = (int) DensityUtil.dp2px(8.0F);
        // Without the status bar the layout's own pager height stays. With it, the pager gets a
        // fixed 18 times the offset, about 144dp; at density 2 that is 16 px times 18 = 288 px.
        if (!showStatusBar) {
            return;
        }
        LinearLayout.LayoutParams pagerLp = (LinearLayout.LayoutParams) pager.getLayoutParams();
        pagerLp.height = offset * 18;
        pager.setLayoutParams(pagerLp);
    }

    public final void bindTitle() {
        CharSequence titleStr = getSvipTitle();
        // getSvipTitle always returns the same string resource, so the block is hidden only when
        // that string is empty.
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
            titleRoot.setVisibility(View.VISIBLE);
        } else {
            titleRoot.setVisibility(View.GONE);
        }
    }

    @Nullable
    public final CharSequence getSvipTitle() {
        return hostActivity.getString(R.string.privilege_component_get_svip);
    }

    /**
     * Turns the item list into pages. Each page is a VipIntroPage inflated and bound to one item,
     * and a tap on any page opens VipAct.
     */
    public static class IntroPagerAdapter extends PagerAdapter {

        public final BaseActivity activity;
        public final VipDialogHelper.VipEntryType scene;
        public List<VipIntroItem> items = new ArrayList<>();
        public final List<Disposable> disposables = CollectionUtils.asList(new Disposable[0]);
        public CharSequence subtitle;
        public int lastPosition = -1;
        public int primaryPosition = -1;

        public IntroPagerAdapter(@NonNull BaseActivity activity, VipDialogHelper.VipEntryType scene, CharSequence subtitle) {
            this.activity = activity;
            this.scene = scene;
            this.subtitle = subtitle;
        }

        public void setItems(List<VipIntroItem> newItems) {
            items.clear();
            // Copies into the adapter's own list, so later changes to the caller's list do not
            // reach the pager until setItems is called again.
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            VipIntroItem item = items.get(position);
            VipIntroPage page = (VipIntroPage) LayoutInflater.from(activity).inflate(R.layout.view_vip_alert_dialog_page, container, false);
            // Binding also receives whether VipDialogHelper judges the screen to be narrow.
            page.bindData(activity, item, VipDialogHelper.isNarrowScreen(activity));
            page.setOnClickListener(this::onItemClick);
            container.addView(page);
            return page;
        }

        private void onItemClick(View v) {
            activity.startActivity(VipAct.createIntent(activity));
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Records the position only when it changes, since ViewPager calls this repeatedly for
            // the same page.
            if (object instanceof View && primaryPosition != position) {
                primaryPosition = position;
                View view = (View) object;

            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager destroy and re-create every page on
            // notifyDataSetChanged, so setItems always rebinds the pages from the new list.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        public void disposeAll() {
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            // Clearing after disposal keeps a later call from disposing the same subscriptions
            // again.
            disposables.clear();
        }

    }

}
