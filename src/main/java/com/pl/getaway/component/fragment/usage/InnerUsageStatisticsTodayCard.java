/*
 * Shows today's usage on a card. On attach, or when the update button is pressed, it loads usage
 * statistics for card type 1 off the main thread, adds today's punish count, and then counts three
 * numbers up on screen. loadStatistics runs the query on a computation thread and passes the
 * result back on the main thread to onUsageStatsLoaded, which stores it in usageStats and starts
 * CountAnimator. Both sides share the refreshing flag: a load is filtered out while the flag is
 * true, and it stays true from the start of an animation until its last tick or until the view is
 * detached.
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

public class InnerUsageStatisticsTodayCard extends AbsFrameLayoutCard {
    /**
     * Card type passed to the usage query, the white list notification and both statistics
     * screens, so each of them works on the same kind of data.
     */
    public final int cardType = 1;
    public TextView useTodayView;
    public TextView punishTodayView;
    public TextView unlockTodayView;
    public ImageButton updateButton;
    public Context cardContext;
    /**
     * Set when an animation is scheduled and cleared on its final tick or on detach; while it is
     * set, new loads are dropped and startCountAnimation returns early.
     */
    public boolean refreshing = false;
    /**
     * Holds the subscriptions handed over by the load observer so that onDetachedFromWindow can
     * dispose them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created on the thread that builds the view, normally the main thread, and used only to
     * schedule CountAnimator ticks.
     */
    public Handler handler = new Handler();
    /**
     * Latest loaded result; CountAnimator reads stamp as milliseconds of use, rows as the app
     * count and layers as the unlock count. It stays null until the first load completes.
     */
    public DimensionKey usageStats;

    public InnerUsageStatisticsTodayCard(Context context) {
        super(context);
        initView(context);
    }

    public InnerUsageStatisticsTodayCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerUsageStatisticsTodayCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void openDayStatisticsOnButton(View view) {
        UsageStatisticsOfDayActivity.start(cardContext,true,1);
    }

    private void openAppUsageSelector(View view){
        SelectAppToShowActivity.launch(cardContext,true,1, null);
    }

    /**
     * The context is cast to BaseActivity, so the card must be hosted by one or tapping help
     * throws ClassCastException.
     */
    private void showHelp(View view){
        GuideUtil.showGuideDialogWithLinks(((BaseActivity) cardContext),cardContext.getString(R.string.app_category_type_usage_statistics),cardContext.getString(R.string.usage_statistics_help_text),cardContext.getString(R.string.query_word_usage));
    }

    private void openDayStatisticsOnClick(View view) {
        UsageStatisticsOfDayActivity.start(cardContext,true,1);
    }

    public void loadStatistics() {
        AppDatabase.getInstance();

        // Each Disposable this listener receives is kept in disposables, which ties the load's
        // lifetime to the view's attachment.
        final IndexedValueListener<Disposable, String> badCondition = new IndexedValueListener<Disposable, String>() {
            @Override
            public void onValue(Disposable object, String reason) {
                disposables.add(object);
            }

        };
        // The value of refreshing is captured here. If an animation is running, the filter empties
        // the stream and nothing is loaded. Otherwise the query and the punish count run on a
        // computation thread, and the result arrives on the main thread, where touching the views
        // is allowed.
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
     * The flag argument is not read; it is there only so the method fits the map step. The query
     * combines the locally saved usage white list with cardType.
     */
    private DimensionKey loadUsageStats(Boolean aBoolean) throws Exception {
        return UsageQuery.getUsageStatsForType(UsageWhiteListSaver.getLocalUsageWhiteListWithMember(), cardType);
    }

    /**
     * Writes today's punish count into the columns field of the same object and returns that
     * object, so the next step still gets the full result.
     */
    public static DimensionKey fillPunishCount(DimensionKey usageStat) throws Exception {
        usageStat.columns = PunishStatisticsSaver.getTodayPunishCount();
        return usageStat;
    }

    /**
     * Runs on the main thread. The result must be stored before the animation starts, because
     * CountAnimator reads usageStats while it is being constructed.
     */
    private void onUsageStatsLoaded(final DimensionKey usageStat) {
        usageStats = usageStat;
        startCountAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads fresh numbers each time the card is attached.
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing pending work, resetting refreshing and removing queued ticks together let a
        // later attach load again. If refreshing stayed true after an interrupted animation, every
        // later load would be filtered out.
        disposables.clear();
        refreshing = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refresh() {
        loadStatistics();
    }

    /**
     * Does nothing while an animation runs. Otherwise it drops any queued ticks and starts a new
     * CountAnimator after 200 ms; the animator takes its targets from usageStats when it is built
     * here.
     */
    public void startCountAnimation() {
        if (refreshing)
            return;

        refreshing = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new CountAnimator(), 200L);
    }

    /**
     * Inflates the shared statistics layout into this card, sets this card's title and wires every
     * click target; each constructor calls it once.
     */
    public void initView(Context context) {
        this.cardContext = context;
        LayoutInflater.from(context).inflate(R.layout.card_usage_statics, this);
        ((TextView) findViewById(R.id.statistics_title)).setText(R.string.inner_usage_statistics_today_card_title);
        useTodayView = (TextView) findViewById(R.id.statistics_use_today);
        punishTodayView = (TextView) findViewById(R.id.statistics_punish_today);
        unlockTodayView = (TextView) findViewById(R.id.statistics_unlock_today);
        updateButton = (ImageButton) findViewById(R.id.update);
        // The update button reloads only after the white list has been republished for this card
        // type, and logs the click at that point.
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
                // Asks for the white list of card type 1 to be republished; the subscription above
                // ignores the cache's first emission and reacts to the second one only.
                UsageQuery.notifyWhiteListUpdate(1);
            }
        });
        findViewById(R.id.help).setOnClickListener(view -> showHelp(view));
        // Tapping the card body and the check_usage_of_day button both open the day statistics
        // with the same arguments.
        setOnClickListener(view -> openDayStatisticsOnClick(view));
        findViewById(R.id.check_usage_of_day).setOnClickListener(view -> openDayStatisticsOnButton(view));
        findViewById(R.id.check_usage_of_app).setOnClickListener(view -> openAppUsageSelector(view));
    }

    /**
     * Each instance drives one count-up: every 20 ms it advances four counters toward their
     * targets, renders them and reposts itself until all of them match. Its field initializers
     * read usageStats at construction, so that field must already be set.
     */
    public class CountAnimator implements Runnable {
        public long totalHours = usageStats.stamp / (60 * 60 * 1000L);
        /**
         * Example: a stamp of 9,000,000 ms gives totalHours 2 and remainderMinutes (9,000,000 -
         * 7,200,000) / 60,000 = 30.
         */
        public long remainderMinutes = (usageStats.stamp - totalHours * 60 * 60 * 1000L) / (60 * 1000L);
        /**
         * The step sizes keep the count short. With 70 unlocks the step is 3, with 85 apps appStep
         * is 85 / 40 = 2, and with 30 minutes minuteStep is 1. Fewer than 40 apps gives a step of
         * 1, so that counter still moves.
         */
        public long unlockStep = usageStats.layers > 60 ? 3 : 2;
        public long minuteStep = remainderMinutes <= 40 ? 1 : 2;
        public long appStep = usageStats.rows / 40 > 0 ? usageStats.rows / 40 : 1;
        public long animHours;
        public long animMinutes;
        public long animApps;
        public long animUnlocks;
        /**
         * Each value uses the first color below its threshold (2 hours, 100 apps, 100 unlocks) and
         * the second color at or above it.
         */
        public String useColor = usageStats.stamp < 2 * 60 * 60 * 1000 ? "#009688" : "#ff5435";
        public String appsColor = usageStats.rows < 100 ? "#009688" : "#ff5435";
        public String unlockColor = usageStats.layers < 100 ? "#009688" : "#ff5435";

        @Override
        public void run() {
            // Each counter grows by its step and is clamped to its target, so a large step never
            // overshoots and a target of 0 stays 0.
            animHours += 1;
            if (animHours > totalHours) animHours = totalHours;
            animMinutes += minuteStep;
            if (animMinutes > remainderMinutes) animMinutes = remainderMinutes;
            animApps += appStep;
            if (animApps > usageStats.rows) animApps = usageStats.rows;
            animUnlocks += unlockStep;
            if (animUnlocks > usageStats.layers) animUnlocks = usageStats.layers;
            // Every tick rebuilds the HTML for all three views; the large font tags wrap only the
            // numbers.
            useTodayView.setText(Html.fromHtml(cardContext.getString(R.string.inner_usage_statistics_today_card_use_phone) + "<br/><font size=33 color=\"" + useColor + "\"><b><big><big><big><big>" + animHours + "</big></big></big></big></b>" + cardContext.getString(R.string.inner_usage_statistics_today_card_hour) + "<b><big><big><big><big>" + animMinutes + "</big></big></big></big></b>" + cardContext.getString(R.string.inner_usage_statistics_today_card_minute) + "</font>"));
            // This view shows the app count from rows, not the punish count.
            punishTodayView.setText(Html.fromHtml(cardContext.getString(R.string.inner_usage_statistics_today_card_use_app) + "<br/><font size=33 color=\"" + appsColor + "\"><b><big><big><big><big>" + animApps + "</big></big></big></big></b>" + cardContext.getString(R.string.inner_usage_statistics_today_card_times) + "</font>"));
            unlockTodayView.setText(Html.fromHtml(cardContext.getString(R.string.inner_usage_statistics_today_card_unlock_phone) + "<br/><font size=33 color=\"" + unlockColor + "\"><b><big><big><big><big>" + animUnlocks + "</big></big></big></big></b>" + cardContext.getString(R.string.inner_usage_statistics_today_card_times) + "</font>"));
            // The animation ends on the tick where all four counters reach their targets. With the
            // numbers above that takes ceil(85 / 2) = 43 ticks, about 0.86 s after the 200 ms
            // start delay; with every target at 0 it ends on the first tick. Clearing refreshing
            // here allows loads again.
            if (animHours == totalHours && animMinutes == remainderMinutes && animApps == usageStats.rows && animUnlocks == usageStats.layers) {
                refreshing = false;
            } else
                handler.postDelayed(this, 20);
        }
    }


}
