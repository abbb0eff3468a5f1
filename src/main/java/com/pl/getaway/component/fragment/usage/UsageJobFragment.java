/*
 * Shows a usage-job page made of an intro card and three weekly statistics cards, refreshed
 * whenever the page becomes visible. The three cards differ only in their data provider, which
 * gives a label built from a count, a color set, and a type key that selects the data. The guide
 * is split across ShowGuideTask, GuideClickListener and GuideDismissListener, which reach this
 * fragment's cards and showcaseView through the static accessors here. It highlights the intro
 * card, then the pomodoro card, and is skipped once guide_tag_new_statistics_activity is set.
 */
package com.pl.getaway.component.fragment.usage;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pl.getaway.component.Activity.statistics.StatisticsCardWithType;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.BaseSimpleModeRecyclerFragment;
import com.pl.getaway.getaway.R;

import app.core.Refreshable;
import app.core.CollectionUtils;
import app.core.PreferenceUtil;

import java.util.List;

public class UsageJobFragment extends BaseSimpleModeRecyclerFragment {
    public boolean initialFlag = true;
    /**
     * Set by refreshCards even before attach, so initCards refreshes the cards it builds
     * afterwards.
     */
    public boolean refreshFlag = false;
    /**
     * Holds whichever guide step is current. ShowGuideTask stores the first, GuideClickListener
     * replaces it with the second, and both listeners hide what is stored here.
     */
    public ShowcaseView showcaseView;

    public UsageJobFragment() {
    }

    public static ShowcaseView getShowcaseView(UsageJobFragment fragment) {
        return fragment.showcaseView;
    }

    public static ShowcaseView setShowcaseView(UsageJobFragment fragment, ShowcaseView showcaseView) {
        fragment.showcaseView = showcaseView;
        return showcaseView;
    }

    /**
     * getCardList and getCards return the same list; GuideClickListener uses getCardList and
     * ShowGuideTask uses getCards.
     */
    public static List getCardList(UsageJobFragment fragment) {
        return fragment.cards;
    }

    public static List getCards(UsageJobFragment fragment) {
        return fragment.cards;
    }

    /**
     * The order fixes the guide targets: index 0 is the intro card and index 1 is the pomodoro
     * statistics card.
     */
    @Override
    public void initCards() {
        cards.add(new UsageIntroduceCard(getActivity()));
        cards.add(new StatisticsCardWithType(getActivity(), new StatisticsCardWithType.StatisticsDataProvider() {
            @Override
            public String getLabel(int count) {
                // The count is passed as the format argument of the string resource.
                return GetAwayApplication.getAppContext().getString(R.string.latest_week_pomo, count);
            }

            @Override
            public String[] getColors() {
                return StatisticsCardWithType.ORANGE_COLORS;
            }

            @Override
            public String getType() {
                return "statistics_type_pomodoro";
            }
        }));
        cards.add(new StatisticsCardWithType(getActivity(), new StatisticsCardWithType.StatisticsDataProvider() {
            @Override
            public String getLabel(int count) {
                return GetAwayApplication.getAppContext().getString(R.string.latest_week_punish, count);
            }

            @Override
            public String[] getColors() {
                return StatisticsCardWithType.GREEN_COLORS;
            }

            @Override
            public String getType() {
                return "statistics_type_punish";
            }
        }));
        cards.add(new StatisticsCardWithType(getActivity(), new StatisticsCardWithType.StatisticsDataProvider() {
            @Override
            public String getLabel(int count) {
                return GetAwayApplication.getAppContext().getString(R.string.latest_week_sleep, count);
            }

            @Override
            public String[] getColors() {
                return StatisticsCardWithType.PURPLE_COLORS;
            }

            @Override
            public String getType() {
                return "statistics_type_sleep";
            }
        }));
        if (refreshFlag) {
            refreshCards();
        }
    }

    /**
     * The flag is set before the activity check, so a refresh asked for while detached still
     * reaches cards that initCards builds later; statistics cards reload through reloadData, and
     * the others use refresh.
     */
    public void refreshCards() {
        refreshFlag = true;
        if (getActivity() == null) {
            return;
        }
        showGuideOnce();

        if (!CollectionUtils.isEmpty(cards)) {//刷新所有card
            for (Refreshable card : cards) {
                if (card instanceof StatisticsCardWithType) {
                    StatisticsCardWithType card1 = (StatisticsCardWithType) card;
                    StatisticsCardWithType.reloadData(card1);
                } else {
                    card.refresh();
                }

            }
        }
    }

    /**
     * The task runs on the main thread 100 ms later and checks showcaseView itself, so when
     * visibility changes queue several tasks, the later ones find the guide already built and
     * return.
     */
    public final void showGuideOnce() {
        if(PreferenceUtil.getBoolean("guide_tag_new_statistics_activity", false))
            return;
        recyclerView.postDelayed(new ShowGuideTask(this), 100);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshCards();
        }
    }
}
