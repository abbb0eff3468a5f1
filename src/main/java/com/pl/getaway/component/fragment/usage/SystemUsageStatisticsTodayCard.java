/*
 * Shows today's usage on a card, using card type 2 for the query, the white list notification and
 * the statistics screens it opens. loadStatistics skips work while refreshing is set; otherwise it
 * fetches statistics and today's punish count on a computation thread and delivers them on the
 * main thread. onUsageStatsLoaded keeps the result in usageStats and hands it to
 * startCountAnimation, which schedules a CountAnimator on the shared handler. The animator counts
 * the displayed numbers up in 20 ms ticks and clears refreshing when done; detaching the view
 * cancels pending work and ticks.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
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

import app.core.AppDatabase;
import app.core.DimensionKey;
import io.reactivex.disposables.CompositeDisposable;
import app.core.Analytics2;
import app.core.IndexedValueListener;
import app.core.Observable;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.Disposable;
import app.core.SystemWhiteListCache;
import app.core.UsageQuery;

import io.reactivex.schedulers.Schedulers;

public class SystemUsageStatisticsTodayCard extends AbsFrameLayoutCard {
    /**
     * Card type passed to the usage query, notifyWhiteListUpdate and both launched screens, so
     * they all work on the same kind of data.
     */
    public final int cardType = 2;
    public TextView useTodayView;
    public TextView punishTodayView;
    public TextView unlockTodayView;
    public ImageButton updateButton;
    public Context cardContext;
    /**
     * Guards against overlapping work: it is true from the moment an animation is scheduled until
     * its final tick or until the view is detached.
     */
    public boolean refreshing = false;
    /**
     * Receives each load subscription from the observer's listener and is cleared on detach.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bound to the thread that constructs the view; only CountAnimator ticks are posted to it.
     */
    public Handler handler = new Handler();
    /**
     * Null until the first load finishes. stamp is read as milliseconds of use, rows as the app
     * count and layers as the unlock count.
     */
    public DimensionKey usageStats;

    public SystemUsageStatisticsTodayCard(Context context) {
        super(context);
        initView(context);
    }

    public SystemUsageStatisticsTodayCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SystemUsageStatisticsTodayCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void openAppUsageSelector(View view){
        SelectAppToShowActivity.launch(cardContext,true,2, null);
    }

    private void openDayStatisticsOnButton(View view) {
        UsageStatisticsOfDayActivity.start(cardContext,true, 2);
    }

    /**
     * The card body and the check_usage_of_day button open the same day screen with the same
     * arguments.
     */
    private void openDayStatisticsOnClick(View view) {
        UsageStatisticsOfDayActivity.start(cardContext,true, 2);
    }

    public void loadStatistics() {
        AppDatabase.getInstance();

        // Stores each Disposable it is handed, so onDetachedFromWindow can cancel an unfinished
        // load.
        final IndexedValueListener<Disposable, String> badCondition = new IndexedValueListener<Disposable, String>() {
            @Override
            public void onValue(Disposable object, String reason) {
                disposables.add(object);
            }
        };
        // The flag is read once, now; a running animation makes the filter drop the value, so no
        // query runs. Otherwise both lookups run on a computation thread and the result is
        // switched to the main thread before any view is touched.
        Observable.just(refreshing)
                .filter(aBoolean -> isFalse(aBoolean))
                .subscribeOn(Schedulers.computation())
                .map(aBoolean -> loadUsageStats(aBoolean))
                .map(usageStat -> fillPunishCount(usageStat))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxSchedulers.createObserver(this::onUsageStatsLoaded, badCondition));
    }

    public static boolean isFalse(Boolean aBoolean) throws Exception {
        return !aBoolean;
    }

    /**
     * The Boolean parameter only lets this method serve as the map function. The result depends on
     * the local usage white list and cardType.
     */
    private DimensionKey loadUsageStats(Boolean aBoolean) throws Exception {
        return UsageQuery.getUsageStatsForType(UsageWhiteListSaver.getLocalUsageWhiteListWithMember(), cardType);
    }

    /**
     * Sets columns to today's punish count on the same instance and returns it unchanged
     * otherwise.
     */
    public static DimensionKey fillPunishCount(DimensionKey usageStatsBase) throws Exception {
        usageStatsBase.columns = PunishStatisticsSaver.getTodayPunishCount();
        return usageStatsBase;
    }

    /**
     * Called on the main thread. usageStats is assigned first because CountAnimator reads it in
     * its field initializers.
     */
    private void onUsageStatsLoaded(final DimensionKey usageStat) {
        usageStats = usageStat;
        startCountAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach triggers a new load.
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All three resets are needed. Without resetting refreshing, an animation cut short by
        // detach would leave the flag true and block every later load.
        disposables.clear();
        refreshing = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refresh() {
        loadStatistics();
    }

    /**
     * Returns at once if an animation is running. Otherwise it removes pending ticks and posts a
     * fresh CountAnimator after 200 ms; that animator takes its targets from usageStats at this
     * moment.
     */
    public void startCountAnimation() {
        if (refreshing)
            return;

        refreshing = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new CountAnimator(), 200L);
    }

    /**
     * Called once from each constructor: inflates the shared layout into this card, sets the title
     * and attaches every click listener.
     */
    public void initView(Context context) {
        this.cardContext = context;
        LayoutInflater.from(context).inflate(R.layout.card_usage_statics, this);
        ((TextView) findViewById(R.id.statistics_title)).setText(R.string.system_usage_statistics_today_card_title);
        useTodayView = (TextView) findViewById(R.id.statistics_use_today);
        punishTodayView = (TextView) findViewById(R.id.statistics_punish_today);
        unlockTodayView = (TextView) findViewById(R.id.statistics_unlock_today);
        updateButton = (ImageButton) findViewById(R.id.update);
        // Pressing update requests a white list republish for type 2 and reloads only when the
        // cache emits its second item, logging the click at that point.
        updateButton.setOnClickListener(new OnClickListener() {
            private void refreshAndLogClick(String s) throws Exception {
                loadStatistics();
                Analytics2.onEvent("click_statistic_card_update");
            }

            @Override
            public void onClick(View v) {
                // reload once the white list update below has been published
                SystemWhiteListCache.instance.skip(1L)
                        .take(1L)
                        .forEach(s -> refreshAndLogClick(s));
                // Triggers the republish that the subscription above waits for.
                UsageQuery.notifyWhiteListUpdate(2);
            }
        });
        findViewById(R.id.help).setOnClickListener(view -> showHelp(view));
        setOnClickListener(view -> openDayStatisticsOnClick(view));
        findViewById(R.id.check_usage_of_day).setOnClickListener(view -> openDayStatisticsOnButton(view));
        findViewById(R.id.check_usage_of_app).setOnClickListener(view -> openAppUsageSelector(view));
    }

    private void showHelp(View view){
        // Requires the hosting context to be a BaseActivity; any other context throws
        // ClassCastException on this cast.
        GuideUtil.showGuideDialogWithLinks((BaseActivity) cardContext, cardContext.getString(R.string.app_category_type_usage_statistics), cardContext.getString(R.string.usage_statistics_help_text), cardContext.getString(R.string.query_word_usage));
    }

    /**
     * Each instance runs one count-up: every tick advances four counters, renders them, and
     * reposts itself 20 ms later until every counter equals its target. All targets and steps are
     * fixed when it is constructed.
     */
    public class CountAnimator implements Runnable {
        public long totalHours = usageStats.stamp / (60 * 60 * 1000L);
        /**
         * Example: a stamp of 5,400,000 ms gives totalHours 1 and remainderMinutes (5,400,000 -
         * 3,600,000) / 60,000 = 30.
         */
        public long remainderMinutes = (usageStats.stamp - totalHours * 60 * 60 * 1000L) / (60 * 1000L);
        /**
         * Steps scale with the targets: 120 unlocks step by 3, 45 minutes step by 2, 200 apps step
         * by 200 / 40 = 5, and fewer than 40 apps step by 1 so the count still advances.
         */
        public long unlockStep = usageStats.layers > 60 ? 3 : 2;
        public long minuteStep = remainderMinutes <= 40 ? 1 : 2;
        public long appStep = usageStats.rows / 40 > 0 ? usageStats.rows / 40 : 1;
        public long animHours;
        public long animMinutes;
        public long animApps;
        public long animUnlocks;
        /**
         * Below 2 hours, 100 apps or 100 unlocks the value gets the first color; at or above the
         * threshold it gets the second.
         */
        public String useColor = usageStats.stamp < 2 * 60 * 60 * 1000 ? "#009688" : "#ff5435";
        public String appsColor = usageStats.rows < 100 ? "#009688" : "#ff5435";
        public String unlockColor = usageStats.layers < 100 ? "#009688" : "#ff5435";

        @Override
        public void run() {
            // Clamping after each increment means no counter passes its target, and a target of 0
            // remains 0 even though a step was added.
            animHours += 1;
            if (animHours > totalHours) animHours = totalHours;
            animMinutes += minuteStep;
            if (animMinutes > remainderMinutes) animMinutes = remainderMinutes;
            animApps += appStep;
            if (animApps > usageStats.rows) animApps = usageStats.rows;
            animUnlocks += unlockStep;
            if (animUnlocks > usageStats.layers) animUnlocks = usageStats.layers;
            // The text is rebuilt as HTML on every tick, with nested big tags enlarging only the
            // numbers.
            useTodayView.setText(Html.fromHtml(getContext().getString(R.string.system_usage_statistics_today_card_use_phone) + "<br/><font size=33 color=\"" + useColor + "\"><b><big><big><big><big>" + animHours + "</big></big></big></big></b>" + getContext().getString(R.string.system_usage_statistics_today_card_hours) + "<b><big><big><big><big>" + animMinutes + "</big></big></big></big></b>" + getContext().getString(R.string.system_usage_statistics_today_card_minutes) + "</font>"));
            // This view displays the app count from rows, not the punish count.
            punishTodayView.setText(Html.fromHtml(getContext().getString(R.string.system_usage_statistics_today_card_use_apps) + "<br/><font size=33 color=\"" + appsColor + "\"><b><big><big><big><big>" + animApps + "</big></big></big></big></b>" + getContext().getString(R.string.system_usage_statistics_today_card_times) + "</font>"));
            unlockTodayView.setText(Html.fromHtml(getContext().getString(R.string.system_usage_statistics_today_card_unlock_phone) + "<br/><font size=33 color=\"" + unlockColor + "\"><b><big><big><big><big>" + animUnlocks + "</big></big></big></big></b>" + getContext().getString(R.string.system_usage_statistics_today_card_times) + "</font>"));
            // The animation finishes on the tick where all four counters hit their targets. With
            // 200 apps at step 5 that takes 40 ticks, about 0.8 s after the 200 ms delay, and with
            // all targets at 0 it finishes at once. Clearing refreshing then lets the next load
            // through.
            if (animHours == totalHours && animMinutes == remainderMinutes && animApps == usageStats.rows && animUnlocks == usageStats.layers) {
                refreshing = false;
            } else
                handler.postDelayed(this, 20);
        }
    }


}
