/*
 * Drives two overlay windows that show how much time is left on an app limit, a monitoring period
 * and a punishment. Callers push new states through updateAppState and updatePunishState;
 * refresh() turns them into the working fields appTimeMs, appLeftCount, monitorTimeMs and
 * punishTimeMs, works out which sections have just started, and either pops up the full-screen
 * center window or shows the small draggable side window. While started, a Timer re-runs refresh()
 * on the UI thread every second, and a separate main-thread runnable counts the working fields
 * down by one second per tick. Preferences are re-read on almost every path through refreshParam,
 * so setting changes apply without a restart. Touches on the side window drive dragging, hiding
 * against a screen edge, long press and saving the position per orientation.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.settingfloat.SettingFloatViewActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.PunishStateUtil;
import com.pl.getaway.view.TextView_AutoFit;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FloatViewController {
    public TextView centerCloseButton;
    public LinearLayout centerContentLayout;
    public View centerView;
    public View sideView;
    public LinearLayout appSection;
    public LinearLayout monitorSection;
    public ImageView sideCloseButton;
    public ImageView sideCloseButtonLeft;
    public ImageView appLogo;
    public ImageView monitorLogo;
    public ImageView punishLogo;
    public LinearLayout punishSection;
    public ImageView centerMonitorIcon;
    public ImageView centerPunishIcon;
    /**
     * Read once when the side view is built. When false, the monitor and punish logos take the
     * text color; when true, the punish lock icon is tinted by the punish style instead.
     */
    public boolean showDiffIconColor;
    /**
     * Set by either side close button. While true, showSideWindow will not show the window and the
     * rotation listeners will not rebuild it; showCenterWindow and stop() clear it.
     */
    public boolean closedByUser;
    public ImageView hideIcon;
    public View sideWindowRoot;
    public int iconHeightPx;
    /**
     * Set when the user taps the hide icon, so updateSideExpandState leaves the window expanded
     * instead of collapsing it again; hiding against an edge and stop() clear it.
     */
    public boolean expandedByUser;
    /**
     * Set by dragging against a screen edge. It makes resolveShowType return hide unless
     * alwaysExpanded is on, and is cleared by a tap on the hide icon, by any section change in
     * refresh(), by stop() and by startPreview.
     */
    public boolean hiddenAtEdge;
    /**
     * Recomputed at the end of every buildSideView call; false makes updateSideExpandState hide
     * the whole side window content.
     */
    public boolean hasVisibleSection;
    public TextView centerPunishTimeText;
    public FloatWindow centerWindow;
    public TextView punishTimeText;
    public FloatWindow sideWindow;
    /**
     * Stamped by showSideWindow; for two seconds afterwards updateSideExpandState keeps the side
     * window expanded.
     */
    public long lastShowTimeMs;
    public FloatDragger sideDragger;
    public View centerBackButton;
    public boolean easyModeWithCenter;
    public boolean remainExpanded;
    public FloatWindowHelper.AppState appState;
    public boolean alwaysExpanded;
    public FloatWindowHelper.PunishState punishState;
    public boolean autoCollapse;
    public TextView centerAppTimeText;
    public TextView appTimeText;
    public TextView appLeftTimeText;
    public boolean previewMode;
    public ImageView centerAppIcon;
    public float downRawX;
    public float downRawY;
    /**
     * Working copy of the app time left in milliseconds, refreshed from the current state by
     * refresh() and lowered by 1000 on each countdown tick; -1 means no app section.
     */
    public long appTimeMs;
    public String appPackageName;
    public int screenWidth;
    public TextView centerMonitorTimeText;
    public TextView monitorTimeText;
    public boolean clickThrough;
    /**
     * Rotation at which floatX and floatY were last loaded. It starts at 0, which equals
     * Surface.ROTATION_0, and measureDisplay reloads the position whenever the display reports a
     * different value.
     */
    public int lastRotation;
    /**
     * Read and replaced only under the timer lock, in start() and stop(), so at most one repeating
     * refresh task is scheduled.
     */
    public volatile TimerTask refreshTask;
    public TextView_AutoFit centerTitle;
    /**
     * Remaining count of the app limit; -1 means no count. Any positive value keeps the app
     * section visible, even when appTimeMs is not positive.
     */
    public long appLeftCount = -1L;
    public boolean refreshing = false;
    /**
     * Screen position of the side window in pixels. -1 means not yet loaded, and measureDisplay
     * then fills it from preferences.
     */
    public float floatX = -1.0F;
    public float floatY = -1.0F;
    /**
     * Measured width of the side window, recorded during touches and used to offset the collapse
     * target; it stays -1 until the first touch.
     */
    public float sideWidth = -1.0F;
    public boolean hasMonitor = false;
    public long monitorTimeMs = -1L;
    public boolean hasAppLimit = false;
    public boolean hasPunishApp = false;
    /**
     * Delay in milliseconds before the center window collapses into the side window. refresh()
     * raises it for several new sections, and other paths reset it to 1500.
     */
    public int centerDismissDelayMs = 1500;
    public boolean hasPunish = false;
    public long punishTimeMs = -1L;
    /**
     * Decides in which situations the float view may show at all; refreshParam reloads it from
     * preferences.
     */
    public PunishMode effectType = PunishMode.inMonitorAndPunish;
    /**
     * True while the collapse animation runs, so a second close or auto-dismiss does not start
     * another animation on top of it.
     */
    public boolean centerAnimating = false;
    /**
     * Touch flags for the side window. onSideTouch sets them on ACTION_DOWN and clears them on
     * release or cancel; touching also stops updateSideExpandState from changing the layout
     * mid-drag.
     */
    public boolean moved = false;
    public boolean touching = false;
    public boolean longPressed = false;

    // Counts the remaining times down once per second while any of them is running.
    public Runnable refreshRunnable = new Runnable() {
        // Counts consecutive ticks with the screen off. The pre-increment means the sixth such
        // tick, counted 1 to 6 with 6 > 5, stops the countdown; any tick with the screen on resets
        // it.
        public int screenOffTicks = 0;

        @Override
        public void run() {
            // A tick that is already running when stopCountdown clears the flag does nothing and
            // does not post itself again.
            if (refreshing) {
                boolean screenOn = MonitorHandler.getInstance().isScreenOn();
                boolean keepCounting = false;
                boolean repost = true;
                if (!screenOn) {
                    if (++screenOffTicks > 5) {
                        stopCountdown();
                        return;
                    }
                } else {
                    screenOffTicks = 0;
                }
                // The app counter is lowered whenever either the time or the count is positive, so
                // a count-only limit keeps the loop alive. The time displays show the time only
                // while it is still positive.
                if (appTimeMs > 0L || appLeftCount > 0L) {
                    appTimeMs -= 1000L;
                    keepCounting = true;
                }
                if (monitorTimeMs > 0L) {
                    monitorTimeMs -= 1000L;
                    keepCounting = true;
                }
                // Punish time alone keeps the loop going. Once it reaches zero, the loop continues
                // only if app or monitor time was counted on this tick; for example, punish 0 and
                // monitor 2000 gives monitor 1000 and one more tick.
                if (punishTimeMs > 0L) {
                    punishTimeMs -= 1000L;
                } else {
                    repost = keepCounting;
                }
                // Texts are refreshed before the stop decision, so the final values are drawn
                // before both windows are dismissed.
                refreshAllTexts();
                if (repost) {
                    mainHandler.postDelayed(this, 1000L);
                } else {
                    dismissCenterWindow();
                    dismissSideWindow();
                }
            }
        }
    };

    // Reads the side window position and puts the close button on the side away from the screen edge.
    public Runnable syncPositionRunnable = new Runnable() {
        @Override
        public void run() {
            if (sideWindow == null) {
                return;
            }
            floatX = sideWindow.getWindowParams().x;
            floatY = sideWindow.getWindowParams().y;
            // Integer half of the screen width; for example, width 1080 gives 540, so x = 600
            // shows the right close button and x = 300 shows the left one.
            if (floatX > screenWidth / 2) {
                sideCloseButtonLeft.setVisibility(View.GONE);
                sideCloseButton.setVisibility(View.VISIBLE);
            } else {
                sideCloseButtonLeft.setVisibility(View.VISIBLE);
                sideCloseButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted 500 ms after ACTION_DOWN and removed once the finger moves past the slop or is
     * lifted. When it fires, it marks longPressed, vibrates for 10 ms and hands the long press to
     * FloatWindowHelper.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            NoticeSender.vibrate(10L);
            FloatWindowHelper.onLongPress(GetAwayApplication.getInstance());
        }
    };

    /**
     * Posted by scheduleCenterDismiss. It collapses the center window only if that window is still
     * showing when the delay ends.
     */
    public Runnable centerDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (centerWindow != null && centerWindow.isShowing()) {
                collapseCenterWindow();
            }
        }
    };

    /**
     * Volatile because stop() may run off the main thread. It keeps start() from scheduling a
     * second refresh task while one is running.
     */
    public volatile boolean started = false;
    /**
     * Single background thread for the repeating refresh task; the object also serves as the lock
     * around refreshTask.
     */
    public Timer timer = new Timer("AppLeftTimeViewController");

    /**
     * Dismisses the side window first, then reloads the position for the new rotation, then shows
     * it again. This runs only when easy mode is on, the side window is showing and the user has
     * not closed it.
     */
    public BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PreferenceUtil.getBoolean("floatview_easy_mode", true) && sideWindow != null && sideWindow.isShowing()) {
                if (!closedByUser) {
                    dismissSideWindow();
                    measureDisplay();
                    showSideWindow();
                }
            }
        }
    };

    /**
     * Three main-looper handlers keep countdown ticks, center auto-dismiss and touch timers apart,
     * so each one's removeCallbacks calls stay local to its own concern.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler centerHandler = new Handler(Looper.getMainLooper());
    public Handler touchHandler = new Handler(Looper.getMainLooper());
    /**
     * Distance in pixels a finger may travel before a touch counts as a drag; onSideTouch also
     * uses it as the edge margin for hiding.
     */
    public int touchSlop = ViewConfiguration.get(GetAwayApplication.getInstance()).getScaledTouchSlop();

    /**
     * Loads preferences before registering the broadcast receiver and the rotation observer, which
     * stay registered for the lifetime of the instance.
     */
    public FloatViewController() {
        refreshParam();
        registerListeners();
    }

    /**
     * Returns the instance the holder class creates when it is first loaded.
     */
    public static FloatViewController getInstance() {
        return SingleHolder.get();
    }

    /**
     * Checked in order: edge hiding wins unless alwaysExpanded is on. With the fields as
     * refreshParam sets them, autoCollapse is the inverse of remainExpanded, so the branch at 236
     * always yields expand and the fallback at 242 always yields hide; a non-null type from the
     * helper overrides both.
     */
    public final FloatWindowHelper.ShowType resolveShowType() {
        if (hiddenAtEdge && !alwaysExpanded) {
            return FloatWindowHelper.ShowType.hide;
        }
        if (!autoCollapse) {
            return remainExpanded ? FloatWindowHelper.ShowType.expand : FloatWindowHelper.ShowType.hide;
        }
        FloatWindowHelper.ShowType type = FloatWindowHelper.resolveShowType(appState, punishState, null);
        if (type != null) {
            return type;
        }
        return remainExpanded ? FloatWindowHelper.ShowType.expand : FloatWindowHelper.ShowType.hide;
    }

    /**
     * Ignored in preview mode so the made-up states stay in place. The state is stored on the UI
     * thread, and refresh() runs only for the first non-null state or when isChanged reports a
     * difference; otherwise the new state is kept without restarting the countdown.
     */
    public void updateAppState(FloatWindowHelper.AppState state) {
        if (previewMode) {
            return;
        }
        HandlerUtil.runOnUiThread(() -> {
            FloatWindowHelper.AppState old = this.appState;
            if (old == null && state != null || old != null && old.isChanged(state)) {
                this.appState = state;
                refresh();
            } else {
                this.appState = state;
            }
        });
    }

    /**
     * Same rules as updateAppState, applied to the punish state.
     */
    public void updatePunishState(FloatWindowHelper.PunishState state) {
        if (previewMode) {
            return;
        }
        HandlerUtil.runOnUiThread(() -> {
            FloatWindowHelper.PunishState old = this.punishState;
            if (old == null && state != null || old != null && old.isChanged(state)) {
                this.punishState = state;
                refresh();
            } else {
                this.punishState = state;
            }
        });
    }

    public void updateExtraState(FloatWindowHelper.ExtraState state) {}

    // Clicks only pass through while the float view is not set to ignore touches.
    public final void setGuardedClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The preference is read at click time, so changing it takes effect without
                // rebuilding the views.
                if (!PreferenceUtil.getBoolean("floatview_is_touchable", false)) {
                    listener.onClick(clicked);
                }
            }
        });
    }

    /**
     * Cases in order: allTime follows the screen state, none hides even in preview, preview shows
     * regardless, and otherwise the view shows while the screen is on and a matching activity is
     * active. For example, inMonitorAndPunish with monitoring off but punishing on and the screen
     * on returns true.
     */
    public final boolean shouldShow() {
        boolean screenOn = MonitorHandler.getInstance().isScreenOn();
        PunishMode type = this.effectType;
        if (type == PunishMode.allTime) {
            return screenOn;
        }
        if (type == PunishMode.none) {
            return false;
        }
        if (previewMode) {
            return true;
        }
        boolean punishing = PunishStateUtil.isPunishing();
        boolean monitoring = MonitorHandler.getInstance().isMonitoring();
        PunishMode currentType = this.effectType;
        if ((currentType == PunishMode.inMonitor || currentType == PunishMode.inMonitorAndPunish) && monitoring) {
            return screenOn;
        }
        if ((currentType == PunishMode.inPunish || currentType == PunishMode.inMonitorAndPunish) && punishing) {
            return screenOn;
        }
        return false;
    }

    /**
     * refreshParam runs first so shouldShow sees the current effect type. The started flag
     * prevents double scheduling, and the task fires at once and then every 1000 ms, posting
     * refresh() to the UI thread each time.
     */
    public void start() {
        refreshParam();
        if (!previewMode && !shouldShow()) {
            stop();
            return;
        }
        if (started) {
            return;
        }
        started = true;
        synchronized (timer) {
            if (refreshTask == null) {
                refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        HandlerUtil.runOnUiThread(() -> refresh());
                    }
                };
                timer.schedule(refreshTask, 0L, 1000L);
            }
        }
    }

    /**
     * Resets the delay to the default 1500 ms and shows only the app part; it does nothing if
     * neither app flag is set.
     */
    public final void showAppCenterWindow() {
        centerDismissDelayMs = 1500;
        boolean appLimit = hasAppLimit;
        if (appLimit || hasPunishApp) {
            showCenterWindow(false, false, appLimit, hasPunishApp);
        }
    }

    /**
     * Any visible center window is cancelled first so it can be reopened with new content. The
     * window is built once and reused; on later calls only its content is rebuilt after undoing
     * leftover animation transforms.
     */
    public final void showCenterWindow(boolean showPunish, boolean showMonitor, boolean showAppLimit, boolean showPunishApp) {
        FloatWindow window = centerWindow;
        if (window != null && window.isShowing()) {
            centerWindow.cancel();
        }
        GetAwayApplication application = GetAwayApplication.getInstance();
        if (centerWindow == null) {
            centerWindow = FloatWindow.with(application)
                    .setContentView(buildCenterView(application, showPunish, showMonitor, showAppLimit, showPunishApp))
                    .setGravity(Gravity.CENTER)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimStyle(android.R.style.Animation_Dialog)
                    .setOutsideTouchable(false)
                    .setBackgroundDimAmount(0.3F);
        } else {
            // Undo what an interrupted collapse animation may have left behind
            View root = centerView;
            View content = centerContentLayout;
            content.setTranslationX(0.0F);
            content.setTranslationY(0.0F);
            content.setScaleX(1.0F);
            content.setScaleY(1.0F);
            content.setAlpha(1.0F);
            root.setAlpha(1.0F);
            buildCenterView(application, showPunish, showMonitor, showAppLimit, showPunishApp);
        }
        // For an app marked toast-only, the center window is replaced by the side window plus a
        // toast, and the toast is sent only while time or count remains. The center window object
        // is still created above in that case.
        if (!TextUtils.isEmpty(appPackageName) && AppInfoUtil.isToastOnly(appPackageName)) {
            dismissCenterWindow();
            showSideWindow();
            long appTime = appTimeMs;
            if (appTime > 0L || appLeftCount > 0L) {
                // The toast reads as the app label, then the time phrase and formatted duration,
                // then the count phrase; a part is left empty when its value is not positive.
                String timeText = appTime > 0L ? NotifyStrings.tipEasyModeRemainingTime + TimeUtil.formatShortDuration((int) (appTimeMs / 1000L)) : "";
                String countText = appLeftCount > 0L ? NotifyStrings.tipEasyModeRemainingCount + appLeftCount + NotifyStrings.tipEasyModeTimes : "";
                ToastUtil.show(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), appPackageName) + timeText + countText);
            }
            return;
        }
        // Showing the center window clears the side window's closed flag, so the later collapse
        // can bring the side window back.
        closedByUser = false;
        if (!canShowWindow()) {
            return;
        }
        centerWindow.show();
        scheduleCenterDismiss();
    }

    // Shows the float view with made-up states so its look can be previewed.
    public synchronized void startPreview() {
        // previewMode is set before stop() and start(), so start() skips the shouldShow check and
        // state updates from elsewhere are ignored.
        previewMode = true;
        refreshParam();
        stop();
        hiddenAtEdge = false;
        FloatWindow window = sideWindow;
        if (window != null) {
            window.cancel();
            sideWindow = null;
        }
        // Dropping the cached side view makes buildSideView inflate it again with the current
        // appearance preferences.
        sideView = null;
        appState = createPreviewAppState();
        // A punish state is added about half the time, so both the punish look and the monitor
        // look can be previewed.
        punishState = !new Random().nextBoolean() ? createPreviewPunishState() : null;
        start();
    }

    /**
     * Resets the default delay and shows only the monitor part.
     */
    public final void showMonitorCenterWindow() {
        centerDismissDelayMs = 1500;
        showCenterWindow(false, true, false, false);
    }

    /**
     * Resets the default delay and shows only the punish part.
     */
    public final void showPunishCenterWindow() {
        centerDismissDelayMs = 1500;
        showCenterWindow(true, false, false, false);
    }

    /**
     * The first call builds the window, loads the position and reads the touch-through and stick
     * preferences once; later calls only rebuild the content. It shows the window unless the user
     * closed it or overlay permission is missing, then stamps the show time so the content stays
     * expanded for two seconds.
     */
    public final void showSideWindow() {
        refreshParam();
        GetAwayApplication application = GetAwayApplication.getInstance();
        if (sideWindow == null) {
            measureDisplay();
            clickThrough = PreferenceUtil.getBoolean("floatview_is_touchable", false);
            boolean stick = PreferenceUtil.getBoolean("floatview_is_stick", false);
            // onSideTouch always runs first. With stick on, the event is not passed to the
            // dragger, so the window stays put. Otherwise the current position is saved for this
            // orientation on every event before normal dragging continues.
            sideDragger = new FloatDragger() {
                @Override
                public boolean handleTouch(@NonNull FloatWindow<?> window, @NonNull ViewGroup group, @NonNull MotionEvent event) {
                    if (FloatViewController.this.clickThrough) {
                        return false;
                    }
                    FloatViewController.this.onSideTouch(group, event);
                    if (stick) {
                        return false;
                    }
                    if (FloatViewController.this.sideWindow == null) {
                        return super.handleTouch(window, group, event);
                    }
                    FloatViewController.this.floatX = FloatViewController.this.sideWindow.getWindowParams().x;
                    FloatViewController.this.floatY = FloatViewController.this.sideWindow.getWindowParams().y;
                    // Rotations 90 and 270 count as landscape. These keys, including the capital
                    // Y, must match the ones measureDisplay reads.
                    int rotation = ((WindowManager) GetAwayApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
                        PreferenceUtil.putInt("float_view_land_x", (int) FloatViewController.this.floatX);
                        PreferenceUtil.putInt("float_view_land_Y", (int) FloatViewController.this.floatY);
                    } else {
                        PreferenceUtil.putInt("float_view_port_x", (int) FloatViewController.this.floatX);
                        PreferenceUtil.putInt("float_view_port_y", (int) FloatViewController.this.floatY);
                    }
                    // Recorded here so collapseCenterWindow can aim at the window's far side.
                    FloatViewController.this.sideWidth = FloatViewController.this.sideWindow.getDecorView().getMeasuredWidth();
                    return super.handleTouch(window, group, event);
                }
            };
            sideDragger.setDragListener(new FloatDragger.OnDragListener() {
                @Override
                public void onDragEnd(@NonNull FloatWindow<?> window, @NonNull Animator animator) {
                    if (FloatViewController.this.sideWindow == null) {
                        return;
                    }
                    int rotation = ((WindowManager) GetAwayApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    FloatViewController.this.floatX = FloatViewController.this.sideWindow.getWindowParams().x;
                    FloatViewController.this.floatY = FloatViewController.this.sideWindow.getWindowParams().y;
                    if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
                        PreferenceUtil.putInt("float_view_land_x", (int) FloatViewController.this.floatX);
                        PreferenceUtil.putInt("float_view_land_Y", (int) FloatViewController.this.floatY);
                    } else {
                        PreferenceUtil.putInt("float_view_port_x", (int) FloatViewController.this.floatX);
                        PreferenceUtil.putInt("float_view_port_y", (int) FloatViewController.this.floatY);
                    }
                    if (FloatViewController.this.floatX > FloatViewController.this.screenWidth / 2) {
                        FloatViewController.this.sideCloseButtonLeft.setVisibility(View.GONE);
                        FloatViewController.this.sideCloseButton.setVisibility(View.VISIBLE);
                    } else {
                        FloatViewController.this.sideCloseButtonLeft.setVisibility(View.VISIBLE);
                        FloatViewController.this.sideCloseButton.setVisibility(View.GONE);
                    }
                }
            });
            FloatWindow window = sideWindow = FloatWindow.with(application)
                    .setContentView(buildSideView(application))
                    .setGravity(Gravity.TOP | Gravity.LEFT)
                    .setXOffset((int) floatX)
                    .setYOffset((int) floatY)
                    .setAnimStyle(android.R.style.Animation_Toast)
                    .setOutsideTouchable(true)
                    .setDraggable(sideDragger);
            // With these flags the window takes neither focus nor touches, so input reaches what
            // lies below; handleTouch also returns false in this mode.
            if (clickThrough) {
                window.addWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        } else {
            buildSideView(application);
        }
        if (!sideWindow.isShowing() && !closedByUser && canShowWindow()) {
            sideWindow.show();
        }
        lastShowTimeMs = TimeUtil.now();
        updateSideExpandState(true);
    }

    /**
     * Removing before posting keeps a single chain of ticks. The first tick runs right away, so
     * the first one-second decrement happens immediately.
     */
    public final void startCountdown() {
        refreshing = true;
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.post(refreshRunnable);
    }

    /**
     * Stops the chain; the working values keep their last counted value.
     */
    public final void stopCountdown() {
        refreshing = false;
        mainHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * When neither time nor count is positive, the previous text is left as is. For example,
     * appTimeMs 1043000 is passed to the formatter as 1043 seconds.
     */
    public final void refreshCenterAppTimeText() {
        if (centerAppTimeText != null) {
            long appTime = appTimeMs;
            if (appTime > 0L || appLeftCount > 0L) {
                String timeText = appTime > 0L ? NotifyStrings.tipAppRemainingTime + TimeUtil.formatShortDuration((int) (appTimeMs / 1000L)) : "";
                String countText = appLeftCount > 0L ? NotifyStrings.tipEasyModeRemainingCount + appLeftCount + NotifyStrings.tipEasyModeTimes : "";
                centerAppTimeText.setText(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), appPackageName) + timeText + countText);
            }
        }
    }

    /**
     * Converts milliseconds to whole seconds for the formatter and leaves the text unchanged once
     * the time is not positive.
     */
    public final void refreshCenterMonitorTimeText() {
        if (centerMonitorTimeText != null) {
            long monitorTime = this.monitorTimeMs;
            if (monitorTime > 0L) {
                String timeText = TimeUtil.formatShortDuration((int) (monitorTime / 1000L));
                centerMonitorTimeText.setText(NotifyStrings.tipMonitorRemaining + timeText);
            }
        }
    }

    /**
     * Same conversion as the monitor text, applied to punish time.
     */
    public final void refreshCenterPunishTimeText() {
        if (centerPunishTimeText != null) {
            long punishTime = punishTimeMs;
            if (punishTime > 0L) {
                String timeText = TimeUtil.formatShortDuration((int) (punishTime / 1000L));
                centerPunishTimeText.setText(NotifyStrings.tipPunishRemaining + timeText);
            }
        }
    }

    // Shrinks the center window toward the side window position, then switches to the side window.
    public final void collapseCenterWindow() {
        FloatWindow window = this.centerWindow;
        if (window != null && window.isShowing()) {
            // A collapse already running is not restarted.
            if (centerAnimating) {
                return;
            }
            View view = centerView;
            View layout = centerContentLayout;
            if (layout == null) {
                return;
            }
            centerAnimating = true;
            // Clicks are blocked during the animation and restored in both listener callbacks.
            view.setClickable(false);
            layout.setClickable(false);
            // Removes any pending auto-dismiss so it cannot fire mid-animation.
            centerHandler.removeCallbacks(centerDismissRunnable);
            float targetX = this.floatX;
            float targetY = this.floatY;
            // A negative coordinate means the position was never loaded, so measureDisplay fills
            // it before the target is taken.
            if (!(targetX >= 0.0F) || !(targetY >= 0.0F)) {
                measureDisplay();
                targetX = this.floatX;
                targetY = this.floatY;
            }
            int[] location = new int[2];
            layout.getLocationOnScreen(location);
            float layoutX = location[0];
            float layoutY = location[1];
            if (this.floatX != 0.0F) {
                // Unless the side window sits at x = 0, the target moves 85% of the measured side
                // width to the right; for example, sideWidth 200 adds 170 px.
                targetX += sideWidth * 0.85F;
                layout.setPivotX(0.0F);
            }
            layout.setPivotX(0.0F);
            // With the pivot at the top-left corner, the content shrinks toward that corner while
            // the corner travels to the target. For example, layout at (60, 400) and target (1000,
            // 600) gives translations of 940 and 200.
            layout.setPivotY(0.0F);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(layout, "translationX", 0.0F, targetX - layoutX);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(layout, "translationY", 0.0F, targetY - layoutY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(layout, "scaleX", 1.0F, 0.1F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(layout, "scaleY", 1.0F, 0.1F);
            ObjectAnimator layoutAlpha = ObjectAnimator.ofFloat(layout, "alpha", 1.0F, 0.3F);
            ObjectAnimator viewAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F);
            translationX.setDuration(300L);
            translationY.setDuration(300L);
            scaleX.setDuration(300L);
            scaleY.setDuration(300L);
            layoutAlpha.setDuration(300L);
            viewAlpha.setDuration(300L);
            // All six animators share the same 300 ms, so the end of scaleX stands for the whole
            // animation. The transforms are reset before the swap so the next showing starts at
            // full size.
            scaleX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    layout.setTranslationX(0.0F);
                    layout.setTranslationY(0.0F);
                    layout.setScaleX(1.0F);
                    layout.setScaleY(1.0F);
                    layout.setAlpha(1.0F);
                    view.setAlpha(1.0F);
                    view.setClickable(true);
                    layout.setClickable(true);
                    centerAnimating = false;
                    dismissCenterWindow();
                    showSideWindow();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    view.setClickable(true);
                    layout.setClickable(true);
                    centerAnimating = false;
                }
            });
            scaleX.start();
            scaleY.start();
            layoutAlpha.start();
            viewAlpha.start();
            translationX.start();
            translationY.start();
        }
    }

    /**
     * Each row is hidden when its value is not positive; for example, a count of 300 shows "300"
     * followed by the times suffix.
     */
    public final void refreshSideAppTimeText() {
        View timeView = appTimeText;
        if (timeView != null) {
            if (appTimeMs > 0L) {
                timeView.setVisibility(View.VISIBLE);
                appTimeText.setText(TimeUtil.formatShortDuration((int) (appTimeMs / 1000L)));
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
        View countView = appLeftTimeText;
        if (countView != null) {
            if (appLeftCount > 0L) {
                countView.setVisibility(View.VISIBLE);
                appLeftTimeText.setText(appLeftCount + NotifyStrings.tipSideAppRemainingTimes);
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels only a visible window; the object is kept for reuse by showCenterWindow.
     */
    public final void dismissCenterWindow() {
        FloatWindow window = centerWindow;
        if (window != null && window.isShowing()) {
            centerWindow.cancel();
        }
    }

    public final void refreshSideMonitorTimeText() {
        TextView textView = this.monitorTimeText;
        if (textView != null) {
            long monitorTime = this.monitorTimeMs;
            if (monitorTime > 0L) {
                textView.setText(TimeUtil.formatShortDuration((int) (monitorTime / 1000L)));
            }
        }
    }

    /**
     * Cancels only a visible window; the object is kept so showSideWindow can show it again.
     */
    public final void dismissSideWindow() {
        FloatWindow window = sideWindow;
        if (window != null && window.isShowing()) {
            sideWindow.cancel();
        }
    }

    public final void refreshSidePunishTimeText() {
        TextView textView = this.punishTimeText;
        if (textView != null) {
            long punishTime = punishTimeMs;
            if (punishTime > 0L) {
                textView.setText(TimeUtil.formatShortDuration((int) (punishTime / 1000L)));
            }
        }
    }

    /**
     * Inflates the layout once, caching child views and listeners. Every call then sets the
     * visible rows and colors, with punish taking precedence over monitor. The punish branch needs
     * a punish state, so showPunish with no state falls through to the monitor or plain branch.
     */
    public final View buildCenterView(Context context, boolean showPunish, boolean showMonitor, boolean showAppLimit, boolean showPunishApp) {
        if (centerView == null) {
            centerView = LayoutInflater.from(context).inflate(R.layout.float_unified_center_window_layout, null);
            centerContentLayout = (LinearLayout) centerView.findViewById(R.id.main_content_layout);
            centerTitle = (TextView_AutoFit) centerView.findViewById(R.id.center_title);
            centerAppIcon = (ImageView) centerView.findViewById(R.id.center_app_icon);
            centerMonitorIcon = (ImageView) centerView.findViewById(R.id.center_monitor_icon);
            centerPunishIcon = (ImageView) centerView.findViewById(R.id.center_punish_icon);
            centerAppTimeText = (TextView) centerView.findViewById(R.id.center_app_time_text);
            centerMonitorTimeText = (TextView) centerView.findViewById(R.id.center_monitor_time_text);
            centerPunishTimeText = (TextView) centerView.findViewById(R.id.center_punish_time_text);
            centerBackButton = centerView.findViewById(R.id.back_to_punish_button);
            centerCloseButton = (TextView) centerView.findViewById(R.id.close_button);
            // The close button and a tap on the dimmed background both collapse the window into
            // the side window.
            centerCloseButton.setOnClickListener(view -> collapseCenterWindow());
            centerBackButton.setOnClickListener(view -> PunishActivity.start(GetAwayApplication.getInstance()));
            // Touching the content restarts the auto-dismiss delay
            centerContentLayout.setOnTouchListener((view, event) -> {
                centerDismissDelayMs = 1500;
                scheduleCenterDismiss();
                return false;
            });
            centerView.setOnClickListener(view -> collapseCenterWindow());
        }
        FloatWindowHelper.PunishState state = punishState;
        if (showPunish && state != null) {
            centerTitle.setText(NotifyStrings.lockReminder);
            Drawable closeBackground = GetAwayApplication.getInstance().getDrawable(R.drawable.bg_close_button_green);
            Drawable backBackground = GetAwayApplication.getInstance().getDrawable(R.drawable.bg_close_button_orange);
            Drawable lockIcon = GetAwayApplication.getInstance().getDrawable(R.drawable.ic_lock);
            // Default tint, replaced by the first style flag found in the order red, orange,
            // purple, green; orange keeps the default.
            int color = -26624;
            Drawable windowBackground;
            if (state.redStyle) {
                color = -1693913;
                windowBackground = GetAwayApplication.getInstance().getDrawable(R.drawable.bg_center_window_red);
            } else if (state.orangeStyle) {
                windowBackground = GetAwayApplication.getInstance().getDrawable(R.drawable.bg_center_window_orange);
            } else if (state.purpleStyle) {
                color = -6543440;
                windowBackground = GetAwayApplication.getInstance().getDrawable(R.drawable.bg_center_window_purple);
            } else if (state.greenStyle) {
                color = -16670715;
                windowBackground = GetAwayApplication.getInstance().getDrawable(R.drawable.bg_center_window_deep_green);
            } else {
                windowBackground = GetAwayApplication.getInstance().getDrawable(R.drawable.bg_center_window_orange);
            }
            // The same color tints the close button, the lock icon and the back button so they
            // match the title.
            Drawable tintedCloseBackground = DensityUtil.tintDrawable(closeBackground, color);
            Drawable tintedLockIcon = DensityUtil.tintDrawable(lockIcon, color);
            Drawable tintedBackBackground = DensityUtil.tintDrawable(backBackground, color);
            centerTitle.setTextColor(color);
            centerPunishIcon.setBackground(tintedLockIcon);
            centerContentLayout.setBackground(windowBackground);
            centerCloseButton.setBackground(tintedCloseBackground);
            centerBackButton.setBackground(tintedBackBackground);
            centerPunishIcon.setVisibility(View.VISIBLE);
            centerPunishTimeText.setVisibility(View.VISIBLE);
            centerBackButton.setVisibility(View.VISIBLE);
            centerMonitorIcon.setVisibility(View.GONE);
            centerMonitorTimeText.setVisibility(View.GONE);
            refreshCenterPunishTimeText();
        } else if (showMonitor) {
            centerTitle.setText(NotifyStrings.monitorReminder);
            centerTitle.setTextColor(-11751600);
            centerMonitorIcon.setImageResource(R.drawable.ic_monitor);
            centerContentLayout.setBackgroundResource(R.drawable.bg_center_window_green);
            centerCloseButton.setBackgroundResource(R.drawable.bg_close_button_green);
            centerMonitorIcon.setVisibility(View.VISIBLE);
            centerMonitorTimeText.setVisibility(View.VISIBLE);
            centerPunishIcon.setVisibility(View.GONE);
            centerPunishTimeText.setVisibility(View.GONE);
            centerBackButton.setVisibility(View.GONE);
            refreshCenterMonitorTimeText();
        } else {
            centerPunishIcon.setVisibility(View.GONE);
            centerPunishTimeText.setVisibility(View.GONE);
            centerBackButton.setVisibility(View.GONE);
            centerMonitorIcon.setVisibility(View.GONE);
            centerMonitorTimeText.setVisibility(View.GONE);
        }
        if (!showAppLimit && !showPunishApp) {
            centerAppTimeText.setVisibility(View.GONE);
            centerAppIcon.setVisibility(View.GONE);
        } else {
            // The app title and blue colors apply only when neither punish nor monitor is shown,
            // so an app row added to those keeps their look.
            if (!showPunish && !showMonitor) {
                if (showPunishApp) {
                    centerTitle.setText(NotifyStrings.whiteListReminder);
                } else {
                    centerTitle.setText(NotifyStrings.appReminder);
                }
                centerTitle.setTextColor(-11890462);
                centerContentLayout.setBackgroundResource(R.drawable.bg_center_window_blue);
                centerCloseButton.setBackgroundResource(R.drawable.bg_close_button_blue);
            }
            // Without a package name, the icon from the previous showing is kept.
            if (!TextUtils.isEmpty(appPackageName)) {
                centerAppIcon.setImageDrawable(AppInfoUtil.getAppIcon(GetAwayApplication.getInstance(), appPackageName));
            }
            centerAppIcon.setVisibility(View.VISIBLE);
            centerAppTimeText.setVisibility(View.VISIBLE);
            refreshCenterAppTimeText();
        }
        return centerView;
    }

    // Switches the side window between its content and the small hide icon.
    public final void updateSideExpandState(boolean delayed) {
        // A null hide icon means the side view has not been built yet.
        if (hideIcon == null) {
            return;
        }
        refreshParam();
        // Skipped during a touch so a drag is not interrupted by a layout change.
        if (touching) {
            return;
        }
        // With no section to show, only the content is hidden; the hide icon is left as it was.
        if (!hasVisibleSection) {
            sideWindowRoot.setVisibility(View.GONE);
            return;
        }
        // Keeps the content open for two seconds after showSideWindow, so a freshly shown window
        // does not collapse at once.
        if (TimeUtil.now() - lastShowTimeMs < 2000L) {
            hideIcon.setVisibility(View.GONE);
            sideWindowRoot.setVisibility(View.VISIBLE);
            syncPositionRunnable.run();
            return;
        }
        FloatWindowHelper.ShowType type = resolveShowType();
        AppLog.d("AppLeftTimeViewController", "show_near_punish_type=" + type);
        // Only expand acts here; any other type besides hide and none leaves the layout as it is.
        if (type != FloatWindowHelper.ShowType.hide && type != FloatWindowHelper.ShowType.none) {
            if (type == FloatWindowHelper.ShowType.expand) {
                hideIcon.setVisibility(View.GONE);
                sideWindowRoot.setVisibility(View.VISIBLE);
                syncPositionRunnable.run();
            }
        } else {
            // A window the user expanded stays open until edge hiding or stop() clears the flag.
            if (expandedByUser) {
                return;
            }
            if (delayed) {
                // The delayed path checks again after two seconds before collapsing. After each
                // collapse, the dragger re-reads its location 30 ms later, once the smaller icon
                // has been laid out.
                HandlerUtil.runDelayed(() -> {
                    if (!hideIcon.isShown()) {
                        hideIcon.setVisibility(View.VISIBLE);
                        sideWindowRoot.setVisibility(View.GONE);
                        HandlerUtil.runDelayed(() -> sideDragger.refreshLocation(), 30L);
                    }
                }, 2000L);
            } else if (!hideIcon.isShown()) {
                hideIcon.setVisibility(View.VISIBLE);
                sideWindowRoot.setVisibility(View.GONE);
                HandlerUtil.runDelayed(() -> sideDragger.refreshLocation(), 30L);
            }
        }
    }

    /**
     * Fixed sample values: 1043000 ms is 17 min 23 s, 945000 ms is 15 min 45 s, and the count is
     * 300, all tied to the app's own package.
     */
    public final FloatWindowHelper.AppState createPreviewAppState() {
        FloatWindowHelper.AppState state = new FloatWindowHelper.AppState();
        state.packageName = GetAwayApplication.getInstance().getPackageName();
        state.appTimeMs = 1043000L;
        state.leftCount = 300L;
        state.monitorTimeMs = 945000L;
        state.showType = FloatWindowHelper.ShowType.hide;
        return state;
    }

    /**
     * Called on every countdown tick. It redraws both windows' texts, then reapplies the expand
     * state without delay.
     */
    public final void refreshAllTexts() {
        refreshCenterAppTimeText();
        refreshCenterMonitorTimeText();
        refreshCenterPunishTimeText();
        refreshSideAppTimeText();
        refreshSideMonitorTimeText();
        refreshSidePunishTimeText();
        updateSideExpandState(false);
    }

    /**
     * Sample punish state using the same values as the app sample, with the app part tied to the
     * app's own package.
     */
    public final FloatWindowHelper.PunishState createPreviewPunishState() {
        FloatWindowHelper.PunishState state = new FloatWindowHelper.PunishState();
        state.packageName = GetAwayApplication.getInstance().getPackageName();
        state.appTimeMs = 1043000L;
        state.punishTimeMs = 945000L;
        state.showType = FloatWindowHelper.ShowType.hide;
        return state;
    }

    /**
     * Inflates and styles the view once from the appearance preferences, so changes to them apply
     * only after sideView is cleared. Every call re-evaluates which sections are visible. With
     * text size 21 the scale is 1.5, so the logo width becomes 60 dp, the icon height 48 dp and
     * the row height 30 dp.
     */
    public final View buildSideView(Context context) {
        if (sideView == null) {
            sideView = LayoutInflater.from(context).inflate(R.layout.float_side_unified_layout, null);
            appSection = (LinearLayout) sideView.findViewById(R.id.app_section);
            monitorSection = (LinearLayout) sideView.findViewById(R.id.monitor_section);
            appTimeText = (TextView) appSection.findViewById(R.id.app_time_text);
            appLeftTimeText = (TextView) appSection.findViewById(R.id.app_left_time_text);
            monitorTimeText = (TextView) monitorSection.findViewById(R.id.monitor_time_text);
            sideCloseButton = (ImageView) sideView.findViewById(R.id.close_button);
            sideCloseButtonLeft = (ImageView) sideView.findViewById(R.id.close_button_left);
            sideWindowRoot = sideView.findViewById(R.id.side_window_root);
            hideIcon = (ImageView) sideView.findViewById(R.id.hide_icon);
            // Tapping the hide icon reopens the content and marks it as opened by the user, so
            // auto-collapse leaves it open.
            setGuardedClickListener(hideIcon, view -> {
                hiddenAtEdge = false;
                expandedByUser = true;
                hideIcon.setVisibility(View.GONE);
                sideWindowRoot.setVisibility(View.VISIBLE);
                syncPositionRunnable.run();
            });
            // Closing stays in effect until showCenterWindow or stop() clears the flag.
            setGuardedClickListener(sideCloseButton, view -> {
                closedByUser = true;
                dismissSideWindow();
            });
            setGuardedClickListener(sideCloseButtonLeft, view -> {
                closedByUser = true;
                dismissSideWindow();
            });
            // Initial side for the close button, using the same half-width rule as
            // syncPositionRunnable.
            if (floatX > screenWidth / 2) {
                sideCloseButtonLeft.setVisibility(View.GONE);
                sideCloseButton.setVisibility(View.VISIBLE);
            } else {
                sideCloseButtonLeft.setVisibility(View.VISIBLE);
                sideCloseButton.setVisibility(View.GONE);
            }
            appLogo = (ImageView) appSection.findViewById(R.id.app_logo);
            // Each section swaps the side window for the matching center window and restarts its
            // auto-dismiss delay.
            setGuardedClickListener(appSection, view -> {
                dismissSideWindow();
                showAppCenterWindow();
                scheduleCenterDismiss();
            });
            monitorLogo = (ImageView) monitorSection.findViewById(R.id.monitor_logo);
            setGuardedClickListener(monitorSection, view -> {
                dismissSideWindow();
                showMonitorCenterWindow();
                scheduleCenterDismiss();
            });
            punishSection = (LinearLayout) sideView.findViewById(R.id.punish_section);
            punishTimeText = (TextView) punishSection.findViewById(R.id.punish_time_text);
            punishLogo = (ImageView) punishSection.findViewById(R.id.punish_logo);
            setGuardedClickListener(punishSection, view -> {
                dismissSideWindow();
                showPunishCenterWindow();
                scheduleCenterDismiss();
            });
            // Preferences store percentages; the default 70 becomes 0.7, and later (int)(0.7 ×
            // 255) = 178 as the alpha value.
            float bgAlpha = PreferenceUtil.getInt("floatview_alpha", 70) / 100.0F;
            int bgColor = PreferenceUtil.getInt("floatview_diy_bg_color", Color.parseColor("#ffffffff"));
            int textColor = PreferenceUtil.getInt("floatview_text_color", Color.parseColor("#000000"));
            float textAlpha = PreferenceUtil.getInt("floatview_text_alpha", 70) / 100.0F;
            int textSize = PreferenceUtil.getInt("floatview_text_size_", 14);
            // Sizes scale with the chosen text size, 14 being the default
            double scale = textSize * 1.0 / 14.0;
            int textArgb = Color.argb((int) (textAlpha * 255.0F), Color.red(textColor), Color.green(textColor), Color.blue(textColor));
            appTimeText.setTextColor(textArgb);
            appTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            appLeftTimeText.setTextColor(textArgb);
            appLeftTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            monitorTimeText.setTextColor(textArgb);
            monitorTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            punishTimeText.setTextColor(textArgb);
            punishTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            int logoWidth = (int) (DensityUtil.dpToPx(40.0F) * scale);
            iconHeightPx = (int) (DensityUtil.dpToPx(32.0F) * scale);
            int rowHeight = (int) (DensityUtil.dpToPx(20.0F) * scale);
            int logoPadding = (int) (DensityUtil.dpToPx(4.0F) * scale);
            int closePadding = (int) (DensityUtil.dpToPx(2.0F) * scale);
            // Close buttons are one row wide and one logo tall. The left button's negative right
            // margin, for example -8 dp at scale 1, pulls it in toward the content.
            sideCloseButton.getLayoutParams().width = rowHeight;
            sideCloseButton.getLayoutParams().height = logoWidth;
            sideCloseButton.setPadding(closePadding, closePadding, closePadding, closePadding);
            sideCloseButtonLeft.getLayoutParams().width = rowHeight;
            sideCloseButtonLeft.getLayoutParams().height = logoWidth;
            ((ViewGroup.MarginLayoutParams) sideCloseButtonLeft.getLayoutParams()).rightMargin = -logoPadding * 2;
            sideCloseButtonLeft.setPadding(closePadding, closePadding, closePadding, closePadding);
            appTimeText.getLayoutParams().height = rowHeight;
            appLeftTimeText.getLayoutParams().height = rowHeight;
            monitorTimeText.getLayoutParams().height = rowHeight;
            punishTimeText.getLayoutParams().height = rowHeight;
            float rowHeightF = rowHeight;
            // The hide size is a percentage of the row height; the default 150 turns a 20 dp row
            // into a 30 dp square at scale 1.
            float hideWidth = PreferenceUtil.getFloat("floatview_hide_size", 150.0F) * rowHeightF / 100.0F;
            float hideHeight = rowHeightF * PreferenceUtil.getFloat("floatview_hide_size", 150.0F) / 100.0F;
            ViewGroup.LayoutParams hideParams = hideIcon.getLayoutParams();
            hideParams.width = (int) hideWidth;
            hideParams.height = (int) hideHeight;
            hideIcon.setLayoutParams(hideParams);
            Drawable hideDrawable;
            // A custom image saved by the settings screen takes precedence; otherwise the built-in
            // icon at the stored index, default 2, is used.
            if (new File(SettingFloatViewActivity.FLOAT_VIEW_HIDE_IMAGE_PATH).exists()) {
                hideDrawable = new BitmapDrawable(SettingFloatViewActivity.FLOAT_VIEW_HIDE_IMAGE_PATH);
            } else {
                int[] hideIcons = SettingFloatViewActivity.FLOAT_VIEW_ICONS;
                int position = PreferenceUtil.getInt("floatview_bg_position", 2);
                hideDrawable = GetAwayApplication.getInstance().getResources().getDrawable(hideIcons[position]);
            }
            hideIcon.setImageDrawable(hideDrawable);
            float hideAlpha = PreferenceUtil.getInt("floatview_hide_alpha", 70) / 100.0F;
            hideIcon.setAlpha(hideAlpha);
            int bgArgbAlpha = (int) (bgAlpha * 255.0F);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(DensityUtil.dpToPx(12.0F));
            background.setColor(Color.argb(bgArgbAlpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
            int strokeWidth = (int) DensityUtil.dpToPx(1.0F);
            // The border is drawn more opaque than the fill, capped at 255; a fill alpha of 178
            // gives 178 / 0.8 = 222.5, cast to 222.
            background.setStroke(strokeWidth,
                    Color.argb((int) Math.min(255.0, bgArgbAlpha / 0.8), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
            sideWindowRoot.setBackground(background);
            // The text column is at least 40 dp or the width of the time format string, whichever
            // is larger, and at most 160 dp times the scale. A 120 px measured string at scale 1
            // keeps 120 px if that exceeds 40 dp.
            double textWidth = Math.max(DensityUtil.dpToPx(40.0F), appTimeText.getPaint().measureText(NotifyStrings.tipEasyModeControllerTimeFormat));
            double maxTextWidth = DensityUtil.dpToPx(160.0F);
            int textColumnWidth = (int) (float) Math.min(textWidth, maxTextWidth * scale);
            appTimeText.getLayoutParams().width = textColumnWidth;
            appLeftTimeText.getLayoutParams().width = textColumnWidth;
            monitorTimeText.getLayoutParams().width = textColumnWidth;
            View punishText = this.punishTimeText;
            if (punishText != null) {
                punishText.getLayoutParams().width = textColumnWidth;
            }
            sideCloseButton.setImageDrawable(DensityUtil.tintDrawable(GetAwayApplication.getInstance().getResources()
                    .getDrawable(R.drawable.ic_close), textArgb));
            sideCloseButtonLeft.setImageDrawable(DensityUtil.tintDrawable(GetAwayApplication.getInstance().getResources()
                    .getDrawable(R.drawable.ic_close), textArgb));
            appLogo.getLayoutParams().width = logoWidth;
            appLogo.getLayoutParams().height = iconHeightPx;
            appLogo.setPadding(logoPadding, logoPadding, logoPadding, logoPadding);
            monitorLogo.getLayoutParams().width = logoWidth;
            monitorLogo.getLayoutParams().height = iconHeightPx;
            monitorLogo.setPadding(logoPadding, logoPadding, logoPadding, logoPadding);
            punishLogo.getLayoutParams().width = logoWidth;
            punishLogo.getLayoutParams().height = iconHeightPx;
            punishLogo.setPadding(logoPadding, logoPadding, logoPadding, logoPadding);
            monitorLogo.setImageDrawable(GetAwayApplication.getInstance().getResources()
                    .getDrawable(R.drawable.ic_monitor));
            showDiffIconColor = PreferenceUtil.getBoolean("floatview_icon_show_diff_color", true);
            if (!showDiffIconColor) {
                ImageViewCompat.setImageTintList(monitorLogo, ColorStateList.valueOf(textArgb));
                ImageViewCompat.setImageTintList(punishLogo, ColorStateList.valueOf(textArgb));
            }
        }
        // Recomputed on every call. The app section needs time or count; monitor shows only while
        // no punishment runs; punish shows while its time is positive.
        hasVisibleSection = false;
        if (appTimeMs <= 0L && appLeftCount <= 0L) {
            appSection.setVisibility(View.GONE);
        } else {
            appSection.setVisibility(View.VISIBLE);
            appLogo.setImageDrawable(AppInfoUtil.getAppIcon(GetAwayApplication.getInstance(), appPackageName));
            refreshSideAppTimeText();
            hasVisibleSection = true;
        }
        if (monitorTimeMs > 0L && punishTimeMs <= 0L) {
            monitorSection.setVisibility(View.VISIBLE);
            refreshSideMonitorTimeText();
            hasVisibleSection = true;
        } else {
            monitorSection.setVisibility(View.GONE);
        }
        if (punishTimeMs > 0L) {
            punishSection.setVisibility(View.VISIBLE);
            if (showDiffIconColor) {
                // The lock tint starts from the default; orange keeps it, otherwise the first set
                // flag among purple, green and red replaces it.
                Drawable lockIcon = GetAwayApplication.getInstance().getDrawable(R.drawable.ic_lock);
                FloatWindowHelper.PunishState state = punishState;
                int color = -26624;
                if (!state.orangeStyle) {
                    if (state.purpleStyle) {
                        color = -6543440;
                    } else if (state.greenStyle) {
                        color = -16670715;
                    } else if (state.redStyle) {
                        color = -1693913;
                    }
                }
                Drawable tintedLockIcon = DensityUtil.tintDrawable(lockIcon, color);
                punishLogo.setImageDrawable(tintedLockIcon);
            }
            refreshSidePunishTimeText();
            hasVisibleSection = true;
        } else {
            punishSection.setVisibility(View.GONE);
        }
        return sideView;
    }

    /**
     * Leaves preview, stops, and drops the side window and its view so the next showing is built
     * fresh from the real state.
     */
    public synchronized void stopPreview() {
        previewMode = false;
        stop();
        FloatWindow window = sideWindow;
        if (window != null) {
            window.cancel();
            sideWindow = null;
        }
        sideView = null;
    }

    /**
     * Re-reads preferences and checks visibility. It derives the active sections from both states,
     * copies their times into the working fields, and compares them with the has* flags. Only
     * sections that just turned on can pop up the center window; otherwise the side window is
     * shown, and the countdown restarts in both cases.
     */
    public final void refresh() {
        refreshParam();
        if (!previewMode && !shouldShow()) {
            stop();
            return;
        }
        FloatWindowHelper.PunishState punish = punishState;
        boolean punishActive;
        boolean punishAppActive;
        if (punish != null) {
            punishActive = punish.punishTimeMs > 0L;
            // The punish state's app part counts only with a positive time and a package name.
            punishAppActive = punish.appTimeMs > 0L && !TextUtils.isEmpty(punish.packageName);
        } else {
            punishAppActive = false;
            punishActive = false;
        }
        FloatWindowHelper.AppState app = this.appState;
        boolean monitorActive;
        boolean appLimitActive;
        if (app != null) {
            monitorActive = app.monitorTimeMs > 0L;
            // The app limit counts when time or count is positive and a package name is set.
            appLimitActive = (app.appTimeMs > 0L || app.leftCount > 0L) && !TextUtils.isEmpty(app.packageName);
        } else {
            appLimitActive = false;
            monitorActive = false;
        }
        if (monitorActive) {
            monitorTimeMs = this.appState.monitorTimeMs;
        } else {
            monitorTimeMs = -1L;
        }
        // A running punishment takes the place of the app limit
        if (punishActive) {
            punishTimeMs = punishState.punishTimeMs;
            appLimitActive = false;
        } else {
            punishTimeMs = -1L;
            // Without a running punishment, its app part is ignored too.
            punishAppActive = false;
        }
        if (punishAppActive) {
            FloatWindowHelper.PunishState current = punishState;
            appTimeMs = current.appTimeMs;
            // The punish state carries no count, so the count is cleared.
            appLeftCount = -1L;
            appPackageName = current.packageName;
        } else if (appLimitActive) {
            FloatWindowHelper.AppState current = this.appState;
            appTimeMs = current.appTimeMs;
            appLeftCount = current.leftCount;
            appPackageName = current.packageName;
        } else {
            appTimeMs = -1L;
            appLeftCount = -1L;
        }
        // Nothing active means the windows are torn down.
        if (!monitorActive && !appLimitActive && !punishAppActive && !punishActive) {
            stop();
            return;
        }
        boolean appLimitChanged = hasAppLimit != appLimitActive;
        boolean monitorChanged = hasMonitor != monitorActive;
        boolean punishChanged = hasPunish != punishActive;
        boolean punishAppChanged = hasPunishApp != punishAppActive;
        boolean anyChanged = appLimitChanged || monitorChanged || punishChanged || punishAppChanged;
        // With no section change and a window already up, only the expand state is reapplied.
        if (!anyChanged && isShowing()) {
            updateSideExpandState(false);
            return;
        }
        if (anyChanged) {
            // Any change brings an edge-hidden window back out.
            hiddenAtEdge = false;
        }
        boolean newAppLimit = appLimitChanged && appLimitActive;
        boolean newMonitor = monitorChanged && monitorActive;
        boolean newPunish = punishChanged && punishActive;
        boolean newPunishApp = punishAppChanged && punishAppActive;
        hasAppLimit = appLimitActive;
        hasMonitor = monitorActive;
        hasPunish = punishActive;
        hasPunishApp = punishAppActive;
        if (easyModeWithCenter && (newAppLimit || newMonitor || newPunish || newPunishApp)) {
            // Each newly started section keeps the center window up a bit longer
            centerDismissDelayMs = 0;
            if (newAppLimit) {
                // For example, a new monitor plus a new punishment gives 1500 + 1500 = 3000 ms,
                // and three new sections give 4500, which the cap lowers to 3000.
                centerDismissDelayMs = 0 + 1500;
            }
            if (newMonitor) {
                centerDismissDelayMs += 1500;
            }
            if (newPunish) {
                centerDismissDelayMs += 1500;
            }
            if (newPunishApp) {
                centerDismissDelayMs += 1500;
            }
            if (centerDismissDelayMs > 3000) {
                centerDismissDelayMs = 3000;
            }
            showCenterWindow(newPunish, newMonitor, newAppLimit, newPunishApp);
            // Restarts the auto-dismiss with the delay just computed.
            scheduleCenterDismiss();
        } else {
            showSideWindow();
        }
        startCountdown();
    }

    /**
     * Returns true for every event unless touches pass through. ACTION_DOWN records the start
     * point and arms the long press; release and cancel disarm it and sync the close button side
     * 800 ms later, after the dragger may have moved the window.
     */
    public final boolean onSideTouch(View view, MotionEvent event) {
        if (clickThrough) {
            return false;
        }
        refreshParam();
        touchHandler.removeCallbacks(syncPositionRunnable);
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                        touching = false;
                        touchHandler.removeCallbacks(longPressRunnable);
                        touchHandler.postDelayed(syncPositionRunnable, 800L);
                        moved = false;
                        longPressed = false;
                    }
                } else {
                    touching = true;
                    // Once past the slop, a touch stays a drag for the rest of the gesture and
                    // cannot become a long press.
                    if (moved || Math.abs(rawX - downRawX) > this.touchSlop || Math.abs(rawY - downRawY) > this.touchSlop) {
                        moved = true;
                        touchHandler.removeCallbacks(longPressRunnable);
                    }
                    boolean expandedAlways = this.alwaysExpanded;
                    // Dragging against the left edge hides the window behind its icon
                    if (!expandedAlways) {
                        float x = this.floatX;
                        int slop = this.touchSlop;
                        // The window must already be within the slop of the left edge, the finger
                        // must be moving left and be within the slop of the left edge. With slop
                        // 24, floatX 10, rawX 20 and downRawX 100, the window hides.
                        if (x <= slop && rawX < downRawX && rawX <= slop) {
                            hiddenAtEdge = true;
                            hideIcon.setVisibility(View.VISIBLE);
                            sideWindowRoot.setVisibility(View.GONE);
                            expandedByUser = false;
                            return true;
                        }
                    }
                    // Same for the right edge
                    if (!expandedAlways && screenWidth - this.floatX - iconHeightPx <= this.touchSlop && rawX > downRawX) {
                        hiddenAtEdge = true;
                        hideIcon.setVisibility(View.VISIBLE);
                        sideWindowRoot.setVisibility(View.GONE);
                        expandedByUser = false;
                    }
                }
            } else {
                touching = false;
                // Whether the gesture was a tap or a drag, a pending long press is removed; a long
                // press that already fired has nothing left to remove.
                if (!moved && !(Math.abs(rawX - downRawX) > this.touchSlop) && !(Math.abs(rawY - downRawY) > this.touchSlop)) {
                    if (!longPressed) {
                        touchHandler.removeCallbacks(longPressRunnable);
                    }
                } else {
                    touchHandler.removeCallbacks(longPressRunnable);
                }
                moved = false;
                longPressed = false;
                touchHandler.postDelayed(syncPositionRunnable, 800L);
            }
        } else {
            downRawX = rawX;
            downRawY = rawY;
            touching = true;
            moved = false;
            longPressed = false;
            touchHandler.postDelayed(longPressRunnable, 500L);
        }
        return true;
    }

    /**
     * Windows are shown only while the overlay permission is granted.
     */
    public final boolean canShowWindow() {
        return !AppState.needsOverlayPermission(GetAwayApplication.getInstance());
    }

    /**
     * The flags are cleared and the refresh task cancelled at once so a start() right after can
     * run and schedule a new one. The window teardown is posted to the UI thread because stop()
     * can also be called from elsewhere.
     */
    public void stop() {
        if (started) {
            started = false;
            // These are reset so the next start() shows the window expanded and not closed.
            expandedByUser = false;
            hiddenAtEdge = false;
            closedByUser = false;
            synchronized (timer) {
                if (refreshTask != null) {
                    refreshTask.cancel();
                    refreshTask = null;
                }
            }
            HandlerUtil.runOnUiThread(() -> {
                stopCountdown();
                centerHandler.removeCallbacks(centerDismissRunnable);
                dismissCenterWindow();
                dismissSideWindow();
                // Clearing these makes the next refresh() treat every active section as newly
                // started.
                hasAppLimit = false;
                hasMonitor = false;
                hasPunish = false;
                hasPunishApp = false;
            });
        }
    }

    // Loads the saved side window position for the current orientation.
    public final void measureDisplay() {
        Display defaultDisplay = ((WindowManager) GetAwayApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        // The position is reloaded only while unset or after a rotation; otherwise the in-memory
        // position from dragging is kept. Defaults put x at the full width and y at a third of the
        // height in landscape or a fifth in portrait, for example y 480 on a 2400 px tall portrait
        // screen.
        if (floatX < 0.0F || floatY < 0.0F || this.lastRotation != rotation) {
            this.lastRotation = rotation;
            Point point = new Point();
            defaultDisplay.getSize(point);
            int x = point.x;
            int y = point.y;
            if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
                floatX = PreferenceUtil.getInt("float_view_land_x", x);
                floatY = PreferenceUtil.getInt("float_view_land_Y", y / 3);
            } else {
                floatX = PreferenceUtil.getInt("float_view_port_x", x);
                floatY = PreferenceUtil.getInt("float_view_port_y", y / 5);
            }
        }
        // Updated on every call, so the half-width checks use the current orientation's width.
        screenWidth = DensityUtil.getScreenWidth(GetAwayApplication.getInstance());
    }

    /**
     * True when either window is on screen.
     */
    public boolean isShowing() {
        FloatWindow center = centerWindow;
        if (center == null || !center.isShowing()) {
            FloatWindow side = sideWindow;
            if (side == null || !side.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * alwaysExpanded forces remainExpanded on, and autoCollapse is always the inverse of
     * remainExpanded. A stored name that is not a PunishMode constant falls back to
     * inMonitorAndPunish.
     */
    public final void refreshParam() {
        easyModeWithCenter = PreferenceUtil.getBoolean("floatview_easy_mode_with_center_view", true);
        remainExpanded = PreferenceUtil.getBoolean("float_is_remain_expanded", false);
        alwaysExpanded = PreferenceUtil.getBoolean("float_is_always_expanded", false);
        if (alwaysExpanded) {
            remainExpanded = true;
        }
        autoCollapse = !remainExpanded;
        try {
            effectType = PunishMode.valueOf(PreferenceUtil.getString("both_tag_float_view_show_effect_type", PunishMode.inMonitorAndPunish.name()));
        } catch (Throwable e) {
            effectType = PunishMode.inMonitorAndPunish;
        }
    }

    // Rebuilds the side window when the screen configuration or auto-rotation changes.
    public final void registerListeners() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered as exported so the system's configuration and dialog-close broadcasts reach
        // it.
        ReceiverRegistrar.registerReceiver(GetAwayApplication.getInstance(), configReceiver, filter, Context.RECEIVER_EXPORTED);
        // Watches the auto-rotate setting, including descendant URIs, and applies the same rebuild
        // rule as configReceiver.
        GetAwayApplication.getInstance().getContentResolver()
                .registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true,
                        new ContentObserver(new Handler(Looper.getMainLooper())) {
                            @Override
                            public void onChange(boolean selfChange) {
                                if (PreferenceUtil.getBoolean("floatview_easy_mode", true) && sideWindow != null && sideWindow.isShowing()) {
                                    if (!closedByUser) {
                                        dismissSideWindow();
                                        measureDisplay();
                                        showSideWindow();
                                    }
                                }
                            }
                        });
    }

    /**
     * Removing first leaves one pending dismiss, so each call restarts the full delay.
     */
    public final void scheduleCenterDismiss() {
        centerHandler.removeCallbacks(centerDismissRunnable);
        centerHandler.postDelayed(centerDismissRunnable, centerDismissDelayMs);
    }

    /**
     * The instance is built when this class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class SingleHolder {
        public static FloatViewController INSTANCE = new FloatViewController();

        public static FloatViewController get() {
            return INSTANCE;
        }
    }
}
