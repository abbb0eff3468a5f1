/*
 * Shows the simple-mode usage dashboard. initCards fills the inherited cards list with a
 * comparison or today card (chosen by a config flag), a daily report card, a timeline card and
 * three typed statistics cards. refreshCards reloads every card; it runs each time the page
 * becomes visible, and from initCards when a refresh has already happened. Each refresh also calls
 * showGuide, which posts a one-time showcase overlay pointing at the second card. EventBus
 * registration lasts from onResume to onPause.
 */
package com.pl.getaway.component.fragment.usage;

import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pl.getaway.advice.challenge.UsageCompareEnterCard;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.StatisticsCardWithType;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.BaseSimpleModeRecyclerFragment;
import com.pl.getaway.getaway.R;

import app.core.CollectionUtils;
import de.greenrobot.event.EventBus;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.Refreshable;
import app.core.Selectable;
import app.core.AppConfig;

public class UsageSimpleModeFragment extends BaseSimpleModeRecyclerFragment {

    public boolean refreshable = true;
    /**
     * Set by refreshCards and never cleared, so cards rebuilt after a refresh can be refreshed at
     * once in initCards.
     */
    public boolean dataLoaded = false;
    /**
     * Holds the built showcase overlay. Once it is non-null, later delayed runs return early, so
     * one fragment instance builds the overlay at most once.
     */
    public ShowcaseView guideView;


    @Override
    public String getTitle() {
        return getString(R.string.usage_menu_short);
    }

    @Override
    public void initCards() {
        // Only the first card depends on the flag. Either way index 1 is the DailyReportCard,
        // which showGuide targets.
        if (AppConfig.usageCompareEnabled) {
            cards.add(new UsageCompareEnterCard(getActivity()));
        } else {
            cards.add(new UsageStatisticsTodayCard(getActivity()));
        }
        cards.add(new DailyReportCard(getActivity()));
        cards.add(new UsageTimeLineCard(getActivity()));
        // The three statistics cards differ only in their provider: a label formatted with the
        // recent count, a colour palette, and a type key that selects the statistics shown.
        cards.add(new StatisticsCardWithType(getActivity(), new StatisticsCardWithType.StatisticsDataProvider() {
            @Override
            public String getLabel(int recentTimes) {
                return GetAwayApplication.getInstance().getString(R.string.latest_week_pomo, recentTimes);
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
            public String getLabel(int recentTimes) {
                return GetAwayApplication.getInstance().getString(R.string.latest_week_punish, recentTimes);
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
            public String getLabel(int recentTimes) {
                return GetAwayApplication.getInstance().getString(R.string.latest_week_sleep, recentTimes);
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
        // Without this, cards created after a refresh would stay unloaded until the next
        // visibility change.
        if (dataLoaded) {
            refreshCards();
        }
    }

    public void refreshCards() {
        // The flag is set before the activity check, so a refresh requested while detached is
        // still replayed by initCards later.
        dataLoaded = true;
        if (getActivity() == null) {
            return;
        }
        showGuide();
        if (!CollectionUtils.isEmpty(cards)) {
            // Each card is handled through the Refreshable type that the cards list holds.
            for (Refreshable card : cards) {
                // Statistics cards reload their data. Every other card uses refresh.
                if (card instanceof StatisticsCardWithType) {
                    StatisticsCardWithType.reloadData((StatisticsCardWithType) card);
                } else {
                    card.refresh();
                }
            }
        }
    }

    public final void showGuide() {
        // The preference is set to true only when the user taps the overlay's end button, so every
        // refresh tries again until then.
        if (PreferenceUtil.getBoolean("guide_tag_new_statistics_activity", false)) {
            return;
        }
        // The overlay is built 100 ms later, on the content view's message queue rather than
        // during the refresh itself.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (guideView != null) {
                    return;
                }
                // This always-true selectable is registered with the activity while the overlay is
                // up. It is removed only in the dismiss handler.
                Selectable guard = new Selectable() {
                    @Override
                    public boolean isSelectable() {
                        return true;
                    }
                };
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.addSelectable(guard);
                // Casts cards.get(1) to View. The cards must therefore be views, and the list
                // needs at least two entries, which initCards always adds.
                ShowcaseView.Builder builder = new ShowcaseView.Builder(activity)
                        .setTarget(new ViewTarget((View) cards.get(1)))
                        .setContentTitle(GetAwayApplication.getInstance().getString(R.string.usage_simple_mode_view_summary))
                        .blockAllTouches().withMaterialShowcase().setStyle(R.style.CustomShowcaseTheme)
                        .replaceEndButton(R.layout.view_show_case_view_custom_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing hides the overlay and stores the flag, so later
                                // showGuide calls return at once. It also unregisters the guard.
                                guideView.hide();
                                PreferenceUtil.putBoolean("guide_tag_new_statistics_activity", true);
                                activity.removeSelectable(guard);
                            }
                        });
                guideView = builder.build();
            }
        }, 100);

    }

    @Override
    public float getItemSpacing() {
        // 2 dp between cards, converted to pixels for the current screen density.
        return DensityUtil.dpToPx(2f);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, matching the registration in onResume. Events are
        // received only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes every time the page turns visible, for example when it is swiped to inside a
        // pager.
        if (isVisibleToUser) {
            refreshCards();
        }
    }
}
