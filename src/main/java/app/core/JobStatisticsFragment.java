/*
 * Base fragment for job statistics screens: a host supplies calendar days and punishment records
 * through setters and receives events through StatisticsListener, while subclasses supply loadData
 * and getShareContent. onCreateView builds the card grid once and calls refreshData, which
 * rewrites the date header and range tabs in updateDateTabs and then calls reloadData, which
 * clears the cards and schedules loadData 300 ms later on the fragment's handler. isNotReady gates
 * every refresh path until the activity, punish records and calendar days all exist. showTagTrend
 * sums tag minutes and counts into a JobTagTrendCard and emits on selectionSubject, which releases
 * the one-time guide overlay; share captures the root view as a bitmap and opens a share screen.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.statistics.JobStaticticsActivityWithType;
import com.pl.getaway.component.Activity.statistics.ShareBitmapActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.statistics.JobTagTrendCard;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import io.reactivex.schedulers.Schedulers;

public abstract class JobStatisticsFragment extends BaseFragment {
    public TextView summaryText;
    public ContentLoadingProgressBar loadingBar;
    public RecyclerView cardList;
    /**
     * Built in onCreateView over the items list; reloadData removes cards through it one at a
     * time.
     */
    public CardAdapter adapter;
    public RadioGroup dateRadioGroup;

    /**
     * Created anew on each onCreateView; reloadData clears all its pending messages, so only the
     * latest scheduled loadData runs.
     */
    public Handler handler;
    /**
     * One entry means a day view, seven a week, any other count a month; the header reads the
     * first element, so the list must be non-empty once set.
     */
    public List<CalendarDay> calendarDays;
    public List<PunishStatisticsSaver> punishRecords;
    public List<AppUsageRecord> cards;
    public List<MonitorStatisticsSaver> monitorRecords;
    /**
     * Set by the host through setListener; the click, menu and radio handlers call it, so it must
     * be set before the user can interact.
     */
    public StatisticsListener listener;

    public String yearUnit;
    public String monthUnit;
    public String dateUnit;
    public String tillNowText;
    public String todayText;
    public String delayTimeLabel;
    public String interruptCountLabel;
    public String interruptTimeLabel;
    public String whiteListPlayTimeLabel;
    public GridSpanSizeLookup spanSizeLookup;

    /**
     * Refreshable cards handed to the adapter at creation; reloadData removes each of them from
     * the adapter, last first.
     */
    public List<Refreshable> items = new ArrayList<>();
    public View rootView;
    /**
     * 1 means day, 2 week, 3 month; the same codes are passed to listener.onRangeChanged.
     */
    public int rangeType = 1;
    /**
     * Per-instance flag that lets showCardTip's bubble logic run at most once for this fragment.
     */
    public boolean animationShown = false;
    /**
     * Emits true when showTagTrend runs; showGuideOverlay waits for the first true.
     */
    public StringSubject<Boolean> selectionSubject = StringSubject.create();
    public JobTagTrendCard tagTrendCard;
    public View.OnClickListener onItemClickListener;
    /**
     * Subscription of the latest share capture, disposed in onDestroy.
     */
    public Disposable disposable;

    /**
     * onCreateView wires this to the choose-date view; a view with the share_usage id would start
     * a share.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()== R.id.choose_date){
                listener.onChooseDate();
                Analytics2.onEvent("click_statistics_choose_date");
            }
            else if(v.getId()==R.id.share_usage){
                share();
            }
        }
    };

    /**
     * Splits minutes into hours and a remainder: 135 gives hour 2, minute 15 and the hour-minute
     * format, while 45 keeps hour 0 and uses the minute-only format. Negative input yields a
     * negative remainder, since integer division truncates toward zero.
     */
    public static String formatDuration(int minute) {
        int hour = minute / 60;
        minute = minute - hour * 60;
        if (hour == 0) {
            return String.format(GetAwayApplication.getInstance().getString(R.string.job_statistics_fragment_minute_format), minute);
        } else {
            return String.format(GetAwayApplication.getInstance().getString(R.string.job_statistics_fragment_hour_minute_format), hour, minute);
        }
    }

    private void hideLoading() {
        loadingBar.hide();
    }

    /**
     * Clears the cards, shows the loading bar, then debounces loadData: each call drops the
     * pending posts, so rapid calls lead to one loadData 300 ms after the last call.
     */
    public final void reloadData() {
        if (isNotReady()) {
            return;
        }
        int start = items.size();
        if (start > 0) {
            for (int i = start - 1; i >= 0; i--) {
                adapter.remove(items.get(i));
            }
        }

        loadingBar.show();
        // A null token clears every pending runnable and message on this handler, not only earlier
        // loadData posts.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();

            }
        }, 300);
    }

    /**
     * 500 ms later shows a bubble on the first card, once per host activity and at most once per
     * fragment, and only when the card lies strictly inside the screen's width. The host activity
     * must be a JobStaticticsActivityWithType for the casts to succeed.
     */
    public void showCardTip() {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (((JobStaticticsActivityWithType) getActivity()).isCardTipShown() || isAnimationShown(JobStatisticsFragment.this)) {
                    return;
                }
                // Set before the view checks, so a missing or clipped card still uses up this
                // fragment's one attempt.
                setAnimationShown(JobStatisticsFragment.this, true);

                View v = cardList.getChildAt(0);
                if (v == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                // Strict bounds: a card starting at x = 0 or reaching the screen width counts as
                // clipped and gets no bubble.
                if (rect.right < DensityUtil.getScreenWidth(getActivity()) && rect.left > 0) {
                    BubbleHelper.showBubbleDelayed(getActivity(),
                            v,
                            getString(R.string.job_statistics_fragment_click_card_details));
                    ((JobStaticticsActivityWithType) getActivity()).setCardTipShown(true);
                }
            }
        }, 500);
    }

    /**
     * Subclasses build their cards here; reloadData calls it on the handler after the old cards
     * are removed and the loading bar is shown.
     */
    public abstract void loadData();

    /**
     * Wraps the count unit in three nested small tags for HTML text, so it renders much smaller
     * beside a number.
     */
    public String getUnitCountText() {
        return "<font><small><small><small>" + GetAwayApplication.getInstance().getString(R.string.unit_count) + "</small></small></small></font>";
    }

    /**
     * Returns true and hides the loading bar while the activity, punish records or calendar days
     * are missing; monitor records are not required for readiness.
     */
    public boolean isNotReady() {
        if (getActivity() == null || punishRecords == null || calendarDays == null) {
            if (loadingBar != null) {
                // Posted rather than called directly, so the hide runs through the loading bar's
                // message queue.
                loadingBar.post(this::hideLoading);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds five tag maps from the records, then shows job tag counts before any spinner
     * callback; selecting a spinner tab swaps in the matching map and unit. Each record's amount
     * is split evenly across its tags with integer division, so remainders are dropped.
     */
    public void showTagTrend(List<PunishStatisticsSaver> statisticsSavers) {
        // Lets showGuideOverlay know tag data is now being shown.
        selectionSubject.onNext(true);
        tagTrendCard = new JobTagTrendCard(getActivity());
        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.job_statistics_fragment_job_tag_duration));
        tabs.add(getString(R.string.job_statistics_fragment_job_tag_count));
        tabs.add(getString(R.string.job_statistics_fragment_skip_tag_duration));
        tabs.add(getString(R.string.job_statistics_fragment_skip_tag_count));
        tabs.add(getString(R.string.job_statistics_fragment_delay_tag_duration));
        HashMap<String, Integer> jobTagMinutes = new HashMap<>();//value为分钟
        HashMap<String, Integer> jobTagTimes = new HashMap<>();//value为次数
        HashMap<String, Integer> skipTagMinutes = new HashMap<>();//value为分钟
        HashMap<String, Integer> skipTagTimes = new HashMap<>();//value为次数
        HashMap<String, Integer> delayTagMinutes = new HashMap<>();//value为分钟
        for (PunishStatisticsSaver saver : statisticsSavers) {
            List<String> jobTag = saver.getJobTag();
            List<String> skipTag = saver.getSkipTag();
            List<String> delayTag = saver.getDelayTag();
            // Tag counts are the divisors below; a record with no tags of a kind never enters that
            // loop, so a zero size is never divided by.
            int jobTagSize = jobTag.size();
            int skipTagSize = skipTag.size();
            int delayTagSize = delayTag.size();
            long time = saver.getPunishTimeMillis();
            long skipTime = (int) saver.getSkip_time();
            long focusSkipTime = skipTime > 0 ? skipTime : 0;
            int delayTime = saver.getDelay_minutes();
            // Punish time and skip time are in milliseconds: 3,600,000 with 600,000 skipped gives
            // 3,000,000 / 1000 / 60 = 50 focus minutes, and a negative skip time counts as no
            // skip.
            long focusMinutes = (int) ((time - focusSkipTime) / 1000 / 60); //转为分钟

            for (String tag : jobTag) {
                Integer mins = jobTagMinutes.get(tag);
                // 50 focus minutes over two job tags adds 25 to each; over three tags each gets 16
                // and the remainder is lost.
                jobTagMinutes.put(tag, mins == null ? (int) (focusMinutes / jobTagSize) : (int) (mins + focusMinutes / jobTagSize));
                Integer times = jobTagTimes.get(tag);
                jobTagTimes.put(tag, times == null ? 1 : (times + 1));
            }
            for (String tag : skipTag) {
                Integer mins = skipTagMinutes.get(tag);
                // 1,800,000 ms of skip time over two tags adds 1,800,000 / 2 / 60,000 = 15 minutes
                // to each tag.
                skipTagMinutes.put(tag, mins == null ? (int) (skipTime / skipTagSize / 60_000) : (int) (mins + skipTime / skipTagSize / 60_000));
                Integer times = skipTagTimes.get(tag);
                skipTagTimes.put(tag, times == null ? 1 : (times + 1));
            }
            for (String tag : delayTag) {
                Integer mins = delayTagMinutes.get(tag);
                // Delay is already in minutes, so it is only shared out: 10 minutes over 3 tags
                // adds 3 to each.
                delayTagMinutes.put(tag, mins == null ? (delayTime / delayTagSize) : (mins + delayTime / delayTagSize));
            }
        }

        // Positions follow the order of tabs above; positions 0, 2 and 4 show minutes and 1 and 3
        // show counts.
        tagTrendCard.setSpinnerData(tabs, 0, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        tagTrendCard.setDateAndShow(jobTagMinutes);
                        tagTrendCard.setUnit(getString(R.string.job_statistics_fragment_minute_unit));
                        break;
                    case 1:
                        tagTrendCard.setDateAndShow(jobTagTimes);
                        tagTrendCard.setUnit(getString(R.string.job_statistics_fragment_times_unit));
                        break;
                    case 2:
                        tagTrendCard.setDateAndShow(skipTagMinutes);
                        tagTrendCard.setUnit(getString(R.string.job_statistics_fragment_minute_unit));
                        break;
                    case 3:
                        tagTrendCard.setDateAndShow(skipTagTimes);
                        tagTrendCard.setUnit(getString(R.string.job_statistics_fragment_times_unit));
                        break;
                    case 4:
                        tagTrendCard.setDateAndShow(delayTagMinutes);
                        tagTrendCard.setUnit(getString(R.string.job_statistics_fragment_minute_unit));
                        break;
                }
                tagTrendCard.refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tagTrendCard.setDateAndShow(jobTagTimes);
        tagTrendCard.refresh();
    }

    /**
     * Waits for the first true on selectionSubject, then 50 ms later runs a three-step showcase
     * over the choose-date view, the second card and a step with no target view. The host activity
     * must be a BaseActivity.
     */
    public void showGuideOverlay() {
        selectionSubject.filter(aBoolean -> aBoolean).take(1).subscribe(RxSchedulers.callback(new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean guide) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        List<View> views = new ArrayList<>(3);
                        views.add(getActivity().findViewById(R.id.choose_date));
                        // getChildAt returns null when fewer than two cards are laid out.
                        views.add(cardList.getChildAt(1));
                        views.add(null);
                        List<String> strings = new ArrayList<>(3);
                        strings.add(getString(R.string.show_case_usage_statistics_menu));
                        strings.add(getString(R.string.show_case_usage_statistics_item));
                        strings.add(getString(R.string.show_case_usage_statistics_help));
                        GuideHelper.showShowcaseSequenceSimple((BaseActivity) getActivity(), views, strings, "guide_tag_usage_fragment_menu", false);
                    }
                }, 50);
            }
        }));
    }

    /**
     * Subclasses that load more strings must call this so the shared unit and label fields are
     * filled; onCreateView calls it before building views.
     */
    @CallSuper
    public void loadStrings() {
        yearUnit = getString(R.string.unit_year_);
        monthUnit = getString(R.string.unit_month_);
        dateUnit = getString(R.string.unit_date_empty);
        tillNowText = getString(R.string.till_now);
        todayText = getString(R.string.today);
        delayTimeLabel = getString(R.string.delay_time);
        interruptCountLabel = getString(R.string.interrupt_count);
        interruptTimeLabel = getString(R.string.interrupt_time);
        whiteListPlayTimeLabel = getString(R.string.punish_white_list_play_time);
    }

    /**
     * Updates the header and tabs first, then reloads cards; each step rechecks readiness.
     */
    public final void refreshData() {
        if (isNotReady()) {
            return;
        }
        updateDateTabs();
        reloadData();
    }

    /**
     * Derives rangeType from the day count, checks the matching radio button with the listener
     * detached, reattaches the listener and rewrites the date header. Also runs on every
     * visibility change, returning early before onCreateView has found the radio group.
     */
    public final void updateDateTabs() {
        if (isNotReady()) {
            return;
        }
        if (dateRadioGroup == null) {
            return;
        }
        // 7 days give week (2); 2 or 30 days give month (3).
        if (calendarDays.size() == 1) {
            rangeType = 1;
        } else if (calendarDays.size() == 7) {
            rangeType = 2;
        } else {
            rangeType = 3;
        }

        List<CalendarDay> days = calendarDays;
        // Detached so the programmatic check below does not call listener.onRangeChanged or log a
        // click event.
        dateRadioGroup.setOnCheckedChangeListener(null);
        if (rangeType == 1) {
            dateRadioGroup.check(R.id.per_day);
        } else if (rangeType == 2) {
            dateRadioGroup.check(R.id.per_week);
        } else if (rangeType == 3) {
            dateRadioGroup.check(R.id.per_month);
        }
        dateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.per_day) {
                    rangeType = 1;
                    listener.onRangeChanged(1);
                    Analytics2.onEvent("click_statistics_day");
                } else if (checkedId == R.id.per_week) {
                    rangeType = 2;
                    listener.onRangeChanged(2);
                    Analytics2.onEvent("click_statistics_week");
                } else if (checkedId == R.id.per_month) {
                    rangeType = 3;
                    listener.onRangeChanged(3);
                    Analytics2.onEvent("click_statistics_month");
                }
            }
        });
        // Today shows a highlighted today line above the full date and weekday; any other single
        // day shows the full date and weekday in large text. getMonth is shown plus one.
        if (days.size() == 1) {
            String dateDescription;
            if (TimeUtil.today().equals(days.get(0))) {
                dateDescription = "<font " +
                        "size=33 " +
                        "color=\"#009688\"><b><big><big>"
                        + todayText + "</big></big></b></font><br/>" +
                        "    " + days.get(0).getYear() + yearUnit + (days.get(0).getMonth() + 1) + monthUnit + days.get(0).getDay() + dateUnit + "(" + TimeUtil.getWeekDayOf(days.get(0).getCalendar()).getWeekDayCH() + ")";
            } else {
                dateDescription = "<font " +
                        "size=33 ><b><big><big>"
                        + days.get(0).getYear() + yearUnit + (days.get(0).getMonth() + 1) + monthUnit + days.get(0).getDay() + dateUnit + "(" + TimeUtil.getWeekDayOf(days.get(0).getCalendar()).getWeekDayCH() + ")</big></big></b></font>";

            }
            summaryText.setText(Html.fromHtml(dateDescription));
        } else {
            // Several days show the first day in large text and the last day after a dash on the
            // next line, e.g. for 7 days, elements 0 and 6.
            String start;
            start = days.get(0).getYear() + yearUnit + (days.get(0).getMonth() + 1) + monthUnit + days.get(0).getDay() + dateUnit;
            String end;

            end = days.get(days.size() - 1).getYear() + yearUnit + (days.get(days.size() - 1).getMonth() + 1) + monthUnit + days.get(days.size() - 1).getDay() + dateUnit;
            String dateDescription = "<font " +
                    "size=33 ><b><big><big>" +
                    start +
                    "</big></big></b></font><br/>" +
                    "    —— " + end;
            summaryText.setText(Html.fromHtml(dateDescription));
        }
    }

    public void setListener(StatisticsListener listener) {
        this.listener = listener;
    }

    /**
     * Triggers refreshData at once, so punishRecords should be set first or the refresh stops at
     * isNotReady.
     */
    public void setCalendarDays(List<CalendarDay> calendarDays) {
        this.calendarDays = calendarDays;
        refreshData();
    }

    public void setMonitorRecords(List<MonitorStatisticsSaver> monitorRecords) {
        this.monitorRecords = monitorRecords;
    }

    /**
     * Does not refresh by itself; the next setCalendarDays or refreshData picks the records up.
     */
    public void setPunishRecords(List<PunishStatisticsSaver> punishRecords) {
        this.punishRecords = punishRecords;
    }

    /**
     * Unboxes directly, so a null argument throws NullPointerException.
     */
    public static boolean isTrue(Boolean bool) throws Exception {
        return bool;
    }

    public static void shareUsage(JobStatisticsFragment jobStatisticsFragment) {
        jobStatisticsFragment.share();
    }

    /**
     * Captures rootView as a bitmap, subscribing and observing on Schedulers.io(), and on success
     * opens the share screen with the subclass's share content. The subscription is kept in
     * disposable so onDestroy can cancel it; errors are only printed.
     */
    public final void share() {
        CheckJobFragment.captureViewBitmap(rootView, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(RxSchedulers.observer(new ReactiveObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        ShareBitmapActivity.start((BaseActivity) getActivity(),
                                bitmap,
                                getShareContent(),
                                getString(R.string.share_bitmap_default_qr),
                                "job");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

    }

    public abstract String getShareContent();

    /**
     * Refreshes the header and tabs on each visibility change; before setup, isNotReady and the
     * radio-group check turn it into a no-op.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateDateTabs();
    }

    /**
     * Same refresh when the fragment is shown or hidden by a transaction.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateDateTabs();
    }

    /**
     * These static accessors read and write the fragment's fields; showCardTip's anonymous
     * runnable uses the two for animationShown, and each setter returns the value it stored.
     */
    public static boolean isAnimationShown(JobStatisticsFragment jobStatisticsFragment) {
        return jobStatisticsFragment.animationShown;
    }

    public static boolean setAnimationShown(JobStatisticsFragment jobStatisticsFragment, boolean animationShown) {
        jobStatisticsFragment.animationShown = animationShown;
        return animationShown;
    }

    public static Disposable setDisposable(JobStatisticsFragment jobStatisticsFragment, Disposable disposable) {
        jobStatisticsFragment.disposable = disposable;
        return disposable;
    }

    /**
     * Inflates and wires the view only on the first call and keeps rootView afterwards; later
     * calls reuse it. A new Handler and the strings are set up on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        loadStrings();
        handler = new Handler();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pomodoro_statistics, container, false);
            summaryText = rootView.findViewById(R.id.time);
            loadingBar = rootView.findViewById(R.id.loading);
            cardList = rootView.findViewById(R.id.card_list);

            // Three-column grid; GridSpanSizeLookup(3) decides how many columns each card spans.
            final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            rootView.findViewById(R.id.choose_date).setOnClickListener(clickListener);

            manager.setSpanSizeLookup(spanSizeLookup = new GridSpanSizeLookup(3));
            cardList.setLayoutManager(manager);
            cardList.addItemDecoration(new ListDivider(getActivity(), 101));
            adapter = new CardAdapter(getActivity(), false);
            adapter.setCards(items);
            cardList.setItemAnimator(new FadeItemAnimator());
            cardList.setAdapter(adapter);
            dateRadioGroup = rootView.findViewById(R.id.date_layout);
            // Runs before the scroll listener is attached and returns early unless the host has
            // already supplied days and punish records.
            refreshData();

            // When the list scrolls to its end, shows the share bubble once per host activity.
            cardList.setOnScrollListener(new ScrollEndListener() {
                @Override
                public void onScrollEnd() {
                    if (getActivity() instanceof JobStaticticsActivityWithType) {
                        if (!((JobStaticticsActivityWithType) getActivity()).isShareTipShown()) {
                            ((JobStaticticsActivityWithType) getActivity()).setShareTipShown(true);
                            BubbleHelper.showBubbleDelayed(getActivity(),
                                    getActivity().findViewById(R.id.share_usage),
                                    getString(R.string.share_to_show_off));
                        }
                    }

                }
            });
        }
        // A reused rootView may still sit in its previous container; it is detached so it can be
        // returned and attached again.
        if (((ViewGroup) rootView.getParent()) != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the job_statistics menu and tints the share_usage item's icon, so the menu must
        // contain that item.
        inflater.inflate(R.menu.job_statistics, menu);
        BaseActivity.tintDrawable(getActivity(), menu.findItem(R.id.share_usage).getIcon());
    }

    @Override
    public void onDestroy() {
        // Cancels a share capture still running, so its callback does not open a screen after the
        // fragment is destroyed.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onMenuOpened is reported for every item selection before the item is matched.
        if (listener != null) {
            listener.onMenuOpened();
        }
        if (item.getItemId() == R.id.choose_date) {
            listener.onChooseDate();
            Analytics2.onEvent("click_statistics_choose_date");
            return true;
        } else if (item.getItemId() == R.id.share_usage) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Host callbacks; the range codes passed to onRangeChanged match rangeType (1 day, 2 week, 3
     * month).
     */
    public interface StatisticsListener {
        void onRangeChanged(int type);

        void onChooseDate();

        void onMenuOpened();

        void onDataChanged(String name, List<CalendarDay> days, List<PunishStatisticsSaver> monitorStatisticsSavers);
    }
}
