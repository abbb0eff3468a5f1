/*
 * Shows a one-day time line of app usage records next to punishment records, including those that
 * carry over from the previous day. showDays validates the selection, builds the label and shows a
 * loading dialog. It then runs loadDayData on the io scheduler, which writes the usageRecords and
 * dayRecords fields, and onDataLoaded passes those fields to the UsageTimeLineLayout. The date
 * picker, the data-source dialog and a DataChangeEvent each lead back to showDays. The date picker
 * is offered only when a VIP feature is present.
 */
package com.pl.getaway.component.Activity.statistics.usage;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import app.core.BaseSimpleModeFragment;
import com.pl.getaway.databinding.ActivityTimeLineBinding;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.core.TimeUtil;

import g.DataChangeEvent;
import app.core.DateFormatUtil;
import de.greenrobot.event.EventBus;
import app.core.CollectionUtils;
import app.core.LoadingDialog;
import app.core.RxSchedulers;
import app.core.SettingManager;
import g.StatisticsInitializer;
import g.SubscribeCallback;
import app.core.ToastUtil;
import g.UsageRecord;
import g.UsageRecordUtil;
import app.core.DensityUtil;
import app.core.Disposable;
import app.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class TimeLineFragment extends BaseSimpleModeFragment {

    public ActivityTimeLineBinding binding;
    public UsageTimeLineLayout timeLineLayout;
    public String dateLabel, yearUnit, monthUnit, dayUnit, todayLabel;
    public List<CalendarDay> selectedDays;
    public Disposable disposable;
    public LoadingDialog loadingDialog;
    /**
     * This field is written on the io thread by loadDayData and read in onDataLoaded; it is never
     * empty after a load.
     */
    public List<UsageRecord> usageRecords;
    /**
     * Holds the selected day's punishment records, preceded by any records from the previous day
     * that run into it.
     */
    public List<PunishStatisticsSaver> dayRecords;
    public Handler handler = new Handler();
    /**
     * The data-source selector, passed both to UsageRecordUtil.setSourceType and to the usage
     * query. The source dialog replaces it, and the current day is then reloaded.
     */
    public int dataSource = 3;

    public TimeLineFragment() {
    }

    /**
     * These static helpers give the anonymous callbacks below access to the fragment's members.
     */
    public static void showDaysOf(TimeLineFragment fragment, List list) {
        fragment.showDays(list);
    }

    public static Handler getHandler(TimeLineFragment fragment) {
        return fragment.handler;
    }

    public static Disposable setDisposable(TimeLineFragment fragment, Disposable disposable) {
        fragment.disposable = disposable;
        return disposable;
    }

    /**
     * Returns the entries of recordSource that end at or after checkedDate, followed by all of
     * targetRecords. For an empty or null source it returns targetRecords itself, not a copy.
     */
    public static List<PunishStatisticsSaver> filterAndMergeRecords(long checkedDate, List<PunishStatisticsSaver> targetRecords,
                                                                    List<PunishStatisticsSaver> recordSource) {
        if (CollectionUtils.isEmpty(recordSource))
            return targetRecords;
        List<PunishStatisticsSaver> newList = new ArrayList<>(targetRecords.size() + 3);
        long start;
        for (int i = 0; i < recordSource.size(); i++) {
            PunishStatisticsSaver need = recordSource.get(i);
            start = need.getStartTimeMillis();
            // The end time is the start plus the punish and rest durations, minus the skipped time
            // when a record was skipped. For example, a start at 23:00, 90 minutes of punishment
            // and no rest gives an end of 00:30; that is past midnight, so the record is kept.
            if (need.getSkiped()) {
                start += need.getPunishTimeMillis() + need.getRestPunishTimeMillis() - need.getSkip_time();
            } else {
                start += need.getPunishTimeMillis() + need.getRestPunishTimeMillis();
            }
            if (start >= checkedDate) {
                newList.add(need);
            }
        }
        //尾部空间填充
        newList.addAll(targetRecords);
        return newList;
    }

    @Override
    public String getTitle() {
        return getString(R.string.usage_time_line);
    }

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.usage_time_linestatistics);
        BaseActivity.tintToolbar(getActivity(), toolbar);
    }

    private void onDataSourceChanged(Integer newDataSource) {
        dataSource = newDataSource;
        showDays(selectedDays);
    }

    /**
     * Without the usage_select_time_line feature, the purchase dialog is shown and no picker
     * opens.
     */
    public final void onChooseDate() {
        SettingManager settingManager = SettingManager.getInstance();
        VipDialogHelper.VipFunction usage_select_time_line = VipDialogHelper.VipFunction.usage_select_time_line;
        if (!settingManager.hasFeature(usage_select_time_line)) {
            VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.unwrapContext(getContext()), VipDialogHelper.VipEntryType.TYPE_GET_VIP, usage_select_time_line);
            return;
        }
        DialogUtil.showDatePickerDialog((BaseActivity) getActivity(), TimeUtil.today(), new DialogUtil.DateCallback() {
            @Override
            public void onDateSelected(CalendarDay date) {
                List<CalendarDay> calendarDays = new ArrayList<>();
                calendarDays.add(date);
                // The chosen day is loaded 300 ms later rather than inside the picker callback.
                getHandler(TimeLineFragment.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDaysOf(TimeLineFragment.this, calendarDays);
                    }
                }, 300L);
            }
        });
    }

    /**
     * Only single-day selections are accepted. A list of any other size still replaces
     * selectedDays but only shows an error toast.
     */
    public final void showDays(final List<CalendarDay> days) {
        selectedDays = days;
        if (days.size() != 1) {
            ToastUtil.show(R.string.error_please_restart);
            return;
        }
        if (TimeUtil.today().equals(days.get(0))) {
            dateLabel = getString(R.string.today);
        } else {
            // Builds the label from the year, month plus one, and day, each followed by its unit
            // string; the unit strings are set in onCreateView, before the first call.
            dateLabel = days.get(0).getYear() + yearUnit + (days.get(0).getMonth() + 1) + monthUnit + days.get(0).getDay() + dayUnit;
        }
        // The source type is set globally before the load starts.
        UsageRecordUtil.setSourceType(dataSource);
        // 加载数据
        if (loadingDialog == null) {
            // The dialog is created lazily and reused by every later load; both the success path
            // and the error path dismiss it.
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show(getString(R.string.statistics_loading_data));
        // A subscription that is still active from an earlier load is disposed before the new one
        // starts.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The work runs on RxSchedulers.io(). Results come back through fields, not through the returned
        // string.
        Observable.fromCallable(() -> loadDayData(days))
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.createObserver(
                        dates -> onDataLoaded(days, dates),
                        e -> onLoadError(e),
                        new SubscribeCallback<Disposable, String>() {
                            @Override
                            public void onSubscribe(Disposable d, String localDataList) {
                                // The new subscription is stored so that the next showDays call
                                // can dispose it.
                                setDisposable(TimeLineFragment.this, d);
                            }
                        }));
    }

    /**
     * Loads the selected day's punishment records plus those of the day before, merges them at the
     * day's start, and queries usage records for the 24 hours from the day's start. Its results go
     * into fields; the returned empty string carries nothing.
     */
    private String loadDayData(List<CalendarDay> days) throws Exception {
        List<PunishStatisticsSaver> todayRecords = PunishStatisticsSaver.getDataOfADay(DateFormatUtil.formatDate(days.get(0).getDate().getTime()));
        List<PunishStatisticsSaver> yesterdayRecords = PunishStatisticsSaver.getDataOfADay(DateFormatUtil.formatDate(days.get(0).getDate().getTime() - DateUtils.DAY_IN_MILLIS));
        dayRecords = filterAndMergeRecords(days.get(0).getDate().getTime(), todayRecords, yesterdayRecords);
        usageRecords = UsageRecordUtil.getUsageRecords(days.get(0).getDate().getTime(), days.get(0).getDate().getTime() + DateUtils.DAY_IN_MILLIS, dataSource);
        // With no usage records, two zero-length placeholder records are added, one at the start
        // and one at the end of the day, under this app's own package, so the time line still
        // spans the full day.
        if (CollectionUtils.isEmpty(usageRecords)) {
            usageRecords = new ArrayList<>();
            UsageRecord fake = new UsageRecord(Long.valueOf(0L), days.get(0).getDate().getTime(), days.get(0).getDate().getTime(),
                    0L, GetAwayApplication.getInstance().getPackageName(), false, "normal_use", false);
            usageRecords.add(fake);
            fake = new UsageRecord(Long.valueOf(0L), days.get(0).getDate().getTime() + DateUtils.DAY_IN_MILLIS, days.get(0).getDate().getTime() + DateUtils.DAY_IN_MILLIS,
                    0L, GetAwayApplication.getInstance().getPackageName(), false, "normal_use", false);
            usageRecords.add(fake);
        }
        return "";
    }

    /**
     * Reads the fields filled by loadDayData rather than the returned string. It also marks the
     * time-line guide step as done.
     */
    private void onDataLoaded(List<CalendarDay> days, String data) {
        timeLineLayout = binding.timeLineLayout;
        timeLineLayout.showData(days.get(0), dateLabel, usageRecords, dayRecords, dataSource);
        loadingDialog.dismiss();
        LearnToUseGuide.completeCanGetKey("learn_to_use_check_time_line");
    }

    private void onLoadError(Throwable error) {
        ToastUtil.show(R.string.error_please_restart);
        loadingDialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // This fragment always runs as a standalone screen with its own toolbar.
        inGetAwayActivity = false;
        showToolbar = true;
        // The binding is kept across view recreations, so the same root view is reused and
        // detached from any old parent below.
        if (binding == null) {
            binding = ActivityTimeLineBinding.inflate(inflater, container, false);
            timeLineLayout = binding.timeLineLayout;
            setRootView(binding.getRoot());
        }
        if (((ViewGroup) binding.getRoot().getParent()) != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        // The unit strings must be read before showDays, which builds the date label from them.
        StatisticsInitializer.init();
        yearUnit = getString(R.string.unit_year_);
        monthUnit = getString(R.string.unit_month_);
        dayUnit = getString(R.string.unit_date_empty);
        todayLabel = getString(R.string.today);
        selectedDays = new ArrayList<>();
        selectedDays.add(TimeUtil.today());
        // The initial view shows today.
        showDays(selectedDays);
        return binding.getRoot();
    }

    /**
     * Under EventBus's naming convention, this runs on the main thread for each DataChangeEvent
     * posted while the fragment is registered; it reloads the current selection.
     */
    public void onEventMainThread(DataChangeEvent change) {
        if (change != null) {
            showDays(selectedDays);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.choose_date) {
            onChooseDate();
        } else if (item.getItemId() == R.id.export) {
            timeLineLayout.export();
        } else if (item.getItemId() == R.id.choose_data_source) {
            UsageRecordUtil.showSourceDialog((BaseActivity) getActivity(), dataSource, true, newDataSource -> onDataSourceChanged(newDataSource));
        }
        // The superclass result is returned whichever item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The fragment is unregistered while paused, so data changes made during that time are
        // picked up only by the next reload.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
