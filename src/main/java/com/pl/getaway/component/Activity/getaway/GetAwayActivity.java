package com.pl.getaway.component.Activity.getaway;

import app.core.PrivacyGuard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVUser;

import com.pl.getaway.ads.AdConfig;
import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.advice.challenge.ChallengeScoreCalculator;
import com.pl.getaway.advice.challenge.SelfDisciplineChallengeActivity;
import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.config.ConfigFunctionActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.Activity.motto.MottoActivity;
import com.pl.getaway.component.Activity.permission.CheckPermissionWrapper;
import com.pl.getaway.component.Activity.permission.NeedPermissionActivity;
import com.pl.getaway.component.Activity.points.TaskCenterActivity;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.Activity.share.ShareStepsActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobActivity;
import com.pl.getaway.component.Activity.statistics.JobStaticticsActivityWithType;
import com.pl.getaway.component.Activity.statistics.range.DailyUsageRangeActivity;
import com.pl.getaway.component.Activity.statistics.range.JoinRoomActivity;
import com.pl.getaway.component.Activity.target.TargetActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.user.UserInfoActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.user.deal.DealToRefundActivity;
import com.pl.getaway.component.Activity.user.deal.FeedbackEntranceView;
import com.pl.getaway.component.Activity.vip.MemberRenewActivity;
import com.pl.getaway.component.Activity.vip.coupon.CouponActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.component.fragment.simplemode.ContainerActivityWithToolbar;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.labs.sharesettiing.ShareSettingsHistoryActivity;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.ShareSettingsSaver;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.freemode.FreeModeControlView;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.WenjuanConfig;
import app.core.AppInfoUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.permission.EasyPermissions;
import com.pl.getaway.view.FirstGuideCard;
import com.pl.getaway.view.IntroCard;
import com.pl.getaway.view.OpenAdCard;
import com.pl.getaway.view.ResumePunishCard;
import com.pl.getaway.view.ShareCard;
import com.pl.getaway.view.SupportAuthorCard;
import com.pl.getaway.view.WaveView;
import com.pl.getaway.view.dialog.RoundDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.umeng.socialize.UMShareAPI;

import app.core.AdHelper;
import app.core.AidlConnection;
import app.core.MonitorService;
import app.core.Analytics2;
import app.core.AppLog;
import app.core.BaseFragment;
import app.core.BaseSimpleModeFragment;
import app.core.BubbleHelper;
import app.core.BuildFlags;
import app.core.ChallengeChangedEvent;
import app.core.CollectionUtils;
import app.core.CommonProblemsFragment;
import app.core.Triple;
import com.pl.getaway.component.Activity.user.deal.BackgroundRecord;
import app.core.AppState;
import app.core.DensityUtil;
import io.reactivex.disposables.CompositeDisposable;
import app.core.DraggableTouchListener;
import app.core.Drawer;
import app.core.DrawerBuilder;
import app.core.ExpandableItem;
import de.greenrobot.event.EventBus;
import app.core.AppConfig;
import app.core.FragmentClassList;
import app.core.GuideChecker;
import app.core.GuideEvent;
import app.core.GuideFlags;
import app.core.GuideHelper;
import app.core.GuideListener;
import app.core.GuideManager;
import app.core.SpotlightShape;
import app.core.TargetBuilder;
import app.core.HandlerUtil;
import app.core.HelpFragment;
import app.core.HelpMenuEvent;
import app.core.IconDrawerMenuItem;
import app.core.ImageEvent;
import app.core.PomodoroFragment;
import app.core.AlarmHelper;
import app.core.LabsFragment;
import g.CurrentUser;
import app.core.LinkTextUtil;
import app.core.LoadingDialog;
import app.core.LoginStateEvent;
import app.core.MainResumeEvent;
import com.pl.getaway.component.fragment.me.MeFragment;
import app.core.VipManager;
import app.core.MenuSettingEvent;
import app.core.MenuSettingEvent2Holder;
import app.core.ModeSwitcher;
import app.core.MottoLoader;
import app.core.NameHolder;
import app.core.NavigationTarget;
import app.core.MainBottomNavFragment;
import app.core.NoOpBase;
import app.core.PermissionChecker2;
import app.core.PermissionSettingFragment;
import app.core.PomoPushEvent;
import core.PomoStatusEvent;
import app.core.PomodoroHandlerRef;
import app.core.PomodoroStopEvent;
import app.core.PomodoroTabFragment;
import app.core.PunishFloatEvent;
import com.pl.getaway.component.fragment.punish.PunishTableFragment;
import app.core.PunishPushEvent;
import app.core.PunishSettingChanged;
import app.core.PunishSettingsFragment;
import app.core.PunishStateRecoverEvent;
import com.pl.getaway.component.fragment.punishview.PunishViewStrikeFragment;
import app.core.PunishViewSettingFragment;
import app.core.PunishViewEvent;
import app.core.PunishViewRefreshEvent;
import app.core.PunishViewUpdateEvent;
import com.pl.getaway.component.fragment.punishview.PunishViewWhiteListFragment;
import app.core.ReceiverRegistrar;
import app.core.ReflectUtil;
import app.core.MeMenuEvent;
import app.core.RefreshMenuDotEvent;
import app.core.RestartEvent;
import app.core.RestoreDialog;
import app.core.RoomLinkParser;
import app.core.RunningTaskUtil;
import app.core.Disposable;
import app.core.RxSchedulers;
import app.core.Observable;
import io.reactivex.functions.Predicate;
import app.core.ApiService;
import app.core.SelfControlSettingFragment;
import app.core.PreferenceUtil;
import app.core.SettingsAdapter;
import app.core.SettingsEvent;
import app.core.SettingsTabFragment;
import app.core.ShareStepsEvent;
import app.core.ShowDialogEvent;
import app.core.SimpleModeMainFragment;
import app.core.SleepChangeEvent;
import app.core.SleepModeFragment;
import app.core.SleepPushEvent;
import app.core.SnackbarUtil;
import app.core.SpacerItem;
import app.core.StartActivityEvent;
import app.core.StatsFlusher;
import app.core.StatusBarUtil;
import app.core.TargetLoader;
import app.core.PunishTimeRules;
import app.core.ExemptPackages;
import app.core.ThrowableUtil;
import com.pl.getaway.util.TimeRangeUtil;
import app.core.TimeTickEvent;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.FeatureFlags;
import app.core.UpdateChecker;
import app.core.AppUsageRecord;
import app.core.UsageQuery;
import com.pl.getaway.component.fragment.usage.UsageTableFragment;
import app.core.UsageSummary;
import app.core.PermissionUtils;
import app.core.IndexedValueListener;
import app.core.WhiteNoiseMenuFragment;
import app.core.WindowUtil;
import app.core.WorkerHandler;

import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * For MonitorService it hands out the bound service from getAidl, which is null until onConnected
 * has run. Most fields are public and are read by the anonymous listeners further down.
 */
public class GetAwayActivity extends BaseActivity implements MonitorService {
    public IntroCard introCard;
    /**
     * The single ResumePunishCard inflated from the resume_card stub. The delay-setting card and
     * the resume-punish card both reuse it, and each one replaces the other's content and
     * listeners.
     */
    public ResumePunishCard resumeCard;
    /**
     * Timer of whichever resume card is on screen. A new Timer is made each time because a
     * cancelled java.util.Timer cannot be scheduled again. It is cancelled when the card is
     * replaced, when it is dismissed, and in onStop.
     */
    public Timer cardTimer;
    /**
     * Drives the toolbar clock every 10 seconds between onResume and onPause.
     */
    public Timer clockTimer;
    public TextView targetDescView;
    public TextView targetDaysView;
    public TextView serverTimeView;
    public RecyclerView menuList;
    /**
     * Holds the startup chain, the guide check and the job-guide delay. onStop clears it, which
     * disposes them and leaves the container usable for the next start.
     */
    public CompositeDisposable subscriptions;
    /**
     * The one subscription of the challenge entrance, either the two-minute usage poll or the
     * result load. Every path that starts a new one disposes the old one first.
     */
    public Disposable challengeDisposable;
    /**
     * Set in onCreate. On connect it stores the binder in service, posts the Pomodoro status and
     * shows the resume-punish card if one is due. When the binder dies it only restarts the
     * service.
     */
    public AidlConnection.AidlConnectionCallback serviceListener;
    /**
     * The MenuItem fields are null until onCreateOptionsMenu runs, so the methods that use them
     * check for null first.
     */
    public MenuItem checkJobsItem;
    public MenuItem checkJobsDotItem;
    public MenuItem usageRangeItem;
    public MenuItem usageRangeDotItem;
    public MenuItem checkUserItem;
    public MenuItem checkPermissionItem;
    public MenuItem fastSettingItem;
    /**
     * Adapter of the drawer list. It exists only when simpleMode is false, because initDrawer is
     * the only place that creates it.
     */
    public SettingsAdapter menuAdapter;
    public int selectedMenuIndex;
    /**
     * Set in onCreate to the negation of BuildFlags.usageOnly. The drawer, its adapter and the
     * menu indexes are built only when this is false, so the menu event handlers return early when
     * it is true.
     */
    public boolean simpleMode;
    public View permissionFixHint;
    /**
     * Mirrors the last needFixPermission result from refreshMenuDots.
     */
    public boolean permissionWarning;
    public View fastUseSettingView;
    /**
     * Drag handler of the challenge entrance. It is disabled while the entrance is collapsed and
     * enabled again when it expands.
     */
    public DraggableTouchListener adviceTouchHandler;
    /**
     * Set by the RestartEvent handler so that onDestroy skips DelaySettingUtil.onAppExit while the
     * activity is only being relaunched.
     */
    public boolean restarting;
    /**
     * The current challenge, refreshed by updateAdviceChallenge. Null means no challenge: the
     * collapsed entrance is then 0.5 opaque instead of 0.7, and the wave's life delegate is set to
     * 3.
     */
    public SelfDisciplineChallengeConfig challengeConfig;
    public WaveView challengeWave;
    public AidlConnection serviceConnection;
    public List<Drawable> menuIcons;
    public Toolbar toolbar;
    public Drawer drawer;
    /**
     * Bound AIDL service. It is null until onConnected runs, and every forwarding handler checks
     * it before making a call.
     */
    public GetAwayAidl service;
    public TextView mottoView;
    public View adviceSettingView;
    /**
     * Time of the last back press that showed the exit toast; onBackPressed compares against it.
     */
    public long lastBackPressMillis;
    /**
     * Drawer pages, in the same order as menuTitles, menuIcons and the adapter's rows. The index
     * fields below are positions in this list.
     */
    public List<BaseFragment> menuFragments;
    /**
     * Set through setFeedbackEntranceEnabled. While both this and the show_home_feedback_entrance
     * preference are on, the feedback entrance takes the place of the challenge entrance.
     */
    public boolean feedbackEntranceEnabled;
    public List<String> menuTitles;
    /**
     * Main-thread handler used for the restart delay. onPause and the intro cards remove all of
     * its pending callbacks.
     */
    public Handler handler;
    /**
     * Becomes true only when every step of the startup chain has emitted false. Card dismiss
     * listeners rerun the chain only while this is still false.
     */
    public boolean startupChecksDone = false;
    /**
     * Counts the calls to checkPermissionNotice over the whole life of the activity.
     */
    public int permissionCheckCount = 0;
    /**
     * True while the first-guide card or the resume card is on screen. showIntroCards returns at
     * once while it is set, and each card clears it when dismissed.
     */
    public boolean cardShowing = false;
    /**
     * Lets runStartupChecks start the chain at most once per start. That method sets it to false
     * on entry, and only onStop sets it back to true.
     */
    public boolean startupPending = true;
    /**
     * Republishes the Pomodoro state as a sticky PomoStatusEvent each time the refresh broadcast
     * arrives, so subscribers that register later still read the latest state. Nothing is posted
     * before the service is connected.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (service != null) {
                try {
                    EventBus.getDefault().postSticky(new PomoStatusEvent(service.isInPomo(), service.isInPositivePomo()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Drawer position of each page, set by initMenuFragments. A value of -1 means the page is not
     * in the menu, and the handlers that select a page skip -1.
     */
    public int pomoMenuIndex = -1;
    public int punishMenuIndex = -1;
    public int sleepMenuIndex = -1;
    public int usageMenuIndex = -1;
    public int whiteNoiseMenuIndex = -1;
    public int meMenuIndex = -1;
    public int punishViewMenuIndex = -1;
    public int settingMenuIndex = -1;
    public int helpMenuIndex = -1;
    public int labsMenuIndex = -1;
    public int currentMenuIndex = -1;
    public String mottoCache = "";
    public boolean adviceHidden = false;
    /**
     * Kept as fields because HandlerUtil.removeCallbacks needs the same Runnable instance that was
     * posted.
     */
    public Runnable adviceHideTask = this::hideAdvice;
    public Runnable adviceShowTask = this::showAdvice;
    /**
     * Reused by isPointInView so that no new Rect is allocated on each touch down.
     */
    public Rect touchRect = null;
    /**
     * Gate for the clock check: the wrong-time dialog shows only when this value is more than a
     * minute in the past. After the dialog shows, the value is set ten minutes ahead, so the next
     * dialog comes at least eleven minutes later. Dismissing the dialog sets it to now, so the
     * next one comes at least one minute later.
     */
    public long nextSyncCheckMillis = 0L;
    public boolean interrupted = false;

    /**
     * Startup step. With a logged-in cloud user it defers to
     * DealToRefundActivity.checkRefundNotice, and a true result stops the chain. Without a user it
     * emits false and the chain goes on.
     */
    private ApiService<Boolean> checkRefundDeal(Boolean passed) throws Exception {
        if (AVUser.currentUser() != null) {
            return DealToRefundActivity.checkRefundNotice(this);
        }
        return Observable.just(Boolean.FALSE);
    }

    /**
     * Receives the records requested by checkDealBreak but reads only the stability level. Levels
     * 2 and 3 store guide_to_permission_background, open the background-permission screen with
     * that level and emit true to stop the chain. Any other level marks today's cleaned notice as
     * given and emits false.
     */
    private ApiService<Boolean> onDealBreakChecked(Triple<BackgroundRecord, BackgroundRecord, BackgroundRecord> result) throws Exception {
        int state = DealBreakChecker.getStabilityLevel();
        if (state != 2 && state != 3) {
            DailyClickSaver.setTodayBeenCleanedNotice(true);
            return Observable.just(Boolean.FALSE);
        }
        Boolean shown = Boolean.TRUE;
        PreferenceUtil.putBoolean("guide_to_permission_background", shown);
        NeedPermissionActivity.launchBackgroundState(this, state);
        return Observable.just(shown);
    }

