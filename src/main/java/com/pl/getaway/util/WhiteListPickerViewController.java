/*
 * Shows a small draggable overlay window with three tap bands that add the foreground app to, or
 * remove it from, a whitelist held by a FloatWhiteListBoard, or open a save dialog. The
 * constructor builds a main-looper handler and inflates the view, and show() attaches the view
 * once, guarded by needsAttach. Touches reach onTouch, which feeds the GestureDetector: confirmed
 * single taps go through getTouchZone to handleZoneAction, while drags move the window through
 * moveView. When a drag ends, the position is saved and updatePosition starts a stepwise snap to
 * the nearer screen edge, driven by message 10010. layoutParams is shared between the handler and
 * touch code and is changed under this object's lock; setListManager must be called before any tap
 * band is used.
 */
package com.pl.getaway.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.ActionDialog;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.NoticeSender;
import app.core.AppLog;
import app.core.PreferenceUtil;
import app.core.FloatWhiteListBoard;
import app.core.RunningTaskUtil;
import app.core.AppState;
import app.core.Analytics2;
import app.core.DensityUtil;
import app.core.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单选择悬浮视图控制器
 */
public class WhiteListPickerViewController implements View.OnTouchListener {

    private static float defaultWidth = 146;
    private static float defaultHeight = 50;
    private float alpha = 1f;
    private Context context;
    private int moveStep = (int) DensityUtil.dpToPx(3.0F);
    private int snapMargin = (int) DensityUtil.dpToPx(8.0F);
    private long lastEventTime = -1;
    /**
     * Set while an edge snap is running; onTouch then swallows drag handling, and the last snap
     * step clears it.
     */
    private boolean busy = false;
    private WindowManager windowManager;
    /**
     * Filled from the display metrics when setLayoutSize first builds layoutParams; each snap step
     * moves the window by density * 10 pixels.
     */
    private float density = 0;
    private WindowManager.LayoutParams layoutParams;
    private Handler handler;
    /**
     * True while the view is not attached; show() adds the window only in that state, and
     * dismiss() sets it again so the next show() re-adds it.
     */
    private boolean needsAttach;
    private LinearLayout pickerView;
    private boolean ready = true;
    private int screenWidth;
    private int screenHeight;
    private float touchOffsetX;
    private float touchOffsetY;
    private float downRawX;
    private float downRawY;
    /**
     * Display rotation recorded at the last layout or snap. It chooses between the portrait and
     * landscape preference keys, and show() compares it with the current rotation to detect a
     * turn.
     */
    private int rotation;
    /**
     * Reset on each ACTION_DOWN; set once the finger leaves the moveThreshold square, after which
     * a single tap is ignored.
     */
    private boolean moved = false;
    /**
     * initView clears it; while it is true, drags do not move the window, though the position is
     * still saved and snapped on release.
     */
    private boolean lockPosition;
    /**
     * Set by longPressRunnable; a confirmed single tap is ignored after a long press.
     */
    private boolean longPressed = false;
    private GestureDetector gestureDetector;
    /**
     * The long press only launches the splash screen when this is non-null; the constructor makes
     * it an empty list.
     */
    private List<Object> selectedItems;
    /**
     * Drag threshold in pixels (20dp) that the finger must exceed on either axis before a touch
     * counts as a move rather than a tap.
     */
    private int moveThreshold;
    private boolean pendingUpdate = false;
    private int statusBarHeight = 0;
    private List<ApplicationInfoWrap> whiteList;
    private FloatWhiteListBoard listManager;
    private int pickerMode = -1; // 派发器模式, 1 为学习使用引导模式
    /* 长按检测 */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("TipViewController", "longPressRunnable time=" + TimeUtil.now());
            }
            longPressed = true;
            if (selectedItems != null) {
                NoticeSender.vibrate(10L);
                Intent it = new Intent(context, AppState.getSplashActivityClass());
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        }
    };

    /**
     * Fetches the WindowManager through SystemServiceGate, which passes it through because it is
     * not the sensor service, then reads the status bar height and builds the handler and view;
     * needsAttach starts true so the first show() adds the window.
     */
    public WhiteListPickerViewController(Context context) {
        this.context = context;
        windowManager = (WindowManager) SystemServiceGate.getSystemService(context, Context.WINDOW_SERVICE);
        //默认宽高
        defaultWidth = 146;
        defaultHeight = 50;
        //状态栏高度
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        }
        // Runs on the main thread and drives the edge-snap animation: each message 10010 moves x
        // one step toward its target and re-posts itself until the target is reached.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synchronized (WhiteListPickerViewController.this) {
                    if (msg.what == 10010) {
                        // The target is either 0 (left edge) or screenWidth (right edge), as
                        // chosen in updatePosition.
                        int targetX = (int) msg.obj;
                        //执行移动，逐步吸附到屏幕边缘
                        if (targetX == 0) {
                            layoutParams.x = (int) (layoutParams.x - density * 10.0F);
                            // Clamping to exactly 0 makes x equal the target, which is what ends
                            // the loop below.
                            if (layoutParams.x < 0) {
                                layoutParams.x = 0;
                            }
                        } else {
                            layoutParams.x = (int) (layoutParams.x + density * 10.0F);
                            // Example with density 2, x 1000 and target 1080: x steps to 1020,
                            // 1040, 1060 and then 1080, after which the clamp holds it at the
                            // target and the loop stops.
                            if (layoutParams.x > targetX) {
                                layoutParams.x = targetX;
                            }
                        }
                        moveView(layoutParams.x, layoutParams.y);
                        if (layoutParams.x != targetX) {
                            // Each step is spaced 10ms apart; the loop stops only when x equals
                            // targetX exactly.
                            handler.sendMessageDelayed(handler.obtainMessage(10010, targetX), 10);
                        } else {
                            // The snap is finished, so drags are allowed again and the snapped
                            // position is stored under the key pair for the current orientation.
                            busy = false;
                            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                                PreferenceUtil.putInt("white_picker_port_x", layoutParams.x);
                                PreferenceUtil.putInt("white_picker_port_y", layoutParams.y);
                            } else {
                                PreferenceUtil.putInt("white_picker_land_x", layoutParams.x);
                                // The landscape y key is spelled with a capital Y, and it must
                                // match the same spelling in updatePosition and setLayoutSize or
                                // the saved value will not be found.
                                PreferenceUtil.putInt("white_picker_land_Y", layoutParams.y);
                            }
                        }
                    }
                }
            }
        };
        selectedItems = new ArrayList<>();
        moveThreshold = (int) DensityUtil.dpToPx(20f);
        initView();
        needsAttach = true;
    }

    /**
     * Measures the screen, inflates the overlay and installs this object as its touch listener. It
     * is called from the constructor, and again from removeView when pickerView is null.
     */
    private void initView() {
        ready = true;
        lockPosition = false;
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        alpha = 1;
        pickerView = (LinearLayout) View.inflate(context, R.layout.float_white_list_picker_controller, null);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout and is skipped after a long press
                // or a drag; the tap's y inside the view picks the band.
                if (!longPressed && !moved) {
                    Analytics2.onEvent("click_tipview_imaageview");
                    int touchZone = getTouchZone(e.getY());
                    handleZoneAction(touchZone);
                }
                return true;
            }
        });
        pickerView.setOnTouchListener(this);
    }

    /**
     * Posted to the main thread. It blocks drags, refreshes the rotation and screen size, and
     * reloads the saved position for this orientation, falling back to the current layoutParams.
     * Then it snaps to the nearer side. Example with a width of 1080: x 600 targets 1080, but x
     * 540 targets 0 because the test is strictly greater than half. layoutParams must already
     * exist.
     */
    private void updatePosition() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                busy = true;
                rotation = windowManager.getDefaultDisplay().getRotation();
                Point point = new Point();
                windowManager.getDefaultDisplay().getSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
                int sx;
                int sy;
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    sx = PreferenceUtil.getInt("white_picker_port_x", layoutParams.x);
                    sy = PreferenceUtil.getInt("white_picker_port_y", layoutParams.y);
                } else {
                    sx = PreferenceUtil.getInt("white_picker_land_x", layoutParams.x);
                    sy = PreferenceUtil.getInt("white_picker_land_Y", layoutParams.y);
                }
                layoutParams.x = sx;
                layoutParams.y = sy;
                int targetX = 0;
                if (layoutParams.x > screenWidth / 2) {
                    targetX = screenWidth;
                }
                handler.sendMessage(handler.obtainMessage(10010, targetX));
            }
        });
    }

    /**
     * Cancels pending 10011 messages, detaches the window and marks it for re-attachment on the
     * next show().
     */
    synchronized public void dismiss() {
        handler.removeMessages(10011);
        removeView();
        needsAttach = true;
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("shang", context.getString(R.string.white_list_picker_remove_floatview));
        }
    }


    /**
     * Recreates the view or the WindowManager if either is missing. removeView throws when the
     * view is not attached, so the exception is caught to let this run in any state. Hiding the
     * view and clearing its listener leaves addView to install them again.
     */
    private void removeView() {
        if (pickerView == null) {
            initView();
        }
        if (windowManager == null) {
            windowManager = (WindowManager) SystemServiceGate.getSystemService(context, Context.WINDOW_SERVICE);
        }
        try {
            windowManager.removeView(pickerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pickerView != null) {
            pickerView.setVisibility(View.INVISIBLE);
            pickerView.setOnTouchListener(null);
        }
    }

    private void resetLayoutSize() {
        setLayoutSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * The first call creates layoutParams: it picks the overlay type by SDK level and reads the
     * saved position, which defaults to the right edge at mid-height (x 1080 and y 1080 on a
     * 1080x2160 portrait screen). The flags keep the window from taking key focus and let touches
     * outside it reach other windows. Later calls change only the width and height.
     */
    private void setLayoutSize(int width, int height) {
        if (layoutParams == null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
            int layoutParamsType;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParamsType = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else {
                layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
            int rotation = windowManager.getDefaultDisplay().getRotation();
            this.rotation = rotation;
            int x;
            int y;
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                x = PreferenceUtil.getInt("white_picker_port_x", screenWidth);
                y = PreferenceUtil.getInt("white_picker_port_y", screenHeight / 2);
            } else {
                x = PreferenceUtil.getInt("white_picker_land_x", screenWidth);
                y = PreferenceUtil.getInt("white_picker_land_Y", screenHeight / 2);
            }
            layoutParams = new WindowManager.LayoutParams(width, height, layoutParamsType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            // Top-left gravity makes x and y offsets from the screen's top-left corner, which the
            // clamp at 0 and the half-width snap test both rely on.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = x;
            layoutParams.y = y;
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }

    }

    public void setWhiteList(List<ApplicationInfoWrap> whiteList) {
        this.whiteList = whiteList;
    }

    public void setPickerMode(int tag) {
        this.pickerMode = tag;
    }

    public void setListManager(FloatWhiteListBoard listManager) {
        this.listManager = listManager;
    }

    /**
     * Attaches the window only on the first call after construction or dismiss. Then, on the main
     * thread, it makes the view visible and re-snaps if the rotation changed since the last
     * layout.
     */
    synchronized public void show() {
        if (needsAttach) {
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("shang", context.getString(R.string.white_list_picker_add_floatview));
            }
            addView();
            needsAttach = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WhiteListPickerViewController.this) {
                    if (pickerView != null) {
                        pickerView.setVisibility(View.VISIBLE);
                        int currentRotation = windowManager.getDefaultDisplay().getRotation();
                        if (rotation != currentRotation) {
                            updatePosition();
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes sure layoutParams exists, then on the main thread sizes the window and re-attaches it.
     * removeView runs first so that a window already attached is not added twice; add failures are
     * swallowed.
     */
    private void addView() {
        if (layoutParams == null) {
            resetLayoutSize();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WhiteListPickerViewController.this) {
                    // A height of 120dp gives exactly the three 40dp bands that getTouchZone tells
                    // apart.
                    setLayoutSize((int) DensityUtil.dpToPx(40), (int) DensityUtil.dpToPx(120));
                    removeView();
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.debug("shang", "addView1");
                    }
                    try {
                        pickerView.setAlpha(alpha);
                        pickerView.setScaleX(1);
                        pickerView.setScaleY(1);
                        pickerView.setOnTouchListener(WhiteListPickerViewController.this);
                        pickerView.setVisibility(View.VISIBLE);
                        windowManager.addView(pickerView, layoutParams);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Zone 0 asks whether to save, zone 1 removes the foreground app, and zone 2 adds it; any
     * other value does nothing.
     */
    public void handleZoneAction(int zone) {
        switch (zone) {
            case 0: {
                // 底部区域
                IntentFilter filter = new IntentFilter();
                filter.addAction("getawayclose_confirm_save");
                filter.addAction("getawayclose_confirm_cancel");
                filter.addAction("getawayclose_confirm_close");
                // The one-shot receiver is registered before the dialog opens so a button
                // broadcast cannot arrive before it exists. It unregisters itself after any of the
                // three actions. Save dismisses the board 200ms later, only when
                // listManager.save() succeeds; close dismisses it without saving; cancel does
                // nothing.
                LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if ("getawayclose_confirm_save".equals(action)) {
                            if (listManager.save()) {
                                ToastUtil.showRes(R.string.white_list_picker_view_controller_saved);
                                WhiteListPickerViewController.this.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listManager.dismiss();
                                    }
                                }, 200);
                            }
                        } else if ("getawayclose_confirm_cancel".equals(action)) {
                            // 取消时不做处理
                        } else if ("getawayclose_confirm_close".equals(action)) {
                            WhiteListPickerViewController.this.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listManager.dismiss();
                                }
                            }, 200);
                        }
                        LocalBroadcastManager.getInstance(WhiteListPickerViewController.this.context).unregisterReceiver(this);
                    }
                }, filter);
                // The dialog's three buttons send the three actions registered above, and the
                // message text depends on whether pickerMode is the guide mode 1.
                ActionDialog.show(context, context.getString(R.string.white_list_picker_view_controller_save_settings),
                        context.getString(pickerMode == 1 ? R.string.white_list_picker_view_controller_app_selected_hint : R.string.white_list_picker_view_controller_app_selected_hint_without_punish),
                        context.getString(R.string.white_list_picker_view_controller_save_and_close),
                        context.getString(R.string.white_list_picker_view_controller_cancel),
                        context.getString(R.string.white_list_picker_view_controller_close_directly),
                        "getawayclose_confirm_save", "getawayclose_confirm_cancel", "getawayclose_confirm_close",
                        null);
                break;
            }
            case 1: {
                // 中间区域
                ComponentName componentName = MonitorHandler.instance().getRunningComponent();
                ApplicationInfoWrap selectApp = null;
                if (componentName != null) {
                    if (whiteList != null && !whiteList.isEmpty()) {
                        for (ApplicationInfoWrap aii : whiteList) {
                            if (aii.applicationInfo.packageName.equals(componentName.getPackageName())) {
                                selectApp = aii;
                                break;
                            }
                        }
                    }
                }
                if (selectApp != null) {
                    if (removeFromWhiteList(selectApp)) {
                        ToastUtil.show(context.getString(R.string.white_list_picker_view_controller_deselect) +
                                AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), selectApp.applicationInfo.packageName));
                    }
                }
                break;
            }
            case 2: {
                // 顶部区域
                // 当前选中的应用
                ApplicationInfoWrap selectApp = null;
                ComponentName componentName = null;
                // When the monitor service is not ready, the top activity is taken from
                // RunningTaskUtil instead.
                if (MonitorHandler.instance().isServiceReady()) {
                    componentName = MonitorHandler.instance().getRunningComponent();
                } else {
                    componentName = RunningTaskUtil.getInstance().getTopActivity();
                }
                if (componentName != null) {
                    if (whiteList != null) {
                        for (ApplicationInfoWrap aii : whiteList) {
                            if (aii.applicationInfo.packageName.equals(componentName.getPackageName())) {
                                selectApp = aii;
                                break;
                            }
                        }
                        // For a package not yet in whiteList, a bare entry carrying only the
                        // package name is appended, so a later middle-band tap can find it. If
                        // whiteList is null, nothing is added.
                        if (selectApp == null) {
                            selectApp = new ApplicationInfoWrap();
                            ApplicationInfo ai = new ApplicationInfo();
                            ai.packageName = componentName.getPackageName();
                            selectApp.applicationInfo = ai;
                            whiteList.add(selectApp);
                        }
                    }
                }
                if (selectApp != null) {
                    if (addToWhiteList(selectApp)) {
                        ToastUtil.show(context.getString(R.string.white_list_picker_view_controller_select) +
                                AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), selectApp.applicationInfo.packageName));
                    }
                }
                // In guide mode the guide is finished even when the add fails.
                if (pickerMode == 1)
                    LearnToUseGuide.finishGuideAndResume("learn_to_use_white_list_picker_view");
                break;
            }
            default:
        }


    }

    /**
     * Clamps each axis at 0 only, so there is no upper bound, and re-applies gravity. Update
     * failures, such as when the view is not attached, are ignored.
     */
    private synchronized void moveView(float rawX, float rawY) {
        layoutParams.x = (int) rawX;
        layoutParams.y = (int) rawY;
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        try {
            windowManager.updateViewLayout(pickerView, layoutParams);
        } catch (Throwable e) {
        }
    }

    /**
     * Every event reaches the GestureDetector first, so taps are still detected while a snap is
     * running. ACTION_DOWN stores the grab point inside the view; a drag then places the window at
     * the raw point minus that offset. Example: grabbed at (10, 30) with the finger at (500, 800),
     * the window moves to (490, 770).
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("shang", "event:" + event);
        }
        /* 手势识别 */
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (busy) {
            return true;
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = rawX;
                downRawY = rawY;
                moved = false;
                longPressed = false;
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("TipViewController", "ACTION_DOWN time=" + TimeUtil.now());
                }
                handler.postDelayed(longPressRunnable, 500);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                // Until the finger leaves the threshold square, the gesture stays a possible tap
                // and the long press stays pending.
                if (!moved) {
                    float dx = Math.abs(rawX - downRawX);
                    float dy = Math.abs(rawY - downRawY);
                    if (dx <= moveThreshold && dy <= moveThreshold) {
                        // 还处于视为点击的区域内
                        break;
                    }
                }
                moved = true;
                handler.removeCallbacks(longPressRunnable);
                if (!lockPosition) {
                    moveView(rawX - touchOffsetX, rawY - touchOffsetY);
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("TipViewController", "ACTION_UP time=" + TimeUtil.now());
                }
                handler.removeCallbacks(longPressRunnable);
                // Saves the dropped position under the current orientation's keys, then
                // updatePosition snaps it to the nearer edge and saves it again when the snap
                // ends.
                if (moved && !lockPosition) {
                    moveView(rawX - touchOffsetX, rawY - touchOffsetY);
                }
                if (moved) {
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                        PreferenceUtil.putInt("white_picker_port_x", layoutParams.x);
                        PreferenceUtil.putInt("white_picker_port_y", layoutParams.y);
                    } else {
                        PreferenceUtil.putInt("white_picker_land_x", layoutParams.x);
                        PreferenceUtil.putInt("white_picker_land_Y", layoutParams.y);
                    }
                    updatePosition();
                }
                touchOffsetX = 0;
                touchOffsetY = 0;
                downRawX = 0;
                downRawY = 0;
                break;
            }
            // A cancelled gesture only clears the pending long press and the offsets; the window
            // is neither saved nor snapped.
            case MotionEvent.ACTION_CANCEL:{
                handler.removeCallbacks(longPressRunnable);
                touchOffsetX = 0;
                touchOffsetY = 0;
                downRawX = 0;
                downRawY = 0;
                break;
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }

    /* 加入白名单 */
    private boolean addToWhiteList(ApplicationInfoWrap app) {
        // Returns listManager's result; the caller shows its toast only when this is true.
        return listManager.addApp(app);
    }

    /* 移出白名单 */
    private boolean removeFromWhiteList(ApplicationInfoWrap app) {
        // Returns listManager's result; the middle-band toast depends on it.
        return listManager.removeApp(app);
    }

    /* 检测点击位置 */
    private int getTouchZone(float y) {
        // Splits the view into 40dp bands measured from its top. At density 3 the band is 120px: y
        // 50 gives 2, y 200 gives 1, and y 300 or more gives 0.
        int blockHeight = (int) DensityUtil.dpToPx(40f);
        if (y < blockHeight) {
            return 2; // 顶部区域
        } else if (y < blockHeight * 2) {
            return 1; // 中间区域
        } else {
            return 0; // 底部区域
        }
    }
}
