/*
 * Builds the dialog in which the user picks yesterday or today and uploads that day's summary to
 * the current ranking. onBuildDone binds views and listeners, then loads both day summaries on an
 * IO thread; until they arrive todayRecord is null, which the detail listeners treat as still
 * loading. Confirming checks the login and picks the day. On some confirms it diverts to the
 * auto-upload prompt instead. It attaches app statistics when the room wants them and hands the
 * summary to the fragment's uploadUsageRange.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.db.statistics.DailyUsageStatistics;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppConfig;
import app.core.NotifyCanceler;
import app.core.Observable;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.Date;

class UploadDialogBuilder extends SimpleDialog.Builder {
    public LinearLayout pomoLayout;
    public LinearLayout monitorLayout;
    public LinearLayout sleepLayout;
    public LinearLayout totalLayout;
    public LinearLayout yesterdayLayout;
    public LinearLayout todayLayout;
    public CheckBox yesterdayCheck;
    public CheckBox todayCheck;
    public TextView uploadTitle;
    public TextView yesterdayText;
    public TextView todayText;
    public View hintButton;
    public TextView checkPomo;
    public TextView checkMonitor;
    public TextView checkSleep;
    public TextView checkTotal;
    public TextView titlePomo;
    public TextView titleMonitor;
    public TextView titleSleep;
    public TextView titleTotal;
    /**
     * Both days come from the server clock at construction; yesterday is exactly 24 hours,
     * 86,400,000 ms, earlier.
     */
    public long yesterdayMillis;
    public long todayMillis;
    public final DailyUsageRangeInTypeFragment fragment;
    public final UsageRankingRoom room;
    /**
     * Summaries for the two days. loadUsageRecords writes them on the IO thread, and listeners
     * read them on the main thread.
     */
    public NotifyCanceler.UsageSummary yesterdayRecord;
    public NotifyCanceler.UsageSummary todayRecord;

    public UploadDialogBuilder(DailyUsageRangeInTypeFragment fragment, int style, UsageRankingRoom room) {
        super(style);
        todayMillis = TimeSyncHandler.getServerTimeMillis();
        yesterdayMillis = todayMillis - 24 * 3600 * 1000L;
        this.fragment = fragment;
        this.room = room;
    }

    /**
     * Tapping a day's row checks its box and clears the other. Tapping the boxes directly can
     * leave both or neither checked, and onPositiveActionClicked handles both cases.
     */
    private void selectYesterday(View view) {
        yesterdayCheck.setChecked(true);
        todayCheck.setChecked(false);
    }

    private void selectToday(View view) {
        todayCheck.setChecked(true);
        yesterdayCheck.setChecked(false);
    }

    @Override
    public void onBuildDone(Dialog d) {
        d.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        d.gravity(0);
        yesterdayLayout = d.findViewById(R.id.yestoday_layout);
        todayLayout = d.findViewById(R.id.today_layout);
        pomoLayout = d.findViewById(R.id.pomo_layout);
        monitorLayout = d.findViewById(R.id.monitor_layout);
        sleepLayout = d.findViewById(R.id.sleep_layout);
        totalLayout = d.findViewById(R.id.total_layout);
        yesterdayCheck = d.findViewById(R.id.yestoday_cb);
        todayCheck = d.findViewById(R.id.today_cb);
        uploadTitle = d.findViewById(R.id.upload_title);
        yesterdayText = d.findViewById(R.id.yestoday_text);
        todayText = d.findViewById(R.id.today_text);
        hintButton = d.findViewById(R.id.hint_button);
        checkPomo = d.findViewById(R.id.check_pomo);
        checkMonitor = d.findViewById(R.id.check_monitor);
        checkSleep = d.findViewById(R.id.check_sleep);
        checkTotal = d.findViewById(R.id.check_total);
        titlePomo = d.findViewById(R.id.title_pomo);
        titleMonitor = d.findViewById(R.id.title_monitor);
        titleSleep = d.findViewById(R.id.title_sleep);
        titleTotal = d.findViewById(R.id.title_total);
        uploadTitle.setText(fragment.getString(R.string.daily_usage_range_in_type_select_upload_time));
        hintButton.setOnClickListener(new HintClickListener(UploadDialogBuilder.this));
        todayText.setText(fragment.getString(R.string.daily_usage_range_today_hint, TimeUtil.formatDate(todayMillis)));
        yesterdayText.setText(fragment.getString(R.string.daily_usage_range_yesterday_hint, TimeUtil.formatDate(yesterdayMillis)));
        yesterdayLayout.setOnClickListener(v -> selectYesterday(v));
        todayLayout.setOnClickListener(v -> selectToday(v));
        yesterdayCheck.setOnCheckedChangeListener(new YesterdayCheckListener(UploadDialogBuilder.this));
        todayCheck.setOnCheckedChangeListener(new TodayCheckListener(UploadDialogBuilder.this));
        // Yesterday starts selected. Its listener fires now, but the summaries are not loaded yet,
        // so onRecordsLoaded shows the scores later.
        yesterdayCheck.setChecked(true);
        pomoLayout.setOnClickListener(new PomoDetailClickListener(UploadDialogBuilder.this));
        monitorLayout.setOnClickListener(new MonitorDetailClickListener(UploadDialogBuilder.this));
        sleepLayout.setOnClickListener(new SleepDetailClickListener(UploadDialogBuilder.this));
        totalLayout.setOnClickListener(new TotalDetailClickListener(UploadDialogBuilder.this));
        // The callable's string result carries nothing; it only signals completion so that
        // onRecordsLoaded runs on the main thread.
        Observable.fromCallable(() -> loadUsageRecords())
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.mainThreadConsumer(s -> onRecordsLoaded(s)));

    }

    private String loadUsageRecords() throws Exception {
        // Each timestamp is reduced to its CalendarDay and converted back to that day's Date
        // before summarising, so the time of day is dropped.
        todayRecord = NotifyCanceler.summaryOfDay(CalendarDay.from(new Date(todayMillis)).getDate().getTime());
        yesterdayRecord = NotifyCanceler.summaryOfDay(CalendarDay.from(new Date(yesterdayMillis)).getDate().getTime());
        return "";
    }

    private void onRecordsLoaded(String v) {
        checkPomo.setText(fragment.getString(R.string.daily_usage_range_in_type_click_to_view));
        checkMonitor.setText(fragment.getString(R.string.daily_usage_range_in_type_click_to_view));
        checkSleep.setText(fragment.getString(R.string.daily_usage_range_in_type_click_to_view));
        checkTotal.setText(fragment.getString(R.string.daily_usage_range_in_type_click_to_view));
        // Once the data is in, shows the scores for whichever box is checked; with neither
        // checked, the score titles keep their initial text.
        if (yesterdayCheck.isChecked()) {
            showScores(yesterdayRecord);
        } else if (todayCheck.isChecked()) {
            showScores(todayRecord);
        }
    }

    /**
     * Writes the four score titles for one summary; the total is pomo + monitor + sleep, so 30 +
     * 10 + 20 = 60.
     */
    public void showScores(NotifyCanceler.UsageSummary u) {
        titlePomo.setText(fragment.getString(R.string.upload_pomo) + fragment.getString(R.string.usage_range_combined_score, String.valueOf(u.pomoScore)));
        titleMonitor.setText(fragment.getString(R.string.upload_monitor) + fragment.getString(R.string.usage_range_combined_score, String.valueOf(u.monitorScore)));
        titleSleep.setText(fragment.getString(R.string.upload_sleep) + fragment.getString(R.string.usage_range_combined_score, String.valueOf(u.sleepScore)));
        titleTotal.setText(fragment.getString(R.string.upload_total) + fragment.getString(R.string.usage_range_combined_score, String.valueOf(u.pomoScore + u.monitorScore + u.sleepScore)));
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper helper) {
        // Without a user id, the login prompt is shown and the upload dialog stays open, because
        // super is not called.
        if (TextUtils.isEmpty(fragment.userObjectId)) {
            DialogUtil.showSimpleDialog((AppCompatActivity) fragment.getActivity(), new LoginPromptDialog(UploadDialogBuilder.this));
            return;
        }
        boolean y = yesterdayCheck.isChecked();
        boolean t = todayCheck.isChecked();
        if (!t && !y) {
            ToastUtil.show(fragment.getString(R.string.daily_usage_range_in_type_select_at_least_one_day));
            return;
        }
        NotifyCanceler.UsageSummary mSummary = null;
        // If both boxes are checked, today wins. A null summary means loading has not finished,
        // and the tap is ignored.
        if (t) {
            mSummary = todayRecord;
        } else if (y) {
            mSummary = yesterdayRecord;
        }
        if (mSummary == null) {
            return;
        }
        // upload_ranking_count cycles through 1, 2, 3, 4, 0. At 1, which is the first confirm and
        // every fifth one after it (1st, 6th, 11th), the auto-upload prompt is shown instead of
        // uploading, unless auto upload is already on or the prompt was turned off. Example: a
        // stored 0 becomes 1 and prompts, while a stored 4 becomes 0 and uploads.
        PreferenceUtil.putInt("upload_ranking_count", (PreferenceUtil.getInt("upload_ranking_count", 0) + 1) % 5);
        if (PreferenceUtil.getInt("upload_ranking_count", 0) % 5 == 1 && !PreferenceUtil.getBoolean("auto_upload_ranking_switch", false) && !PreferenceUtil.getBoolean("no_more_hint_auto_upload", false)) {
            DialogUtil.showSimpleDialog((AppCompatActivity) fragment.getActivity(), new AutoUploadDialog(UploadDialogBuilder.this));
            return;
        }
        // Only when app statistics are enabled and the room asks for app usage are that day's
        // statistics stored on the fragment's usageRecord before the upload starts.
        if (AppConfig.appStatisticsEnabled && room != null && room.getUploadAppUsage()) {
            fragment.usageRecord.dailyStatistics = DailyUsageStatistics.fillDailyUsageStatisticsOfDay(mSummary.timestampSeconds * 1000L);
        }
        fragment.uploadUsageRange(mSummary);
        // super runs only after the upload has started; the early returns above skip it.
        super.onPositiveActionClicked(helper);
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper helper) {
        // The neutral button exists only when the room uploads app usage. It runs the default
        // handling first, then fills the chosen day's app statistics into the fragment's
        // usageRecord without uploading.
        super.onNeutralActionClicked(helper);
        boolean y = yesterdayCheck.isChecked();
        boolean t = todayCheck.isChecked();
        if (!t && !y) {
            ToastUtil.show(fragment.getString(R.string.daily_usage_range_in_type_select_at_least_one_day));
            return;
        }
        NotifyCanceler.UsageSummary mSummary = null;
        if (t) {
            mSummary = todayRecord;
        } else if (y) {
            mSummary = yesterdayRecord;
        }
        if (AppConfig.appStatisticsEnabled && room != null && room.getUploadAppUsage()) {
            fragment.usageRecord.dailyStatistics = DailyUsageStatistics.fillDailyUsageStatisticsOfDay(mSummary.timestampSeconds * 1000L);
        }
    }

    /**
     * score becomes the dialog title, and detail becomes part of its message.
     */
    public void showDetailDialog(String score, String detail) {
        DialogUtil.showSimpleDialog((AppCompatActivity) fragment.getActivity(), new ScoreDetailDialog(UploadDialogBuilder.this, detail, score));
    }
}