    /**
     * Startup step, skipped in the new UI. Records are requested only from the third day after
     * install and until the cleaned notice has been given. They are fetched off the main thread,
     * and the result moves to the main thread before onDealBreakChecked, which may start an
     * activity.
     */
    private ApiService<Boolean> checkDealBreak(Boolean passed) throws Exception {
        if (FeatureFlags.newStyleSwitch) {
            return Observable.just(Boolean.FALSE);
        }
        if (TimeRangeUtil.daysSinceFirstInstall() >= 3L && !DailyClickSaver.hasNoticedBeenCleaned()) {
            return DealBreakChecker.requestRecords(false).compose(RxSchedulers.ioToMain()).flatMap(this::onDealBreakChecked);
        }
        return Observable.just(Boolean.FALSE);
    }

    /**
     * Startup step. The questionnaire check runs synchronously and its boolean is wrapped, so a
     * true result stops the chain.
     */
    private ApiService<Boolean> checkWenjuanDialog(Boolean passed) throws Exception {
        return Observable.just(WenjuanConfig.checkShowWenjuanDialog(this, false));
    }

    /**
     * Last startup step. Its false result is the value that reaches markStartupChecksDone.
     */
    private ApiService<Boolean> checkAccountStatus(Boolean passed) throws Exception {
        return UpdateChecker.checkAntiUninstallLauncher(this);
    }

    /**
     * Runs only when the whole chain has passed without any step showing something. It marks the
     * chain done, so dismissed cards stop rerunning it, and then runs the start-up update check.
     */
    private void markStartupChecksDone(Boolean result) {
        startupChecksDone = true;
        UpdateChecker.checkUpdateOnStart(this);
    }

    /**
     * First step of the chain. It turns the timer tick into false so that NotTrueFilter lets
     * checkRestoringFlag follow.
     */
    public static ApiService<Boolean> initialResult(Long tick) throws Exception {
        return Observable.just(Boolean.FALSE);
    }

    /**
     * Startup step. An account notice stops the chain first. Otherwise, while the restoring flag
     * is set and the stored error count is below 5, the restore dialog shows and the chain stops.
     * Once the count reaches 5 the dialog is no longer offered.
     */
    private ApiService<Boolean> checkRestoringFlag(Boolean passed) throws Exception {
        if (checkAccountNotice()) {
            return Observable.just(Boolean.TRUE);
        }
        if (PreferenceUtil.getBoolean("main_tag_restoring_flag", false) && PreferenceUtil.getInt("lean_cloud_error_403_count", 0) < 5) {
            RestoreDialog.show(this, false, false);
            return Observable.just(Boolean.TRUE);
        }
        return Observable.just(Boolean.FALSE);
    }

    public static void start(Context context) {
        launch(context);
    }

    /**
     * Positive button of the points dialog. runStartupChecks returns at once unless startupPending
     * has been set back to true, which only onStop does.
     */
    private void onPointsConfirm() {
        runStartupChecks();
    }

    /**
     * Brings the existing instance forward with the event in its intent. onNewIntent then calls
     * handleIntentPage, which posts the event as sticky and skips page selection.
     */
    public static void launchWithEvent(BaseActivity activity, Serializable event) {
        Intent intent = newIntent(activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.pl.getaway.component.Activity.getaway.event", event);
        activity.startActivity(intent);
    }

    /**
     * Second button of the points dialog. It opens the punish statistics for the day before today.
     */
    private void openStatisticsPage() {
        JobStaticticsActivityWithType.startWithDate(this, "statistics_type_punish", TimeUtil.previousDay(TimeUtil.today()));
    }

    /**
     * page is one of the page_ keys read by handleIntentPage. closeDrawer closes the drawer
     * without animation after the page is selected.
     */
    public static void launchWithPage(BaseActivity activity, String page, boolean closeDrawer) {
        Intent intent = newIntent(activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.pl.getaway.component.Activity.getaway.page", page);
        intent.putExtra("com.pl.getaway.component.Activity.getaway.close", closeDrawer);
        activity.startActivity(intent);
    }

    /**
     * Startup step for the points earned the day before. It acts only when a reward history id is
     * stored and its notice has not been given. While monitoring is active it emits false without
     * marking the notice, so the check runs again on a later start. Otherwise the notice is marked
     * before anything else, so a zero reward or a turned-off dialog still uses up the notice.
     */
    private ApiService<Boolean> checkMonitorPoints(Boolean passed) throws Exception {
        if (DailyClickSaver.getRewardMonitorPointHistorySaverId(true) > 0L
                && !DailyClickSaver.hasNoticedMonitorPoint(true)) {
            if (!AlarmHelper.isMonitoring()) {
                DailyClickSaver.setNoticeMonitorPoint(true, true);
                // The id is read again after the notice is marked. An id of zero or less ends the
                // step with false.
                long pointHistoryId = DailyClickSaver.getRewardMonitorPointHistorySaverId(true);
                if (pointHistoryId > 0L) {
                    PointsHistorySaver history = PointsHistorySaver.getHistoryById(pointHistoryId);
                    // A missing history record counts as zero points, which ends the step with
                    // false.
                    int monitorPoints = history == null ? 0 : history.getReward();
                    if (monitorPoints <= 0) {
                        return Observable.just(Boolean.FALSE);
                    }
                    if (!PreferenceUtil.getBoolean("both_tag_show_punish_point_dialog", true)) {
                        return Observable.just(Boolean.FALSE);
                    }
                    String percentText;
                    // Points are turned into a percentage of peers in four bands. 180 or more
                    // shows 99%. 100 to 179 maps to 75..98, e.g. 140 gives 40*3/10+75 = 87%. 50 to
                    // 99 maps to 50..74, e.g. 60 gives 30+25 = 55%. Below 50, the points
                    // themselves are shown in brown.
                    if (monitorPoints >= 180) {
                        percentText = StringUtil.colorTeal("99%");
                    } else if (monitorPoints >= 100) {
                        percentText = StringUtil.colorTeal((monitorPoints - 100) * 3 / 10 + 75 + "%");
                    } else if (monitorPoints >= 50) {
                        percentText = StringUtil.colorTeal(monitorPoints / 2 + 25 + "%");
                    } else {
                        percentText = StringUtil.colorBrown(monitorPoints + "%");
                    }
                    String peersDesc = getString(R.string.get_away_activity_great_than_peers, percentText);
                    String suggest;
                    // The advice line uses its own bands: 150 and up, 100 to 149, 25 to 99, and
                    // below 25. So 140 points reads 87% together with the can-do-better text.
                    if (monitorPoints >= 150) {
                        suggest = peersDesc + getString(R.string.get_away_activity_doing_great);
                    } else if (monitorPoints >= 100) {
                        suggest = peersDesc + getString(R.string.get_away_activity_can_do_better);
                    } else if (monitorPoints >= 25) {
                        suggest = peersDesc + getString(R.string.get_away_activity_keep_fighting);
                    } else {
                        suggest = peersDesc + getString(R.string.get_away_activity_behind_others);
                    }
                    // Built as not cancelable. True is emitted right away, which ends the chain
                    // for this start, and confirming calls runStartupChecks again.
                    new RoundDialog.Builder(this)
                            .setIcon(R.drawable.point_of_last_day_icon)
                            .setTitle(Html.fromHtml(getString(R.string.get_away_activity_yesterday_points) + "<br/><font color=\"#009688\"><b><big><big>" + monitorPoints + getString(R.string.get_away_activity_points_unit) + "</big></big></b></font>"))
                            .setMessage(Html.fromHtml(suggest))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), this::onPointsConfirm)
                            .setSecondButton(getString(R.string.get_away_activity_check_statistics), this::openStatisticsPage)
                            .setTipButton(getString(R.string.get_away_activity_turn_off_tip), null)
                            .create()
                            .show();
                    return Observable.just(Boolean.TRUE);
                }
            }
            return Observable.just(Boolean.FALSE);
        }
        return Observable.just(Boolean.FALSE);
    }

