/*
 * Shows a usage summary as a card with three animated counters: phone-use time from the stamp of a
 * DimensionKey, and its rows and layers values. loadStatistics queries usage for the stored white
 * list over `days` days on a computation thread. It then hands the result to setUsageWrapper on
 * the main thread, which schedules a CountAnimator. The refreshing flag links both stages: it is
 * set while an animation runs, makes new loads skip their query, and is cleared when the counters
 * reach their totals or when the card is reset or detached. The thresholds pick each counter's
 * colour through percentToColorHex.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.usage.SelectAppToShowActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

import app.core.AppDataRefresher;
import io.reactivex.disposables.CompositeDisposable;
import app.core.DimensionKey;
import app.core.Analytics2;
import app.core.IndexedValueListener;
import app.core.Observable;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.Disposable;
import app.core.UsageQuery;

import io.reactivex.schedulers.Schedulers;

public class UsageStatisticsTodayCard extends AbsFrameLayoutCard {
    public Context context;

    public void hideGuideViews() {
        findViewById(R.id.statistics_go).setVisibility(View.GONE);
        findViewById(R.id.btn_divider).setVisibility(View.GONE);
    }

    /** Hides the buttons that switch to the per-day and per-app statistics. */
    public void hideSwitchButtons() {
        findViewById(R.id.check_usage_of_day).setVisibility(View.GONE);
        findViewById(R.id.check_usage_of_app).setVisibility(View.GONE);
    }

    /**
     * True from scheduleRefresh until the CountAnimator reaches its totals; while set,
     * loadStatistics skips the query and scheduleRefresh starts nothing new.
     */
    public boolean refreshing = false;
    /**
     * Holds the subscription of each load so resetStatistics and onDetachedFromWindow can cancel
     * loads still in flight.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bound to the looper of the thread that constructs the card; it runs the delayed
     * CountAnimator frames that write to the views.
     */
    public Handler handler = new Handler();

    /**
     * Latest loaded result; CountAnimator reads its stamp, rows and layers when it is built and
     * reads rows and layers again on every frame.
     */
    public DimensionKey usageWrapper;
    public TextView useTodayView, punishTodayView, unlockTodayView;
    public ImageButton updateButton;
    /**
     * Day span passed to the usage query and to the day and app statistics screens.
     */
    public int days = 3;
    // two hours in milliseconds
    public long timeThreshold = 7200000L;
    /**
     * appThreshold and unlockThreshold are the 100 percent marks for the rows and layers colours,
     * as timeThreshold is for stamp.
     */
    public int appThreshold = 100;
    public int unlockThreshold = 100;

    /**
     * Set by disableUpdate; once true, loadStatistics returns at once, so neither attaching nor
     * refresh loads data.
     */
    public boolean disabled;

    public UsageStatisticsTodayCard(Context context) {
        super(context);
        initView(context);
    }

    public UsageStatisticsTodayCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageStatisticsTodayCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_usage_statics, this);
        useTodayView = findViewById(R.id.statistics_use_today);
        punishTodayView = findViewById(R.id.statistics_punish_today);
        unlockTodayView = findViewById(R.id.statistics_unlock_today);
        updateButton = findViewById(R.id.update);
        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent before the reload even while an animation runs; in that case loadStatistics
                // then skips its query because refreshing is still true.
                UsageQuery.notifyWhiteListUpdate(days);
                loadStatistics();
                Analytics2.onEvent("click_statistic_card_update");
            }
        });
        findViewById(R.id.help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to BaseActivity, so the card must be created with a
                // BaseActivity context or this tap throws ClassCastException.
                GuideUtil.showGuideDialogWithLinks((BaseActivity) context, context.getString(R.string.app_category_type_usage_statistics), context.getString(R.string.usage_statistics_help_text), context.getString(R.string.query_word_usage));
            }
        });

        // A tap anywhere else on the card opens the same day view as the check_usage_of_day
        // button, with true and the current days.
        setOnClickListener(view -> openDayStatistics(view));
        findViewById(R.id.check_usage_of_day).setOnClickListener(view -> openDayStatisticsFromButton(view));
        findViewById(R.id.check_usage_of_app).setOnClickListener(view -> openAppStatistics(view));
    }

    private void openDayStatisticsFromButton(View view) {
        UsageStatisticsOfDayActivity.start(context, true, days);
    }

    private void openDayStatistics(View v) {
        UsageStatisticsOfDayActivity.start(context, true, days);
    }

    private void openAppStatistics(View v) {
        SelectAppToShowActivity.launch(context, true, days, null);
    }

    public void loadStatistics() {
        // Disabled cards and the layout editor preview never query usage data.
        if (disabled) {
            return;
        }
        if (isInEditMode()) {
            return;
        }
        // AppDataRefresher.refresh runs even when the refreshing check below drops the load.
        AppDataRefresher.refresh();
        //如果加载中，禁止刷新
        Observable.just(refreshing).filter(aBoolean -> !aBoolean).subscribeOn(Schedulers.computation())
                .map(aBoolean -> {
                    // refreshing is read once, when just() is built, so the chain runs only if it
                    // was false at call time; the query and punish count run off the main thread
                    // and the result reaches the views on the main thread, with its subscription
                    // added to disposables by the listener.
                    return UsageQuery.getUsageStatsForType(UsageWhiteListSaver.getLocalUsageWhiteListWithMember(), days);
                }).map(usageWrapper1 -> {
                    // Stores the punish count from PunishStatisticsSaver in columns of the same
                    // result before it leaves the background thread.
                    usageWrapper1.columns = PunishStatisticsSaver.getTodayPunishCount();
                    return usageWrapper1;
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(RxSchedulers.createObserver(usageWrapper1 -> onUsageLoaded(usageWrapper1), new IndexedValueListener<Disposable, String>() {
                    @Override
                    public void onValue(Disposable subscription, String identifier) {
                        disposables.add(subscription);
                    }
                }));
    }

    private void onUsageLoaded(DimensionKey usageWrapper) {
        setUsageWrapper(usageWrapper);
    }

    public void resetStatistics() {
        // Clearing refreshing first lets the next loadStatistics pass its check; removing queued
        // frames keeps a running CountAnimator from overwriting the placeholder titles.
        refreshing = false;
        disposables.clear();
        handler.removeCallbacksAndMessages(null);
        useTodayView.setText(R.string.card_title_statistics);
        punishTodayView.setText(R.string.card_title_statistics);
        unlockTodayView.setText(R.string.card_title_statistics);
    }

    public void disableUpdate() {
        // Also stops loads started by attaching or refresh, not only by the update button.
        disabled = true;
        updateButton.setVisibility(GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts a load, so re-adding the card to a window reloads its numbers.
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling loads and frames keeps the animator from posting to a detached view; clearing
        // refreshing matters because a cancelled animation would otherwise leave it true and block
        // the load on the next attach.
        disposables.clear();
        refreshing = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refresh() {
        loadStatistics();
    }

    public void setAppThreshold(int appThreshold) {
        this.appThreshold = appThreshold;
    }

    public void setTimeThreshold(long timeThreshold) {
        this.timeThreshold = timeThreshold;
    }

    public void setTimeThresholds(long timeThreshold) {
        this.timeThreshold = timeThreshold;
        // Derives the other two marks at 50 per hour: 7,200,000 ms gives 720,000,000 / 2 /
        // 3,600,000 = 100; long division truncates, so 1,000,000 ms gives 13.
        this.appThreshold = (int) (this.timeThreshold * 100 / 2 / 3600000L);
        this.unlockThreshold = appThreshold;
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.statistics_title)).setText(title);
    }

    public void setTotalHeight(int height) {
        // Writes the height into the container's existing layout params; it applies when the
        // container is next laid out.
        findViewById(R.id.container_layout).getLayoutParams().height = height;
    }

    public void setUnlockThreshold(int unlockThreshold) {
        this.unlockThreshold = unlockThreshold;
    }

    public void setUsageWrapper(DimensionKey usageWrapper) {
        this.usageWrapper = usageWrapper;
        // The field is stored before scheduling because CountAnimator reads it; while an animation
        // runs, scheduleRefresh returns without starting another.
        scheduleRefresh();
    }

    public void scheduleRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // Drops any queued frame, then posts a fresh animator after 200 ms; the animator takes its
        // totals and colours from usageWrapper when constructed here.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new CountAnimator(), 200);
    }

    /**
     * Bands: 100 and above, 90 to below 100, 75 to below 90, 0 to below 75; negative values and
     * NaN fail every test and give black, and a positive value over a zero threshold divides to
     * infinity and lands in the top band.
     */
    public static String percentToColorHex(double percent) {
        if (percent >= 100)
            return "#E6421A";
        if (percent >= 90)
            return "#E96827";
        if (percent >= 75)
            return "#ffb544";
        if (percent >= 0)
            return "#009688";
        return "#000000";
    }

    public static int percentToColor(double percent) {
        return Color.parseColor(percentToColorHex(percent));
    }

    /**
     * Each run advances four counters toward their targets and reposts itself every 20 ms until
     * all match; the initializer fixes totals, steps and colours from usageWrapper and the
     * thresholds at construction.
     */
    public class CountAnimator implements Runnable {
        public long hoursShown = 0;
        public long minutesShown = 0;
        public long appsShown = 0;
        public long unlocksShown = 0;

        public long totalHours;
        public long totalMinutes;
        public long hourStep;
        public long minuteStep;
        public long appStep;
        public String appColor, unlockColor;
        public String useColor;

        {
            // Splits stamp milliseconds into whole hours and leftover minutes: 5,400,000 ms gives
            // 1 hour and (5,400,000 - 3,600,000) / 60,000 = 30 minutes; leftover seconds are
            // dropped.
            totalHours = usageWrapper.stamp / 3600000L;
            totalMinutes = (usageWrapper.stamp - totalHours * 3600000L) / 60000L;
            // hourStep is the increment for the layers counter, not for hours: 3 per frame when
            // layers exceeds 60, else 2; hours always rise by 1 per frame.
            hourStep = usageWrapper.layers > 60 ? 3 : 2;
            // Above 40 minutes the counter moves by 2, so 59 minutes takes 30 frames instead of
            // 59.
            minuteStep = totalMinutes <= 40 ? 1 : 2;
            // rows / 40 with a floor of 1: 130 rows gives 3 per frame, about 44 frames; 25 rows
            // gives 1.
            appStep = usageWrapper.rows / (40) > 0 ? usageWrapper.rows / (40) : 1;
            {
                // With the default two-hour threshold, 5,400,000 ms is 75 percent and gets the 75
                // band colour.
                double percent = usageWrapper.stamp * 100d / timeThreshold;
                useColor = percentToColorHex(percent);
            }
            {
                double percent = usageWrapper.rows * 100d / appThreshold;
                appColor = percentToColorHex(percent);
            }
            {
                double percent = usageWrapper.layers * 100d / unlockThreshold;
                unlockColor = percentToColorHex(percent);
            }
        }

        @Override
        public void run() {
            // Each counter is clamped to its target so an overshooting step ends exactly on it,
            // which the completion test below relies on.
            if (++hoursShown > totalHours) hoursShown = totalHours;
            if ((minutesShown += minuteStep) > totalMinutes) minutesShown = totalMinutes;
            if ((appsShown += appStep) > usageWrapper.rows) appsShown = usageWrapper.rows;
            if ((unlocksShown += hourStep) > usageWrapper.layers)
                unlocksShown = usageWrapper.layers;

            // Html.fromHtml renders the coloured, enlarged numbers; all three views are rebuilt in
            // full on every frame.
            useTodayView.setText(Html.fromHtml(context.getString(R.string.usage_statistics_today_card_use_phone) + "<br/>" +
                    "<font size=33 color=\"" + useColor + "\">" +
                    "<b><big><big><big><big>" + hoursShown + "</big></big></big></big></b>" +
                    context.getString(R.string.usage_statistics_today_card_hour) +
                    "<b><big><big><big><big>" + minutesShown + "</big></big></big></big></b>" +
                    context.getString(R.string.usage_statistics_today_card_minute) +
                    "</font>"));

            // punishTodayView shows the rows counter in appColor.
            punishTodayView.setText(Html.fromHtml(context.getString(R.string.usage_statistics_today_card_use_app) + "<br/>" +
                    "<font size=33 color=\"" + appColor + "\">" +
                    "<b><big><big><big><big>" + appsShown + "</big></big></big></big></b>" +
                    context.getString(R.string.usage_statistics_today_card_times) +
                    "</font>"));

            unlockTodayView.setText(Html.fromHtml(context.getString(R.string.usage_statistics_today_card_unlock_phone) + "<br/>" +
                    "<font size=33 color=\"" + unlockColor + "\">" +
                    "<b><big><big><big><big>" + unlocksShown + "</big></big></big></big></b>" +
                    context.getString(R.string.usage_statistics_today_card_times) +
                    "</font>"));
            // Only when all four counters equal their targets is refreshing cleared, which lets
            // new loads and animations start again.
            if (hoursShown == totalHours && minutesShown == totalMinutes && appsShown == usageWrapper.rows && unlocksShown == usageWrapper.layers)
                refreshing = false;
            else
                handler.postDelayed(this, 20);
        }
    }
}
