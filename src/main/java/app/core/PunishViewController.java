/*
 * Owns the floating windows that cover the screen during a punishment: the punish view, a
 * touch-routing mask, a status-bar strip, an app-monitor panel and an open-condition panel. Public
 * show and hide methods flip a volatile shown flag on the caller's thread, post the real
 * WindowManager add or remove to the UI thread, and set needsInvalidate whenever they posted work
 * (hideStatusBarView does not set it). Window sizes come from preferences that
 * screenHeightObserver writes per rotation; the window builders read them back and swap width and
 * height when isLandscapeRotation reports a fixed orientation that disagrees with the display. The
 * mask and the status strip are added through the monitor service's window manager, so they do
 * nothing until attachMonitorService has supplied a service. While the punish view is resumed, the
 * controller is registered on EventBus and forwards events to the view.
 */
package app.core;

import android.os.SystemClock;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.fragment.labs.opencondition.LocationForegroundActivity;
import com.pl.getaway.component.fragment.punishview.PreviewPunishSettingBaseCard;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.view.AppMonitorPunishView;
import com.pl.getaway.view.BasePunishView;
import com.pl.getaway.view.PunishView;
import com.pl.getaway.view.opencondition.OpenConditionWaitingView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 单例，管理惩罚相关的悬浮视图
 */
public class PunishViewController implements View.OnClickListener, PunishView.Container {
    private static final String TAG = "PunishViewController";

    //配置
    public static EventSubject<String> configSubject = EventSubject.create();

    //内部结构
    public boolean needsInvalidate = false;
    /**
     * Null until attachMonitorService runs. The mask, the status strip and the anti-system-UI path
     * of ShowViewRunnable all add windows through this service's window manager, so they return
     * early or fall back to the application context while it is null.
     */
    public MonitorTaskService monitorService;
    /**
     * Starts as the application's window manager. ShowViewRunnable replaces it with the manager
     * that actually added the punish view, so updateViewPosition later updates the layout through
     * that same manager.
     */
    public WindowManager windowManager;
    //弹窗和pattern
    public PunishView punishView;
    /**
     * Volatile because show and hide flip it on the caller's thread before the matching window
     * work runs on the UI thread. It holds the requested state, not whether the window is attached
     * yet.
     */
    public volatile boolean punishShown = false;
    //全屏封锁
    public WindowManager.LayoutParams fullScreenParams;
    //当前惩罚view使用的参数
    public WindowManager.LayoutParams punishViewParams;
    /**
     * Set once the first resume after a show has queued setHorizontal. removePunishView clears it,
     * so the next show syncs the orientation again.
     */
    public boolean horizontalSynced;
    // 遮罩视图
    public WindowManager.LayoutParams accessMaskParams;
    public View accessMaskLayout;
    /**
     * Requested state of the mask window, handled the same way as punishShown.
     */
    public volatile boolean accessViewShown;
    // 状态栏提示
    public WindowManager.LayoutParams statusBarParams;
    public View statusBarView;
    public TextView statusBarHint;
    public View incomingCallView;
    /**
     * Requested state of the status strip. showStatusBarView reads it to choose between adding the
     * window and updating its layout.
     */
    public volatile boolean statusBarShown;

    // 应用监控弹窗
    public WindowManager.LayoutParams appMonitorParams;
    public AppMonitorPunishView appMonitorView;
    public volatile boolean appMonitorShown;

    // 开屏条件
    public WindowManager.LayoutParams openConditionParams;
    public OpenConditionWaitingView openConditionView;
    public volatile boolean openConditionShown;

    //状态
    public boolean horizontal = false;
    /**
     * The orientation the mask was last laid out for. initAccessLayer sets it from
     * getRotationMode, and onConfigChanged rebuilds the mask when the display's landscape state no
     * longer matches it.
     */
    public boolean landscapeMode = false;

    /**
     * Held weakly, so the singleton does not keep a finished activity alive. ensurePunishView
     * passes the current referent, which may be null, to a newly built view.
     */
    public WeakReference<Activity> activityRef;
    public Context appContext;

