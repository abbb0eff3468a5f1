/*
 * Two floating windows are managed here through the WindowManager: a small draggable controller
 * that glides to the nearest side edge, and a content panel where a page rule is built and tested.
 * A tap on the controller's top part checks the quota, hides the controller and asks
 * MonitorTaskService for the current page; the result flows through onPageCaptured to
 * showCapturedPage or showComponentPage and then showNodeInfo, which fills the header and suggests
 * keyword rows. Save turns the non-empty rows and the header labels into a DiyUninstallSaver,
 * while Test hides both windows, runs a check and shows them again. showNodeInfo writes
 * targetPackage, targetClass and contentTexts, which the save, test and row handlers later read.
 * Each view is inflated once; later show calls only attach it again.
 */
package com.pl.getaway.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.fragment.labs.page.DiyUninstallListActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.monitor.MonitorHandler;
import com.qq.e.R;

import app.core.AppInfoUtil;
import app.core.CollectionUtils;
import app.core.PrivacyHooker;
import app.core.VipManager;
import common.ValueCallback;
import app.core.DensityUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiyUninstallPageBoard {
    /**
     * Obtained in the constructor; every addView, updateViewLayout and removeView in this class
     * goes through it.
     */
    public WindowManager windowManager;
    public Context context;
    /**
     * Bound to the main looper: window additions, the edge-glide animation and the captured-page
     * callbacks all run on it.
     */
    public Handler handler;

    // 控制块页面
    public View controllerView;
    /**
     * Created in addControllerWindow and null until the first showControllerPanel; the touch
     * listener and the glide handler write its x and y directly.
     */
    public WindowManager.LayoutParams controllerLayoutParams;
    /**
     * Finger position inside the controller at ACTION_DOWN, subtracted from raw coordinates so the
     * grabbed point stays under the finger; e.g. pressing at (10,30) and moving to raw (300,500)
     * puts the window at (290,470).
     */
    public float controllerTouchOffsetX;
    public float controllerTouchOffsetY;
    /**
     * Refreshed on each snapToEdge run.
     */
    public int screenRotation;

    // 设置页面
    public View contentView;
    public View contentLayout;
    public View contentBackButton;
    public View contentConfirmButton;
    public View contentAddButton;
    public View contentHint;
    public TextView appNameText;
    public TextView activityText;
    public ImageView deleteAppNameIcon;
    public ImageView deleteActivityIcon;
    public ViewGroup contentContainer;
    /**
     * Fixed words that showNodeInfo looks for in the page texts to pre-fill rows; the first entry
     * is this app's own label.
     */
    public List<String> keywords;

    public float touchDownX;
    public float touchDownY;

    /**
     * Written only by showNodeInfo and read by save, test and the own-package check, so these need
     * a prior successful showNodeInfo.
     */
    public CharSequence targetPackage;
    /**
     * The captured name when non-empty, otherwise the node's class name.
     */
    public CharSequence targetClass;
    /**
     * Texts read from the captured page, offered in each row's popup menu; emptied when the page
     * content could not be read.
     */
    public List<String> contentTexts;

    /**
     * True from showContentPanel until hideContentPanel; startEditing refuses to begin a second
     * capture while it is set.
     */
    public boolean contentShowing;

    public WindowManager.LayoutParams contentLayoutParams;

    /**
     * Read from display metrics when either window is added; it is still 0 until then, which would
     * make each glide step zero pixels.
     */
    public float density = 0;

    /**
     * 控制块是否正在自动贴边移动
     */
    public boolean controllerMoving = false;

    /**
     * The intent of the page that opened the board, which the list button returns to; null opens
     * the rule list.
     */
    @Nullable
    public Intent backIntent;

    /**
     * Stores the page to return to; everything else is set up by the single-argument constructor.
     */
    public DiyUninstallPageBoard(Context context, @Nullable Intent backIntent) {
        this(context);
        this.backIntent = backIntent;
    }

    /**
     * Builds the suggestion keywords, gets the WindowManager and creates the handler that animates
     * the controller toward an edge.
     */
    public DiyUninstallPageBoard(Context context) {
        keywords = new ArrayList<>();
        keywords.add(GetAwayApplication.getInstance().getString(R.string.app_name));
        keywords.add("卸载");
        keywords.add("取消激活");
        keywords.add("取消");
        keywords.add("超级省电");
        keywords.add("关闭");

        this.context = context;
        this.windowManager = (WindowManager) PrivacyHooker.getSystemService(context, Context.WINDOW_SERVICE);

        // Message 11010 carries the target x; each message moves x 10*density pixels toward it,
        // clamps, redraws and reposts itself after 10 ms until x equals the target. With density
        // 2, x=900 and target 1080 it steps 920, 940, …, 1080, about nine frames.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 11010) {
                    int targetPosition = (int) msg.obj;
                    // 自动移动贴边
                    if (targetPosition == 0) { // 目的地为靠左边
                        controllerLayoutParams.x -= 10 * density;
                        if (controllerLayoutParams.x < 0) {
                            controllerLayoutParams.x = 0;
                        }
                    } else { // 目的地为靠右边
                        controllerLayoutParams.x += 10 * density;
                        // Clamping onto the target is what lets the equality check below end the
                        // loop instead of overshooting forever.
                        if (controllerLayoutParams.x > targetPosition) {
                            controllerLayoutParams.x = targetPosition;
                        }
                    }
                    updateControllerWindow();
                    // 未到达目的地则继续移动
                    if (controllerLayoutParams.x != targetPosition) {
                        handler.sendMessageDelayed(handler.obtainMessage(11010, targetPosition), 10);
                    } else {
                        // Releases the touch lock set by snapToEdge.
                        controllerMoving = false;
                    }
                }
            }
        };
    }

    /**
     * Hides both windows, then after 100 ms opens a copy of backIntent or, without one, the rule
     * list; NEW_TASK is required when starting an activity from a non-activity context.
     */
    public void openDiyList() {
        hideControllerPanel();
        hideContentPanel();
        // Copying keeps the added flag off the stored backIntent.
        Intent intent = backIntent != null ? new Intent(backIntent) : new Intent(context, DiyUninstallListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A failed launch is printed and swallowed, so both windows stay hidden.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * 开始编辑，弹出当前页面的内容
     */
    public void startEditing() {
        // Users who are not paid members are capped at 3 saved rules; at 3 or more the capture is
        // refused with a toast.
        if (CollectionUtils.size(DiyUninstallSaver.getAllDiyUninstallSaver()) >= 3 && !VipManager.getInstance().isPaidMember()) {
            ToastUtil.showToast(context.getString(com.pl.getaway.getaway.R.string.too_many_diy_uninstall_maybe_edit, 3));
            return;
        }

        if (contentShowing) {
            ToastUtil.showToast("请先保存或取消当前设置");
            return;
        }

        // The controller is removed during the capture; every branch of onPageCaptured shows it
        // again.
        hideControllerPanel();
        MonitorTaskService.fetchCurrentPageInfo((info, name) -> onPageCaptured(info, name));
    }

    /**
     * On later calls the existing view is attached again with its last layout params, so it keeps
     * its position; if it is already attached, addView throws and the error is printed.
     */
    public void showControllerPanel() {
        if (controllerView != null && controllerLayoutParams != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.addView(controllerView, controllerLayoutParams);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
            return;
        }

        controllerView = View.inflate(context, com.pl.getaway.getaway.R.layout.float_diy_unistall_controller, null);
        // Taps are told apart from drags here: a tap in the top 40dp of the 80dp-tall controller
        // starts editing, one lower down opens the list.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                if (y < DensityUtil.dpToPx(40)) {
                    startEditing();
                } else {
                    openDiyList();
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        controllerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The detector sees every event first, so taps still register even though the
                // listener below consumes them.
                gestureDetector.onTouchEvent(event);
                //如果控件正在向某位置移动，则返回true，防止误触到悬浮窗
                if (controllerMoving) {
                    return true;
                }
                //获取到手指的坐标
                final float x = event.getRawX();
                final float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controllerTouchOffsetX = event.getX();
                        controllerTouchOffsetY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        controllerLayoutParams.y = (int) (y - controllerTouchOffsetY);
                        controllerLayoutParams.x = (int) (x - controllerTouchOffsetX);
                        updateControllerWindow();
                        break;
                    case MotionEvent.ACTION_UP:
                        controllerLayoutParams.y = (int) (y - controllerTouchOffsetY);
                        controllerLayoutParams.x = (int) (x - controllerTouchOffsetX);
                        updateControllerWindow();
                        // After the final position is applied, the window glides to the nearer
                        // edge and the grip offsets are reset.
                        snapToEdge();
                        controllerTouchOffsetX = controllerTouchOffsetY = 0;
                        break;
                }
                return true;
            }
        });

        addControllerWindow();
    }

    /**
     * Sizes the controller at 40x80dp, not focusable so input stays with the app underneath,
     * starting at the right edge halfway down the screen with left-top gravity so x and y are
     * screen pixels.
     */
    public final void addControllerWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        int keywordsLayoutWidth = (int) DensityUtil.dpToPx(40);
        int keywordsLayoutHeight = (int) DensityUtil.dpToPx(80);
        // Accessibility-overlay windows from O on, the system-error type on older versions.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        int screenWidth;
        int screenHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
        windowManager.getDefaultDisplay().getRotation();
        int screenTop = screenHeight / 2;
        controllerLayoutParams = new WindowManager.LayoutParams(keywordsLayoutWidth, keywordsLayoutHeight, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        controllerLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;  //调整悬浮窗口至左上角
        // x equal to the screen width matches the right-edge target snapToEdge would choose.
        controllerLayoutParams.x = screenWidth;
        controllerLayoutParams.y = screenTop;

        // Attaching is posted to the main looper; failures such as a rejected window type are
        // printed, not thrown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.addView(controllerView, controllerLayoutParams);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Errors are dropped silently, e.g. when the view is detached during a glide; the handler
     * keeps stepping anyway.
     */
    public final void updateControllerWindow() {
        try {
            windowManager.updateViewLayout(controllerView, controllerLayoutParams);
        } catch (Throwable e) {
        }
    }

    /**
     * Posted to the handler; it locks touches, rereads the screen width because rotation may have
     * changed it, and picks the edge by comparing the window's left x to half the width.
     */
    public final void snapToEdge() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controllerMoving = true;
                //旋转屏幕需要更新屏幕大小和方向
                screenRotation = windowManager.getDefaultDisplay().getRotation();
                int controllerViewXPosition = controllerLayoutParams.x;
                int controllerViewYPosition = controllerLayoutParams.y;
                int targetPosition;
                int screenWidth;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point point = new Point();
                    windowManager.getDefaultDisplay().getSize(point);
                    screenWidth = point.x;
                } else {
                    screenWidth = windowManager.getDefaultDisplay().getWidth();
                    int screenHeight = windowManager.getDefaultDisplay().getHeight();
                }

                // With width 1080, x=540 goes left and x=541 goes right.
                if (controllerLayoutParams.x <= screenWidth / 2) {
                    targetPosition = 0;
                } else {
                    targetPosition = screenWidth;
                }
                handler.sendMessage(handler.obtainMessage(11010, targetPosition));
            }
        });
    }

    /**
     * Builds the rule editor on first use: inflates it, makes its background draggable, wires the
     * buttons and attaches it through addContentWindow.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showContentPanel() {
        // As with the controller, an existing content panel is only re-attached. contentShowing is
        // set again on this path too.
        if (contentView != null && contentLayoutParams != null) {
            contentShowing = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.addView(contentView, contentLayoutParams);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
            return;
        }

        contentShowing = true;
        //通过inflate方式获取到布局
        contentView = View.inflate(context, com.pl.getaway.getaway.R.layout.float_diy_uninstall_page, null);
        // Dragging uses the same grip-offset scheme as the controller but without edge snapping.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getRawX();
                final float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveContentWindow(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        moveContentWindow(x, y);
                        touchDownX = touchDownY = 0;
                        break;
                }
                return true;
            }
        });
        // These views exist only after this first inflation; showNodeInfo, save and test
        // dereference them, so showContentPanel must run first.
        contentLayout = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_content_layout);
        contentBackButton = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_content_back);
        contentConfirmButton = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_content_confirm);
        contentAddButton = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_content_add);
        contentHint = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_content_hint);
        appNameText = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_app_name);
        activityText = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_app_activity);
        deleteAppNameIcon = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_delete_app_name);
        deleteActivityIcon = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_delete_app_activity);
        contentContainer = contentView.findViewById(com.pl.getaway.getaway.R.id.diy_content);

        contentBackButton.setOnClickListener(this::onCancelClick);
        contentConfirmButton.setOnClickListener(this::onSaveClick);
        contentAddButton.setOnClickListener(this::onAddClick);
        deleteAppNameIcon.setOnClickListener(this::onDeleteAppNameClick);
        deleteActivityIcon.setOnClickListener(this::onDeleteActivityClick);

        contentView.findViewById(com.pl.getaway.getaway.R.id.diy_app_content).setOnClickListener(this::onAppContentClick);
        contentView.findViewById(com.pl.getaway.getaway.R.id.diy_content_test).setOnClickListener(this::onTestClick);
        contentHint.setOnClickListener(DiyUninstallPageBoard::showGuide);

        addContentWindow();
    }

    /**
     * Places the panel so the touch-down point stays under the finger; gravity is set again so x
     * and y remain left-top offsets.
     */
    public final void moveContentWindow(float x, float y) {
        contentLayoutParams.x = (int) (x - touchDownX);
        contentLayoutParams.y = (int) (y - touchDownY);
        contentLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;  //调整悬浮窗口至左上角
        try {
            windowManager.updateViewLayout(contentView, contentLayoutParams);
        } catch (Throwable e) {
        }
    }

    /**
     * Sizes the editor 300dp wide with content height at 50dp from the top left; unlike the
     * controller it lacks FLAG_NOT_FOCUSABLE, so its text fields can take keyboard input.
     */
    public final void addContentWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        int keywordsLayoutWidth = (int) DensityUtil.dpToPx(300);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
        } else {
            windowManager.getDefaultDisplay().getWidth();
            windowManager.getDefaultDisplay().getHeight();
        }
        windowManager.getDefaultDisplay().getRotation();
        int screenY = (int) DensityUtil.dpToPx(50);
        contentLayoutParams = new WindowManager.LayoutParams(keywordsLayoutWidth, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        contentLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;  //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        contentLayoutParams.x = 0;
        contentLayoutParams.y = screenY;

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.addView(contentView, contentLayoutParams);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Removing a detached view throws and is printed; the view is kept, so the next show attaches
     * the same instance.
     */
    public void hideControllerPanel() {
        if (windowManager != null && controllerView != null) {
            try {
                windowManager.removeView(controllerView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is cleared before removal, so it is false even if removal fails.
     */
    public void hideContentPanel() {
        contentShowing = false;
        if (windowManager != null && contentView != null) {
            try {
                windowManager.removeView(contentView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存当前输入的防卸载
     */
    public void saveDiyUninstall() {
        // Collects non-empty row texts in order, so rows "A", "" and "BC" are stored as the JSON
        // array ["A","BC"].
        int count = contentContainer.getChildCount();
        List<String> content = new ArrayList<>(contentContainer.getChildCount());
        for (int i = 0; i < count; i++) {
            View view = contentContainer.getChildAt(i);
            EditText input = view.findViewById(com.pl.getaway.getaway.R.id.search_name);
            CharSequence searchContent = input.getText();
            if (!TextUtils.isEmpty(searchContent)) {
                content.add(searchContent.toString());
            }
        }
        DiyUninstallSaver saver = new DiyUninstallSaver();
        saver.setIsUse(false);
        // The header labels double as the rule's scope: the texts set by the two delete handlers
        // select a global rule (marker package, empty class), a whole-app rule (empty class) or a
        // single page.
        if (TextUtils.equals("全局屏蔽关键字", appNameText.getText())) {
            saver.setPackageName("___uninstall_text___");
            saver.setRealClassName("");
        } else if (TextUtils.equals("屏蔽本应用的所有页面", activityText.getText())) {
            saver.setPackageName(targetPackage.toString());
            saver.setRealClassName("");
        } else {
            saver.setPackageName(targetPackage.toString());
            saver.setRealClassName(targetClass.toString());
        }
        saver.setName("");
        saver.setContentJson(JSON.toJSONString(content));
        // New rules are saved disabled and with an empty name.
        saver.saveToDbAndCloud();
    }

    /**
     * 删除当前添加的内容
     */
    private void onCancelClick(View view) {
        hideContentPanel();
        ToastUtil.showToast("已取消");
    }

    /**
     * 保存当前添加的内容
     */
    private void onSaveClick(View view) {
        saveDiyUninstall();
        hideContentPanel();
        ToastUtil.showToast("已保存");
    }

    /**
     * 再添加一栏输入框
     */
    private void onAddClick(View view) {
        // Adds an empty row at the end of the container.
        addContentItem("");
    }

    /**
     * 点击全局屏蔽关键字的删除事件
     */
    private void onDeleteAppNameClick(View view) {
        // A global rule covers every page, so the page-level delete icon is hidden together with
        // the app one.
        appNameText.setText("全局屏蔽关键字");
        activityText.setText("屏蔽出现关键字的所有页面");
        deleteAppNameIcon.setVisibility(View.GONE);
        deleteActivityIcon.setVisibility(View.GONE);
    }

    /**
     * 点击整个屏蔽的删除事件
     */
    private void onDeleteActivityClick(View view) {
        // Widens the rule to every page of the captured app; only the page icon is hidden, so the
        // app can still be removed afterwards.
        activityText.setText("屏蔽本应用的所有页面");
        deleteActivityIcon.setVisibility(View.GONE);
    }

    /**
     * 点击内容区域，再添加一栏输入框
     */
    private void onAppContentClick(View view) {
        addContentItem("");
    }

    /**
     * 测试这些内容是否可以触发防卸载
     */
    private void onTestClick(View view) {
        // Reads the rows with the same non-empty filter as saveDiyUninstall, so the test uses
        // exactly what would be saved.
        int count = contentContainer.getChildCount();
        List<String> content = new ArrayList<>(contentContainer.getChildCount());
        for (int i = 0; i < count; i++) {
            View contentView = contentContainer.getChildAt(i);
            EditText input = contentView.findViewById(com.pl.getaway.getaway.R.id.search_name);
            CharSequence searchContent = input.getText();
            if (!TextUtils.isEmpty(searchContent)) {
                content.add(searchContent.toString());
            }
        }
        // Both overlays are removed before the check so they do not affect the page being tested.
        // Every path that finishes re-shows them, including the early return for this app's own
        // package.
        hideContentPanel();
        hideControllerPanel();
        // Scope is derived from the header labels in the same order as in saveDiyUninstall.
        boolean global = TextUtils.equals("全局屏蔽关键字", appNameText.getText());
        CharSequence tempPackageName;
        String tempClassName = "";
        if (global) {
            tempPackageName = "___uninstall_text___";
        } else if (TextUtils.equals("屏蔽本应用的所有页面", activityText.getText())) {
            tempPackageName = targetPackage;
        } else {
            tempPackageName = targetPackage;
            tempClassName = targetClass.toString();
        }
        // Pages of this app itself are rejected using the captured package, even when the rule is
        // global.
        if (TextUtils.equals(targetPackage, GetAwayApplication.getInstance().getPackageName())) {
            ToastUtil.showToast("手机控页面，不支持防卸载");
            showContentPanel();
            showControllerPanel();
            return;
        }
        // Shortcut: if the foreground component matches the rule's scope and there are no rows,
        // the whole page already triggers, so no service check is made.
        ComponentName currentComponent = MonitorHandler.getInstance().getCurrentComponent();
        if (currentComponent != null) {
            if (TextUtils.equals(currentComponent.getPackageName(), tempPackageName)) {
                if (TextUtils.isEmpty(tempClassName) || TextUtils.equals(currentComponent.getClassName(), tempClassName)) {
                    if (CollectionUtils.isEmpty(content)) {
                        ToastUtil.showToast("当前页面可以触发防卸载");
                        showContentPanel();
                        showControllerPanel();
                        return;
                    }
                }
            }
        }

        // The callback reports null or a null list as no trigger, an empty list as a trigger by
        // page alone, and otherwise the matched words; ["A","BC"] gives "页面中包含:A,BC" plus the
        // trigger line, the flag removing the trailing comma.
        MonitorTaskService.checkUninstallTrigger(String.valueOf(tempPackageName), tempClassName, content, new ValueCallback<Pair<List<String>, MonitorTaskService.CheckResult>>() {
            @Override
            public void call(@Nullable Pair<List<String>, MonitorTaskService.CheckResult> pair) {
                if (pair == null || pair.first == null) {
                    ToastUtil.showToast("当前页面不会触发防卸载");
                } else {
                    String msg;
                    if (CollectionUtils.isEmpty(pair.first)) {
                        msg = "当前页面可以触发防卸载";
                    } else {
                        StringBuilder stringBuilder = new StringBuilder("页面中包含:");
                        boolean find = false;
                        for (String key : pair.first) {
                            stringBuilder.append(key);
                            stringBuilder.append(",");
                            find = true;
                        }
                        if (find) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        stringBuilder.append("\n可以触发防卸载");
                        msg = stringBuilder.toString();
                    }
                    ToastUtil.showToast(msg);
                }
                // Both windows are shown again whatever the result.
                showContentPanel();
                showControllerPanel();
            }
        });
    }

    /**
     * The panels are shown before showNodeInfo because its header and row views exist only once
     * showContentPanel has inflated them.
     */
    private void showCapturedPage(AccessibilityNodeInfo info, CharSequence name) {
        showControllerPanel();
        showContentPanel();
        showNodeInfo(info, name, true);
    }

    /**
     * Builds a bare node holding just the component's package and class; passing false makes
     * showNodeInfo skip reading page text, leaving only whole-page or whole-app rules.
     */
    private void showComponentPage(ComponentName componentName) {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        info.setPackageName(componentName.getPackageName());
        info.setClassName(componentName.getClassName());
        showControllerPanel();
        showContentPanel();
        showNodeInfo(info, componentName.getClassName(), false);
    }

    private void dismissContentPanel() {
        hideContentPanel();
    }

    /**
     * A node with a non-empty name is a full capture. Otherwise only one hard-coded package with a
     * class name falls back to the foreground component; anything else shows an error and brings
     * the controller back. Both fallback branches open the accessibility guide when the service is
     * not stable.
     */
    private void onPageCaptured(AccessibilityNodeInfo info, CharSequence cs) {
        if (info != null && !TextUtils.isEmpty(cs)){
            handler.post(() -> showCapturedPage(info, cs));
        } else {
            ComponentName componentName = MonitorHandler.getInstance().getCurrentComponent();
            if (componentName != null && TextUtils.equals(componentName.getPackageName(), "com.tencent.mm") && !TextUtils.isEmpty(componentName.getClassName())){
                handler.post(() -> showComponentPage(componentName));
            } else {
                ToastUtil.showToast("获取当前页面出错了，请重开本页面再试试");
                showControllerPanel();
            }
            if (!MonitorTaskService.isAccessibilityStable(GetAwayApplication.getInstance())){
                SettingGuideHelper.openSettingFromView(null, SettingGuideHelper.getAccessibilityGuide());
            }
        }
    }

    /**
     * 展示当前页面信息，并推荐可屏蔽的关键字
     */
    public void showNodeInfo(@NonNull AccessibilityNodeInfo nodeInfo, @Nullable CharSequence name, boolean catchContentSuccess) {
        // The package always comes from the node; rows from any earlier capture are removed before
        // validation.
        targetPackage = nodeInfo.getPackageName();
        targetClass = TextUtils.isEmpty(name) ? nodeInfo.getClassName() : name;
        contentContainer.removeAllViews();

        // Without both names nothing can be saved, so the editor is dismissed while the controller
        // stays.
        if (TextUtils.isEmpty(targetClass) || TextUtils.isEmpty(targetPackage)) {
            ToastUtil.showToast("获取当前页面出错了，请重试");
            handler.post(() -> dismissContentPanel());
            return;
        }
        // Both delete icons are shown again because a previous edit may have hidden them.
        deleteAppNameIcon.setVisibility(View.VISIBLE);
        deleteActivityIcon.setVisibility(View.VISIBLE);
        String appName = AppInfoUtil.getAppLabel(context, targetPackage.toString());
        appNameText.setText("应用：" + appName + "(" + targetPackage + ")");
        activityText.setText("页面：" + targetClass);

        if (catchContentSuccess) {
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // refresh exists from API 18 and reloads the node so current texts are read.
                nodeInfo.refresh();
            }
            // A keyword becomes a row when any page text contains it; the set keeps each once, so
            // "确认取消激活" adds both "取消激活" and "取消" as two rows, in HashSet order.
            contentTexts = MonitorTaskService.collectNodeTexts(new AccessibilityNodeInfoCompat(nodeInfo));

            // 推荐添加内容
            Set<String> restoreKeywords = new HashSet<>();
            for (String content : contentTexts) {
                for (String keyword : keywords) {
                    if (content.contains(keyword)) {
                        restoreKeywords.add(keyword);
                    }
                }
            }
            for (String content : restoreKeywords) {
                addContentItem(content);
            }
            if (restoreKeywords.size() > 0) {
                ToastUtil.showToast("已自动识别部分内容，点“加号”添加更多内容");
            }
        } else {

            // The list is reused rather than replaced, so it is empty but non-null for the row
            // popups.
            if (contentTexts != null){
                contentTexts.clear();
            } else {
                contentTexts = new ArrayList<>();
            }
            ToastUtil.showToast("无法获取页面内容，无法通过关键字屏蔽，只能屏蔽整个页面或APP");
        }
    }

    /**
     * Static so it can serve as a click handler; the help text is shown through GuideUtil as a
     * popup tip.
     */
    public static void showGuide(View v) {
        String re = "（上下滑动查看全部内容）\n点击右侧“加号”添加被屏蔽的内容，若不添加内容，则屏蔽整个页面(不建议使用，容易误伤);\n若删除应用名，则会在所有应用的所有页面生效，相当于设置【全局屏蔽关键字】，需要高级会员;\n若删除页面名，则会在本应用的所有页面生效，需要高级会员;\n若添加多行内容，则页面中必须出现全部内容才会被屏蔽\n\n比如添加了“A”和“BC”，则页面中必须同时有“A”，和“BC”才会被屏蔽，只有“A”不会被屏蔽，有“A”和“B”也不会被屏保\n\n如果对同一个页面添加多个屏蔽词，比如希望出现“A”或“BC”时都屏蔽，只需要多次添加同一个页面，一次只屏蔽“A”，一次只屏蔽“BC”即可";
        GuideUtil.showPopupTip(v, re);
    }

    /**
     * Inflates one themed row with the parent for layout params, pre-fills it and appends it; its
     * button lists contentTexts, and choosing an item replaces the row's text.
     */
    public void addContentItem(String inputContent) {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, com.pl.getaway.getaway.R.style.PopMenuTheme));
        final View view = inflater.inflate(com.pl.getaway.getaway.R.layout.include_text_input_layout, contentContainer, false);
        final EditText editText = view.findViewById(com.pl.getaway.getaway.R.id.search_name);
        view.findViewById(com.pl.getaway.getaway.R.id.add_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                for (String content : contentTexts) {
                    popupMenu.getMenu().add(content);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        CharSequence title = item.getTitle();
                        editText.setText(title);
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        editText.setText(inputContent);
        contentContainer.addView(view);
    }
}
