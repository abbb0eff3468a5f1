/*
 * Shows the daily usage page as a list of cards and a guide that highlights the second card.
 * initCards fills cards, refreshCards reloads each one, and setUserVisibleHint calls refreshCards
 * whenever the page becomes visible. refreshFlag links the two, so once a refresh has been asked
 * for, cards built later are refreshed straight away. The guide is skipped once
 * guide_tag_new_statistics_activity is true; UsageJobFragment shares that key, so finishing either
 * guide suppresses both.
 */
package com.pl.getaway.component.fragment.usage;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pl.getaway.advice.challenge.UsageCompareEnterCard;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.StatisticsCardWithType;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.BaseSimpleModeRecyclerFragment;
import com.pl.getaway.getaway.R;

import common.BackInterceptor;
import app.core.Refreshable;
import app.core.FeatureFlags;
import app.core.CollectionUtils;
import app.core.PreferenceUtil;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.List;

public class UsageDailyFragment extends BaseSimpleModeRecyclerFragment {
    public boolean initialFlag = true;
    /**
     * Set by the first refreshCards call, even one made before the fragment is attached.
     */
    public boolean refreshFlag = false;
    /**
     * Non-null once the guide has been built, which stops a second guide from being built.
     */
    public ShowcaseView showcaseView;

    public UsageDailyFragment() {
    }

    public static ShowcaseView getShowcaseView(UsageDailyFragment fragment) {
        return fragment.showcaseView;
    }

    public static ShowcaseView setShowcaseView(UsageDailyFragment fragment, ShowcaseView showcaseView) {
        fragment.showcaseView = showcaseView;
        return showcaseView;
    }

    public static List getCardList(UsageDailyFragment fragment) {
        return fragment.cards;
    }

    /**
     * Index 1 holds either the compare entry card or today's statistics card, depending on
     * FeatureFlags.compareEnabled, and the guide targets that index. Example: with the all-sources
     * preference on, the two extra cards take indexes 2 and 3 and the daily report moves to 4.
     */
    @Override
    public void initCards() {
        cards.add(new UsageIntroduceCard(getActivity()));
        if(FeatureFlags.compareEnabled){
            cards.add(new UsageCompareEnterCard(getActivity()));
        }else {
            cards.add(new UsageStatisticsTodayCard(getActivity()));
        }
        if (PreferenceUtil.getBoolean("main_tag_show_all_usage_data_source", false)) {
            cards.add(new InnerUsageStatisticsTodayCard(getActivity()));
            cards.add(new SystemUsageStatisticsTodayCard(getActivity()));
        }
        cards.add(new DailyReportCard(getActivity()));
        cards.add(new UsageTimeLineCard(getActivity()));

        if (refreshFlag) {
            refreshCards();
        }
    }

    /**
     * The flag is set before the activity check, so a refresh asked for while detached still runs
     * when initCards later builds the cards.
     */
    public void refreshCards() {
        refreshFlag = true;
        if (getActivity() == null) {
            return;
        }
        showGuideOnce();

        if (!CollectionUtils.isEmpty(cards)) {//刷新所有card
            for (Refreshable card : cards) {
                // Statistics cards reload through StatisticsCardWithType.reloadData; every other
                // card uses its own refresh.
                if (card instanceof StatisticsCardWithType) {
                    StatisticsCardWithType card1 = (StatisticsCardWithType) card;
                    StatisticsCardWithType.reloadData(card1);
                } else {
                    card.refresh();
                }

            }
        }
    }

    public final void showGuideOnce() {
        if(PreferenceUtil.getBoolean("guide_tag_new_statistics_activity", false)){
            return;
        }
        // Runs on the main thread after 100 ms. By then another refresh may already have built a
        // guide, which the null check catches.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showcaseView != null) {
                    return;
                }
                // Reports interception on every call while it is registered; the click on the
                // guide removes it.
                BackInterceptor callback = new BackInterceptor() {
                    @Override
                    public boolean shouldIntercept() {
                        return true;
                    }
                };
                // The host must be a BaseActivity for this cast. A detached fragment returns
                // before anything is registered.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.addSelectable(callback);
                showcaseView = new ShowcaseView.Builder(activity)
                        .setTarget(new ViewTarget((View) getCardList(UsageDailyFragment.this).get(1)))
                        .setContentTitle(GetAwayApplication.getAppContext().getString( R.string.usage_daily_view_summary)).blockAllTouches().withMaterialShowcase()
                        .setStyle(R.style.CustomShowcaseTheme).replaceEndButton(R.layout.view_show_case_view_custom_button)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showcaseView.hide();
                                PreferenceUtil.putBoolean("guide_tag_new_statistics_activity", Boolean.TRUE);
                                activity.removeSelectable(callback);
                            }
                        })
                        .build();
            }
        }, 100);
    }

    /**
     * Sets the action bar title only when the page is being shown and
     * FeatureFlags.showActionBarTitle is on.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!FeatureFlags.showActionBarTitle || hidden) {// 不显示标题
            return;
        }
        AppCompatActivity fragmentActivity = (BaseActivity) getActivity();
        if (fragmentActivity != null
                && fragmentActivity.getSupportActionBar() != null) {
            fragmentActivity.getSupportActionBar().setTitle(getResources().getString(R.string.usage_menu));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshCards();
        }
    }

}