    /**
     * Receives screen metrics from PunishActivity.notchInfoSubject and turns them into the window
     * height and width to use. It stores them in preferences keyed by rotation and resizes any
     * layer that is already shown.
     */
    public ReactiveObserver<PunishActivity.NotchParam> screenHeightObserver = new ReactiveObserver<PunishActivity.NotchParam>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(PunishActivity.NotchParam screenHeightInfo) {
            try {
                int statusBarHeight = screenHeightInfo.statusBarHeight;
                int tempScreenHeight = screenHeightInfo.screenHeight;
                boolean hasNotch = screenHeightInfo.hasNotch;
                int rotation = screenHeightInfo.rotation;

                int tempWidth = screenHeightInfo.screenWidth;
                // Starts from the height DensityUtil reports. The branches below correct it
                // according to the notch state and the device flags.
                int tempDecorHeight = DensityUtil.getScreenHeight(appContext);
                // With a notch, the height is first capped at the screen height. Below P it is
                // then adjusted per AppState device flag, and a later rule overrides an earlier
                // one when several apply. From P on it is padded up to the screen height when it
                // is short. For example, decor 1700 against screen 2340 gives 0.73, below 0.8, so
                // 2340 is used; 2000 gives 0.85 and is kept.
                if (hasNotch) {
                    if (tempDecorHeight > tempScreenHeight) {
                        tempDecorHeight = tempScreenHeight;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        if (AppState.isHuawei && PunishActivity.hasHuaweiNotch(appContext)) {
                            tempDecorHeight = tempScreenHeight;
                        }
                        if (AppState.isMeizu && PunishActivity.hasFlymeNotch(appContext)) {
                            tempDecorHeight = tempScreenHeight;
                        }
                        if (AppState.isVivo && PunishActivity.hasVivoNotch(appContext)) {
                            tempDecorHeight = tempScreenHeight + statusBarHeight;
                        }
                        if (AppState.isOppo && PunishActivity.getNotchHeightForModel() > 0) {
                            tempDecorHeight = tempScreenHeight - statusBarHeight;
                        }
                        if (AppState.isXiaomi && PunishActivity.hasMiuiNotch(appContext)) {
                            tempDecorHeight = tempScreenHeight + statusBarHeight;
                        }
                    } else if (tempDecorHeight * 1.0 / tempScreenHeight < 0.8 && tempDecorHeight < tempScreenHeight) {
                        // 高度不足屏幕的80%时补齐到屏幕高度
                        tempDecorHeight = tempScreenHeight;
                    }
                } else {
                    // Without a notch, the height is raised to at least the screen height and the
                    // status bar offset becomes 0. As a result, the layout below uses no top
                    // offset and no extra mask height.
                    if (tempDecorHeight < tempScreenHeight) {
                        tempDecorHeight = tempScreenHeight;
                    }
                    statusBarHeight = 0;
                }

                // With the multi-display flag, both sizes become -1, which the window manager
                // reads as MATCH_PARENT. That value is what gets stored.
                if (AppState.isMiuiMultiDisplay) {
                    tempWidth = -1;
                    tempDecorHeight = -1;
                }
                // 存储一下大小
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    // Portrait rotations (0, 180) and landscape rotations (90, 270) keep separate
                    // keys. createPunishParams, showAccessViewNow and ShowViewRunnable pick the
                    // key set through getRotationMode.
                    PreferenceUtil.putInt("punish_view_height", tempDecorHeight);
                    PreferenceUtil.putInt("punish_view_width", tempWidth);
                } else {
                    PreferenceUtil.putInt("punish_view_height_90", tempDecorHeight);
                    PreferenceUtil.putInt("punish_view_width_90", tempWidth);
                }
                PreferenceUtil.putBoolean("punish_view_hash_notch", hasNotch);
                // This is 0 when there is no notch, per the branch above. The builders add it as a
                // top offset or as extra height when punish_view_full is off.
                PreferenceUtil.putInt("punish_view_status_bar_height", statusBarHeight);

                // With punish_view_full on, the windows start at y 0 and span the decor height.
                // With it off, the full-screen window is pushed down by the status bar, while the
                // mask, which stays at y 0, is made taller by the same amount. For example, decor
                // 2200 and status bar 80 give full-screen y 80 with height 2200, and mask height
                // 2280.
                if (PreferenceUtil.getBoolean("punish_view_full", true)) {
                    fullScreenParams.y = 0;
                    fullScreenParams.height = tempDecorHeight;
                    accessMaskParams.height = tempDecorHeight;

                    fullScreenParams.width = tempWidth;
                    accessMaskParams.width = tempWidth;
                } else {
                    fullScreenParams.y = statusBarHeight;
                    fullScreenParams.height = tempDecorHeight;
                    accessMaskParams.height = tempDecorHeight + statusBarHeight;

                    fullScreenParams.width = tempWidth;
                    accessMaskParams.width = tempWidth;
                }

                if (Logger2.isFileLogEnabled()) {
                    Logger2.d(TAG, "width=" + tempWidth);
                    Logger2.d(TAG, "height=" + tempDecorHeight);
                    Logger2.d(TAG, "ScreenHeight=" + tempScreenHeight);
                    Logger2.d(TAG, "statusBarHeight=" + statusBarHeight);
                    Logger2.d(TAG, "hasNotch=" + hasNotch);
                    Logger2.d(TAG, "rotation=" + rotation);
                    Logger2.d(TAG, "defaultDisplay.rotation=" + defaultDisplay.getRotation());
                    Logger2.d(TAG, "========================================================");
                }

                // This only runs when a layer is already on screen. punishViewParams is one of the
                // two param objects just edited, so updateViewPosition carries the new size. The
                // orientation check then re-runs without counting as a configuration change.
                if (punishShown || statusBarShown || accessViewShown) {
                    updateViewPosition();
                    applySystemUiVisibility(punishView, false, false);
                    punishView.refreshSystemUi();
                    onConfigChanged(false);
                }
            } catch (Throwable e) {
                Logger2.e(TAG, "onNext", e);
            }
        }

        @Override
        public void onError(Throwable e) {
            Logger2.d(TAG, "screenHeightSubscriber onError");
            e.printStackTrace();
            // Resubscribes after an error, so later metrics still arrive.
            PunishActivity.notchInfoSubject.subscribe(screenHeightObserver);
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * A reused scratch rectangle for the mask's hit tests, touched only from the touch listener on
     * the UI thread.
     */
    public Rect touchRect = new Rect();
    /**
     * These runnables hold this controller and read its fields when they run, so they see the
     * params and service current at that moment.
     */
    public Runnable removeRunnable = new RemoveViewRunnable(this);
    public Runnable showRunnable = new ShowViewRunnable(this);
    /**
     * The same instances are posted and removed, so removeCallbacks on hideHintRunnable or
     * rebindRunnable cancels the pending delayed run.
     */
    public Runnable hideHintRunnable = () -> hideStatusBarHint();
    public Runnable rebindRunnable = () -> rebindPunishView();
    public Display defaultDisplay;
    /**
     * ACTION_CONFIGURATION_CHANGED passes true, so onConfigChanged also hides a punish view whose
     * orientation did not change. ACTION_CLOSE_SYSTEM_DIALOGS passes false and only resyncs.
     */
    public BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConfigChanged(TextUtils.equals(intent.getAction(), Intent.ACTION_CONFIGURATION_CHANGED));
        }
    };

    /**
     * Holder idiom: the instance is built when InstanceHolder is first initialised, normally
     * through getInstance. JVM class initialisation runs the constructor once.
     */
    public static class InstanceHolder {
        public static PunishViewController instance = new PunishViewController();

        public static PunishViewController get() {
            return instance;
        }
    }

    public static PunishViewController getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Takes the application context and its window manager, queues view and params creation on the
     * UI thread, and then registers the configuration and rotation listeners and the metrics
     * subscription. The fields that initPunishViews fills may still be null right after
     * construction.
     */
    public PunishViewController() {
        windowManager = (WindowManager) SystemServiceAccessor.fromContext(appContext = GetAwayApplication.getInstance(), Context.WINDOW_SERVICE);
        defaultDisplay = windowManager.getDefaultDisplay();
        HandlerUtil.runOnUiThread(() -> initPunishViews());
        registerConfigListeners();
        PunishActivity.notchInfoSubject.subscribe(screenHeightObserver);
    }


    /**
     * initAccessLayer's touch listener dereferences punishView on every event, so the view is
     * created before the mask.
     */
    private void initPunishViews() {
        // 先初始化惩罚页面
        ensurePunishView();
        createPunishParams();
        // 再初始化其他页面
        initAccessLayer();
        initStatusBarLayer();
    }

    /**
     * Removed through the service's window manager because the strip was added with it. Any
     * failure, for example a strip that is not attached, ends in the logged catch.
     */
    private void removeStatusBarView() {
        try {
            ((WindowManager) SystemServiceAccessor.fromService(monitorService, Context.WINDOW_SERVICE)).removeView(statusBarView);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "removeAssissStatusBar", e1);
            }
        }
    }

    /**
     * Lets the view run onRemove before detaching it through the application window manager, which
     * added it. Does nothing if the panel was never inflated.
     */
    private void removeOpenConditionView() {
        if (openConditionView == null) {
            return;
        }
        try {
            openConditionView.onRemove();
            ((WindowManager) SystemServiceAccessor.fromContext(appContext, Context.WINDOW_SERVICE)).removeView(openConditionView);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "removeOpenConditionView", e1);
            }
        }
    }

    /**
     * Inflates the panel if needed and hands it the usage data. It runs on the UI thread via
     * showAppMonitorUsage.
     */
    private void bindAppMonitorUsage(AppUsageWrapper appUsageWrapper, String badge) {
        ensureAppMonitorView();
        appMonitorView.bindData(appUsageWrapper, badge);
    }

    private void applyMonitorService(MonitorTaskService monitorTaskService) {
        Logger2.d(TAG, "setInstance instance=" + monitorTaskService);
        // A null service means the layers added through its window manager must go: mask, punish
        // view and strip are hidden. The mask, punish params and strip are then rebuilt before the
        // field is cleared.
        if (monitorTaskService == null) {
            hideAccessView();
            hidePunishView();
            hideStatusBarView();
            initAccessLayer();
            createPunishParams();
            initStatusBarLayer();
        }
        monitorService = monitorTaskService;
    }

    private void bindOpenCondition(AppUsageWrapper appUsageWrapper, String tips, OpenConditionListSaver launchTask, boolean showWaiting, boolean checkButtonEnable, String motto) {
        ensureOpenConditionView();
        openConditionView.bind(appUsageWrapper, tips, launchTask, showWaiting, checkButtonEnable, motto);
    }

    /**
     * 设置沉浸式的系统UI标志
     */
    public static void applySystemUiVisibility(View view, boolean horizontal, boolean isFullscreen) {
        // Picks one of two base flag sets by horizontal and ORs in hide-navigation unless
        // isFullscreen is true. Every call in this file passes false for horizontal. The punish
        // view passes isFullscreen false, while the app-monitor and open-condition panels pass
        // true.
        int flags;
        if (!horizontal) {
            flags = 5892;
        } else {
            flags = 5888;
        }
        if (!isFullscreen) {
            flags = flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        view.setSystemUiVisibility(flags);
    }

    private void resumeAndShowPunish() {
        // ShowViewRunnable catches its own failures, so resumePunishView still runs after a failed
        // add. Both steps run on the UI thread.
        showRunnable.run();
        resumePunishView();
    }

    public final void resumePunishView() {
        Logger2.d(TAG, "resume");
        // When a sticky BooleanHolder is present, the punishment finishes whatever its value.
        // Otherwise the controller registers for events, resumes the view and, once per show,
        // queues an orientation sync.
        BooleanHolder holder = EventBus.getDefault().getStickyEvent(BooleanHolder.class);
        if (holder == null) {
            // greenrobot EventBus throws when a subscriber registers twice, and resume runs again
            // on every repeated showPunish, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (punishView != null) punishView.onResumeView(true);
            if (!horizontalSynced) {
                horizontalSynced = true;
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (punishView != null)
                            punishView.setHorizontal(isHorizontalPreferred());
                    }
                });
            }
        } else {
            if (holder.enabled) {
                finish();
            } else {
                finish();
            }
        }
    }

    public void setActivityContext(Activity activityContext) {
        // Stored weakly and also forwarded to an existing view. A view built later receives it in
        // ensurePunishView.
        this.activityRef = new WeakReference<>(activityContext);
        if (this.punishView != null) {
            this.punishView.setActivityContext(activityContext);
        }
    }

    public void showAppMonitorUsage(AppUsageWrapper appUsageWrapper, String badge) {
        HandlerUtil.runOnUiThread(() -> bindAppMonitorUsage(appUsageWrapper, badge));
    }

    public void onConfigChanged(boolean changed) {
        // Compares the display's current landscape state with the last recorded one. A shown
        // punish view that changed orientation is rebuilt and flagged for consumeHorizontalChange;
        // otherwise a real configuration change just hides it. horizontal is updated before
        // showPunish, so the rebuild sees the new value. A shown strip is re-laid out, and a shown
        // mask is rebuilt when its orientation differs.
        boolean max = DensityUtil.isLandscape(defaultDisplay);
        if (punishShown && horizontal != max) {
            horizontal = max;
            punishViewNeedsRefresh = true;
            hidePunishView();
            showPunish();
        } else if (changed) {
            hidePunishView();
        }
        horizontal = max;
        if (statusBarShown) {
            showStatusBarView();
        }
        if (accessViewShown && landscapeMode != max) {
            hideAccessView();
            showAccessView();
            landscapeMode = max;
        }
    }

    public void attachMonitorService(MonitorTaskService monitorTaskService) {
        // Applied on the UI thread, so the window rebuilds in applyMonitorService run there.
        HandlerUtil.runOnUiThread(() -> applyMonitorService(monitorTaskService));
    }

    public void detachActivity() {
        // Drops the activity from both this controller and the view, so no finished activity is
        // reached through either.
        activityRef = null;
        if (this.punishView != null) {
            this.punishView.clearActivityContext();
        }
    }

    public void showOpenConditionUsage(AppUsageWrapper appUsageWrapper, String tips, OpenConditionListSaver launchTask, boolean showWaiting, boolean checkButtonEnable, String motto) {
        HandlerUtil.runOnUiThread(() -> bindOpenCondition(appUsageWrapper, tips, launchTask, showWaiting, checkButtonEnable, motto));
    }

    public void postHideIncomingCall() {
        HandlerUtil.runOnUiThread(() -> hideIncomingCallView());
    }

    private void hideIncomingCallView() {
        // incomingCallView exists only after initStatusBarLayer has run.
        incomingCallView.setVisibility(View.GONE);
    }

    public void postShowIncomingCall() {
        HandlerUtil.runOnUiThread(() -> showIncomingCallView());
    }

    private void showIncomingCallView() {
        incomingCallView.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the call strip opens the call through its notification. The strip is hidden only once the
     * phone is idle; during a call it stays visible.
     */
    private void onIncomingCallClick(View view) {
        // The intent is sent before the call state is read, so every tap forwards. Any failure
        // reading the state is logged, and the strip keeps its visibility.
        GetAwayNotificationListenerService.sendIncomingCallIntent();
        try {
            TelephonyManager tm = (TelephonyManager) SystemServiceAccessor.fromApplication(GetAwayApplication.getInstance(), Context.TELEPHONY_SERVICE);
            int callState = tm.getCallState();
            if (callState != TelephonyManager.CALL_STATE_IDLE)
                return;
            postHideIncomingCall();
        } catch (Throwable e) {
            Logger2.e(TAG, "initAsissViewStatusBarAndParams", e);
        }
    }

    /**
     * Undoes the touch feedback on the status strip: hides the hint and clears the background. It
     * is posted 3 s after the last touch.
     */
    private void hideStatusBarHint() {
        try {
            statusBarHint.setVisibility(View.GONE);
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "hideStatusBarHint", e1);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Set by onConfigChanged when a shown punish view was rebuilt for a new orientation.
     * consumeHorizontalChange reads it and clears it.
     */
    public boolean punishViewNeedsRefresh;

    /**
     * 显示惩罚界面
     */
    public void showPunish() {
        Logger2.d(TAG, "show isShow=" + punishShown);
        // If the view is already shown, the UI task re-checks orientation. On a change,
        // hidePunishView clears punishShown, so the nested showPunish takes the first-show path
        // and queues a new add. Resume runs in both cases.
        if (punishShown) {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ensurePunishView();
                    boolean horizontal = DensityUtil.isLandscape(defaultDisplay);
                    if (PunishViewController.this.horizontal != horizontal) {
                        PunishViewController.this.horizontal = horizontal;
                        hidePunishView();
                        showPunish();
                    }
                    resumePunishView();
                }
            });
            return;
        }
        // On a first show, the flag is set before the work is queued, so repeated calls in between
        // take the already-shown path instead of adding twice.
        punishShown = true;
        HandlerUtil.runOnUiThread(() -> resumeAndShowPunish());
        needsInvalidate = true;
    }

    private void rebindPunishView() {
        // Runs after the mask has been held for 5 s. It makes sure the view exists and hands it to
        // BasePunishView.rebind with its own context.
        ensurePunishView();
        BasePunishView.rebind(punishView.getContext(), punishView);
    }

    public final void initAccessLayer() {
        // Builds the mask and its params. The mask consumes every touch. Touches inside the dialog
        // card, the free-mode control, the pattern circle or the horizontal layout are forwarded
        // to punishView, so only those parts stay usable while the mask is on top.
        accessMaskLayout = new FrameLayout(appContext);
        accessMaskLayout.setBackgroundColor(0xA0000000);
        accessMaskLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean handled = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击在弹窗上则交给弹窗
                View card;
                // The hit tests compare screen rectangles from getGlobalVisibleRect with the
                // event's view-local x and y. These agree because the mask is placed at the
                // top-left with x and y 0.
                View dialogView = punishView.getDialogView();
                if (dialogView != null) {
                    card = dialogView.findViewById(R.id.dialog_card_view);
                } else {
                    card = null;
                }
                if (card != null) {
                    card.getGlobalVisibleRect(touchRect);
                    if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                        punishView.dispatchTouchEvent(event);
                        handled = true;
                        return true;
                    }
                }
                // 点击在快捷窗口时
                View controlerView = punishView.getFreeModeControlView();
                if (controlerView != null && controlerView.getGlobalVisibleRect(touchRect)) {
                    if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                        punishView.dispatchTouchEvent(event);
                        handled = true;
                        return true;
                    }
                }
                // 点击在图版区域
                View patternView = punishView.getPunishCircleLayout();
                View dragPattern = punishView.getHorizontalLayout();
                if (patternView != null && patternView.getGlobalVisibleRect(touchRect)) {
                    if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                        punishView.dispatchTouchEvent(event);
                        handled = true;
                        return true;
                    }
                }
                if (dragPattern != null && dragPattern.getGlobalVisibleRect(touchRect)) {
                    if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                        punishView.dispatchTouchEvent(event);
                        handled = true;
                        return true;
                    }
                }
                // Touches outside those areas never reach the view. While the strip is shown, a
                // synthetic ACTION_CANCEL at the same point is sent to the view, ending whatever
                // gesture it was tracking.
                if (statusBarShown) {
                    punishView.dispatchTouchEvent(MotionEvent.obtain(
                            SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL,
                            event.getX(), event.getY(), 0));
                }
                // Holding down anywhere else for 5000 ms fires rebindRunnable. Lifting, cancelling
                // or moving outside first removes the pending run, so a press released after 3 s
                // rebinds nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    HandlerUtil.postDelayed(rebindRunnable, 5000L);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    HandlerUtil.removeCallbacks(rebindRunnable);
                }
                // Always true, so the mask consumes the whole gesture.
                return true;
            }
        });

        // The height is the stored value for the current rotation mode, but at least the
        // DensityUtil screen height. The width is the DensityUtil screen width.
        int rotationMode = getRotationMode();
        int tempHeight = 0;
        if (rotationMode == Surface.ROTATION_90 || rotationMode == Surface.ROTATION_270) {
            landscapeMode = true;
            tempHeight = PreferenceUtil.getInt("punish_view_height_90", 0);
        } else {
            landscapeMode = false;
            tempHeight = PreferenceUtil.getInt("punish_view_height", 0);
        }
        int tempWidth = DensityUtil.getScreenWidth(appContext);
        int maxHeight = DensityUtil.getScreenHeight(appContext);

        // Keeps the larger of the stored height and the current height. A value never stored reads
        // 0 and so falls back to the screen height.
        tempHeight = maxHeight < tempHeight ? tempHeight : maxHeight;

        if (AppState.isMiuiMultiDisplay) {
            tempWidth = -1;
            tempHeight = -1;
        }
        // Two swaps cancel out in the usual case. Without an orientation conflict, the values are
        // swapped here and swapped back when assigned below. With a conflict, this step is skipped
        // and the params come out transposed. For example, 1080 x 2400 with no conflict gives 1080
        // x 2400; with a conflict it gives 2400 x 1080.
        if (!isLandscapeRotation(defaultDisplay.getRotation())) {
            int tempX = tempWidth;
            tempWidth = tempHeight;
            tempHeight = tempX;
        }
        accessMaskParams = new WindowManager.LayoutParams();
        // From Oreo on, the accessibility overlay type is used. Only the accessibility service's
        // window manager can add that type, which is why showAccessViewNow and removeAccessView go
        // through monitorService.
        if (AppState.isBelowOreo) {
            accessMaskParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            accessMaskParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }
        accessMaskParams.format = PixelFormat.RGBA_8888;
        // The |= keeps any flags already set by default. NOT_FOCUSABLE leaves key input with the
        // window below, while the mask still receives touches.
        accessMaskParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        accessMaskParams.width = tempHeight;
        accessMaskParams.screenOrientation = PreviewPunishSettingBaseCard.getSavedOrientation();
        accessMaskParams.height = tempWidth;
        accessMaskParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    public final void ensureAppMonitorView() {
        // Inflated once and reused across shows. The panel gets this controller as its container,
        // whose finish and isFinishing overrides are below.
        if (appMonitorView == null) {
            appMonitorView = (AppMonitorPunishView) LayoutInflater.from(appContext)
                    .inflate(R.layout.view_app_monitor_punish, null);
            appMonitorView.setPunishViewContainer(this);
        }
    }

    public final void ensureOpenConditionView() {
        // Inflated through a ContextThemeWrapper, so the layout's views take MottoTheme. Otherwise
        // it works like ensureAppMonitorView.
        if (openConditionView == null) {
            openConditionView = (OpenConditionWaitingView) LayoutInflater.from(new ContextThemeWrapper(appContext, R.style.MottoTheme))
                    .inflate(R.layout.view_open_condition_waiting, null);
            openConditionView.setPunishViewContainer(this);
        }
    }

    public void showAccessView() {
        // Returns without touching the flag when no service is attached, because the mask can only
        // be added through it. The flag is set on the calling thread, so repeated calls before the
        // queued add runs do not queue it again.
        if (monitorService == null) {
            return;
        }
        if (!accessViewShown) {
            HandlerUtil.runOnUiThread(() -> showAccessViewNow());
            needsInvalidate = true;
        }
        accessViewShown = true;
    }

    public void showAppMonitorView() {
        // Same single-queue pattern as showAccessView, but with no service requirement, since the
        // panel uses the application window manager.
        if (!appMonitorShown) {
            HandlerUtil.runOnUiThread(() -> showAppMonitorViewNow());
            needsInvalidate = true;
        }
        appMonitorShown = true;
    }

    public void showOpenConditionView() {
        if (!openConditionShown) {
            HandlerUtil.runOnUiThread(() -> showOpenConditionViewNow());
            needsInvalidate = true;
        }
        openConditionShown = true;
    }

    public void updateScreenOrientation() {
        // Only updates the params objects; attached windows keep their layout until
        // updateViewPosition or a new add. The rotation observer calls updateViewPosition right
        // after this.
        if (fullScreenParams != null) {
            fullScreenParams.screenOrientation = PreviewPunishSettingBaseCard.getSavedOrientation();
        }
        if (accessMaskParams != null) {
            accessMaskParams.screenOrientation = PreviewPunishSettingBaseCard.getSavedOrientation();
        }
    }

    public final void createAccessParams() {
        // Builds appMonitorParams: a full-screen, portrait-locked, non-focusable overlay that also
        // shows over the lock screen. showAppMonitorViewNow rebuilds it on every show.
        int type;
        if (AppState.isBelowOreo) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        appMonitorParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        appMonitorParams.gravity = Gravity.TOP | Gravity.LEFT;
        appMonitorParams.x = 0;
        appMonitorParams.y = 0;
        appMonitorParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public final void createOpenConditionParams() {
        // Same as createAccessParams, but for openConditionParams and without FLAG_NOT_FOCUSABLE,
        // so this window can take key input.
        int type;
        if (AppState.isBelowOreo) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        openConditionParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        openConditionParams.gravity = Gravity.TOP | Gravity.LEFT;
        openConditionParams.x = 0;
        openConditionParams.y = 0;
        openConditionParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void showAppMonitorViewNow() {
        ensureAppMonitorView();
        // Background alpha comes from a percentage preference: 255 - pct*255/100 in integer math.
        // The default 20 gives 255 - 51 = 204, and 100 gives 0.
        appMonitorView.setBackgroundColor(Color.argb(((255 - PreferenceUtil.getInt("both_tag_app_monitor_punish_view_bacground_alpha", 20) * 255 / 100)), 0, 0, 0));
        try {

            WindowManager windowManager = (WindowManager) SystemServiceAccessor.fromContext(appContext, Context.WINDOW_SERVICE);

            // Fresh params on every show, so a changed overlay type or orientation lock applies
            // the next time.
            createAccessParams();
            int tempHeight = 0;
            int tempWidth = 0;
            int rotationMode = getRotationMode();
            if (rotationMode == Surface.ROTATION_90 || rotationMode == Surface.ROTATION_270) {
                tempHeight = PreferenceUtil.getInt("punish_view_height", DensityUtil.getScreenHeight(appContext));
                tempWidth = PreferenceUtil.getInt("punish_view_width", DensityUtil.getScreenWidth(appContext));

                Logger2.d(TAG, "PUNISH_VIEW_HEIGHT=" + tempHeight);
                Logger2.d(TAG, "PUNISH_VIEW_WIDTH=" + tempWidth);
            } else {
                tempHeight = PreferenceUtil.getInt("punish_view_height", DensityUtil.getScreenHeight(appContext));
                tempWidth = PreferenceUtil.getInt("punish_view_width", DensityUtil.getScreenWidth(appContext));

                Logger2.d(TAG, "PUNISH_VIEW_HEIGHT=" + tempHeight);
                Logger2.d(TAG, "PUNISH_VIEW_WIDTH=" + tempWidth);
            }
            PreferenceUtil.getBoolean("punish_view_hash_notch", false);

            // 状态栏高度
            int statusBarHeight = PreferenceUtil.getInt("punish_view_status_bar_height", DensityUtil.getStatusBarHeight(appContext));

            appMonitorParams.height = tempHeight;

            if (PreferenceUtil.getBoolean("punish_view_full", true)) {
                appMonitorParams.y = 0;
            } else {
                appMonitorParams.y = statusBarHeight;
            }

            appMonitorParams.width = tempWidth;

            appMonitorParams.x = 0;
            appMonitorParams.y = 0;
            // 最终铺满全屏
            appMonitorParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            appMonitorParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowManager.addView(appMonitorView, appMonitorParams);

            applySystemUiVisibility(appMonitorView, false, true);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "showAppMonitorView", e1);
            }
            // Only when overlay permission is missing is the user told, through a notification
            // update over EventBus, a toast and a notice linking to settings. hideAppMonitorView
            // then clears the flag; its queued removal of the never-added view ends in the logged
            // catch.
            if (AppState.needsOverlayPermission(appContext)) {
                String tips = GetAwayApplication.getInstance().getString(R.string.punish_view_controller_float_permission_tips);
                PendingIntent pendingIntent = PendingIntentFactory.createSettingsIntent(appContext, null);
                EventBus.getDefault().post(new Events.UpdateNotification(tips, "getaway_punish_app", PreferenceUtil.getBoolean("both_tag_app_monitor_punish_notice", true), false, false, -1, pendingIntent));
                ToastUtil.show(tips);
                NoticeHelper.show(GetAwayApplication.getInstance(), GetAwayApplication.getInstance().getString(R.string.punish_view_controller_float_permission_title), GetAwayApplication.getInstance().getString(R.string.punish_view_controller_app_monitor_error),
                        GetAwayApplication.getInstance().getString(R.string.go_to_set), "", "", "", "", "", pendingIntent);
                hideAppMonitorView();
            }
        }
    }

    private void showOpenConditionViewNow() {
        ensureOpenConditionView();
        openConditionView.setBackgroundColor(0xFF000000);
        try {

            WindowManager windowManager = (WindowManager) SystemServiceAccessor.fromContext(appContext, Context.WINDOW_SERVICE);

            createOpenConditionParams();
            int tempHeight = 0;
            int tempWidth = 0;
            int rotationMode = getRotationMode();
            if (rotationMode == Surface.ROTATION_90 || rotationMode == Surface.ROTATION_270) {
                tempHeight = PreferenceUtil.getInt("punish_view_height", DensityUtil.getScreenHeight(appContext));
                tempWidth = PreferenceUtil.getInt("punish_view_width", DensityUtil.getScreenWidth(appContext));

                Logger2.d(TAG, "PUNISH_VIEW_HEIGHT=" + tempHeight);
                Logger2.d(TAG, "PUNISH_VIEW_WIDTH=" + tempWidth);
            } else {
                tempHeight = PreferenceUtil.getInt("punish_view_height", DensityUtil.getScreenHeight(appContext));
                tempWidth = PreferenceUtil.getInt("punish_view_width", DensityUtil.getScreenWidth(appContext));

                Logger2.d(TAG, "PUNISH_VIEW_HEIGHT=" + tempHeight);
                Logger2.d(TAG, "PUNISH_VIEW_WIDTH=" + tempWidth);
            }
            PreferenceUtil.getBoolean("punish_view_hash_notch", false);

            // 状态栏高度
            int statusBarHeight = PreferenceUtil.getInt("punish_view_status_bar_height", DensityUtil.getStatusBarHeight(appContext));

            openConditionParams.height = tempHeight;

            if (PreferenceUtil.getBoolean("punish_view_full", true)) {
                openConditionParams.y = 0;
            } else {
                openConditionParams.y = statusBarHeight;
            }

            openConditionParams.width = tempWidth;

            openConditionParams.x = 0;
            openConditionParams.y = 0;
            // 最终铺满全屏
            openConditionParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            openConditionParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowManager.addView(openConditionView, openConditionParams);

            applySystemUiVisibility(openConditionView, false, true);
            // onShown runs only after addView succeeded. A failed add goes to the catch and never
            // reaches it.
            openConditionView.onShown();
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "showOpenConditionView", e1);
            }
            // Same permission handling as the app-monitor panel, with the open-condition texts.
            // hideOpenConditionView also closes LocationForegroundActivity and resets the
            // notifier.
            if (AppState.needsOverlayPermission(appContext)) {
                String tips = GetAwayApplication.getInstance().getString(R.string.punish_view_controller_open_condition_tips);
                PendingIntent pendingIntent = PendingIntentFactory.createSettingsIntent(appContext, null);
                EventBus.getDefault().post(new Events.UpdateNotification(tips, "getaway_other", true, false, false, -1, pendingIntent));
                ToastUtil.show(tips);
                NoticeHelper.show(GetAwayApplication.getInstance(), GetAwayApplication.getInstance().getString(R.string.punish_view_controller_float_permission_title), GetAwayApplication.getInstance().getString(R.string.punish_view_controller_open_condition_error),
                        GetAwayApplication.getInstance().getString(R.string.go_to_set), "", "", "", "", "", pendingIntent);
                hideOpenConditionView();
            }
        }
    }

    private void showAccessViewNow() {
        // Sizes the mask from the stored rotation-specific values, falling back to DensityUtil
        // metrics when nothing is stored. It then applies the multi-display and
        // orientation-conflict rules and adds the mask through the service's window manager.
        try {
            WindowManager win = (WindowManager) SystemServiceAccessor.fromService(monitorService, Context.WINDOW_SERVICE);
            int tempHeight = 0;
            int tempWidth = 0;
            int rotationMode = getRotationMode();
            if (rotationMode == Surface.ROTATION_90 || rotationMode == Surface.ROTATION_270) {
                tempHeight = PreferenceUtil.getInt("punish_view_height_90", DensityUtil.getScreenHeight(appContext));
                tempWidth = PreferenceUtil.getInt("punish_view_width_90", DensityUtil.getScreenWidth(appContext));
            } else {
                tempHeight = PreferenceUtil.getInt("punish_view_height", DensityUtil.getScreenHeight(appContext));
                tempWidth = PreferenceUtil.getInt("punish_view_width", DensityUtil.getScreenWidth(appContext));
            }

            // 状态栏高度
            int statusBarHeight = PreferenceUtil.getInt("punish_view_status_bar_height", DensityUtil.getStatusBarHeight(appContext));
            // y stays 0 in both modes; the mask grows instead of moving. For example, a stored
            // 2200 with a status bar of 80 gives 2280 when punish_view_full is off.
            accessMaskParams.y = 0;
            if (PreferenceUtil.getBoolean("punish_view_full", true)) {
                accessMaskParams.height = tempHeight;
            } else {
                accessMaskParams.height = tempHeight + statusBarHeight;
            }
            accessMaskParams.width = tempWidth;
            if (AppState.isMiuiMultiDisplay) {
                accessMaskParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                accessMaskParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            // Unlike initAccessLayer, a conflict between the fixed orientation and the display
            // rotation swaps width and height here directly. The rotation is read from the
            // service's own display.
            if (isLandscapeRotation(win.getDefaultDisplay().getRotation())) {
                int swap = accessMaskParams.width;
                accessMaskParams.width = accessMaskParams.height;
                accessMaskParams.height = swap;
            }
            win.addView(accessMaskLayout, accessMaskParams);
            // Reapplies the punish view's system UI flags once the mask is on top.
            applySystemUiVisibility(punishView, false, false);
        } catch (Throwable e1) {
            // A failed add clears accessViewShown through hideAccessView. The queued removal of
            // the unattached mask only logs.
            hideAccessView();
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "showAccess", e1);
            }
        }
        // Runs after both success and failure, so any shown strip is asked to go whenever the mask
        // is shown.
        hideStatusBarView();
    }

    private void applyStatusBarLayer(boolean addToWindow) {
        // Returns without action when no service is attached. Width and height are recomputed from
        // DensityUtil on every call.
        if (monitorService == null) {
            return;
        }
        try {
            int tempWidth = DensityUtil.getScreenWidth(appContext);
            int tempHeight = DensityUtil.getStatusBarHeight(appContext);
            boolean needUpdateLayout = statusBarParams.width != tempWidth
                    || statusBarParams.height != tempHeight;
            statusBarParams.width = tempWidth;
            statusBarParams.height = tempHeight;
            WindowManager win = (WindowManager) SystemServiceAccessor.fromService(monitorService, Context.WINDOW_SERVICE);
            // addToWindow true adds the strip. False calls updateViewLayout only when the width or
            // height changed, for example after a rotation. Any failure hides the strip and clears
            // its flag.
            if (addToWindow) {
                win.addView(statusBarView, statusBarParams);
            } else if (needUpdateLayout) {
                win.updateViewLayout(statusBarView, statusBarParams);
            }
        } catch (Throwable e1) {
            hideStatusBarView();
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "showAsissStatusBar", e1);
            }
        }
    }

    public void hidePunishOnFinish() {
        // Used by finish. It is hidePunishView with an extra log line.
        Logger2.d(TAG, "hide  isShow=" + punishShown);
        hidePunishView();
    }

    public void markAppMonitorHidden() {
        // Forces the flag true first, so hideAppMonitorView queues a removal even when the panel
        // was already marked hidden. The removal's catch absorbs the not-attached case.
        appMonitorShown = true;
        hideAppMonitorView();
    }

    public void hideOpenConditionOnFinish() {
        // Same forced-hide pattern for the open-condition panel.
        openConditionShown = true;
        hideOpenConditionView();
    }

    public final void hidePunishView() {
        Logger2.d(TAG, "remove  isShow=" + punishShown);
        // Removal is queued only when the view is marked shown and both the window manager and the
        // view exist. The flag is cleared in every case, so a later showPunish takes the full add
        // path.
        if (punishShown
                && windowManager != null
                && punishView != null) {
            HandlerUtil.runOnUiThread(() -> removePunishView());
            needsInvalidate = true;
        }
        punishShown = false;
    }

    private void removePunishView() {
        // The view stops its own work before being detached. Then the EventBus registration made
        // in resumePunishView is dropped, and horizontalSynced is reset for the next show.
        punishView.onRemove();
        punishView.stopTimers();
        punishView.clearState();
        removeRunnable.run();
        EventBus.getDefault().unregister(this);
        horizontalSynced = false;
    }

    public void hideAccessView() {
        if (accessViewShown) {
            HandlerUtil.runOnUiThread(() -> removeAccessView());
            needsInvalidate = true;
        }
        accessViewShown = false;
    }

    private void removeAccessView() {
        // Removed through the service's window manager, matching how showAccessViewNow added the
        // mask.
        try {
            ((WindowManager) SystemServiceAccessor.fromService(monitorService, Context.WINDOW_SERVICE)).removeView(accessMaskLayout);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "removeAccess", e1);
            }
        }
    }

    public void hideAppMonitorView() {
        if (appMonitorShown) {
            HandlerUtil.runOnUiThread(() -> removeAppMonitorView());
            needsInvalidate = true;
        }
        appMonitorShown = false;

    }

    private void removeAppMonitorView() {
        try {
            // onRemove runs before the detach, inside the same try. A failure in either step is
            // logged and ends the method.
            appMonitorView.onRemove();
            ((WindowManager) SystemServiceAccessor.fromContext(appContext, Context.WINDOW_SERVICE)).removeView(appMonitorView);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "removeAppMonitorView", e1);
            }
        }
    }


    public void hideOpenConditionView() {
        // LocationForegroundActivity is closed whenever appContext is set, and the open-condition
        // notifier is reset even when the panel was not shown, so every call clears that state.
        if (appContext != null) {
            LocationForegroundActivity.close(appContext);
        }
        if (openConditionShown) {
            HandlerUtil.runOnUiThread(() -> removeOpenConditionView());
            needsInvalidate = true;
        }
        openConditionShown = false;
        MonitorHandler.instance().getOpenConditionNotifier().reset();
    }

    public void clearNeedsInvalidate() {
        // Resets the flag that the show and hide methods set whenever they queue window work.
        needsInvalidate = false;
    }

    public void hideStatusBarView() {
        // Unlike the other hide methods, this one does not set needsInvalidate.
        if (statusBarShown) {
            HandlerUtil.runOnUiThread(() -> removeStatusBarView());
        }
        statusBarShown = false;
    }

    public void refreshAntiSystemUi(boolean forceEnable) {
        boolean enabled;
        // Below Oreo, or when forced, the punish view is always hidden. Otherwise it is hidden
        // only when the service is attached and stable and anti-system-UI is on, by preference or
        // by MonitorHandler. This is the same condition ShowViewRunnable uses to choose the
        // accessibility window.
        if (forceEnable || AppState.isBelowOreo) {
            enabled = true;
        } else {
            enabled = monitorService != null && MonitorTaskService.isAccessibilityStable(monitorService)
                    && (PreferenceUtil.getBoolean("both_tag_anti_system_ui", false) || MonitorHandler.instance().isAntiSystemUiActive());

        }
        if (enabled) {
            hidePunishView();
        }
    }

    public final void initStatusBarLayer() {
        // Inflates the strip, wires the incoming-call button and the touch hint, and builds params
        // sized screen width by status-bar height at the top-left.
        statusBarView = LayoutInflater.from(appContext).inflate(R.layout.view_asiss_status_bar, null, false);
        statusBarHint = statusBarView.findViewById(R.id.forbidden_status_bar_hint);
        incomingCallView = statusBarView.findViewById(R.id.incoming_call);
        incomingCallView.setOnClickListener(view -> onIncomingCallClick(view));
        // Each touch shows the hint, sets the strip background and restarts the 3000 ms hide
        // timer, so the hint stays until 3 s after the last touch. Returning false leaves the
        // touch to normal handling, such as the call button's click.
        statusBarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                statusBarHint.setVisibility(View.VISIBLE);
                statusBarView.setBackgroundColor(0xA0000000);
                HandlerUtil.removeCallbacks(hideHintRunnable);
                HandlerUtil.postDelayed(hideHintRunnable, 3000L);
                return false;
            }
        });
        statusBarParams = new WindowManager.LayoutParams();
        if (AppState.isBelowOreo) {
            statusBarParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            // Same window type as the mask, so the strip is also added and removed through the
            // service's window manager.
            statusBarParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }
        statusBarParams.format = PixelFormat.RGBA_8888;
        statusBarParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        statusBarParams.width = DensityUtil.getScreenWidth(appContext);
        statusBarParams.height = DensityUtil.getStatusBarHeight(appContext);
        statusBarParams.gravity = Gravity.TOP | Gravity.LEFT;

    }

    public void showStatusBarView() {
        // No service means no window manager for this overlay type, so the call does nothing and
        // the flag stays as it was.
        if (monitorService == null) {
            return;
        }
        // Taken from the flag before it is set, so only the first call after a hide adds the
        // window; later calls update it in place.
        boolean addToWindow = !statusBarShown;
        statusBarShown = true;
        HandlerUtil.runOnUiThread(() -> applyStatusBarLayer(addToWindow));
    }

    public final void createPunishParams() {
        // Builds fullScreenParams from the stored sizes for the current rotation mode and records
        // horizontal from that mode. Height is at least the display's current height. When nothing
        // is stored, width reads 0 until ShowViewRunnable or the metrics observer writes a real
        // value.
        int type;
        if (AppState.isBelowOreo) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        int tempHeight = 0;
        int tempWidth = 0;
        Point outSize = new Point();
        defaultDisplay.getSize(outSize);
        int maxHeight = outSize.y;
        int rotationMode = getRotationMode();
        if (rotationMode == Surface.ROTATION_90 || rotationMode == Surface.ROTATION_270) {
            tempHeight = PreferenceUtil.getInt("punish_view_height_90", 0);
            tempWidth = PreferenceUtil.getInt("punish_view_width_90", 0);
            horizontal = true;
        } else {
            tempHeight = PreferenceUtil.getInt("punish_view_height", 0);
            tempWidth = PreferenceUtil.getInt("punish_view_width", 0);
            horizontal = false;
        }
        if (maxHeight < tempHeight) {
            maxHeight = tempHeight;
        }
        int width;
        int height;
        // With an orientation conflict, the params are transposed: width takes the height and
        // height takes the stored width.
        if (isLandscapeRotation(defaultDisplay.getRotation())) {
            width = maxHeight;
            height = tempWidth;
        } else {
            width = tempWidth;
            height = maxHeight;
        }
        fullScreenParams = new WindowManager.LayoutParams(
                width,
                height,
                type,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        fullScreenParams.gravity = Gravity.TOP | Gravity.LEFT;
        fullScreenParams.x = 0;
        fullScreenParams.y = 0;
        fullScreenParams.screenOrientation = PreviewPunishSettingBaseCard.getSavedOrientation();
    }

    public final void registerConfigListeners() {
        // Listens for configuration changes and closing system dialogs, both handled by
        // configReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ReceiverRegistrar.registerReceiver(appContext, configReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        GetAwayApplication.getInstance().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    // Runs on the main looper for each change of the auto-rotate setting. It emits
                    // an empty string on configSubject, reapplies the saved orientation to both
                    // params, and pushes the punish view's params.
                    @Override
                    public void onChange(boolean selfChange) {
                        configSubject.onNext("");
                        updateScreenOrientation();
                        updateViewPosition();
                    }
                });
    }

    public final void updateViewPosition() {
        try {
            // Goes through windowManager, the manager that added the punish view. Failures such as
            // the view not being attached are only logged.
            windowManager.updateViewLayout(punishView, punishViewParams);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "updateViewPosition", e1);
            }
        }
    }

    /**
     * 创建punishView，已存在时只更新横竖屏状态
     */
    public final void ensurePunishView() {
        // Must run on the main thread. With an existing view, only its horizontal state is
        // refreshed; otherwise the view is built once, with this controller as its container.
        HandlerUtil.assertMainThread();
        if (punishView != null) {
            punishView.setHorizontal(isHorizontalPreferred());
            return;
        }
        punishView = new PunishView(appContext, this);
        punishView.setActivityContext(activityRef == null ? null : activityRef.get());
        punishView.initView();
        punishView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key-up is forwarded to the view. false is returned in every case, so the
                // key event is not consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    punishView.onBackPressed();
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void finish() {
        // Hides the punish view, then forces its flag true and hides again, so a removal is queued
        // even if it was already marked hidden. Finally it force-hides the app-monitor and
        // open-condition panels.
        hidePunishOnFinish();
        punishShown = true;
        hidePunishView();
        markAppMonitorHidden();
        hideOpenConditionOnFinish();
    }


    // 方向设置：0 跟随系统，1 竖屏，2 横屏
    public boolean isHorizontalPreferred() {
        // Any value other than 1 or 2 falls back to the display-derived horizontal field, the same
        // as 0.
        int orientationMode = PreferenceUtil.getInt("both_tag_punish_view_orientation", 0);
        if (orientationMode == 0) {
            return horizontal;
        } else if (orientationMode == 1) {
            return false;
        } else if (orientationMode == 2) {
            return true;
        }
        return horizontal;
    }

    @Override
    public boolean isFinishing() {
        // Reports finishing when the view was never built or is not marked shown. This reads the
        // flag, not the attached state.
        return punishView == null
                || !punishShown;
    }

    public int getRotationMode() {
        // Maps the orientation preference to a rotation: fixed portrait gives ROTATION_0, fixed
        // landscape gives ROTATION_90, and anything else the display's own rotation. The builders
        // use it to choose between the _90 and plain size keys.
        int orientationMode = PreferenceUtil.getInt("both_tag_punish_view_orientation", 0);
        int rotationMode;
        if (orientationMode == 0) {
            rotationMode = defaultDisplay.getRotation();
        } else if (orientationMode == 1) {
            rotationMode = Surface.ROTATION_0;
        } else if (orientationMode == 2) {
            rotationMode = Surface.ROTATION_90;
        } else {
            rotationMode = defaultDisplay.getRotation();
        }
        return rotationMode;
    }

    // 固定方向与当前屏幕方向不一致时需要交换宽高
    public boolean isLandscapeRotation(int rotationMode) {
        // Follow-system (0) and unknown values never report a conflict. For example, mode 2 with
        // the display at ROTATION_0 returns true, and callers swap width and height.
        int orientationMode = PreferenceUtil.getInt("both_tag_punish_view_orientation", 0);
        if (orientationMode == 1) {
            return rotationMode == Surface.ROTATION_90 || rotationMode == Surface.ROTATION_270;
        } else if (orientationMode == 2) {
            return rotationMode == Surface.ROTATION_0 || rotationMode == Surface.ROTATION_180;
        }
        return false;
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. They arrive only between
     * register in resumePunishView and unregister in removePunishView.
     */
    public void onEventMainThread(BooleanHolder holder) {
        if (punishView != null) {
            punishView.onTaskFinished(holder);
        }
    }

    //重画视图
    public void onEventMainThread(RefreshPunishViewEvent refreshPunishViewEvent) {
        Logger2.d(TAG, "onEventMainThread  RefreshPunishView");
        // Refreshes only a view that has been measured and is shown, per isPunishViewVisible.
        if (punishView != null && isPunishViewVisible()) {
            punishView.refresh(refreshPunishViewEvent.value);
        }
    }

    public void onEventMainThread(PunishViewResetEvent resetEvent) {
        if (punishView != null) {
            punishView.reset();
        }
    }

    public void onEventMainThread(PunishViewUpdateEvent t) {
        if (punishView != null) {
            punishView.onUpdate(t);
        }
    }

    public void onEventMainThread(AntiSystemUiEvent oneKeyAntiSystemUiEvent) {
        if (punishView != null) {
            punishView.refreshSystemUi();
        }
    }

    public boolean consumeHorizontalChange() {
        // Read-and-clear, so each orientation rebuild is reported once.
        boolean refreshed = punishViewNeedsRefresh;
        punishViewNeedsRefresh = false;
        return refreshed;
    }

    public boolean isPunishViewVisible() {
        // A measured height above 0 means the view has been laid out. isShown also requires the
        // view and its ancestors to be visible and attached.
        return punishView != null && punishView.getMeasuredHeight() > 0 && punishView.isShown();
    }

    public boolean needsInvalidate() {
        return needsInvalidate;
    }

    public static Object invokeServiceField(MonitorTaskService service, String fieldName) {
        return SystemServiceAccessor.fromServiceDirect(service, fieldName);
    }

    public static Object invokeApplicationField(GetAwayApplication application, String fieldName) {
        return SystemServiceAccessor.fromApplicationDirect(application, fieldName);
    }
}
