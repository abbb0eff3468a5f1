/*
 * Shows stored notification records as a day-grouped list with a year/month/day side index,
 * swipe-to-delete, and a dialog that filters by time range and package. loadNotices queries
 * records between startTime and endTime, restricted to filterPackages. It inserts an unsaved
 * divider record before each new day and hands the resulting list to both the adapter and the side
 * bar. The swipe handler and scroll listener index that same notices list by adapter position.
 * Deleting and confirming the filter both end by calling loadNotices again. onCreateView must run
 * before any of this, since it creates binding and noticeAdapter.
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingAppListAdapter;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WaveSideBarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import app.core.BaseSimpleModeFragment;
import app.core.Callback4;
import app.core.CollectionUtils;
import app.core.DialogFilteredNoticeFilterBinding;
import app.core.FilterNoticeSettingFragment;
import app.core.FilteredNoticeAdapter;
import app.core.FragmentFilteredNoticesHistoryBinding;
import app.core.IntArgsCallback;
import app.core.ListDivider;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import app.core.NoticeSender;
import app.core.NotificationRecord;
import app.core.SwipeMenuHolder;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilteredNoticesHistoryFragment extends BaseSimpleModeFragment {
    public FragmentFilteredNoticesHistoryBinding binding;
    public FilteredNoticeAdapter noticeAdapter;
    /**
     * Flattened display list of divider records and real records, in the exact order the adapter
     * shows them, so an adapter position is also an index here.
     */
    public List<NotificationRecord> notices;
    /**
     * Null until the filter dialog is confirmed, after which it is the dialog's selected package
     * list, passed as the package filter to queryNotices.
     */
    public List<String> filterPackages = null;
    /**
     * Both range bounds start at 0, the same pair the filter dialog passes to queryNotices when it
     * collects every record; only the dialog's confirm action changes them.
     */
    public long startTime;
    public long endTime;
    /**
     * Builds a single right-side delete item per row, sized to the height_large dimension and the
     * full row height; being the only item, it is always menu position 0.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenuHolder leftMenu, SwipeMenuHolder rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.height_large);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundColor(getResources().getColor(R.color.text_color_import))
                    .setText(getString(R.string.delete_situation))
                    .setImage(R.drawable.ic_delete_black_36dp)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };
    public IntArgsCallback swipeMenuItemClickListener = new IntArgsCallback() {
        @Override
        public void onResult(Callback4 callback, final int itemPotion, final int menuPosition, final int direction) {
            // The callback is run first, on every menu click, before the tapped item is looked up.
            callback.onCallback();
            // 第一个菜单项：删除
            if (menuPosition == 0) {
                // itemPotion indexes notices directly, which holds because loadNotices gives the
                // adapter this same list.
                NotificationRecord notice = notices.get(itemPotion);
                // Swiping a day divider deletes that whole day; swiping any other row deletes just
                // that record.
                if (TextUtils.equals(notice.getType(), "____TITLE_DIVIDER____"))
                    confirmDeleteDay(notice);
                else
                    confirmDeleteNotice(notice);
            }
        }
    };

    /**
     * @param notice 当前notices被点击的item
     */
    public final void confirmDeleteDay(final NotificationRecord notice) {
        // The divider's postTime is the parsed day string from loadNotices, so the window runs
        // from there for 1000*60*60*24 = 86,400,000 ms. The query runs once before the dialog, so
        // the count shown and the records deleted are the same list.
        final List<NotificationRecord> dayNotices = NotificationRecord.queryByTimeRange(notice.getPostTime(), notice.getPostTime() + 1000 * 60 * 60 * 24);
        DialogUtil.showSimpleDialog((AppCompatActivity) getActivity(), new DialogUtil.EmptyDialogCallback() {
            @Override
            public CharSequence getMessage() {
                // The message is filled with the divider's day string and the number of records
                // found in that window.
                return String.format(getString(R.string.filtered_notices_history_fragment_delete_daily_notices_prefix1), notice.getDay(), dayNotices.size());
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm_delete);
            }


            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return getString(R.string.attention_title);
            }

            @Override
            public void onPositive() {
                // Records are deleted one at a time, then loadNotices rebuilds the list so the
                // day's divider disappears along with its records.
                for (NotificationRecord notificationRecord : dayNotices) {
                    notificationRecord.delete();
                }
                ToastUtil.show(R.string.filter_notice_deleted);
                loadNotices();
            }
        });
    }

    public final void confirmDeleteNotice(final NotificationRecord notice) {
        DialogUtil.showSimpleDialog((AppCompatActivity) getActivity(), new DialogUtil.EmptyDialogCallback() {
            @Override
            public CharSequence getMessage() {
                return (GetAwayApplication.getInstance().getString(R.string.filtered_notices_history_fragment_delete_single_notice));
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm_delete);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return getString(R.string.attention_title);
            }

            @Override
            public void onPositive() {
                // After this delete, loadNotices adds a day's divider only if at least one record
                // for that day remains, so a now-empty day loses its header.
                notice.delete();
                ToastUtil.show(R.string.filter_notice_deleted);
                loadNotices();
            }

        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.check_filtered_notice);
    }

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.filtered_notice_history_menu);
        BaseActivity.tintToolbar(getActivity(), toolbar);
        // Both toolbar items use method references that return true, marking the click as handled.
        toolbar.getMenu().findItem(R.id.action_setting).setOnMenuItemClickListener(this::onSettingClick);
        toolbar.getMenu().findItem(R.id.action_filter).setOnMenuItemClickListener(this::onFilterClick);
    }

    private boolean onSettingClick(MenuItem menuItem) {
        // Opens FilterNoticeSettingFragment inside the simple-mode container activity, titled with
        // the punish-setting string.
        SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.filter_notice_in_punish_setting), FilterNoticeSettingFragment.class);
        return true;
    }

    private boolean onFilterClick(MenuItem menuItem) {
        showFilterDialog();
        return true;
    }

    public final void loadNotices() {
        List<NotificationRecord> g = NotificationRecord.queryNotices(startTime, endTime, filterPackages, false);

        // CollectionUtils.size sizes the list from the query result; dividers are added on top of
        // that count.
        notices = new ArrayList<>(CollectionUtils.size(g));
        List<Pair<String, String>> titleDivider = new ArrayList<>();
        // The last-seen day, year and month titles drive header creation. A new divider appears
        // whenever a record's day string differs from the previous record's, so one day shares a
        // single divider only when its records are adjacent in the query result.
        String lastTitle = null;
        String lastYearTitle = null;
        String lastMonthTitle = null;
        for (NotificationRecord notification : g) {
            // For a day string shaped yyyy?MM?dd, the substrings below take: index 0 to 4 as the
            // four-digit year, 2 to 4 as its last two digits, 5 to 7 as the month, and the last
            // two characters as the day.
            String time = TimeUtil.formatDate(notification.getPostTime());
            if (!TextUtils.equals(lastTitle, time)) {
                String dayTitle = getString(R.string.filter_notice_day, time.substring(time.length() - 2, time.length()));
                String yearTitle = getString(R.string.filter_notice_year, time.substring(2, 4));
                String monthTitle = getString(R.string.filter_notice_month, time.substring(5, 7));
                // Year and month headers go into the side index only when their formatted title
                // differs from the previous one; day headers are added for every new day.
                if (!TextUtils.equals(lastYearTitle, yearTitle)) {
                    // The second element of each pair is the jump key: the year prefix, the
                    // year-month prefix, or the full day string. onLetterChange matches the first
                    // two by prefix and the last by equality.
                    titleDivider.add(Pair.create(yearTitle, time.substring(0, 4)));
                    lastYearTitle = yearTitle;
                }
                if (!TextUtils.equals(lastMonthTitle, monthTitle)) {
                    titleDivider.add(Pair.create(monthTitle, time.substring(0, 7)));
                    lastMonthTitle = monthTitle;
                }

                titleDivider.add(Pair.create(dayTitle, time));
                // The divider is never saved. It carries only the marker type, the parsed day
                // start as postTime, and the day string, which the swipe handler, side-bar jump
                // and scroll listener all read.
                NotificationRecord dividerRecord = new NotificationRecord();
                dividerRecord.setType("____TITLE_DIVIDER____");
                dividerRecord.setPostTime(TimeUtil.parseDateMillis(time));
                dividerRecord.setDay(time);
                notices.add(dividerRecord);
                lastTitle = time;
            }
            notices.add(notification);
        }

        // The year and month suffix strings are marked bold so those entries stand out from the
        // day entries.
        binding.sideBar.setBoldLetters(CollectionUtils.asList(new String[]{GetAwayApplication.getInstance().getString(R.string.filtered_notices_history_fragment_year), GetAwayApplication.getInstance().getString(R.string.filtered_notices_history_fragment_month)}));
        // When no records match, no titles exist, and the side bar is hidden.
        if (CollectionUtils.isEmpty(titleDivider))
            binding.sideBar.setVisibility(View.GONE);
        else {
            binding.sideBar.setVisibility(View.VISIBLE);
            binding.sideBar.setLetters(titleDivider);
            binding.sideBar.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
                @Override
                public void onLetterChange(Pair<String, String> letter) {
                    // The entry's kind comes from its title suffix. Year and month entries jump to
                    // the first divider whose day starts with the key; day entries need an exact
                    // match.
                    boolean year = letter.first.endsWith(GetAwayApplication.getInstance().getString(R.string.filtered_notices_history_fragment_year));
                    boolean month = letter.first.endsWith(GetAwayApplication.getInstance().getString(R.string.filtered_notices_history_fragment_month));
                    int position = -1;
                    // A linear scan finds the first matching divider; if none matches, position
                    // stays -1 and the list does not scroll.
                    for (int i = 0; i < notices.size(); i++) {
                        NotificationRecord record = notices.get(i);
                        if (TextUtils.equals(record.getType(), "____TITLE_DIVIDER____") &&
                                (((year || month) && record.getDay().startsWith(letter.second))
                                        || (!(year || month) && TextUtils.equals(record.getDay(), letter.second)))
                        ) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        binding.noticeList.scrollToPosition(position);
                    }
                }
            });
        }
        // The adapter receives the same list object that the swipe handler and scroll listener
        // index.
        noticeAdapter.setData(notices);
    }

    public final void showFilterDialog() {
        // The anonymous builder holds the dialog's working state. choose is the full app list
        // shown, choosePackages is the current selection, and starTime and endTime form the
        // working range. These reach the fragment only when the user confirms.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public DialogFilteredNoticeFilterBinding viewBinding;
            public FastSettingAppListAdapter fastSettingAppListAdapter;
            public List<ApplicationInfoWrap> choose = new ArrayList<>();
            public List<ApplicationInfoWrap> unChoose = new ArrayList<>();
            public List<String> unChoosePackages = new ArrayList<>();
            public List<String> choosePackages = new ArrayList<>();
            public long starTime;
            // This field shadows the fragment's endTime, so inside the builder an unqualified
            // endTime means this one; the confirm action qualifies the fragment's field
            // explicitly.
            public long endTime;
            // The sentinels start at Long.MAX_VALUE and 0 so that any record's postTime narrows
            // them.
            public long minTime = Long.MAX_VALUE;
            public long maxTime = 0;

            private void onStartTimePicked(CalendarDay date, String time) {
                // TimeRangeUtil joins the picked calendar day and time string into millis, and
                // both the date and time labels are refreshed from that value.
                starTime = TimeRangeUtil.toMillisAt(date, time);
                this.viewBinding.startDateText.setText(TimeUtil.formatDate(this.starTime));
                this.viewBinding.startTimeText.setText(TimeUtil.formatInZone(this.starTime));
            }

            private void onStartClick(View view) {
                // Both pickers pass starTime and endTime as their second and third arguments. Only
                // the first argument and the time string differ, taken from the value being
                // edited.
                DialogUtil.showDateTimePickerDialog((BaseActivity) FilteredNoticesHistoryFragment.this.getActivity(), CalendarDay.from(new Date(starTime)), CalendarDay.from(new Date(starTime)), CalendarDay.from(new Date(endTime)), TimeUtil.formatInZone(starTime), this::onStartTimePicked);
            }

            private void onEndTimePicked(CalendarDay date, String time) {
                endTime = TimeRangeUtil.toMillisAt(date, time);
                this.viewBinding.endDateText.setText(TimeUtil.formatDate(this.endTime));
                this.viewBinding.endTimeText.setText(TimeUtil.formatInZone(this.endTime));
            }

            private void onEndClick(View view) {
                DialogUtil.showDateTimePickerDialog((BaseActivity) FilteredNoticesHistoryFragment.this.getActivity(), CalendarDay.from(new Date(endTime)), CalendarDay.from(new Date(starTime)), CalendarDay.from(new Date(endTime)), TimeUtil.formatInZone(endTime), this::onEndTimePicked);
            }

            // A long press vibrates for 50 ms and shows a hint toast. Returning false leaves the
            // long press unconsumed, so the view may still deliver a click on release.
            public static boolean onInverseLongClick(View view) {
                NoticeSender.vibrate(50L);
                ToastUtil.show(R.string.filter_notice_select_inverse);
                return false;
            }

            // Each shown app is checked against the current selection. Selected apps are dropped
            // and unselected ones are collected, so with A selected among A, B and C, the new
            // selection becomes B and C. newChoose starts empty, so its remove calls change
            // nothing.
            private void onInverseClick(View view) {
                List<String> newChoose = new ArrayList<>();
                for (ApplicationInfoWrap infoWrap : choose) {
                    if (choosePackages.contains(infoWrap.applicationInfo.packageName)) {
                        unChoose.remove(infoWrap);
                        newChoose.remove(infoWrap.applicationInfo.packageName);
                    } else {
                        unChoose.add(infoWrap);
                        newChoose.add(infoWrap.applicationInfo.packageName);
                    }
                }
                // 反选
                choosePackages.clear();
                choosePackages.addAll(newChoose);
                // The adapter asks isSelected, which reads choosePackages, so it must be refreshed
                // after the selection changes.
                fastSettingAppListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                super.onNegativeActionClicked(helper);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                super.onPositiveActionClicked(helper);
                // The fragment takes the choosePackages list object itself, along with the
                // dialog's range, and then reloads the notices.
                filterPackages = choosePackages;
                FilteredNoticesHistoryFragment.this.startTime = starTime;
                FilteredNoticesHistoryFragment.this.endTime = endTime;
                loadNotices();
            }

            @Override
            public void onBuildDone(Dialog baseDialog) {

                Set<String> packageNames = new HashSet<>();
                // The query uses zero times and no package list, the fragment's starting values,
                // to find the earliest and latest post times and the distinct package names.
                List<NotificationRecord> notificationRecords = NotificationRecord.queryNotices(0L, 0L, null, false);
                for (NotificationRecord record : notificationRecords) {
                    if (record.getPostTime() > maxTime)
                        maxTime = record.getPostTime();
                    if (record.getPostTime() < minTime)
                        minTime = record.getPostTime();
                    if (TextUtils.equals(record.getType(), "____TITLE_DIVIDER____"))
                        continue;
                    packageNames.add(record.getPackageName());
                }

                // If both sentinels are untouched, no records were returned, so the range falls
                // back to the current time for both ends.
                if (minTime == Long.MAX_VALUE && maxTime == 0) {
                    starTime = new Date().getTime();
                    endTime = new Date().getTime();
                } else {
                    starTime = minTime;
                    endTime = maxTime;
                }
                // The HashSet gives one entry per package. Each is wrapped in a bare
                // ApplicationInfo holding only packageName, and every package starts out selected
                // in choosePackages.
                for (String packageName : packageNames) {
                    ApplicationInfoWrap applicationInfoWrap = new ApplicationInfoWrap();
                    ApplicationInfo applicationInfo = new ApplicationInfo();
                    applicationInfo.packageName = packageName;
                    applicationInfoWrap.applicationInfo = applicationInfo;
                    unChoosePackages.add(packageName);
                    choosePackages.add(packageName);
                    choose.add(applicationInfoWrap);
                    unChoose.add(applicationInfoWrap);
                }

                baseDialog.elevation(0);
                baseDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                // The dialog's view exists only once building is done, so the binding and all
                // listeners are attached here.
                viewBinding = DialogFilteredNoticeFilterBinding.bind(baseDialog.findViewById(R.id.root_layout));
                viewBinding.startDateText.setText(TimeUtil.formatDate(starTime));
                viewBinding.startTimeText.setText(TimeUtil.formatInZone(starTime));
                viewBinding.endDateText.setText(TimeUtil.formatDate(endTime));
                viewBinding.endTimeText.setText(TimeUtil.formatInZone(endTime));

                viewBinding.startTimeLayout.setOnClickListener(this::onStartClick);
                viewBinding.endTimeLayout.setOnClickListener(this::onEndClick);
                viewBinding.selectInverse.setOnLongClickListener(view -> onInverseLongClick(view));
                viewBinding.selectInverse.setOnClickListener(this::onInverseClick);
                // The apps are shown in a vertical grid with five columns per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(FilteredNoticesHistoryFragment.this.getContext(), 5, GridLayoutManager.VERTICAL, false);
                viewBinding.appList.setLayoutManager(gridLayoutManager);
                ListDivider divider = new ListDivider(FilteredNoticesHistoryFragment.this.getContext(), LinearLayoutManager.VERTICAL);
                divider.setDrawable(FilteredNoticesHistoryFragment.this.getContext().getResources().getDrawable(R.drawable.situation_divider));
                viewBinding.appList.addItemDecoration(divider);
                fastSettingAppListAdapter = new FastSettingAppListAdapter(FilteredNoticesHistoryFragment.this.getContext());
                fastSettingAppListAdapter.setListener(new FastSettingAppListAdapter.AppActionListener() {
                    @Override
                    public void onItemClick(int position, ApplicationInfoWrap data) {
                        // A tap toggles the package in choosePackages, and the grid is refreshed
                        // so isSelected redraws its state.
                        if (choosePackages.contains(data.applicationInfo.packageName)) {
                            choosePackages.remove(data.applicationInfo.packageName);
                            unChoose.remove(data);
                        } else {
                            choosePackages.add(data.applicationInfo.packageName);
                            unChoose.add(data);
                        }
                        fastSettingAppListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean isSelected(int position, ApplicationInfoWrap data) {
                        return choosePackages.contains(data.applicationInfo.packageName);
                    }
                });
                // The adapter lists choose, which toggles never modify, so every package stays
                // visible whether or not it is selected.
                fastSettingAppListAdapter.setAppList(choose);
                viewBinding.appList.setAdapter(fastSettingAppListAdapter);
            }
        };
        builder.title(GetAwayApplication.getInstance().getString(R.string.filtered_notices_history_fragment_select_filter)).contentView(R.layout.dialog_filtered_notice_filter).positiveAction(getString(R.string.confirm)).negativeAction(getString(R.string.cancel));
        // The builder's title, layout and actions are set here; onBuildDone above runs once the
        // dialog is built.
        DialogUtil.showDialogAsync((AppCompatActivity) getActivity(), builder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding and adapter must be assigned before loadNotices runs at the end of this
        // method, because loadNotices writes to both.
        binding = FragmentFilteredNoticesHistoryBinding.inflate(inflater, container, false);
        RelativeLayout root = binding.getRoot();
        setRootView(binding.getRoot());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.noticeList.setLayoutManager(layoutManager);
        binding.noticeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // When the first visible row is a divider, its day is highlighted in the side bar.
                // The bounds check skips -1 and any position beyond the current list.
                int curPosition = layoutManager.findFirstVisibleItemPosition();
                if (CollectionUtils.size(notices) > curPosition && curPosition >= 0) {
                    NotificationRecord curNotice = notices.get(curPosition);
                    if (curNotice != null && TextUtils.equals(curNotice.getType(), "____TITLE_DIVIDER____")) {
                        binding.sideBar.setCurrentLetter(curNotice.getDay());
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        binding.noticeList.setSwipeMenuCreator(swipeMenuCreator);
        binding.noticeList.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // The adapter starts with null data; loadNotices below fills it.
        noticeAdapter = new FilteredNoticeAdapter(getActivity(), null);
        binding.noticeList.setAdapter(noticeAdapter);
        loadNotices();
        return root;
    }

}