    /**
     * Startup step. The first-use guide comes first, then other pending guides from GuideChecker;
     * each one stops the chain when shown. Simple mode stops checking here. In the drawer layout,
     * a user who has been punished but has not yet seen the job-list guide is shown it, and the
     * chain stops.
     */
    private ApiService<Boolean> checkPunishGuide(Boolean passed) throws Exception {
        if (checkFirstGuide()) {
            return Observable.just(Boolean.TRUE);
        }
        if (GuideChecker.check(this)) {
            return Observable.just(Boolean.TRUE);
        }
        if (simpleMode) {
            return Observable.just(Boolean.FALSE);
        }
        if (PreferenceUtil.getBoolean("both_tag_guide_already_punished", false)
                && !PreferenceUtil.getBoolean("guide_tag_guide_already_guide_check_job", false)) {
            showJobGuideDelayed();
            return Observable.just(Boolean.TRUE);
        }
        return Observable.just(Boolean.FALSE);
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses a running instance, removes the activities above it and
     * delivers the intent to onNewIntent. NEW_TASK lets a context that is not an Activity start
     * it.
     */
    public static void launch(Context context) {
        Intent intent = newIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the page in a screen of its own, where it is built again from its class: a simple-mode
     * page in SimpleModeContainerActivity, which shows the page's own title, any other page under a
     * plain toolbar.
     */
    public static void showFragment(Context context, Fragment fragment) {
        if (fragment instanceof BaseSimpleModeFragment) {
            SimpleModeContainerActivity.startContainer(context, null, ((BaseSimpleModeFragment) fragment).getClass());
            return;
        }
        Intent intent = new Intent(context, ContainerActivityWithToolbar.class);
        // Only the class name travels in the intent, so any arguments set on the given fragment
        // object are not passed on.
        intent.putExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.fragment", fragment.getClass().getName());
        // On Android, starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Startup step for the permission check. It runs while permissions are being set up, or when
     * today's notice has not yet been given. The notice is marked before PermissionChecker2 runs,
     * so outside setup it is not repeated once recorded.
     */
    private ApiService<Boolean> checkPermissionNotice(Boolean passed) throws Exception {
        if (++permissionCheckCount % 1 == 0
                && (PreferenceUtil.getBoolean("guide_tag_during_setting_permission", false) || !DailyClickSaver.hasNoticedCheckPermission())) {
            DailyClickSaver.setTodayNoticeCheckPermission(true);
            return PermissionChecker2.checkPermission(this);
        }
        return Observable.just(Boolean.FALSE);
    }

    /**
     * Startup step. Lite builds skip the membership renewal hint.
     */
    private ApiService<Boolean> checkMemberRenew(Boolean passed) throws Exception {
        if (!BuildFlags.lite) {
            return MemberRenewActivity.checkRenewHint(this, true);
        }
        return Observable.just(Boolean.FALSE);
    }

    /**
     * Filter used by refreshCheckJobsIcon to stop the stream while the menu items do not exist
     * yet.
     */
    public static boolean isTrue(Boolean passed) throws Exception {
        return passed;
    }

    /**
     * Number of tags PunishStatisticsSaver reports as still needed today. It is computed on each
     * refresh of the check-jobs icon.
     */
    public static Integer countPunishTagNeeded(Boolean passed) throws Exception {
        return PunishStatisticsSaver.needToAddTagToday();
    }

    /**
     * Shows the dotted item when more tags are needed than jobs checked today, e.g. 3 needed and 2
     * checked. Otherwise it shows the plain item. Both items lead to the same action.
     */
    private void updateCheckJobsIcon(Integer tagCount) {
        if (tagCount.intValue() > DailyClickSaver.getTodayCheckJobCount()) {
            checkJobsDotItem.setVisible(true);
            checkJobsItem.setVisible(false);
        } else {
            checkJobsDotItem.setVisible(false);
            checkJobsItem.setVisible(true);
        }
    }

    public static void refreshMemberInfo() {
        VipManager.getInstance().refreshMemberInfo();
    }

    /**
     * Drag-end callback. It clamps the entrance to the vertical range allowed by clampAdviceY,
     * applies that position and saves it, so initAdviceView can put the entrance back in the same
     * place.
     */
    private void saveAdviceTranslation() {
        float translationY = clampAdviceY(adviceSettingView.getTranslationY());
        adviceSettingView.setTranslationY(translationY);
        PreferenceUtil.putFloat("advice_setting_entrance_view_translation_y", adviceSettingView.getTranslationY());
    }

    private void onPermissionFixClick(View view) {
        PermissionChecker2.startCheckPermissionActivity(this, null);
    }

    private void onFastSettingClick(View view) {
        TaskCenterActivity.start(this, -1, null, false);
    }

    /**
     * Collapses the entrance over 250 ms to half size, shifted 40 dp right and turned to 330
     * degrees. It ends 0.7 opaque with a challenge and 0.5 without, and drag is then disabled. It
     * does nothing when the challenge feature is off or the entrance is already collapsed, and it
     * needs adviceSettingView and adviceTouchHandler to exist.
     */
    private void hideAdvice() {
        if (!AppConfig.showChallenge) {
            return;
        }
        if (adviceHidden) {
            return;
        }
        adviceSettingView.animate()
                .setDuration(250L)
                .alpha(challengeConfig == null ? 0.5F : 0.7F)
                .scaleX(0.5F)
                .scaleY(0.5F)
                .translationX(DensityUtil.dp2px(40.0F))
                .rotation(330.0F)
                .setInterpolator(new OvershootInterpolator())
                .start();
        adviceHidden = true;
        adviceTouchHandler.setEnabled(false);
    }

    /**
     * Undoes hideAdvice over 300 ms and enables drag again, building the entrance first if needed.
     * It does not clear adviceHidden; the callers that post this task clear it themselves.
     */
    private void showAdvice() {
        if (!AppConfig.showChallenge) {
            return;
        }
        if (adviceSettingView == null) {
            initAdviceView();
        }
        adviceSettingView.animate()
                .setDuration(300L)
                .alpha(1.0F)
                .scaleX(1.0F)
                .scaleY(1.0F)
                .translationX(0.0F)
                .setInterpolator(new OvershootInterpolator())
                .rotation(0.0F)
                .start();
        adviceTouchHandler.setEnabled(true);
        // collapse again after 5s
        HandlerUtil.postDelayed(adviceHideTask, 5000L);
    }

    /**
     * Ad condition handed to AdHelper.init. It is the same test onCreate applies before making
     * that call.
     */
    public static Boolean checkAdAvailable() {
        return PrivacyGuard.isOppoChannel() && AdHandler.isAdEnabled();
    }

    /**
     * Button action of a ShowDialogEvent dialog. It builds a new instance of the event class set
     * for that button through its no-argument constructor and posts it. With no class set nothing
     * happens, and a class that cannot be built is only logged. The three methods below do the
     * same for the other buttons.
     */
    public static void launchPrimaryAction(ShowDialogEvent event) {
        if (event.positiveEvent != null) {
            try {
                EventBus.getDefault().post(event.positiveEvent.newInstance());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public static void launchSecondaryAction(ShowDialogEvent event) {
        if (event.secondEvent != null) {
            try {
                EventBus.getDefault().post(event.secondEvent.newInstance());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public static void launchTertiaryAction(ShowDialogEvent event) {
        if (event.thirdEvent != null) {
            try {
                EventBus.getDefault().post(event.thirdEvent.newInstance());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public static void launchOptionalAction(ShowDialogEvent event) {
        if (event.tipEvent != null) {
            try {
                EventBus.getDefault().post(event.tipEvent.newInstance());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Relaunch step of the RestartEvent handler. The loading dialog is closed, this instance
     * finishes, and a new one is started with the launch flags.
     */
    private void finishAndRestart(LoadingDialog dialog) {
        dialog.dismiss();
        finish();
        launch(this);
    }

    /**
     * Starts the event's intent when this activity is neither finishing nor destroyed, or when the
     * top activity is a GetAwayActivity. Before API 17, isDestroyed does not exist, so only
     * isFinishing is checked there. A null intent is ignored.
     */
    private void startPendingIntent(StartActivityEvent event) {
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                || BaseActivity.getTopActivity() != null
                && BaseActivity.getTopActivity() instanceof GetAwayActivity) {
            Intent intent = event.intent;
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Click on the challenge spotlight. It opens the challenge screen, drops the sticky GuideEvent
     * so it is not delivered again, collapses the entrance and moves the first-use guide to step
     * 19.
     */
    private void openChallengeGuide(View view) {
        SelfDisciplineChallengeActivity.start(this);
        EventBus.getDefault().removeStickyEvent(GuideEvent.class);
        HandlerUtil.post(adviceHideTask);
        FirstGuideCard.gotoStep(19);
    }

    /**
     * Spotlights the entrance with a circle and points an arrow at it from above, 56 dp up from
     * the bottom and lined up with the entrance's left edge. openChallengeGuide runs on click.
     */
    private void showChallengeGuide() {
        TargetBuilder.TargetOptions options = GuideHelper.defaultArrowParams();
        options.gravity = Gravity.TOP;
        options.bottomMargin = (int) DensityUtil.dp2px(56.0F);
        options.leftMargin = adviceSettingView.getLeft();
        GuideHelper.showGuideWithStep(this, adviceSettingView, SpotlightShape.ShapeType.CIRCLE,
                getString(R.string.getaway_activity_enter_21_days_challenge),
                getString(R.string.getaway_activity_next_step), 144, 5, options, 17,
                this::openChallengeGuide);
    }

    /**
     * Handles a share-settings serial found in the link text, but only when it is not empty and
     * not yet stored locally. In the drawer layout, the labs page is selected first when it is in
     * the menu.
     */
    private void handleShareSettingsLink(String objectId) {
        if (!TextUtils.isEmpty(objectId) && ShareSettingsSaver.loadLocalWithObjectId(objectId) == null) {
            if (!simpleMode) {
                int index = labsMenuIndex;
                if (index != -1) {
                    menuAdapter.selectItem(index);
                }
            }
            ShareSettingsHistoryActivity.addShareBySerial(this, objectId);
        }
    }

    /**
     * Opens the coupon screen for a coupon code from the link text that is not yet stored locally.
     */
    private void handleCouponLink(String objectId) {
        if (!TextUtils.isEmpty(objectId) && CouponSaver.queryCouponFromLocal(objectId) == null) {
            CouponActivity.startCouponActivity(this, false, -1L, false, false);
        }
    }

    /**
     * Reads the pending link text once and passes it to three matchers: rankings room,
     * share-settings serial and coupon. A room not stored locally is joined when a user is logged
     * in. Otherwise a snackbar on targetDaysView offers the login screen.
     */
    private void handlePendingLinks() {
        String link = LinkTextUtil.read(GetAwayApplication.getInstance());
        RoomLinkParser.parse(link, new IndexedValueListener<String, String>() {
            @Override
            public void onValue(String roomObjectId, String via) {
                if (!TextUtils.isEmpty(roomObjectId) && UsageRankingRoom.loadRoomWithObjectId(roomObjectId) == null) {
                    if (CurrentUser.getCurrentUser() != null) {
                        JoinRoomActivity.start(GetAwayActivity.this, roomObjectId);
                    } else {
                        SnackbarUtil.show(targetDaysView,
                                getString(R.string.getaway_activity_login_prompt),
                                getString(R.string.getaway_activity_login),
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent loginIntent = new Intent(GetAwayActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                            }
                        });
                    }
                }
            }
        });
        ShareSettingsHistoryActivity.matchSerialNumber(link, this::handleShareSettingsLink);
        CouponActivity.matchCouponText(link, this::handleCouponLink);
    }

    /**
     * Called on each tick of the challenge poll. It clears the usage cache so records from today's
     * date up to now are read fresh, then sums them.
     */
    public static UsageSummary queryTodayUsage(Long tick) throws Exception {
        AppUsageRecord.clearCachedUsage();
        return UsageQuery.summarizeUsage(UsageQuery.getUsageRecords(TimeUtil.today().getDate().getTime(), TimeUtil.now()));
    }

    /**
     * Updates the wave for a running challenge. Before the start time it shows the tomorrow-start
     * tip at a fixed 50 percent. After it, the percent is today's usage divided by the target,
     * e.g. 45 minutes of a 90-minute target gives 50, and the computed value passes 100 once usage
     * exceeds the target. A finished or removed challenge makes it rebuild the entrance instead.
     */
    private void updateChallengeProgress(long targetMillis, UsageSummary usage) {
        SelfDisciplineChallengeConfig config = challengeConfig;
        if (config != null && !config.isFinish()) {
            int percent;
            if (challengeConfig.startChallengeMillis > TimeUtil.now()) {
                challengeWave.setTipTextSize(DensityUtil.dp2px(20.0F), true);
                challengeWave.setCenterTip(getString(R.string.getaway_activity_tomorrow_start));
                challengeWave.setShowPercent(false);
                percent = 50;
            } else {
                challengeWave.setTipTextSize(DensityUtil.dp2px(24.0F), true);
                percent = (int) (usage.totalDuration * 100L / targetMillis);
            }
            challengeWave.setPercent(percent);
        } else {
            updateAdviceChallenge();
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, GetAwayActivity.class);
    }

    /**
     * Result of the challenge score load. With scores, the entrance shows the check-result prompt
     * at a fixed 50 percent. With none, it stops the challenge subscription, shows the
     * no-challenge view and sets the wave's life delegate to 3.
     */
    private void showChallengeResult(View inChallengeView, View noChallengeView, ChallengeScoreCalculator.ScoreResult result) {
        if (!CollectionUtils.isEmpty(result.scores)) {
            inChallengeView.setVisibility(View.VISIBLE);
            noChallengeView.setVisibility(View.GONE);
            challengeWave.setInnerRadius(DensityUtil.dp2px(36.0F));
            challengeWave.setTextColor(getResources().getColor(R.color.primary_text));
            challengeWave.setTipTextSize(DensityUtil.dp2px(20.0F), true);
            challengeWave.setPercentSize(DensityUtil.dp2px(16.0F));
            challengeWave.setShowPercent(false);
            challengeWave.setCenterTip(getString(R.string.getaway_activity_check_result));
            challengeWave.setPercent(50);
        } else {
            if (challengeDisposable != null) {
                challengeDisposable.dispose();
            }
            inChallengeView.setVisibility(View.GONE);
            noChallengeView.setVisibility(View.VISIBLE);
            challengeWave.setLifeDelegate(3);
        }
    }

    /**
     * Runs showIntroCards on the main thread for scheduleGuideCheck. Any throwable is caught here,
     * and nothing is shown once the activity is finishing.
     */
    private void showGuidesSafely(Integer ignored) {
        try {
            if (!isFinishing()) {
                showIntroCards();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * One-step showcase over the check-jobs toolbar item. The
     * guide_tag_guide_already_guide_check_job key is passed to GuideHelper, and tapping the step
     * opens today's job list.
     */
    private void showJobGuide(Long tick) {
        List<View> targetViews = new ArrayList<>(4);
        targetViews.add(findViewById(R.id.check_jobs));
        List<String> texts = new ArrayList<>(4);
        texts.add(getString(R.string.get_away_activity_view_task_list));
        GuideHelper.showShowcaseSequence(this, targetViews, texts, "guide_tag_guide_already_guide_check_job",
                new GuideListener.OnStepClick() {
                    @Override
                    public void onStepClick(View view, int step) {
                        CheckJobActivity.start(GetAwayActivity.this, TimeUtil.today());
                    }
                }, false);
    }

    public static void postDelayedReset() {
        HandlerUtil.postDelayed(new DelayedCleanTask(), 60000L);
    }

    /**
     * Static button actions of the tutorial dialog in checkFirstGuide. Each hands control to
     * FirstGuideCard.
     */
    public static void startLearning() {
        FirstGuideCard.startLearning();
    }

    public static void skipTutorial() {
        FirstGuideCard.skip();
    }

    public static void exitFirstGuide() {
        FirstGuideCard.exit();
    }

    /**
     * Brings the main screen forward and moves the first-use guide on to step 11, the step after
     * the first punishment result.
     */
    public static void showFirstUseGuide(Context context) {
        launch(context);
        FirstGuideCard.gotoStep(11);
    }

    /**
     * Posted as sticky so a subscriber that registers after the post still receives the step.
     */
    public static void postGuideStep(int step) {
        EventBus.getDefault().postSticky(new GuideEvent(step));
    }

    /**
     * Filter of loadMottoText. An empty or null motto is dropped, and the view keeps its current
     * text.
     */
    public static boolean isNonEmpty(String text) throws Exception {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Mottos of 100 characters or more use 12 sp; shorter ones use 16 sp.
     */
    private void updateMottoText(String motto) {
        if (motto.length() >= 100) {
            mottoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        } else {
            mottoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        }
        mottoView.setText(motto);
    }

    /**
     * Shows the day distance between today and the target's start string. 0 shows the today text.
     * A positive count uses the remaining-days text picked by StringUtil.remainDaysRes, and a
     * negative count uses the passed-days text in red. Both show the absolute value, so -3 shows
     * 3.
     */
    private void updateTargetViews(TargetSaver target) {
        long days = TimeUtil.daysBetweenStrings(TimeUtil.formatDay(TimeUtil.today()), target.getSince());
        if (days == 0L) {
            targetDaysView.setText(Html.fromHtml("<font size=36 color=\"#009688\"><b><big><big><big><big><big>"
                    + getString(R.string.target_today)
                    + "</big></big></big></big></big></b></font>"));
        } else if (days > 0L) {
            targetDaysView.setText(Html.fromHtml(targetDaysView.getContext().getString(
                    StringUtil.remainDaysRes(days),
                    "<font size=36 color=\"#009688\"><b><big><big><big><big><big>" + Math.abs(days) + "</big></big></big></big></big></b></font>")));
        } else {
            targetDaysView.setText(Html.fromHtml(targetDaysView.getContext().getString(
                    R.string.target_passed_days,
                    "<font size=36 color=\"#FF5435\"><b><big><big><big><big><big>" + Math.abs(days) + "</big></big></big></big></big></b></font>")));
        }
        targetDescView.setText(target.getDescription());
    }

    /**
     * Hit test in screen coordinates. It takes the view's visible size, moves that rect to the
     * view's screen position and tests the point. For example, a view at (100, 600) with 96 by 96
     * visible pixels covers 100..196 and 600..696. On a tablet-like screen with content 1200 wide
     * on a 1600-wide screen, x is moved left by 200. A null view is never hit.
     */
    public final boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        if (touchRect == null) {
            touchRect = new Rect();
        }
        view.getLocalVisibleRect(touchRect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (AppState.isTabletLike(this)) {
            int contentWidth = WindowUtil.getContentWidth(this);
            int screenWidth = DensityUtil.getScreenWidth(this);
            // content is centered on tablets, so shift the touch position by the side gap
            if (contentWidth != screenWidth) {
                location[0] -= (screenWidth - contentWidth) / 2;
            }
        }
        touchRect.left = location[0];
        touchRect.top = location[1];
        touchRect.right = touchRect.right + touchRect.left;
        touchRect.bottom = touchRect.bottom + touchRect.top;
        return touchRect.contains(x, y);
    }

    /**
     * Goes through ioToMain so showIntroCards runs later on the main thread rather than inside the
     * caller. The disposable is kept so onStop can drop it.
     */
    public final void scheduleGuideCheck() {
        Observable.just(0)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.observer(this::showGuidesSafely, new IndexedValueListener<Disposable, String>() {
                    @Override
                    public void onValue(Disposable disposable, String via) {
                        subscriptions.add(disposable);
                    }
                }));
    }

    /**
     * True only when setFeedbackEntranceEnabled has turned the entrance on and the user has not
     * switched the feedback entrance off.
     */
    public final boolean shouldShowFeedback() {
        return feedbackEntranceEnabled && PreferenceUtil.getBoolean("show_home_feedback_entrance", true);
    }

    /**
     * Shows the job guide 100 ms later, and only while the drawer is open. Otherwise nothing is
     * scheduled.
     */
    public final void showJobGuideDelayed() {
        if (!drawer.isDrawerOpen()) {
            return;
        }
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.observer(this::showJobGuide, new IndexedValueListener<Disposable, String>() {
                    @Override
                    public void onValue(Disposable disposable, String via) {
                        subscriptions.add(disposable);
                    }
                }));
    }

    /**
     * Decides the first-use guide and returns true when it showed or resumed something. On the
     * first call it stores the defaults for a new install, applies punish preset 1 and records
     * whether the guide is segmented. A segmented guide only resumes the startup flow, while a
     * continuous one asks through a dialog. Later calls resume a saved step while the
     * first-install guide is active and no GuideEvent is pending; otherwise they may offer the
     * feature setup dialog.
     */
    public final boolean checkFirstGuide() {
        if (!PreferenceUtil.getBoolean("guide_tag_getaway_activity_motto", false)) {
            Boolean shown = Boolean.TRUE;
            PreferenceUtil.putBoolean("guide_tag_getaway_activity_motto", shown);
            DailyClickSaver.setTodayNoticeCheckPermission(true);
            PreferenceUtil.putBoolean("both_tag_install_after_open_vibrate_notice", shown);
            PreferenceUtil.putBoolean("both_tag_had_show_permission_dangerous", Boolean.FALSE);
            PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", 1);
            PunishStrickSettingCard.applyPunishPreset(1);
            // Stores true, meaning segmented, when BuildFlags.continuousGuide is false.
            PreferenceUtil.putBoolean("main_tag_first_guide_is_segmented", !BuildFlags.continuousGuide);
            if (FirstGuideCard.isSegmented()) {
                Analytics2.onEvent("first_guide_segmented");
                // When called from the startup chain, startupPending is already false, so the
                // runStartupChecks inside resumeStartupFlow returns at once and only the card
                // check is scheduled.
                resumeStartupFlow();
                return true;
            }
            Analytics2.onEvent("first_guide_continuous");
            new RoundDialog.Builder(this)
                    .setIcon(R.drawable.config_function_new_user)
                    .setTitleRes(R.string.get_away_activity_follow_tutorial)
                    .setMessageRes(R.string.get_away_activity_basic_tutorial)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.get_away_activity_start_learning), GetAwayActivity::startLearning)
                    .setThirdButton(getString(R.string.get_away_activity_skip_tutorial), GetAwayActivity::skipTutorial)
                    .setBottomButton(R.string.first_guide_exit, GetAwayActivity::exitFirstGuide)
                    .create()
                    .show();
            return true;
        }
        // Resuming needs the first-install guide to be active and no sticky GuideEvent already
        // waiting. If either condition fails, after_first_install_guide is stored.
        if (GuideFlags.isActive("main_tag_already_show_first_install_guide")
                && EventBus.getDefault().getStickyEvent(GuideEvent.class) == null) {
            // The default step is -1 for a segmented guide and 1 for a continuous one. A step not
            // in GuideEvent.STEPS falls through to the code below.
            int showGuideStep = PreferenceUtil.getInt("guide_show_first_install_step", FirstGuideCard.isSegmented() ? -1 : 1);
            if (GuideEvent.STEPS.contains(showGuideStep)) {
                if (FirstGuideCard.isSegmented()) {
                    resumeStartupFlow();
                    // In the segmented guide, the step is posted 800 ms after the startup flow
                    // resumes.
                    HandlerUtil.postDelayed(() -> postGuideStep(showGuideStep), 800L);
                } else {
                    // In the continuous guide, steps 2 to 5 also open the permission check screen
                    // before the step is posted.
                    if (showGuideStep == 2 || showGuideStep == 3 || showGuideStep == 4 || showGuideStep == 5) {
                        PermissionChecker2.startCheckPermissionActivity(this, null);
                    }
                    EventBus.getDefault().postSticky(new GuideEvent(showGuideStep));
                }
                return true;
            }
        } else {
            PreferenceUtil.putBoolean("after_first_install_guide", Boolean.TRUE);
        }
        resumeStartupFlow();
        // Feature setup dialog conditions: at least 864000000 ms (10 days) since it was last
        // offered, DelaySettingUtil.checkModify(null) returns true, and at least one of five pages
        // is hidden from the menu. With no stored time the default is now, so the difference is 0
        // and the dialog is not offered.
        if (System.currentTimeMillis() - PreferenceUtil.getLong("last_config_function_millis", System.currentTimeMillis()) >= 864000000L
                && DelaySettingUtil.checkModify(null)
                && (!PreferenceUtil.getBoolean("show_menu_pomo", true)
                || !PreferenceUtil.getBoolean("show_menu_punish", true)
                || !PreferenceUtil.getBoolean("show_menu_sleep", true)
                || !PreferenceUtil.getBoolean("show_menu_white_noise", true)
                || !PreferenceUtil.getBoolean("show_menu_usage", true))) {
            // The time is stored before the dialog shows, so the 10-day wait restarts whether or
            // not the user accepts.
            PreferenceUtil.putLong("last_config_function_millis", System.currentTimeMillis());
            DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return getString(R.string.get_away_activity_start_setting);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public void onPositive() {
                    ConfigFunctionActivity.start(GetAwayActivity.this, true, true);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.get_away_activity_try_more_features,
                            GetAwayApplication.getInstance().getString(R.string.app_name_short));
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Loads a motto into the drawer header. Empty mottos are skipped and any failure is swallowed.
     * It does nothing in simple mode, where mottoView is never found.
     */
    public final void loadMottoText() {
        if (simpleMode) {
            return;
        }
        try {
            Observable.just(MottoLoader.loadMotto(this))
                    .subscribeOn(Schedulers.io())
                    .filter(GetAwayActivity::isNonEmpty)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(RxSchedulers.simpleObserver(this::updateMottoText));
        } catch (Throwable ignore) {
        }
    }

    /**
     * Wrong-clock dialog of the toolbar clock. The positive button forces a server time sync. Any
     * dismissal sets nextSyncCheckMillis to now, so the clock check waits at least a minute before
     * showing the dialog again.
     */
    public final void showSyncTimeDialog() {
        DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return getString(R.string.getaway_activity_sync_time_now);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.getaway_activity_sync_time_confirm);
            }

            @Override
            public String getTitle() {
                return getString(R.string.getaway_activity_sync_time_error);
            }

            @Override
            public void onPositive() {
                super.onPositive();
                TimeSyncHandler.syncServerTimeIfNeeded(true);
                Analytics2.trackEvent("click_sync_server_time_manually", getClass().getSimpleName());
            }

            @Override
            public String getMessage() {
                return getString(R.string.getaway_activity_sync_time_error_msg);
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                nextSyncCheckMillis = TimeUtil.systemMillis();
            }
        });
    }

    /**
     * In the segmented guide, the first-guide card is inflated from its stub; once the stub has
     * been inflated, this lookup returns null and the method ends. After that, nothing more is
     * shown until had_enter_intro is set. Then at most one of these is shown, in priority order:
     * the open-ad card, the support card, the rate dialog or the share card, whichever condition
     * holds first. Each one clears the handler's pending callbacks first.
     */
    public final void showIntroCards() {
        if (cardShowing) {
            return;
        }
        if (FirstGuideCard.isSegmented()) {
            if (!GuideFlags.has("main_tag_already_show_first_install_guide")) {
                GuideFlags.add("main_tag_already_show_first_install_guide");
            }
            if (GuideFlags.isActive("main_tag_already_show_first_install_guide")) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.first_guide_card);
                if (viewStub == null) {
                    return;
                }
                // A ViewStub can be inflated only once. After that it leaves the layout, so a
                // later call finds null above and returns.
                viewStub.inflate();
                cardShowing = true;
                FirstGuideCard firstGuideCard = (FirstGuideCard) findViewById(R.id.first_guide);
                if (firstGuideCard != null) {
                    firstGuideCard.setDisMissListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cardShowing = false;
                            // Dismissing a card reruns the startup checks until they have finished
                            // once. The other cards below follow the same rule.
                            if (!startupChecksDone) {
                                runStartupChecks();
                            }
                        }
                    });
                }
            }
        }
        if (!PreferenceUtil.getBoolean("had_enter_intro", false)) {
            return;
        }
        long installDays = TimeRangeUtil.daysSinceFirstInstall();
        boolean installedThreeDays = installDays >= 3L;
        Random random = new Random();
        AdConfig adConfig = AdConfig.parseAdConfig("admobile_config.json");
        SplashActivity.preloadConfigAsync();
        // Open-ad card condition, with two alternatives. Either the open_ad_guide flag is active,
        // neither ad learning guide is flagged and the ad intro was not shown. Or an auto-open day
        // count is set (-1 turns it off) and reached, e.g. 7 with 8 days since install, for a
        // non-member with no ad intro, no earlier auto-open, no punish pop or banner ad, none of
        // the three distribution channels, and no search or open-app ad.
        boolean needOpenAdGuide = GuideFlags.isActive("open_ad_guide")
                && !LearnToUseGuide.isGuideFlagged("learn_to_use_set_ad_position")
                && !LearnToUseGuide.isGuideFlagged("learn_to_use_get_ad_member")
                && !PreferenceUtil.getBoolean("main_tag_had_show_ad_intro", false)
                || adConfig.getAutoOpenOtherAdSinceInstallDays() != -1
                && installDays >= adConfig.getAutoOpenOtherAdSinceInstallDays()
                && !VipManager.getInstance().isAnyMemberNow()
                && !PreferenceUtil.getBoolean("main_tag_had_show_ad_intro", false)
                && !PreferenceUtil.getBoolean("main_tag_had_auto_open_ad_when_support", false)
                && !LearnToUseGuide.isGuideFlagged("learn_to_use_set_ad_position")
                && !LearnToUseGuide.isGuideFlagged("learn_to_use_get_ad_member")
                && !PreferenceUtil.getBoolean("ad_sp_punish_pop_ad", false)
                && !PreferenceUtil.getBoolean("ad_sp_punish_banner_ad", false)
                && !PrivacyGuard.isOppoChannel() && !PrivacyGuard.isXiaomiChannel() && !PrivacyGuard.isVivoChannel()
                && !AdHandler.hasSearchAd() && !AdHandler.hasOpenAppAd() && !AdHandler.hasSearchAdSetting();
        boolean showOpenAdCard = BuildFlags.canShowOpenAdCard() && needOpenAdGuide;
        // Support card: installed 3 days or more, not a member, never went to support, no member
        // learning guide flagged, and a 10 percent draw.
        boolean showSupportCard = installedThreeDays && !VipManager.getInstance().isAnyMemberNow()
                && !PreferenceUtil.getBoolean("main_tag_had_go_support", false)
                && !LearnToUseGuide.isGuideFlagged("learn_to_use_get_ad_member")
                && !LearnToUseGuide.isGuideFlagged("learn_to_use_get_share_member")
                && random.nextInt(100) < 10;
        // The count plus one for this check. The stored value is not changed here.
        int punishResultShowTimes = PreferenceUtil.getInt("main_tag_punish_result_show_times_600100100", 0) + 1;
        // Rate dialog condition, with two alternatives. A first-time 10 percent draw after more
        // than 10 results from the third day on. Or a 3 percent draw after more than 5 results,
        // for users who rated before but have not set had_click_rate_this_version600100100. In
        // both cases, more than 3600000 ms (one hour) must have passed since it was last shown.
        boolean showRateCard = (!PreferenceUtil.getBoolean("had_click_rate", false)
                && !PreferenceUtil.getBoolean("no_more_show_rate", false)
                && installedThreeDays && punishResultShowTimes > 10 && random.nextInt(100) < 10
                || PreferenceUtil.getBoolean("had_click_rate", false)
                && !PreferenceUtil.getBoolean("no_more_show_rate", false)
                && !PreferenceUtil.getBoolean("had_click_rate_this_version600100100", false)
                && punishResultShowTimes > 5 && random.nextInt(100) < 3)
                && TimeUtil.now() - PreferenceUtil.getLong("last_show_rate_millis", 0L) > 3600000L;
        // Share card: installed 3 days or more, never shared, no share learning guide flagged, and
        // a 10 percent draw, or 1 percent for members.
        boolean showShareCard = installedThreeDays && !PreferenceUtil.getBoolean("main_tag_had_shared", false)
                && !LearnToUseGuide.isGuideFlagged("learn_to_use_get_share_member")
                && random.nextInt(100) < (VipManager.getInstance().isAnyMemberNow() ? 1 : 10);
        if (showOpenAdCard) {
            // Pending callbacks on handler are removed before a card is shown.
            handler.removeCallbacksAndMessages(null);
            ViewStub openAdStub = (ViewStub) findViewById(R.id.open_ad_card);
            if (openAdStub == null) {
                return;
            }
            openAdStub.inflate();
            IntroCard card = (OpenAdCard) findViewById(R.id.open_ad);
            if (card != null) {
                OpenAdCard.setShowed(true);
                GuideFlags.add("open_ad_guide");
                Analytics2.onEvent("click_open_ad_show");
                card.setDisMissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!startupChecksDone) {
                            runStartupChecks();
                        }
                    }
                });
            }
        } else if (showSupportCard) {
            handler.removeCallbacksAndMessages(null);
            ViewStub supportStub = (ViewStub) findViewById(R.id.support_card);
            if (supportStub == null) {
                return;
            }
            supportStub.inflate();
            IntroCard card = (SupportAuthorCard) findViewById(R.id.support);
            if (card != null) {
                Analytics2.onEvent("click_support_show");
                if (!GuideFlags.has("buy_member_guide")) {
                    GuideFlags.add("buy_member_guide");
                }
                card.setDisMissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!startupChecksDone) {
                            runStartupChecks();
                        }
                    }
                });
            }
        } else if (showRateCard) {
            handler.removeCallbacksAndMessages(null);
            ShareToFriendCard.showRateDialog(this, "main", "", false);
            Analytics2.onEvent("click_rate_show");
        } else if (showShareCard) {
            handler.removeCallbacksAndMessages(null);
            ViewStub shareStub = (ViewStub) findViewById(R.id.share_card);
            if (shareStub == null) {
                return;
            }
            shareStub.inflate();
            IntroCard card = (ShareCard) findViewById(R.id.share);
            if (card != null) {
                Analytics2.onEvent("click_sharecard_show");
                card.setDisMissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!startupChecksDone) {
                            runStartupChecks();
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads the next target into the drawer header. A null target is filtered out and the old text
     * stays.
     */
    public final void loadTargetInfo() {
        if (simpleMode) {
            return;
        }
        try {
            Observable.just(TargetLoader.pickNextTarget(this))
                    .subscribeOn(Schedulers.io())
                    .filter(GetAwayActivity::hasTarget)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(RxSchedulers.simpleObserver(this::updateTargetViews));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Restarts the toolbar clock. Any old timer is cancelled, and the new one ticks at once and
     * then every 10 seconds. The TimerTask runs on the timer's own thread, so it posts its work to
     * serverTimeView to run on the main thread.
     */
    public final void startServerClock() {
        if (serverTimeView == null) {
            return;
        }
        if (clockTimer != null) {
            clockTimer.cancel();
        }
        clockTimer = new Timer("GetAwayActivity3");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                serverTimeView.post(new Runnable() {
                    @Override
                    public void run() {
                        // a clock earlier than 2001 means the device time is wrong
                        if (nextSyncCheckMillis < TimeUtil.systemMillis() - 60000L && TimeUtil.now() < 1000000000000L) {
                            showSyncTimeDialog();
                            nextSyncCheckMillis = TimeUtil.systemMillis() + 600000L;
                        }
                        serverTimeView.setText(TimeUtil.today() + "  " + TimeUtil.formatCurrentTime());
                    }
                });
            }
        };
        clockTimer.schedule(timerTask, 0L, 10000L);
    }

    /**
     * Called from onPause. A cancelled Timer cannot be rescheduled, which is why startServerClock
     * creates a new one.
     */
    public final void stopServerClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
        }
    }

    /**
     * Clamps a vertical translation of the entrance so its top stays between twice the status bar
     * height and the screen height minus the status bar and the entrance's own height. baseTop is
     * the top with no translation, for a view anchored at the bottom with its bottom margin.
     * Example with screen 2000, status bar 50, height 96 and margin 200: baseTop is 1704 and
     * allowed tops are 100..1854, so -1700 becomes -1604 and 300 becomes 150.
     */
    public final float clampAdviceY(float deltaY) {
        int screenHeight = DensityUtil.getScreenHeight(this);
        int statusBarHeight = DensityUtil.getStatusBarHeight(this);
        int adviceHeight = adviceSettingView == null ? 0 : adviceSettingView.getHeight();
        // Before layout the measured height is 0, so the layout height is tried next, then 96 dp.
        if (adviceHeight <= 0 && adviceSettingView != null && adviceSettingView.getLayoutParams() != null) {
            adviceHeight = adviceSettingView.getLayoutParams().height;
        }
        if (adviceHeight <= 0) {
            adviceHeight = (int) DensityUtil.dp2px(96.0F);
        }
        // 200 dp is used only when the layout params carry no margins.
        int adviceMarginBottom = (int) DensityUtil.dp2px(200.0F);
        if (adviceSettingView != null && adviceSettingView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            adviceMarginBottom = ((ViewGroup.MarginLayoutParams) adviceSettingView.getLayoutParams()).bottomMargin;
        }
        float baseTop = screenHeight - adviceHeight - adviceMarginBottom;
        float proposedTop = baseTop + deltaY;
        float maxTop = screenHeight - statusBarHeight - adviceHeight;
        int minTop = statusBarHeight * 2;
        if (proposedTop < minTop) {
            deltaY = minTop + adviceHeight + adviceMarginBottom - screenHeight;
        } else if (proposedTop > maxTop) {
            deltaY = maxTop - baseTop;
        }
        return deltaY;
    }

    /**
     * A permission denial shows the settings dialog if needed. The listener passed here resumes
     * the startup flow.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        EasyPermissions.showSettingsDialogIfNeeded(this, getString(R.string.perm_tip),
                R.string.setting, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resumeStartupFlow();
                    }
                }, perms);
    }

    /**
     * Starts the startup checks at most once per start. Forward-only builds never run them. Lite
     * builds only show the account notice or, failing that, the first-use guide. Full builds wait
     * 500 ms and drop the whole chain when the top activity is exempt, which leaves
     * startupChecksDone false until onStop re-arms the chain. Each step is a one-value Observable;
     * NotTrueFilter passes only false, so the first true ends the chain and the later steps never
     * run.
     */
    public final void runStartupChecks() {
        if (BuildFlags.forwardOnly) {
            return;
        }
        if (!startupPending) {
            return;
        }
        startupPending = false;
        if (BuildFlags.lite) {
            if (!checkAccountNotice()) {
                checkFirstGuide();
            }
            return;
        }
        // each step stops the chain once it has shown something
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long tick) throws Exception {
                        // Skips the chain while the top activity is on the exempt list.
                        return !ExemptPackages.contains(RunningTaskUtil.getInstance().getTopActivity());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .flatMap(GetAwayActivity::initialResult)
                .filter(new NotTrueFilter())
                .flatMap(this::checkRestoringFlag)
                .filter(new NotTrueFilter())
                .flatMap(this::checkMonitorPoints)
                .filter(new NotTrueFilter())
                .flatMap(this::checkPunishGuide)
                .filter(new NotTrueFilter())
                .flatMap(this::checkPermissionNotice)
                .filter(new NotTrueFilter())
                .flatMap(this::checkMemberRenew)
                .filter(new NotTrueFilter())
                .flatMap(this::checkRefundDeal)
                .filter(new NotTrueFilter())
                .flatMap(this::checkDealBreak)
                .filter(new NotTrueFilter())
                .flatMap(this::checkWenjuanDialog)
                .filter(new NotTrueFilter())
                .flatMap(this::checkAccountStatus)
                .filter(new NotTrueFilter())
                .subscribe(RxSchedulers.observer(this::markStartupChecksDone, new IndexedValueListener<Disposable, String>() {
                    @Override
                    public void onValue(Disposable disposable, String via) {
                        subscriptions.add(disposable);
                    }
                }));
    }

    /**
     * Shows or hides the dot on the check-jobs item. It stops while the items do not exist yet,
     * and the tag count is read through ioToMain before updateCheckJobsIcon runs.
     */
    public final void refreshCheckJobsIcon() {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return checkJobsItem != null && checkJobsDotItem != null;
            }
        })
                .filter(GetAwayActivity::isTrue)
                .map(GetAwayActivity::countPunishTagNeeded)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.simpleObserver(this::updateCheckJobsIcon));
    }

    /**
     * Each touch down outside the challenge entrance collapses it. The event is still dispatched
     * as usual, so the touch reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (AppConfig.showChallenge && adviceSettingView != null
                && event.getAction() == MotionEvent.ACTION_DOWN
                && !isPointInView(adviceSettingView, (int) event.getX(), (int) event.getY())) {
            adviceHideTask.run();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Member info is refreshed 1 s later through the worker handler.
     */
    public final void scheduleMemberRefresh() {
        WorkerHandler.postDelayed(GetAwayActivity::refreshMemberInfo, 1000L);
    }

    /**
     * Returns true when a notice was shown. A non-null login status reason shows the relogin
     * prompt, logged under an analytics event that separates a missing user from a rejected one.
     * Otherwise it returns the result of autoReloginIfPending.
     */
    public final boolean checkAccountNotice() {
        String reason = PermissionUtils.getLoginStatus();
        if (reason != null) {
            Analytics2.onEvent(CurrentUser.getCurrentUser() == null ? "click_remind_user_be_null" : "click_remind_user_403");
            PermissionUtils.showRelogin(this, reason);
            return true;
        }
        return PermissionUtils.autoReloginIfPending(this);
    }

    /**
     * Shows the delay-setting card for every delay state other than 1 and 2. For states 1 and 2,
     * it closes any card and runs the startup checks at once.
     */
    public void showDelaySettingCard() {
        int delayState = DelaySettingUtil.getDelayState();
        if (delayState != 1 && delayState != 2) {
            // The old cards lose their dismiss listeners first, so closing them here does not
            // rerun the startup checks.
            if (cardShowing) {
                if (introCard != null) {
                    introCard.setDisMissListener(null);
                    introCard.dismiss();
                }
                if (resumeCard != null) {
                    resumeCard.setDisMissListener(null);
                    resumeCard.dismiss();
                }
            }
            // The stub is inflated on first use; later calls reuse resumeCard.
            ViewStub resumeViewStub = (ViewStub) findViewById(R.id.resume_card);
            if (resumeViewStub != null) {
                resumeViewStub.inflate();
                resumeCard = (ResumePunishCard) findViewById(R.id.resume);
            }
            // cardShowing ends up true only when there is a card to show.
            cardShowing = false;
            if (resumeCard != null) {
                cardShowing = true;
                resumeCard.setCancelBtnVibility(View.VISIBLE);
                // Cancel asks for confirmation. Confirming clears the delay setting, closes the
                // card and reruns the checks until they have finished once.
                resumeCard.setCancelBtnOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showSimpleDialog(GetAwayActivity.this, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getPositiveText() {
                                return getString(R.string.delay_setting_cancel);
                            }

                            @Override
                            public String getNegativeText() {
                                return getString(R.string.get_away_activity_keep_reservation);
                            }

                            @Override
                            public void onPositive() {
                                cardShowing = false;
                                resumeCard.dismiss();
                                DelaySettingUtil.clearDelaySetting();
                                if (!startupChecksDone) {
                                    runStartupChecks();
                                }
                            }

                            @Override
                            public String getMessage() {
                                return getString(R.string.get_away_activity_cancel_reservation);
                            }
                        });
                    }
                });
                // First content: the delay waits for the server time sync.
                resumeCard.setContent(R.string.modify_after_sync_server_time,
                        R.string.sync_server_time_now_show,
                        R.color.colorPrimary,
                        R.string.delay_setting_cancel);
                resumeCard.setConfirmBtnOnClick(new View.OnClickListener() {
                    // The first press, with server time on and no sync yet, requests a sync and
                    // keeps the card open. The next press closes it.
                    public boolean syncRequested = false;

                    @Override
                    public void onClick(View v) {
                        if (!syncRequested && PreferenceUtil.getBoolean("both_tag_use_server_time", false) && !TimeSyncHandler.isServerSyncDone()) {
                            syncRequested = true;
                            TimeSyncHandler.syncServerTimeIfNeeded(true);
                            return;
                        }
                        cardShowing = false;
                        resumeCard.dismiss();
                        if (!startupChecksDone) {
                            runStartupChecks();
                        }
                    }
                });
                resumeCard.show();
                if (cardTimer != null) {
                    cardTimer.cancel();
                }
                cardTimer = new Timer("GetAwayActivity2");
                // Ticks once a second on the main thread. Nothing happens while server time is on
                // and not yet synced. On the first tick after that, the content switches once to
                // the delay text, and then the countdown is shown until the delay ends.
                TimerTask timerTask = new TimerTask() {
                    public boolean contentUpdated = false;

                    @Override
                    public void run() {
                        if (PreferenceUtil.getBoolean("both_tag_use_server_time", false) && !TimeSyncHandler.isServerSyncDone()) {
                            return;
                        }
                        if (!contentUpdated) {
                            contentUpdated = true;
                            resumeCard.setContent(R.string.delay_setting_already,
                                    R.string.confirm_known,
                                    R.color.colorPrimary,
                                    R.string.delay_setting_cancel);
                        }
                        long now = TimeUtil.now();
                        long modifyTime = DelaySettingUtil.computeDelayEnd(now);
                        long remaining = modifyTime - now;
                        // Whole minutes left, shown rounded up: 125000 ms left gives 2 and
                        // displays 3. More than 1440 minutes shows a duration and the end date
                        // instead.
                        long minLeft = remaining / 60000L;
                        if (minLeft >= 0L && remaining - 60000L * minLeft >= 0L) {
                            if (minLeft > 1440L) {
                                String text = getString(R.string.delay_setting_attach_day,
                                        TimeUtil.formatDuration((int) minLeft), TimeUtil.formatDate(modifyTime) + " " + TimeUtil.formatTime(modifyTime));
                                resumeCard.setAttachString(text);
                            } else {
                                String text = getString(R.string.delay_setting_attach,
                                        "" + (int) (minLeft + 1L), TimeUtil.formatTime(modifyTime));
                                resumeCard.setAttachString(text);
                            }
                        } else {
                            // The delay is over and the timer stops. State 5 shows a can-modify
                            // notice with no cancel button. Any other state turns the confirm
                            // button into start-modifying, but only while the card is showing.
                            cardTimer.cancel();
                            if (DelaySettingUtil.getDelayState() != 5) {
                                if (cardShowing) {
                                    resumeCard.setContent(R.string.delay_setting_click_to_start_modify_msg,
                                            R.string.delay_setting_start_to_modify_now,
                                            R.color.text_color_import,
                                            R.string.delay_setting_cancel);
                                    resumeCard.setConfirmBtnOnClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A locked delay starts only when the punish rules are
                                            // locked and monitoring is either off or inside its
                                            // modify window. Otherwise the
                                            // please_setting_after_job_finish toast shows. The
                                            // card closes in both cases.
                                            if (PunishTimeRules.isLocked() && (!AlarmHelper.isMonitoring() || PunishTimeRules.isInModifyWindow())) {
                                                DelaySettingUtil.startDelayLocked();
                                                cardShowing = false;
                                                resumeCard.dismiss();
                                                return;
                                            }
                                            ToastUtil.showRes(R.string.please_setting_after_job_finish);
                                            cardShowing = false;
                                            resumeCard.dismiss();
                                        }
                                    });
                                }
                            } else {
                                resumeCard.setCancelBtnVibility(View.GONE);
                                resumeCard.setContent(R.string.delay_setting_can_modify,
                                        R.string.confirm_known,
                                        R.color.text_color_import,
                                        R.string.cancel);
                                resumeCard.setConfirmBtnOnClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cardShowing = false;
                                        resumeCard.dismiss();
                                    }
                                });
                            }
                        }
                    }
                };
                // Each tick runs on the main thread, as it changes the card's views.
                cardTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(timerTask);
                    }
                }, 0L, 1000L);
                // Dismissing stops the countdown and reruns the startup checks until they have
                // finished once.
                resumeCard.setDisMissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardShowing = false;
                        cardTimer.cancel();
                        if (!startupChecksDone) {
                            runStartupChecks();
                        }
                    }
                });
            }
        } else {
            if (cardShowing) {
                if (introCard != null) {
                    introCard.dismiss();
                }
                if (resumeCard != null) {
                    resumeCard.dismiss();
                }
                cardShowing = false;
            }
            runStartupChecks();
        }
    }

    /**
     * Called when the service connects. A cost of -1 means no resume is pending, and nothing is
     * shown. Otherwise any card is replaced, and this card shows the cost, polled once a second.
     * Dismissing only stops the timer; it does not rerun the startup checks.
     */
    public void showResumePunishCard() throws RemoteException {
        if (service.getResumePunishCost() != -1L) {
            if (cardShowing) {
                if (introCard != null) {
                    introCard.setDisMissListener(null);
                    introCard.dismiss();
                }
                if (resumeCard != null) {
                    resumeCard.setDisMissListener(null);
                    resumeCard.dismiss();
                }
            }
            ViewStub resumeViewStub = (ViewStub) findViewById(R.id.resume_card);
            if (resumeViewStub != null) {
                resumeViewStub.inflate();
                resumeCard = (ResumePunishCard) findViewById(R.id.resume);
            }
            cardShowing = false;
            if (resumeCard != null) {
                cardShowing = true;
                resumeCard.setCancelBtnVibility(View.GONE);
                // Free mode shows a different message.
                int messageRes = PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false)
                        ? R.string.resume_punish_msg_in_free_mode
                        : R.string.resume_punish_msg;
                resumeCard.setContent(messageRes, R.string.resume_punish_confirm,
                        R.color.text_color_import, R.string.cancel);
                // Both buttons lose any action left by the delay-setting card, which shares this
                // view.
                resumeCard.setConfirmBtnOnClick(null);
                resumeCard.setCancelBtnOnClick(null);
                resumeCard.show();
                if (cardTimer != null) {
                    cardTimer.cancel();
                }
                cardTimer = new Timer("GetAwayActivity1");
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            if (service == null) {
                                return;
                            }
                            // The cost is polled over the binder once per second and shown on
                            // the main thread. A negative cost or a failed call stops the timer
                            // and closes the card.
                            int cost = (int) service.getResumePunishCost();
                            if (cost >= 0) {
                                runOnUiThread(() -> resumeCard.setAttachString("" + cost));
                            } else {
                                cardTimer.cancel();
                                cardShowing = false;
                                resumeCard.dismiss();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            cardTimer.cancel();
                            cardShowing = false;
                            resumeCard.dismiss();
                        }
                    }
                };
                cardTimer.schedule(timerTask, 0L, 1000L);
                resumeCard.setDisMissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardShowing = false;
                        cardTimer.cancel();
                    }
                });
            }
        }
    }

    /**
     * Shows the dotted usage-range item until it has been checked since the start of today.
     * Usage-only builds hide both items. It does nothing before the menu exists.
     */
    public final void refreshUsageRangeIcon() {
        if (usageRangeDotItem != null && usageRangeItem != null) {
            if (PreferenceUtil.getLong("main_tag_last_check_usage_range", 0L) < TimeUtil.getTodayStartMillis()) {
                usageRangeDotItem.setVisible(true);
                usageRangeItem.setVisible(false);
            } else {
                usageRangeDotItem.setVisible(false);
                usageRangeItem.setVisible(true);
            }
            if (BuildFlags.usageOnly) {
                usageRangeDotItem.setVisible(false);
                usageRangeItem.setVisible(false);
            }
        }
    }

    /**
     * Sets the same collapsed pose as hideAdvice, without animation. A running animation is
     * cancelled first so it cannot overwrite the values set here.
     */
    public final void collapseAdviceImmediately() {
        View view = adviceSettingView;
        if (view == null) {
            return;
        }
        view.animate().cancel();
        adviceSettingView.setAlpha(challengeConfig == null ? 0.5F : 0.7F);
        adviceSettingView.setScaleX(0.5F);
        adviceSettingView.setScaleY(0.5F);
        adviceSettingView.setTranslationX(DensityUtil.dp2px(40.0F));
        adviceSettingView.setRotation(330.0F);
        adviceHidden = true;
        if (adviceTouchHandler != null) {
            adviceTouchHandler.setEnabled(false);
        }
    }

    @ColorInt
    public final int getColorInt(@ColorRes int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    /**
     * Menu row for the page at index. menuIcons and menuTitles must already hold that index, so it
     * is called only after initMenuFragments.
     */
    public final ExpandableItem createMenuItem(int index) {
        return new IconDrawerMenuItem(menuIcons.get(index), menuTitles.get(index))
                .setTextColor(getColorInt(R.color.primary_text))
                .setIconColor(getColorInt(R.color.primary_text))
                .setSelectedTextColor(getColorInt(R.color.colorAccentPressed))
                .setSelectedIconColor(getColorInt(R.color.colorAccentPressed));
    }

    /** Listeners that want to hear about this screen's guides, such as the banner ad. */
    public final GuideManager guideManager = new GuideManager();

    public GuideManager getGuideManager() {
        return guideManager;
    }

    @Override
    public GetAwayAidl getAidl() {
        return service;
    }

    /**
     * Reruns the startup checks, which start only if startupPending allows, and schedules the
     * start-up cards.
     */
    public final void resumeStartupFlow() {
        runStartupChecks();
        scheduleGuideCheck();
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    /**
     * Back press order: the base class may consume it, then an open drawer is closed, then a toast
     * asks for a second press. A press within 2000 ms of the toast finishes the activity. For
     * example, a toast at t leads to finish at t+1.5 s, but to another toast at t+2.5 s.
     */
    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            return;
        }
        if (!simpleMode && drawer.isDrawerOpen()) {
            drawer.closeMenu(true);
            return;
        }
        if (TimeUtil.now() - lastBackPressMillis > 2000L) {
            ToastUtil.showText(getString(R.string.back_toast));
            lastBackPressMillis = TimeUtil.now();
            return;
        }
        finish();
    }

    /**
     * Order matters here. handler and subscriptions exist before any callback can use them,
     * EventBus is registered before the service connects and posts, and the service is started
     * before it is bound, so it is a started service and not only a bound one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        subscriptions = new CompositeDisposable();
        serviceListener = new AidlConnection.AidlConnectionCallback() {
            @Override
            public void onConnected(GetAwayAidl aidl) {
                service = aidl;
                try {
                    EventBus.getDefault().postSticky(new PomoStatusEvent(service.isInPomo(), service.isInPositivePomo()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    showResumePunishCard();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void binderDied() {
                // Only the service is restarted here.
                GetAwayService.startServiceCompat();
            }
        };
        serviceConnection = new AidlConnection(serviceListener);
        // The drawer layout is used only when this is false, that is, in usage-only builds.
        simpleMode = !BuildFlags.usageOnly;
        Analytics2.trackEvent("value_simple_mode_config", "" + simpleMode);
        EventBus.getDefault().register(this);
        GetAwayService.startServiceCompat();
        bindService(new Intent(this, GetAwayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Layout choice: the new UI for non-usage-only builds with the new style switch, simple
        // mode for the other non-usage-only builds, and the drawer layout otherwise.
        if (!BuildFlags.usageOnly && FeatureFlags.newStyleSwitch) {
            setContentView(R.layout.activity_main_new_ui);
            showNewUiFragment();
        } else if (simpleMode) {
            setContentView(R.layout.activity_main_new_ui);
            showSimpleModeFragment();
        } else {
            StatusBarUtil.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.grey_status_bar);
            setContentView(R.layout.activity_main);
            if (PrivacyGuard.isOppoChannel() && AdHandler.isAdEnabled()) {
                AdHelper.init(this, GetAwayActivity::checkAdAvailable);
            }
            initToolbar();
            initMenuFragments();
            initDrawerExtras();
            initDrawer(savedInstanceState);
        }
        // The challenge entrance is built for both non-drawer layouts.
        if (simpleMode) {
            initAdviceView();
        }
        checkUpgrade();
        initOptional();
        handleIntentPage();
        try {
            // The flag asks Android not to export the receiver. A failed registration is only
            // logged.
            ReceiverRegistrar.registerReceiver(this, refreshReceiver, new IntentFilter("getawayrefresh_pomo_list_br"), Context.RECEIVER_NOT_EXPORTED);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        FreeModeControlView.addFreeModeView(this, false);
        if (PrivacyGuard.isXiaomiChannel()) {
            AdHandler.initAdIfNeeded(this);
        }
        // Forward-only builds go straight to the stored target, if there is one, and close.
        if (BuildFlags.forwardOnly) {
            if (NavigationTarget.get() != null) startActivity(NavigationTarget.get());
            finish();
        }
    }

    /**
     * Keeps references to the toolbar items. Simple mode shows only permission check and fast
     * setting, with the permission icon tinted white. The drawer layout shows the job and range
     * items, refreshes their dots and hides the others.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        checkJobsItem = menu.findItem(R.id.check_jobs);
        checkJobsDotItem = menu.findItem(R.id.check_jobs_dot);
        usageRangeItem = menu.findItem(R.id.usage_range);
        usageRangeDotItem = menu.findItem(R.id.usage_range_dot);
        checkUserItem = menu.findItem(R.id.check_user);
        checkPermissionItem = menu.findItem(R.id.check_permission);
        fastSettingItem = menu.findItem(R.id.fast_setting);
        if (simpleMode) {
            checkJobsItem.setVisible(false);
            checkJobsDotItem.setVisible(false);
            usageRangeItem.setVisible(false);
            usageRangeDotItem.setVisible(false);
            checkPermissionItem.setVisible(true);
            fastSettingItem.setVisible(true);
            Drawable drawable = DrawableCompat.wrap(checkPermissionItem.getIcon());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
            checkPermissionItem.setIcon(drawable);
        } else {
            Drawable drawable = DrawableCompat.wrap(checkJobsItem.getIcon());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
            checkJobsItem.setIcon(drawable);
            refreshCheckJobsIcon();
            refreshUsageRangeIcon();
            checkUserItem.setVisible(false);
            checkPermissionItem.setVisible(false);
            fastSettingItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters, unbinds and releases resources. Any throw from unbindService is ignored.
     * DelaySettingUtil.onAppExit runs only when the activity is not restarting.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            unbindService(serviceConnection);
        } catch (Throwable throwable) {
        }
        AdHandler.release(getApplicationContext());
        if (!restarting) {
            DelaySettingUtil.onAppExit();
        }
        UMShareAPI.get(this).release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        UsageQuery.clearCache();
        super.onDestroy();
        postDelayedReset();
    }

    /**
     * Delivery on a background thread keeps the binder call off the main thread.
     */
    public void onEventBackgroundThread(NameHolder skipPunishEvent) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.skipPunish(skipPunishEvent.name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sticky event is removed only after the service has received it. Without a connection, it
     * stays for a later registration.
     */
    public void onEventMainThread(LoginStateEvent loginStateEvent) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.redetectLoginState(CurrentUser.getCurrentUser() != null);
                EventBus.getDefault().removeStickyEvent(loginStateEvent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setIntent makes getIntent in handleIntentPage read the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentPage();
    }

    /**
     * The plain and dotted variants of the check-jobs and usage-range items do the same thing. The
     * range view opens with the stored room id, or GuideFlags.NONE when none is stored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.check_jobs && itemId != R.id.check_jobs_dot) {
            if (itemId != R.id.usage_range && itemId != R.id.usage_range_dot) {
                if (itemId == R.id.check_user) {
                    if (CurrentUser.getCurrentUser() != null) {
                        startActivity(new Intent(this, UserInfoActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    return true;
                }
                if (itemId == R.id.check_permission) {
                    PermissionChecker2.startCheckPermissionActivity(this, null);
                    return true;
                }
                if (itemId == R.id.fast_setting) {
                    FastSettingActivity.start(this);
                    return true;
                }
                return super.onOptionsItemSelected(item);
            }
            DailyUsageRangeActivity.start(this, TimeUtil.today(), PreferenceUtil.getString("main_tag_topping_ranking_room_id", GuideFlags.NONE));
            return true;
        }
        CheckJobActivity.start(this, TimeUtil.today());
        return true;
    }

    /**
     * Only callbacks on handler are removed; tasks posted through HandlerUtil stay.
     */
    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        stopServerClock();
        super.onPause();
    }

    /**
     * The resume event is sticky so subscribers that register later still see it. The clock
     * restarts, and the toolbar items and menu dots are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().postSticky(new MainResumeEvent());
        if (AppLog.isEnabled()) {
            AppLog.log("bindservice over");
        }
        startServerClock();
        if (!simpleMode) {
            refreshCheckJobsIcon();
            refreshUsageRangeIcon();
        }
        refreshMenuDots();
        // In free-form windowing, the windowing mode is read by reflection and reported as an
        // error. A missing field is not reported.
        if (PunishAntiFreeFormWindowActivity.isInFreeFormMode(this)) {
            try {
                Configuration currentConfig = ReflectUtil.on(this).field("mCurrentConfig").get();
                Object windowConfiguration = ReflectUtil.on(currentConfig).field("windowConfiguration").get();
                int windowingMode = ReflectUtil.on(windowConfiguration).field("mWindowingMode").get();
                GetAwayApplication.getInstance()
                        .reportError(new RuntimeException("windowConfiguration isInFreeFormMode , mWindowingMode = " + windowingMode));
            } catch (Throwable throwable) {
                if (!ThrowableUtil.findCause(throwable, NoSuchFieldException.class).first) {
                    GetAwayApplication.getInstance().reportError(throwable);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * launchedFromEntrance is true when there is no top activity, or when it is the splash screen
     * or AutoRemoveActivity. It is read before super.onStart runs.
     */
    @Override
    public void onStart() {
        boolean launchedFromEntrance = BaseActivity.getTopActivity() == null
                || BaseActivity.getTopActivity() instanceof SplashActivity
                || BaseActivity.getTopActivity() instanceof AutoRemoveActivity;
        super.onStart();
        CurrentUser user = CurrentUser.loadCurrentUser();
        // The first login stores the user as the last login user; later starts store the login
        // methods.
        if (user != null && GetAwayApplication.isInitialized && !BuildFlags.forwardOnly) {
            if (TextUtils.isEmpty(PreferenceUtil.getString("main_tag_last_login_user_id", ""))) {
                PermissionUtils.saveLastLoginUser(user);
            } else {
                PermissionUtils.saveLoginMethods(user);
            }
        }
        showDelaySettingCard();
        // The challenge entrance is read again, as on a challenge change, which restarts the
        // polling that onStop cancels.
        if (challengeWave != null) {
            onEventMainThread(new ChallengeChangedEvent());
        }
        loadMottoText();
        loadTargetInfo();
        scheduleMemberRefresh();
        // Pending link text is handled in a task posted to the decor view, and only when opened
        // from an entrance outside the international build.
        if (launchedFromEntrance && !AppConfig.isInternational()) {
            getWindow().getDecorView().post(this::handlePendingLinks);
        }
    }

    /**
     * startupPending is reset so the next start reruns the checks. The timers and subscriptions of
     * this start stop, and settings and stats are flushed.
     */
    @Override
    public void onStop() {
        startupPending = true;
        if (cardTimer != null) {
            cardTimer.cancel();
        }
        SettingsSaver.getInstance().saveInBackgroundNew();
        StatsFlusher.flush();
        subscriptions.clear();
        if (challengeDisposable != null) {
            challengeDisposable.dispose();
        }
        super.onStop();
    }

    public Drawer getDrawer() {
        return drawer;
    }

    /**
     * Handles the extras of the launching intent. An event is posted as sticky and nothing else
     * happens. Otherwise the page name selects a drawer page, and an unknown or missing name gives
     * page 0. Page selection happens only in the drawer layout, once the adapter exists.
     */
    public final void handleIntentPage() {
        String showPage = getIntent().getStringExtra("com.pl.getaway.component.Activity.getaway.page");
        Serializable todoEvent = null;
        try {
            todoEvent = getIntent().getSerializableExtra("com.pl.getaway.component.Activity.getaway.event");
        } catch (Exception e) {
        }
        boolean close = getIntent().getBooleanExtra("com.pl.getaway.component.Activity.getaway.close", false);
        if (todoEvent != null) {
            EventBus.getDefault().postSticky(todoEvent);
            return;
        }
        if (TextUtils.isEmpty(showPage)) {
            showPage = "";
        }
        int index;
        switch (showPage) {
            case "page_setting":
                index = settingMenuIndex;
                break;
            case "page_punish":
                index = punishMenuIndex;
                break;
            case "page_me":
                index = meMenuIndex;
                break;
            case "page_punish_view":
                index = punishViewMenuIndex;
                break;
            case "page_help":
                index = helpMenuIndex;
                break;
            case "page_labs":
                index = labsMenuIndex;
                break;
            case "page_pomo":
                index = pomoMenuIndex;
                break;
            case "page_sleep":
                index = sleepMenuIndex;
                break;
            case "page_usage":
                index = usageMenuIndex;
                break;
            case "page_white_noise":
                index = whiteNoiseMenuIndex;
                break;
            default:
                index = 0;
                break;
        }
        if (!FeatureFlags.newStyleSwitch) {
            if (menuAdapter != null) {
                menuAdapter.selectItem(index);
                if (close) {
                    drawer.closeMenu(false);
                }
            }
        }
    }

    /**
     * Builds the challenge entrance once. With the challenge feature off it is only hidden, and
     * adviceTouchHandler stays null. The wave's life delegate follows the activity lifecycle. A
     * tap on a collapsed entrance expands it, and a tap on an expanded one opens the challenge
     * screen. The end of a drag saves the Y position.
     */
    public final void initAdviceView() {
        if (adviceSettingView != null) {
            return;
        }
        View view = findViewById(R.id.setting_advice);
        adviceSettingView = view;
        if (!AppConfig.showChallenge) {
            view.setVisibility(View.GONE);
            return;
        }
        challengeWave = (WaveView) view.findViewById(R.id.challenge_wave);
        addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onDestroy() {
                challengeWave.setLifeDelegate(3);
            }

            @Override
            public void onResume() {
                challengeWave.setLifeDelegate(challengeConfig == null ? 3 : 1);
            }

            @Override
            public void onStop() {
                challengeWave.setLifeDelegate(challengeConfig == null ? 3 : 2);
            }
        });
        updateAdviceChallenge();
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (adviceHidden) {
                    adviceHidden = false;
                    HandlerUtil.removeCallbacks(adviceHideTask);
                    HandlerUtil.post(adviceShowTask);
                    Analytics2.onEvent("click_advice_hide");
                } else {
                    SelfDisciplineChallengeActivity.start(GetAwayActivity.this);
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets GestureDetector go on to detect the tap.
                return true;
            }
        });
        adviceTouchHandler = new DraggableTouchListener(0L, false, true);
        adviceTouchHandler.setDragEndCallback(this::saveAdviceTranslation);
        adviceSettingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                adviceTouchHandler.onTouch(v, event);
                // Both the gesture detector and the drag handler see every event, and the view
                // consumes them all.
                return true;
            }
        });
        // The saved position is clamped again because the screen size may differ from when it was
        // saved.
        float translationY = clampAdviceY(PreferenceUtil.getFloat("advice_setting_entrance_view_translation_y", 0.0F));
        adviceSettingView.setTranslationY(translationY);
        // With the feedback entrance on, the challenge entrance is collapsed and hidden. Otherwise
        // it starts collapsed, with the animation.
        if (shouldShowFeedback()) {
            HandlerUtil.removeCallbacks(adviceHideTask);
            collapseAdviceImmediately();
            adviceSettingView.setVisibility(View.GONE);
        } else {
            adviceHideTask.run();
        }
        // Bubble hint for new installs that have not opened the advice page, have the motto guide
        // flag set, and are not in the first-install guide.
        if (!PreferenceUtil.getBoolean("guide_tag_already_enter_advice_frag", false) && TimeRangeUtil.isNewInstall()
                && PreferenceUtil.getBoolean("guide_tag_getaway_activity_motto", false)
                && !GuideFlags.isActive("main_tag_already_show_first_install_guide")) {
            BubbleHelper.showBubbleDelayedColor(this, adviceSettingView, getString(R.string.getaway_activity_self_challenge_advice),
                    R.color.common_origin_01);
        }
    }

    /**
     * Builds the drawer pages in a fixed order, skipping the ones turned off, and gives each shown
     * page its index. Every page is added to the container up front, and the first one is shown.
     * For example, a usage-only build with every preference on gets usage 0, job list 1, punish
     * view settings 2, settings 3, labs 4, me 5, help 6.
     */
    public final void initMenuFragments() {
        menuFragments = new ArrayList<>();
        menuTitles = new ArrayList<>();
        menuIcons = new ArrayList<>();
        int i = 0;
        if (PreferenceUtil.getBoolean("show_menu_usage", true)) {
            if (BuildFlags.usageOnly) {
                menuFragments.add(new UsageTableFragment());
                menuTitles.add(getString(R.string.usage_menu));
                menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_usage));
                usageMenuIndex = 0;
            } else {
                menuFragments.add(new UsageTableFragment());
                menuTitles.add(getString(R.string.usage_menu));
                menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_usage));
                usageMenuIndex = 0;
            }
            i = 1;
        }
        if (PreferenceUtil.getBoolean("show_menu_punish", true)) {
            if (BuildFlags.usageOnly) {
                menuFragments.add(new PomodoroFragment());
                menuTitles.add(getString(R.string.usage_main_ui_job_list));
                menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_job_list));
                punishMenuIndex = i;
                i++;
            } else {
                menuFragments.add(new PunishTableFragment());
                menuTitles.add(getString(R.string.punish_mode_menu));
                menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_punish));
                punishMenuIndex = i;
                i++;
            }
        }
        if (PreferenceUtil.getBoolean("show_menu_pomo", true) && !BuildFlags.usageOnly) {
            menuFragments.add(new PomodoroTabFragment());
            menuTitles.add(getString(R.string.pomodoro_mode_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_pomodoro));
            pomoMenuIndex = i;
            i++;
        }
        if (PreferenceUtil.getBoolean("show_menu_sleep", true) && !BuildFlags.usageOnly) {
            menuFragments.add(new SleepModeFragment());
            menuTitles.add(getString(R.string.sleep_mode_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_sleep));
            sleepMenuIndex = i;
            i++;
        }
        if (AppConfig.whiteNoiseEnabled && PreferenceUtil.getBoolean("show_menu_white_noise", true) && !BuildFlags.usageOnly) {
            menuFragments.add(new WhiteNoiseMenuFragment());
            menuTitles.add(getString(R.string.white_noise_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_white_noise));
            whiteNoiseMenuIndex = i;
            i++;
        }
        if (BuildFlags.usageOnly) {
            menuFragments.add(new PunishSettingsFragment());
            menuTitles.add(getString(R.string.punish_view_setting_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_punish_view));
            punishViewMenuIndex = i;
            i++;
        } else {
            menuFragments.add(new PunishSettingsFragment());
            menuTitles.add(getString(R.string.punish_view_setting_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_punish_view));
            punishViewMenuIndex = i;
            i++;
        }
        if (BuildFlags.usageOnly) {
            menuFragments.add(new SettingsTabFragment());
            menuTitles.add(getString(R.string.setting_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_setting));
            settingMenuIndex = i;
            i++;
        } else {
            menuFragments.add(new SettingsTabFragment());
            menuTitles.add(getString(R.string.setting_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_setting));
            settingMenuIndex = i;
            i++;
        }
        if (PreferenceUtil.getBoolean("show_menu_labs", true)) {
            menuFragments.add(new LabsFragment());
            menuTitles.add(getString(R.string.labs_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_lab));
            labsMenuIndex = i;
            i++;
        }
        menuFragments.add(new MeFragment());
        menuTitles.add(getString(R.string.me_menu));
        menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_me));
        meMenuIndex = i;
        i++;
        if (PreferenceUtil.getBoolean("show_menu_help", true)) {
            menuFragments.add(new HelpFragment());
            menuTitles.add(getString(R.string.about_menu));
            menuIcons.add(ContextCompat.getDrawable(this, R.drawable.menu_help));
            helpMenuIndex = i;
        }
        // Added in list order so each list index matches its menu position.
        for (int index = 0; index < menuFragments.size(); index++) {
            addFragment(R.id.container, menuFragments.get(index));
        }
        showFragment(menuFragments.get(0));
    }

    public final void checkUpgrade() {
        UpdateChecker.checkUpdateOnStart(this);
    }

    public final void showSimpleModeFragment() {
        addFragment(R.id.container, new SimpleModeMainFragment());
    }

    /**
     * Builds the side drawer and its list: one row per page in menu order, the first row selected,
     * and a spacer of 48 at the end. Selecting the current page again opens the mode dialog;
     * selecting another page shows it and closes the drawer. This method also finds the header
     * views, which only this layout has.
     */
    public final void initDrawer(Bundle savedInstanceState) {
        drawer = new DrawerBuilder(this)
                .withToolbar(toolbar)
                .withDragEnabled(true)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.main_menu_left_drawer)
                .withRootViewScale(0.675F)
                .withDragDistance(112)
                .withRootViewElevation((int) (DensityUtil.getScreenHeight(this) * 0.025))
                .withContentCornerRadius(10)
                .withMenuOpened(false)
                .build();
        List<ExpandableItem> menu = new ArrayList<>(menuFragments.size() + 1);
        menu.add(createMenuItem(0).setSelected(true));
        for (int i = 1; i < menuFragments.size(); i++) {
            menu.add(createMenuItem(i));
        }
        menu.add(new SpacerItem(48));
        menuAdapter = new SettingsAdapter(menu);
        menuAdapter.setOnItemSelectListener(new SettingsAdapter.OnItemSelectListener() {
            private void onReselected() {
                getModeSwitcher();
                throw null;
            }

            @Override
            public void onItemSelected(int index) {
                if (currentMenuIndex == index) {
                    new SimpleModeMainFragment.ModeSelectDialog(GetAwayActivity.this).show(this::onReselected);
                    return;
                }
                selectedMenuIndex = index;
                if (menuFragments.size() > index) {
                    showFragment(menuFragments.get(index));
                    drawer.closeMenu(true);
                    // Opening the white noise or usage page clears that page's new-function flag
                    // and refreshes the dots.
                    if (index == whiteNoiseMenuIndex) {
                        if (GuideFlags.isActive("white_noise_function")) {
                            GuideFlags.remove("white_noise_function");
                            refreshMenuDots();
                        }
                    } else if (index == usageMenuIndex && GuideFlags.isActive("usage_statistics_function")) {
                        GuideFlags.remove("usage_statistics_function");
                        refreshMenuDots();
                    }
                }
            }
        });
        menuList = (RecyclerView) findViewById(R.id.list);
        mottoView = (TextView) findViewById(R.id.motto);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(menuAdapter);
        menuList.setNestedScrollingEnabled(false);
        mottoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetAwayActivity.this, MottoActivity.class);
                startActivity(intent);
                Analytics2.onEvent("click_motto");
            }
        });
        targetDescView = (TextView) findViewById(R.id.target_des);
        targetDaysView = (TextView) findViewById(R.id.target_days);
        serverTimeView = (TextView) findViewById(R.id.server_time);
        findViewById(R.id.target).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetAwayActivity.this, TargetActivity.class));
                Analytics2.onEvent("click_target");
            }
        });
        permissionFixHint = findViewById(R.id.permission_fix_hint);
        permissionFixHint.setOnClickListener(this::onPermissionFixClick);
        fastUseSettingView = findViewById(R.id.fast_use_setting);
        fastUseSettingView.setOnClickListener(this::onFastSettingClick);
        fastUseSettingView.setVisibility(View.VISIBLE);
    }

    private ModeSwitcher getModeSwitcher() {
        return null;
    }

    public final void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Only one of the feedback and challenge entrances is shown at a time. With feedback on, the
     * feedback entrance is added if missing, and the challenge entrance is collapsed and hidden.
     * With feedback off, the feedback entrance is hidden, and the challenge entrance is collapsed
     * and shown when the challenge feature and its preference are both on.
     */
    public void setFeedbackEntranceEnabled(boolean enabled) {
        feedbackEntranceEnabled = enabled;
        ViewGroup container = (ViewGroup) getWindow().getDecorView();
        FeedbackEntranceView feedback = (FeedbackEntranceView) container.findViewById(R.id.feedback_entrance);
        if (shouldShowFeedback()) {
            if (feedback == null) {
                FeedbackEntranceView.attachTo(this);
                feedback = (FeedbackEntranceView) container.findViewById(R.id.feedback_entrance);
            }
            if (feedback != null) {
                feedback.setVisibility(View.VISIBLE);
            }
            HandlerUtil.removeCallbacks(adviceHideTask);
            if (adviceSettingView != null) {
                collapseAdviceImmediately();
                adviceSettingView.setVisibility(View.GONE);
            }
            return;
        }
        if (feedback != null) {
            feedback.setVisibility(View.GONE);
        }
        if (adviceSettingView == null) {
            return;
        }
        HandlerUtil.removeCallbacks(adviceHideTask);
        collapseAdviceImmediately();
        if (AppConfig.showChallenge && PreferenceUtil.getBoolean("show_self_discipline_challenge_entrance", true)) {
            adviceSettingView.setVisibility(View.VISIBLE);
            return;
        }
        adviceSettingView.setVisibility(View.GONE);
    }

    public final void showNewUiFragment() {
        addFragment(R.id.container, new MainBottomNavFragment());
    }

    /**
     * Rebuilds the entrance for the current challenge; it needs adviceSettingView and
     * challengeWave. With the entrance preference off, everything is hidden. A running challenge
     * shows its target in minutes and polls today's usage every 2 minutes, starting now. A
     * finished challenge loads its score result, and no challenge shows the no-challenge view. Any
     * earlier subscription is disposed first.
     */
    public final void updateAdviceChallenge() {
        View inChallengeView = adviceSettingView.findViewById(R.id.setting_advice_in_challenge);
        View noChallengeView = adviceSettingView.findViewById(R.id.setting_advice_no_challenge);
        if (!PreferenceUtil.getBoolean("show_self_discipline_challenge_entrance", true)) {
            if (challengeDisposable != null) {
                challengeDisposable.dispose();
            }
            inChallengeView.setVisibility(View.GONE);
            noChallengeView.setVisibility(View.GONE);
            adviceSettingView.setVisibility(View.GONE);
            challengeWave.setLifeDelegate(3);
            return;
        }
        adviceSettingView.setVisibility(View.VISIBLE);
        SelfDisciplineChallengeConfig currentConfig = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
        challengeConfig = currentConfig;
        if (currentConfig != null && !currentConfig.isFinish()) {
            TargetSaver targetSaver = TargetSaver.getCurrentSelfDisciplineTarget(challengeConfig);
            inChallengeView.setVisibility(View.VISIBLE);
            noChallengeView.setVisibility(View.GONE);
            challengeWave.setInnerRadius(DensityUtil.dp2px(36.0F));
            challengeWave.setTextColor(getResources().getColor(R.color.primary_text));
            // The target saver's value takes precedence over the config's. For example, 5400000 ms
            // shows as 90 minutes.
            final long targetMillis = targetSaver == null ? challengeConfig.targetMillis : targetSaver.getSelfDisciplineMillis();
            challengeWave.setCenterTip(TimeUtil.formatMinuteLabel((int) (targetMillis / 60000L)));
            challengeWave.setTipTextSize(DensityUtil.dp2px(24.0F), true);
            challengeWave.setPercentSize(DensityUtil.dp2px(16.0F));
            if (challengeDisposable != null) {
                challengeDisposable.dispose();
            }
            Observable.interval(0L, 120000L, TimeUnit.MILLISECONDS)
                    .map(GetAwayActivity::queryTodayUsage)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(RxSchedulers.observer(usage -> updateChallengeProgress(targetMillis, usage),
                            new IndexedValueListener<Disposable, String>() {
                                @Override
                                public void onValue(Disposable disposable, String via) {
                                    // Stored so that the next rebuild, onStop or a result with no
                                    // scores can dispose it.
                                    challengeDisposable = disposable;
                                }
                            }));
            challengeWave.setPercent(0);
        } else if (challengeConfig != null) {
            if (challengeDisposable != null) {
                challengeDisposable.dispose();
            }
            new ChallengeScoreCalculator().loadChallengeResult(challengeConfig, false)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(RxSchedulers.observer(result -> showChallengeResult(inChallengeView, noChallengeView, result),
                            new IndexedValueListener<Disposable, String>() {
                                @Override
                                public void onValue(Disposable disposable, String via) {
                                    challengeDisposable = disposable;
                                }
                            }));
        } else {
            if (challengeDisposable != null) {
                challengeDisposable.dispose();
            }
            inChallengeView.setVisibility(View.GONE);
            noChallengeView.setVisibility(View.VISIBLE);
            challengeWave.setLifeDelegate(3);
        }
    }

    /**
     * Refreshes the new-function dots and the permission hint; it does nothing in the new UI. Each
     * page's dot comes from its guide flags, and the settings pages to mark are posted as a sticky
     * FragmentClassList.
     */
    public final void refreshMenuDots() {
        if (FeatureFlags.newStyleSwitch) {
            return;
        }
        boolean commonProblemsEntered = PreferenceUtil.getBoolean("had_enter_common_problems", false);
        boolean showHelpDot = !commonProblemsEntered;
        boolean selfControlSetting = GuideFlags.isActive("self_control_function");
        boolean punishViewDiy = GuideFlags.isActive("punish_view_diy");
        boolean punishStrike = GuideFlags.isActive("punish_strike_function");
        boolean whiteListNotEntered = !PreferenceUtil.getBoolean("had_enter_punish_white_list_group", false);
        boolean openAdGuide = GuideFlags.isActive("open_ad_guide");
        boolean buyMemberGuide = GuideFlags.isActive("buy_member_guide");
        CheckPermissionWrapper wrapper = PermissionChecker2.buildCheckWrapper(this);
        boolean needFixPermission;
        // When checkBasicPermissions returns true, needFixPermission is set and
        // check_permission_guide is added if it is not active.
        if (wrapper != null && wrapper.checkBasicPermissions()) {
            if (!GuideFlags.isActive("check_permission_guide")) {
                GuideFlags.add("check_permission_guide");
            }
            needFixPermission = true;
        } else {
            needFixPermission = false;
        }
        List showSetting = new ArrayList<>();
        if (!simpleMode) {
            menuAdapter.setShowDot(settingMenuIndex, selfControlSetting || needFixPermission);
            menuAdapter.setShowDot(helpMenuIndex, showHelpDot);
            menuAdapter.setShowDot(whiteNoiseMenuIndex, GuideFlags.isActive("white_noise_function"));
            menuAdapter.setShowDot(usageMenuIndex, GuideFlags.isActive("usage_statistics_function"));
            menuAdapter.setShowDot(meMenuIndex, openAdGuide || buyMemberGuide);
            menuAdapter.setShowDot(punishViewMenuIndex, punishViewDiy || punishStrike || whiteListNotEntered);
        }
        if (selfControlSetting) {
            showSetting.add(SelfControlSettingFragment.class);
        }
        if (needFixPermission) {
            showSetting.add(PermissionSettingFragment.class);
        }
        if (punishViewDiy) {
            showSetting.add(PunishViewSettingFragment.class);
        }
        if (whiteListNotEntered) {
            showSetting.add(PunishViewWhiteListFragment.class);
        }
        if (punishStrike) {
            showSetting.add(PunishViewStrikeFragment.class);
        }
        if (punishViewDiy || whiteListNotEntered) {
            showSetting.add(PunishSettingsFragment.class);
        }
        if (showHelpDot || needFixPermission) {
            showSetting.add(CommonProblemsFragment.class);
        }
        EventBus.getDefault().postSticky(new FragmentClassList(showSetting));
        permissionWarning = needFixPermission;
        // The hint has a red background when checkBasicPermissions is true, a grey one when only
        // checkAllPermissions is true, and is hidden otherwise or when there is no wrapper.
        if (wrapper != null && permissionFixHint != null) {
            if (wrapper.checkBasicPermissions()) {
                permissionFixHint.setVisibility(View.VISIBLE);
                permissionFixHint.setBackgroundResource(R.drawable.bg_alert_permission_fix_hint);
            } else if (wrapper.checkAllPermissions()) {
                permissionFixHint.setVisibility(View.VISIBLE);
                permissionFixHint.setBackgroundResource(R.drawable.bg_alert_permission_fix_hint_grey);
            } else {
                permissionFixHint.setVisibility(View.GONE);
            }
        } else {
            View view = permissionFixHint;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each forwarding handler below turns its event into one AIDL call while connected. With no
     * service the event is dropped, and a RemoteException is only logged.
     */
    public void onEventMainThread(PunishStateRecoverEvent punishStateRecoverEvent) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.recoverPunishState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(NoOpBase filterNoticeRecoverEvent) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.recoverFilterNoticeState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(ShareStepsEvent event) {
        if (event != null) {
            startActivity(new Intent(this, ShareStepsActivity.class));
        }
    }

    public void onEventMainThread(ImageEvent imageEvent) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.setImage();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(PomodoroHandlerRef pomodoroHandler) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.startPomodoro(pomodoroHandler.handler.toJson());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(PomodoroStopEvent pomodoroStopEvent) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.stopPomodoro();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This handler and the next two remove their sticky event only after a successful call, so a
     * failed call leaves it for a later registration.
     */
    public void onEventMainThread(PunishSettingChanged punishSettingChanged) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.punishSettingUpdate();
                EventBus.getDefault().removeStickyEvent(punishSettingChanged);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(PunishFloatEvent punishFloatEvent) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.punishFloatUpdate();
                EventBus.getDefault().removeStickyEvent(punishFloatEvent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(SleepChangeEvent sleepChangeEvent) {
        GetAwayAidl aidl = service;
        if (aidl != null) {
            try {
                aidl.sleepSettingUpdate();
                EventBus.getDefault().removeStickyEvent(sleepChangeEvent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects the usage page when it is in the menu.
     */
    public void onEventMainThread(MenuSettingEvent event) {
        if (simpleMode) {
            return;
        }
        if (event != null) {
            int index = usageMenuIndex;
            if (index != -1) {
                menuAdapter.selectItem(index);
            }
        }
    }

    /**
     * Turns the Pomodoro push off now and reserves turning it back on 259200000 ms (three days)
     * later.
     */
    public void onEventMainThread(PomoPushEvent event) {
        PreferenceUtil.putBoolean("monitor_tag_push_to_use_pomo", Boolean.FALSE);
        ReserveSettingSaver.scheduleSpReserveSetting("monitor_tag_push_to_use_pomo", true, TimeUtil.now() + 259200000L, false,
                true);
    }

    public void onEventMainThread(SleepPushEvent event) {
        PreferenceUtil.putBoolean("monitor_tag_push_to_use_sleep", Boolean.FALSE);
        ReserveSettingSaver.scheduleSpReserveSetting("monitor_tag_push_to_use_sleep", true, TimeUtil.now() + 259200000L, false,
                true);
    }

    /**
     * Does the same for both punish pushes.
     */
    public void onEventMainThread(PunishPushEvent event) {
        Boolean disabled = Boolean.FALSE;
        PreferenceUtil.putBoolean("monitor_tag_push_to_use_punish_noon", disabled);
        PreferenceUtil.putBoolean("monitor_tag_push_to_use_punish_morning", disabled);
        ReserveSettingSaver.scheduleSpReserveSetting("monitor_tag_push_to_use_punish_noon", true, TimeUtil.now() + 259200000L,
                false, true);
        ReserveSettingSaver.scheduleSpReserveSetting("monitor_tag_push_to_use_punish_morning", true,
                TimeUtil.now() + 259200000L, false, true);
    }

    /**
     * Removes the sticky event first so the dialog is shown once. Each button posts a new instance
     * of its event class. An icon of 0 means no icon, and the tip button appears only when there
     * is tip text.
     */
    public void onEventMainThread(ShowDialogEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        RoundDialog.Builder dialogBuilder = new RoundDialog.Builder(this)
                .setTitle(event.title)
                .setTitleTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                .setMessage(event.message)
                .setPositiveButton(event.positiveText, () -> launchPrimaryAction(event))
                .setSecondButton(event.secondText, () -> launchSecondaryAction(event))
                .setThirdButton(event.thirdText, () -> launchTertiaryAction(event));
        int iconRes = event.iconRes;
        if (iconRes != 0) {
            dialogBuilder.setIcon(iconRes);
        }
        if (!TextUtils.isEmpty(event.tipText)) {
            dialogBuilder.setTipButton(event.tipText, () -> launchOptionalAction(event));
        }
        dialogBuilder.show();
    }

    /**
     * The sticky event is removed only when the help page is in the menu; otherwise it stays.
     */
    public void onEventMainThread(HelpMenuEvent event) {
        if (simpleMode) {
            return;
        }
        if (event != null) {
            int index = helpMenuIndex;
            if (index != -1) {
                menuAdapter.selectItem(index);
                EventBus.getDefault().removeStickyEvent(HelpMenuEvent.class);
            }
        }
    }

    /**
     * Same rule as HelpMenuEvent, for the me page.
     */
    public void onEventMainThread(MeMenuEvent event) {
        if (simpleMode) {
            return;
        }
        if (event != null) {
            int index = meMenuIndex;
            if (index != -1) {
                menuAdapter.selectItem(index);
                EventBus.getDefault().removeStickyEvent(MeMenuEvent.class);
            }
        }
    }

    /**
     * Selects the settings page without removing any sticky event.
     */
    public void onEventMainThread(MenuSettingEvent2Holder event) {
        if (simpleMode) {
            return;
        }
        if (event != null) {
            int index = settingMenuIndex;
            if (index != -1) {
                menuAdapter.selectItem(index);
            }
        }
    }

    public void onEventMainThread(SettingsEvent event) {
        if (simpleMode) {
            return;
        }
        if (event != null) {
            int index = settingMenuIndex;
            if (index != -1) {
                menuAdapter.selectItem(index);
            }
        }
    }

    /**
     * This event and the two below all just select the punish view settings page.
     */
    public void onEventMainThread(PunishViewEvent event) {
        if (simpleMode) {
            return;
        }
        if (event != null) {
            int index = punishViewMenuIndex;
            if (index != -1) {
                menuAdapter.selectItem(index);
            }
        }
    }

    public void onEventMainThread(PunishViewRefreshEvent event) {
        if (simpleMode) {
            return;
        }
        if (event != null) {
            int index = punishViewMenuIndex;
            if (index != -1) {
                menuAdapter.selectItem(index);
            }
        }
    }

    public void onEventMainThread(PunishViewUpdateEvent event) {
        if (simpleMode) {
            return;
        }
        if (event != null) {
            int index = punishViewMenuIndex;
            if (index != -1) {
                menuAdapter.selectItem(index);
            }
        }
    }

    /**
     * Updates the clock text right away, between timer ticks; only the drawer layout has this
     * view.
     */
    public void onEventMainThread(TimeTickEvent event) {
        if (!FeatureFlags.newStyleSwitch && !simpleMode) {
            serverTimeView.setText(TimeUtil.today() + "  " + TimeUtil.formatCurrentTime());
        }
    }

    /**
     * Marks the restart, shows a loading dialog and relaunches 500 ms later.
     */
    public void onEventMainThread(RestartEvent restartEvent) {
        EventBus.getDefault().removeStickyEvent(RestartEvent.class);
        restarting = true;
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show(R.string.changing_mode_now);
        handler.postDelayed(() -> finishAndRestart(dialog), 500L);
    }

    public void onEventMainThread(RefreshMenuDotEvent event) {
        refreshMenuDots();
    }

    /**
     * Rebuilds the entrance, and hides it again when feedback is on. The sticky event is removed
     * only when the challenge feature is on. onStart also calls this handler directly.
     */
    public void onEventMainThread(ChallengeChangedEvent event) {
        if (AppConfig.showChallenge) {
            updateAdviceChallenge();
            if (shouldShowFeedback() && adviceSettingView != null) {
                HandlerUtil.removeCallbacks(adviceHideTask);
                adviceSettingView.setVisibility(View.GONE);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * The intent starts 500 ms later, if startPendingIntent still finds a live screen. The sticky
     * event is removed at once.
     */
    public void onEventMainThread(StartActivityEvent event) {
        HandlerUtil.postDelayed(() -> startPendingIntent(event), 500L);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Step 17 expands the entrance and spotlights it 800 ms later.
     */
    public void onEventMainThread(GuideEvent event) {
        if (event.step == 17) {
            adviceHidden = false;
            HandlerUtil.removeCallbacks(adviceHideTask);
            HandlerUtil.post(adviceShowTask);
            HandlerUtil.removeCallbacks(adviceHideTask);
            HandlerUtil.postDelayed(this::showChallengeGuide, 800L);
        }
    }

    /**
     * Filter of loadTargetInfo.
     */
    public static boolean hasTarget(TargetSaver target) throws Exception {
        return target != null;
    }

    public final void initOptional() {}

    public final void initDrawerExtras() {}

    // passes only results that are not true, so the chain continues while nothing has been shown
    public class NotTrueFilter implements Predicate<Boolean> {
        public NotTrueFilter() {}

        @Override
        public boolean test(Boolean passed) throws Exception {
            return !passed;
        }
    }

    private static class DelayedCleanTask implements Runnable {
        @Override
        public void run() {
        }
    }
}
