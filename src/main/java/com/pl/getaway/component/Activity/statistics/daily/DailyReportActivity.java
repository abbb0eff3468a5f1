/*
 * Shows a daily report that compares two days as a vertical list of cards, and lets the user
 * change the dates, share the report as an image or jump to detailed statistics. onCreate sets up
 * the toolbar and card list, then primes reportData. Each onStart calls loadData, which runs
 * loadReportData after a 500 ms delay and hands the result to onReportLoaded, which calls
 * buildCards. buildCards reads the reportData fields set by the load to create every card. The
 * date picker and the compare card's category switch change reportData and rebuild the cards
 * directly. The load and share subscriptions are kept in loadDisposable and shareDisposable and
 * disposed in onDestroy.
 */
package com.pl.getaway.component.Activity.statistics.daily;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.statistics.JobStaticticsActivityWithType;
import com.pl.getaway.component.Activity.statistics.ReportEndCard;
import com.pl.getaway.component.Activity.statistics.ReportEvaluationCard;
import com.pl.getaway.component.Activity.statistics.SettingDailyReportActivity;
import com.pl.getaway.component.Activity.statistics.ShareBitmapActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.bubble.BubbleManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.BubbleHelper;
import app.core.CardAdapter;
import core.DailyReportData;
import app.core.VipManager;
import app.core.Disposable;
import app.core.DensityUtil;
import app.core.AppState;
import app.core.DimensionKey;
import app.core.Analytics2;
import app.core.FadeItemAnimator;
import app.core.HandlerUtil;
import app.core.IndexedValueListener;
import app.core.LoadingDialog;
import app.core.Observable;
import app.core.ReactiveObserver;
import app.core.Refreshable;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.Supplier;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyReportActivity extends BaseActivity {
	public LoadingDialog loadingDialog;

	public RecyclerView cardList;
	public CardAdapter cardAdapter;
	/**
	 * buildCards clears and refills this list before notifying the adapter. The scroll listener
	 * compares against its last index.
	 */
	public List<Refreshable> cards = new ArrayList<>();
	/**
	 * The scroll listener calls startAnim on this only when it is non-null.
	 */
	public ReportEvaluationCard evaluationCard;
	public DailyReportUseTimeCard useTimeCard;
	public DailyReportPomoTimeCard pomoTimeCard;
	public DailyReportScreenOnTimeCard screenOnTimeCard;
	public DailyReportSleepTimeCard sleepTimeCard;
	public DailyReportTimeTableCard timeTableCard;
	public DailyCompareCard jobCard;

	public Toolbar toolbar;

	/**
	 * Filled from the subscription callbacks in loadData and share, and disposed in onDestroy.
	 */
	public Disposable loadDisposable;
	public Disposable shareDisposable;
	/**
	 * Resolved once, when the class loads, from the application context. buildCards compares the
	 * today label with YESTERDAY to decide whether to show the date hint.
	 */
	public static final String TODAY = GetAwayApplication.getContext().getString(R.string.daily_report_activity_today);
	public static final String YESTERDAY = GetAwayApplication.getContext().getString(R.string.daily_report_activity_yesterday);
	public static final String DAY_BEFORE_YESTERDAY = GetAwayApplication.getContext().getString(R.string.daily_report_activity_day_before_yesterday);


	public android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

	public DailyReportData reportData = new DailyReportData();

	private void showShareHint() {
		BubbleHelper.showBubbleDelayed(this, findViewById(R.id.share_usage), getString(R.string.share_to_show_off));
	}

	/**
	 * 加载报告数据
	 */
	private Integer loadReportData() throws Exception {
		// init runs on every load, not only in onCreate. The returned 0 carries no data, because
		// onReportLoaded ignores its argument.
		reportData.init();
		reportData.loadReport();
		return 0;
	}

	private void onReportLoaded(Integer integer) {
		// The cards are rebuilt before the dialog is dismissed. Any exception from dismiss is
		// swallowed, so a failed dismiss cannot break this callback after the cards are built.
		buildCards();
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}


	private void showShareBubble() {
		// Despite its name, this dismisses the bubble whose key is the share hint text. share
		// passes it to captureViewBitmap as a callback.
		BubbleManager.getInstance().dismissBubble(getString(R.string.share_to_show_off), false);
	}

	/**
	 * 判断是否到达日报通知时间
	 *
	 * @param notice true 为通知时间，false 为报告结束时间
	 * @return 是否到达时间
	 */
	public static boolean isReportTime(boolean notice) {
		// notice picks which stored time to use. The stored time falls back to 22:30 for the
		// notice and 22:00 for the report end when nothing is saved.
		String endTime = notice ? PreferenceUtil.getString("dayly_report_notice_time", "22:30") : PreferenceUtil.getString("dayly_report_end_time", "22:00");
		TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(TimeUtil.formatCurrentTime(), endTime);
		// Returns true only when subtractTime, given the current time and the configured time,
		// reports a valid span that does not wrap past midnight. Every other case returns false.
		if (timeSpan.valid && !timeSpan.wrapsDay) {
			return true;
		}
		return false;
	}


	public static void launch(Context context) {
		Intent i = new Intent(context, DailyReportActivity.class);
		context.startActivity(i);

		// The event is recorded after startActivity has been called.
		Analytics2.onEvent("click_check_daily_report");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.grey_status_bar);
		setContentView(R.layout.activity_daily_report);
		// On target SDK 35 and above, a view the height of the status bar is inserted as the first
		// child of daily_report_layout. It uses top gravity and the same grey as the status bar,
		// so that strip shows grey. The FrameLayout params require that parent to accept them.
		if (AppState.targetSdkVersion >= 35) {
			View vs = new View(this);
			int h = DensityUtil.getStatusBarHeight(this);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
			lp.gravity = Gravity.TOP;
			vs.setLayoutParams(lp);
			vs.setBackgroundResource(R.color.grey_status_bar);
			vs.setVisibility(View.VISIBLE);
			ViewGroup layout = findViewById(R.id.daily_report_layout);
			layout.addView(vs, 0);

		}
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// setSupportActionBar has just installed the toolbar, so getSupportActionBar is relied on
		// to be non-null here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.daily_report_title));

		cardList = findViewById(R.id.card_list);
		cardAdapter = new CardAdapter(this, false);
		cardAdapter.setCards(cards);
		cardList.setItemAnimator(new FadeItemAnimator());
		cardList.setAdapter(cardAdapter);
		cardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// The cast requires the list to use a LinearLayoutManager; any other manager would
				// throw ClassCastException on the first scroll.
				LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
				int i = ll.findLastVisibleItemPosition();
				// With the seven cards from buildCards, this fires when position 6, the
				// ReportEndCard, is the last one visible. With no cards, size minus one is -1,
				// which also matches the position returned when nothing is visible. The null check
				// then keeps that case harmless.
				if (i == cards.size() - 1) {
					if (evaluationCard != null) {
						evaluationCard.startAnim();
					}
				}
			}
		});

		// Once the report end time has been reached, today's report notice is marked in
		// DailyClickSaver.
		if (isReportTime(false)) {
			DailyClickSaver.setTodayDailyReportNotice(true);
		}
		// Initial data is loaded here; the full report loads later in onStart through loadData.
		reportData.init();
		reportData.loadInitialData();
	}

	/**
	 * 显示日期选择
	 */
	public void showDatePicker() {
		Analytics2.trackEvent("click_statistics_show_date_picker", "daily");
		// Date selection is a VIP privilege. Users without it get the purchase dialog and the
		// picker never opens.
		if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_weekly_report_select)) {
			VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_weekly_report_select);
			return;
		}
		//显示日期选择dialog
		DialogUtil.showDoubleDatePickerDialog(this, reportData.getStartDay(), reportData.getEndDay(), new DialogUtil.DateRangeCallback() {
			@Override
			public void onRangeSelected(CalendarDay firstDayOfTheWeek, CalendarDay yestodayCalendarDay) {
				reportData.setDates(firstDayOfTheWeek, yestodayCalendarDay);
				refreshCards(DailyReportActivity.this);
			}
		});
	}


	/**
	 * 构建report card
	 */
	public final void buildCards() {
		// Every call creates new card objects and new listeners, so nothing from an earlier build
		// is reused.
		useTimeCard = new DailyReportUseTimeCard(this);
		useTimeCard.setDateClickListener(new DailyReportUseTimeCard.DateClickListener() {
			@Override
			public void onTitleClicked() {
				showDatePicker();
			}

			@Override
			public void onStandardClicked() {
				showDatePicker();
			}
		});
		String todayDate = reportData.getTodayLabel();
		String yesterdayDate = reportData.getYesterdayLabel();
		DimensionKey todayUsage = reportData.getTodayUsage();
		DimensionKey yesterdayUsage = reportData.getYesterdayUsage();

		useTimeCard.setTodayDateDuration(reportData.getTodayDuration());
		useTimeCard.setYestodayDateDuration(reportData.getYesterdayDuration());

		useTimeCard.setTodayDate(todayDate);
		useTimeCard.setYestodayDate(yesterdayDate);
		// The stamps are in milliseconds and are turned into whole minutes, dropping any
		// remainder. For example, 5,400,000 ms gives 90 and 5,459,999 ms still gives 90.
		useTimeCard.showDurations((int) (todayUsage.stamp / 60000L), (int) (yesterdayUsage.stamp / 60000L));
		// The hint shows only when the user has not picked dates and the today label equals the
		// YESTERDAY string.
		useTimeCard.setDateHintShow(!reportData.dateSelected && TextUtils.equals(todayDate, YESTERDAY));

		screenOnTimeCard = new DailyReportScreenOnTimeCard(this);
		screenOnTimeCard.setTodayDate(todayDate);
		screenOnTimeCard.setYestodayDate(yesterdayDate);
		screenOnTimeCard.showComparison(todayUsage.layers, yesterdayUsage.layers);

		pomoTimeCard = new DailyReportPomoTimeCard(this);
		pomoTimeCard.setTodayDate(todayDate);
		pomoTimeCard.setYestodayDate(yesterdayDate);
		pomoTimeCard.updateComparison(reportData.todayJobRecords, reportData.yesterdayJobRecords);

		sleepTimeCard = new DailyReportSleepTimeCard(this);
		sleepTimeCard.setTodayDate(todayDate);
		sleepTimeCard.setYestodayDate(yesterdayDate);
		sleepTimeCard.updateComparison(reportData.todayJobRecords, reportData.yesterdayJobRecords);

		timeTableCard = new DailyReportTimeTableCard(this);
		timeTableCard.setTodayDate(todayDate);
		timeTableCard.setYestodayDate(yesterdayDate);
		timeTableCard.bindData(reportData.todayMonitorRecords, reportData.todayPunishRecords, reportData.todayJobRecords, reportData.todayUsageRecords, reportData.yesterdayMonitorRecords, reportData.yesterdayPunishRecords, reportData.yesterdayJobRecords, reportData.yesterdayUsageRecords);

		// The toggle acts only when the new state differs from reportData.showCategory. In that
		// case it recomputes the compare data and rebuilds every card.
		jobCard = new DailyCompareCard(this, reportData.showCategory, new DailyCompareCard.CompareSwitchListener() {
			@Override
			public void onCategoryToggled(boolean categoryChecked) {
				if (categoryChecked != reportData.showCategory) {
					reportData.showCategory = categoryChecked;
					reportData.refreshCompareData();
					refreshCards(DailyReportActivity.this);
				}
			}
		});
		// The card's yesterday side takes the report's earlier day (the "today" names), as
		// setCompareData does: each day's name goes with its own minutes and apps.
		jobCard.setTodayInfo(yesterdayDate, (int) (yesterdayUsage.stamp / 60000L));
		jobCard.setYesterdayInfo(todayDate, (int) (todayUsage.stamp / 60000L));
		jobCard.setCompareData(reportData.todayCompareData, reportData.yesterdayCompareData);

		// This order fixes each card's position. ReportEndCard is last, which is the position the
		// scroll listener watches.
		cards.clear();
		cards.add(useTimeCard);
		cards.add(jobCard);
		cards.add(screenOnTimeCard);
		cards.add(pomoTimeCard);
		cards.add(sleepTimeCard);
		cards.add(timeTableCard);
		// Tapping the end card's share action runs share; the Supplier's null return is ignored
		// here.
		cards.add(new ReportEndCard(this, new Supplier() {
			@Override
			public Object call() {
				shareReport(DailyReportActivity.this);
				return null;
			}
		}));
		cardAdapter.notifyDataSetChanged();

		// Shared by the use-time, compare and screen-on cards. Navigation to the day's usage
		// detail happens in onNegative, so the cancel-labelled button opens the page while confirm
		// only closes the dialog.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showSimpleDialogFromActivity(DailyReportActivity.this, new DialogUtil.EmptyDialogCallback() {
					@Override
					public String getPositiveText() {
						return getString(R.string.confirm);
					}

					@Override
					public String getNegativeText() {
						return getString(R.string.cancel);
					}

					@Override
					public void onNegative() {
						UsageStatisticsOfDayActivity.start(DailyReportActivity.this, true, 3);
					}

					@Override
					public String getMessage() {
						return getString(R.string.daily_report_activity_goto_usage_detail);
					}
				});

			}
		};
		// Same dialog pattern, with a page title in the message. Again onNegative opens the
		// statistics page for the given type string.
		IndexedValueListener<String, String> forward = new IndexedValueListener<String, String>() {
			@Override
			public void onValue(final String title, final String statType) {
				DialogUtil.showSimpleDialogFromActivity(DailyReportActivity.this, new DialogUtil.EmptyDialogCallback() {
					@Override
					public String getPositiveText() {
						return getString(R.string.confirm);
					}

					@Override
					public String getNegativeText() {
						return getString(R.string.cancel);
					}

					@Override
					public String getMessage() {
						return getString(R.string.daily_report_activity_goto_page, title);
					}

					@Override
					public void onNegative() {
						JobStaticticsActivityWithType.start(DailyReportActivity.this, statType);
					}
				});

			}
		};
		useTimeCard.setOnClickListener(listener);
		jobCard.setOnClickListener(listener);
		screenOnTimeCard.setOnClickListener(listener);
		pomoTimeCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forward.onValue(getString(R.string.daily_report_activity_pomo_statistics), "statistics_type_pomodoro");
			}
		});
		sleepTimeCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forward.onValue(getString(R.string.daily_report_activity_sleep_statistics), "statistics_type_sleep");
			}
		});
		timeTableCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time-table card opens the statistics page for "statistics_type_punish",
				// shown under the monitor statistics title.
				forward.onValue(getString(R.string.daily_report_activity_monitor_statistics), "statistics_type_punish");
			}
		});
	}

	/**
	 * 刷新cards
	 */
	public static void refreshCards(DailyReportActivity activity) {
		// A static wrapper; it simply rebuilds every card from the current reportData.
		activity.buildCards();
	}

	/**
	 * 加载数据
	 */
	public final void loadData() {
		// The dialog is created and shown only while the field is null. The field is never reset,
		// so later loads from onStart run without showing a dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show(getString(R.string.daily_report_loading_data));
		}
		// The report loads inside fromCallable and is delayed 500 ms before onReportLoaded
		// receives it. The subscription's Disposable reaches loadDisposable through the listener
		// passed to createObserver.
		Observable.fromCallable(() -> DailyReportActivity.this.loadReportData())
				.delay(500L, TimeUnit.MILLISECONDS)
				.compose(RxSchedulers.applySchedulers())
				.subscribe(RxSchedulers.createObserver(
						integer -> DailyReportActivity.this.onReportLoaded(integer),
						new IndexedValueListener<Disposable, String>() {
							@Override
							public void onValue(Disposable param, String s) {
								loadDisposable = param;
							}
						}));
	}


	@Override
	public void onStart() {
		super.onStart();
		// Running the load in onStart means the report reloads each time the activity becomes
		// visible again, for example after returning from the settings screen.
		loadData();
	}

	@Override
	public void onDestroy() {
		// Both subscriptions are disposed before the superclass teardown, so their callbacks do
		// not run against a destroyed activity.
		if (loadDisposable != null)
			loadDisposable.dispose();
		if (shareDisposable != null)
			shareDisposable.dispose();
		super.onDestroy();
	}


	/**
	 * 分享
	 */
	public final void share() {
		// Captures cardList as a bitmap, with subscribing and observing both on the main thread.
		// The bitmap opens ShareBitmapActivity tagged "daily". Errors are only printed, so a
		// failed capture shows the user nothing.
		CheckJobFragment.captureViewBitmap(cardList, () -> DailyReportActivity.this.showShareBubble(), null)
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(RxSchedulers.wrapObserver(
						new ReactiveObserver<Bitmap>() {
							@Override
							public void onSubscribe(Disposable d) {
								shareDisposable = d;
							}

							@Override
							public void onNext(Bitmap bitmap) {
								ShareBitmapActivity.start(DailyReportActivity.this, bitmap, getString(R.string.daily_report_activity_share_progress), getString(R.string.share_bitmap_default_qr), "daily");

							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
							}

							@Override
							public void onComplete() {

							}
						}));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After normal back handling, if this activity was the task's root, the main screen opens
		// on its usage page so the app does not simply close.
		if (isTaskRoot()) {
			GetAwayActivity.launchWithPage(this, "page_usage", true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.daily_report, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item opens SettingDailyReportActivity; when the user returns, onStart
		// reloads the report.
		if (item.getItemId() == R.id.setting) {
			startActivity(new Intent(this, SettingDailyReportActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.share_usage) {
			share();
			return true;
		}
		if (item.getItemId() == R.id.choose_date) {
			showDatePicker();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A static entry point used by the end card's callback to start sharing.
	 */
	public static void shareReport(DailyReportActivity activity) {
		activity.share();
	}

	/**
	 * These static helpers assign or read the activity's fields; the setters return the given
	 * Disposable unchanged.
	 */
	public static Disposable setLoadDisposable(DailyReportActivity activity, Disposable d) {
		activity.loadDisposable = d;
		return d;
	}

	public static Disposable setShareDisposable(DailyReportActivity activity, Disposable d) {
		activity.shareDisposable = d;
		return d;
	}

	public static DailyReportData getReportData(DailyReportActivity activity) {
		return activity.reportData;
	}

	public static ReportEvaluationCard getEvaluationCard(DailyReportActivity activity) {
		return activity.evaluationCard;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each time the menu is prepared, the share hint is posted 300 ms later, anchored to the
		// share_usage menu item's view.
		HandlerUtil.postDelayed(() -> DailyReportActivity.this.showShareHint(), 300L);
		return super.onPrepareOptionsMenu(menu);
	}
}
