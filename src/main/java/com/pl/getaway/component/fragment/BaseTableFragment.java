/*
 * Provides a general tabbed container in which a ViewPager and TabLayout present the fragments and
 * titles that a subclass's initTabs adds. It builds the view once, sets up a pager adapter over
 * those parallel lists, and gives each tab a custom view whose width comes from its title measured
 * at 16dp. On each page change the selected tab gets large, bold primary-colored text and the
 * others get small, regular grey text. A sticky TabHintEvent decides which tabs show a hint mark,
 * showing the current page again passes the hidden state on to it, and ads wrap the layout when
 * enabled.
 */
package com.pl.getaway.component.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pl.getaway.ads.AdManager;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TabViewWithHintIcon;

import app.core.BaseFragment;
import app.core.CollectionUtils;
import de.greenrobot.event.EventBus;
import app.core.AdHelper;
import app.core.DensityUtil;
import common.TabHintEvent;

import java.util.ArrayList;
import java.util.List;

public class BaseTableFragment extends BaseFragment {
    public ViewPager viewPager;
    /**
     * Parallel to titles by index; both must be complete when initTabs returns, because the
     * adapter and tab views read them by position.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public TabLayout tabLayout;
    public List<String> titles = new ArrayList<>();

    /**
     * Inflated once and reused across view recreations; it may be replaced by the ad wrapper.
     */
    @Nullable
    public View rootView;

    public static Boolean isAdEnabled() {
        return AdHelper.isEnabled() && AdManager.isAdOn();
    }

    public void initTabs() {
    }

    public void updateTabColors(int colorPosition) {
        // The unselected branch uses size 10 against 16 for the selected one, so the selected tab
        // stands out by size, weight and color.
        for(int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            final TabLayout.Tab tabView = tabLayout.getTabAt(i);
            if (tabView != null) {
                // The cast relies on each tab having the custom view set in onCreateView.
                TabViewWithHintIcon tabViewWithHintIcon = (TabViewWithHintIcon) tabView.getCustomView();
                // 选中的标签
                if(i == colorPosition) {
                    tabViewWithHintIcon.setTextSize(16);
                    // 字体粗体
                    tabViewWithHintIcon.setTypeface(Typeface.DEFAULT_BOLD);
                    tabViewWithHintIcon.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                }

                // 未选中的标签
                else{
                    tabViewWithHintIcon.setTextSize(10);
                    // 字体正常
                    tabViewWithHintIcon.setTypeface(Typeface.DEFAULT);
                    tabViewWithHintIcon.setTextColor(getActivity().getResources().getColor(R.color.secondary_text));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_table, container, false);
            // The ad wrapper replaces rootView, and the lookups below search inside it for the
            // pager and tabs.
            if (AdManager.isAdOn() && AdHelper.isEnabled()) {
                rootView = AdHelper.wrapWithAd(getActivity(), rootView);
            }
            viewPager = rootView.findViewById(R.id.table_container);
            tabLayout = rootView.findViewById(R.id.table_indicator);
            // Must fill fragments and titles before the adapter is set, since setupWithViewPager
            // builds the tabs from the adapter.
            initTabs();
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    updateTabColors(position);
                }
            });
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }
            });
            tabLayout.setupWithViewPager(viewPager);
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(DensityUtil.dp(16));
            int singleElementPadding = (int) DensityUtil.dp(6);
            // Tab widths are measured at the selected size of 16dp plus 6dp of padding, so a bold
            // selected title still fits; for example, 50 px of text gives 50 + dp(6) px.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    int tabWidth = (int) textPaint.measureText(titles.get(i));
                    TabViewWithHintIcon tabViewWithHintIcon = (TabViewWithHintIcon) LayoutInflater.from(getActivity()).inflate(R.layout.view_tab_view_with_hint_icon, null);
                    tabViewWithHintIcon.setTextViewWidth(tabWidth + singleElementPadding);
                    tab.setCustomView(tabViewWithHintIcon);
                }
            }
            // The pager opens on page 0, so tab 0 starts styled as selected.
            updateTabColors(0);
        }
        // Registered for each view, as onDestroyView unregisters; sticky registration delivers a
        // TabHintEvent posted before this view existed.
        EventBus.getDefault().registerSticky(this);

        // A reused view may still be attached to its previous container and must be detached
        // before it is returned.
        if (((ViewGroup) rootView.getParent()) != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Shows the hint mark only on tabs whose fragment class is in the event, and marks each such
     * class as consumed in the event.
     */
    public void onEventMainThread(TabHintEvent noHintEvent) {
        if (noHintEvent.fragmentClasses != null) {
            for (int i = 0; i < fragments.size(); i++) {
                final BaseFragment fragment = fragments.get(i);
                final TabLayout.Tab tabView = tabLayout.getTabAt(i);
                if (tabView != null) {
                    TabViewWithHintIcon tabViewWithHintIcon = (TabViewWithHintIcon) tabView.getCustomView();
                    if (noHintEvent.fragmentClasses.contains(fragment.getClass())) {
                        tabViewWithHintIcon.setShowHint(true);
                        noHintEvent.consume(fragment.getClass());
                    } else {
                        tabViewWithHintIcon.setShowHint(false);
                    }
                }
            }
        } else {
            // An event with a null class set clears the sticky copy, so views registered later
            // start without hints.
            EventBus.getDefault().removeStickyEvent(TabHintEvent.class);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes only a shown state on, and only when the current index has a matching fragment.
        if (!hidden && CollectionUtils.size(fragments) > viewPager.getCurrentItem()) {
            fragments.get(viewPager.getCurrentItem()).onHiddenChanged(hidden);
        }
    }

    @Override
    public void onRefreshAds() {
        super.onRefreshAds();
        // Skipped until the view exists; isAdEnabled lets AdHelper check later whether ads are
        // still on.
        if (AdManager.isAdOn() && AdHelper.isEnabled() && rootView != null) {
            AdHelper.setupAd(getActivity(), rootView, BaseTableFragment::isAdEnabled);
        }
    }
}
