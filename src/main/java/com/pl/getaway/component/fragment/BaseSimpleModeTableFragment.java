/*
 * Hosts a ViewPager with a TabLayout in simple mode, where a subclass's initTabs fills the
 * fragments and titles lists that the pager adapter reads by index. Once the view is built, each
 * tab gets a custom view sized to its title, and page changes recolor the tabs. A sticky
 * TabHintEvent turns a hint mark on for each tab whose fragment class is in the event, or clears
 * the sticky event when the event holds no classes. When this page is shown again, the
 * hidden-state change is passed on to the current page, and ads wrap the content when enabled.
 */
package com.pl.getaway.component.fragment;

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
import app.core.BaseSimpleModeFragment;
import app.core.CollectionUtils;
import de.greenrobot.event.EventBus;
import app.core.AdHelper;
import app.core.DensityUtil;
import common.TabHintEvent;

import java.util.ArrayList;
import java.util.List;

public class BaseSimpleModeTableFragment extends BaseSimpleModeFragment {
    public ViewPager viewPager;
    /**
     * Parallel to titles: index i of each list is tab i, and both must be filled in initTabs,
     * because the tab views are created only once, when the view is first built.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public TabLayout tabLayout;
    public List<String> titles = new ArrayList<>();

    @Nullable
    public View contentView;

    public static Boolean isAdEnabled() {
        return AdHelper.isEnabled() && AdManager.isAdOn();
    }

    public void initTabs() {
    }

    /**
     * Both branches use size 14, so only the color marks the selected tab.
     */
    public void updateTabColors(int colorPosition) {
        for (int i = 0; i < fragments.size(); i++) {
            final TabLayout.Tab tabView = tabLayout.getTabAt(i);
            if (tabView != null) {
                // The cast relies on onCreateView having set a TabViewWithHintIcon as each tab's
                // custom view.
                TabViewWithHintIcon tabViewWithHintIcon = (TabViewWithHintIcon) tabView.getCustomView();
                // 选中的标签
                if (i == colorPosition) {
                    tabViewWithHintIcon.setTextSize(14);
                    tabViewWithHintIcon.setTextColor(getActivity().getResources().getColor(R.color.new_ui_theme_color));
                } // 未选中的标签
                else {
                    tabViewWithHintIcon.setTextSize(14);
                    tabViewWithHintIcon.setTextColor(getActivity().getResources().getColor(R.color.new_ui_setting_text_light_grey));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_table_new_ui, container, false);
            // contentView becomes the ad wrapper, and the lookups below still find the pager and
            // tabs inside it.
            if (AdManager.isAdOn() && AdHelper.isEnabled()) {
                contentView = AdHelper.wrapWithAd(getActivity(), contentView);
            }
            setRootView(contentView);
            viewPager = contentView.findViewById(R.id.table_container);
            tabLayout = contentView.findViewById(R.id.table_indicator);
            // Must run before the adapter is set and before setupWithViewPager, which create tabs
            // from these lists.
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
            textPaint.setTextSize(DensityUtil.dp(14));
            int singleElementPadding = (int) DensityUtil.dp(6);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // The tab's text width is measured at 14dp and 6dp of padding is added; for
                    // example, a title 40 px wide at that size gets 40 + dp(6) px.
                    int tabWidth = (int) textPaint.measureText(titles.get(i));
                    TabViewWithHintIcon tabViewWithHintIcon = (TabViewWithHintIcon) LayoutInflater.from(getActivity()).inflate(R.layout.view_tab_view_with_hint_icon, null);
                    tabViewWithHintIcon.setTextViewWidth(tabWidth + singleElementPadding);
                    tab.setCustomView(tabViewWithHintIcon);
                }
            }
            // The pager starts on page 0, so the first tab is colored as selected until
            // onPageSelected fires.
            updateTabColors(0);
        }
        // Registered for each view, as onDestroyView unregisters; sticky registration delivers a
        // TabHintEvent posted before this view existed.
        EventBus.getDefault().registerSticky(this);

        // A cached view may still be attached to its old container, and adding it again would
        // throw.
        if (((ViewGroup) contentView.getParent()) != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Each tab shows its hint only if its fragment's class is in the event, and each class that is
     * shown is marked consumed in the event.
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
            // An event with no classes ends the hint state, so the sticky copy is removed and
            // later sticky registrations do not receive it.
            EventBus.getDefault().removeStickyEvent(TabHintEvent.class);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The size check guards against a current index with no matching fragment, for example
        // when the list is empty.
        if (!hidden && CollectionUtils.size(fragments) > viewPager.getCurrentItem()) {
            fragments.get(viewPager.getCurrentItem()).onHiddenChanged(hidden);
        }
    }

    @Override
    public void onRefreshAds() {
        super.onRefreshAds();
        if (AdManager.isAdOn() && AdHelper.isEnabled() && contentView != null) {
            // Passes isAdEnabled as a method reference, so AdHelper can check again later whether
            // ads are still on.
            AdHelper.setupAd(getActivity(), contentView, BaseSimpleModeTableFragment::isAdEnabled);
        }
    }
}
