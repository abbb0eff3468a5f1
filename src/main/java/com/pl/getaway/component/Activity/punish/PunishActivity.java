/*
 * Shows a full-screen punish page over the current app and keeps it there until the punishment
 * ends. onCreate sets lock-screen flags, orientation, fullscreen system bars and notch handling,
 * then wires the PunishView, which does most of the work: back key, pause/resume and reactions to
 * events. checkFreeFormWindow runs from onCreate, onResume, onConfigurationChanged and
 * onMultiWindowModeChanged. It compares the window height with a stored maximum to detect
 * split-screen or small windows and relaunches the page full-screen. A layout listener publishes
 * NotchParam snapshots on the static notchInfoSubject, EventBus events finish, refresh or flag the
 * page, and onStop can send the user to the launcher when the page is hidden without a finish
 * request or leave event.
 */
package com.pl.getaway.component.Activity.punish;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.punishview.PreviewPunishSettingBaseCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.view.PunishView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.pl.getaway.ads.InterstitialAdHelper;
import app.core.AppLog;
import app.core.AppState;
import app.core.BackgroundChangedEvent;
import app.core.BooleanHolder;
import app.core.CheckResultEvent;
import app.core.Disposable;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.AlarmHelper;
import app.core.ObjectUtils;
import app.core.PrivacyGuard;
import app.core.PunishEndEvent;
import app.core.PunishLeaveEvent;
import app.core.PunishRefreshEvent;
import app.core.PunishViewController;
import org.joor.Reflect;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.StringSubject;
import app.core.AppState;
import app.core.HandlerUtil;
import app.core.ToastUtil;
import app.core.UpdateChecker;

public class PunishActivity extends BaseActivity implements PunishView.Container {
    /**
     * Static, so every instance shares it; the layout listener pushes a NotchParam here on each
     * callback unless isFreeForm is set.
     */
    public static StringSubject<NotchParam> notchInfoSubject = StringSubject.create();
    public PunishView punishView;
    /**
     * Set by finish() and by the BooleanHolder event, cleared after onBackPressed; onStop reads it
     * to tell an intended exit from the page merely being hidden.
     */
    public boolean finishRequested;
    /**
     * Result of setupNotchWindow, recomputed by updateNotchStatus and copied into every NotchParam
     * the layout listener builds.
     */
    public boolean hasNotch;
    /**
     * Holds the configSubject subscription so onDestroy can dispose it.
     */
    public Disposable disposable;
    /**
     * Reset on every resume and set by PunishLeaveEvent, so only a leave event during the current
     * foreground period stops onStop from redirecting to the launcher.
     */
    public boolean eventReceived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug("PunishActivityTAG","onCreate");

        // With this preference on, the window dismisses the keyguard and shows over the lock
        // screen, so the page can appear without unlocking.
        if (PreferenceUtil.getBoolean("check_screen_state", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // The saved orientation is applied now, and the subscription below reapplies it on every
        // emission; the emitted value itself is ignored.
        setRequestedOrientation(PreviewPunishSettingBaseCard.getSavedOrientation());
        //跟随处罚策略变化
        PunishViewController.configSubject.subscribe(RxSchedulers.observerWithDisposable(orientation -> setOrientationFromPrefs(orientation), (d, k) -> setDisposable(d, k)));
        super.onCreate(savedInstanceState);
        // A true result means this instance is already finishing and a full-screen relaunch is
        // scheduled, so the rest of the setup is skipped.
        if (checkFreeFormWindow())
            return;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Passing false twice hides both the status bar and the navigation bar.
        setFullscreenUi(this,false,false);
        hasNotch = setupNotchWindow(this);
        // The screen is kept on only while a pomodoro runs and the matching preference is enabled.
        if (AlarmHelper.isInPomodoro() && PreferenceUtil.getBoolean("both_tag_pomodoro_screen_on", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UpdateChecker.ignore();
        setContentView(R.layout.activity_punish);
        initPunishView();
        initViews();
        InterstitialAdHelper.getInstance().register(getApplication());
        PreferenceUtil.putBoolean("both_tag_guide_already_punished", true);//标记一下,表示用户真的有过惩罚经历
        MonitorHandler.getInstance().markPunishShown();
        // When the punishment was force-finished and monitoring is paused, the page closes itself
        // after 1.5 s instead of staying up.
        if (MonitorHandler.getInstance().isPunishForceFinished() && MonitorHandler.getInstance().isMonitorPaused())
            HandlerUtil.runDelayed(() -> finishSelf(), 1500L);
        if (!GetAwayApplication.policyConfirmed)
            BaseActivity.showPrivacyDialog();
    }

    /**
     * Shows the punish screen over whatever app is in front.
     */
    public static void start(Context context) {
        // NEW_TASK is required because context may not be an Activity. NO_ANIMATION makes the page
        // cover the foreground app without a transition.
        Intent intent = new Intent(context, PunishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * The three layout flags always let content draw under the bars, and IMMERSIVE_STICKY lets
     * bars revealed by a swipe hide again. For example, (false, false) adds both hide flags, while
     * (true, true) leaves both bars visible with content still laid out beneath them; both bars
     * are then made fully transparent with color 0.
     */
    public static void setFullscreenUi(Activity activity,boolean remainStatusBar,boolean remainNavigation) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if(!remainStatusBar)
            flags|=View.SYSTEM_UI_FLAG_FULLSCREEN;
        if(!remainNavigation)
            flags|=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        setWindowColors(activity, 0);
    }

    /**
     * Does nothing below Lollipop; 0 is a fully transparent ARGB color.
     */
    public static void setWindowColors(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setNavigationBarColor(color);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Returns true only when it has finished this page to relaunch it full-screen, and callers
     * must stop their own work then. isFreeForm is updated on every call, even when false is
     * returned, and later gates the notchInfoSubject publishing.
     */
    public final boolean checkFreeFormWindow() {
        int originScreenHeight = getMaxScreenHeight();
        int mode = PunishAntiFreeFormWindowActivity.getWindowingMode(this);
        // 1 为全屏窗口模式
        isFreeForm = mode != 1;
        // Only chooses the relaunch delay: 1000 ms when the vendor branch below ran, otherwise 0.
        boolean shouldTryGesture;
        // OPPO/一加系统下，将实际窗口高度与最大高度比对来判断分屏或小窗
        if (mode != 1 && (AppState.isOppo||AppState.isOnePlus) && AppState.isAndroid15OrLater) {
            boolean tablet = AppState.isTabletLike(this);
            int currentScreenHeight=(int)DensityUtil.dpToPx(getResources().getConfiguration().screenHeightDp)+DensityUtil.getStatusBarHeight(this);
            // Ratio test: phone, stored max 2400 px and current 1000 px gives 2400 > 1200, a small
            // window; tablet needs 2400 > current × 2.2, so current must be below about 1091 px.
            if (tablet ? originScreenHeight > currentScreenHeight * 2.2f : originScreenHeight > currentScreenHeight * 1.2f) {
                isFreeForm = true;
            }
            shouldTryGesture = true;
        } else {
            shouldTryGesture = false;
        }
        // Detection proceeds only when the preference is on, and it defaults to on for Android 10
        // and later. Every measured size is reported as a RuntimeException before the decision,
        // for diagnosis.
        if (isFreeForm && PreferenceUtil.getBoolean("multy_front_detect", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            // Unlike the vendor branch, this height excludes the status bar.
            int currentScreenHeight=(int)DensityUtil.dpToPx(getResources().getConfiguration().screenHeightDp);
            boolean tablet = AppState.isTabletLike(this);
            String msg="checkFreeFormWindow currentScreenHeight="+currentScreenHeight+",currentScreenWidth="+DensityUtil.dpToPx(getResources().getConfiguration().screenWidthDp)+",originScreenHeight="+originScreenHeight+",getSceenHeight="
                    +DensityUtil.getScreenHeight(this)+",getScreenWidth="+DensityUtil.getScreenWidth(this)+",APP.getSceenHeight="+DensityUtil.getScreenHeight(GetAwayApplication.getInstance())+",APP.getScreenWidth="+DensityUtil.getScreenWidth(GetAwayApplication.getInstance())+",isTablet="+AppState.isTabletLike(this)+",mode="+mode;
            GetAwayApplication.getInstance().reportError(new RuntimeException(msg));
            //当前窗口高度明显小于最大高度时，认为处于小窗或分屏
            if (tablet ? originScreenHeight > currentScreenHeight * 2.2f : originScreenHeight > currentScreenHeight * 1.2f)
            {
                // The launcher comes first when the monitor asks for it; then the page finishes
                // and the relaunch runs from this finished activity after the chosen delay.
                if (MonitorHandler.getInstance().shouldBackToLauncher()) {
                    AppState.startLauncher(this);
                }
                finish();
                HandlerUtil.runDelayed(() -> launchInNewWindow(), shouldTryGesture?1000L:0L);
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps, per orientation, the largest application-context height ever measured, so a later
     * smaller reading (split screen) is compared against the true maximum. Example: stored 2340,
     * measured 1100 returns 2340; measured 2400 stores and returns 2400. The first call finds 0
     * stored and saves the measured value.
     */
    public int getMaxScreenHeight() {
        //屏幕大小必定小于屏幕最大高度
        int currentSize = DensityUtil.getScreenHeight(GetAwayApplication.getInstance());
        int existSize;
        String key = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "max_screen_height_h" : "max_screen_height";
        existSize = PreferenceUtil.getInt(key, 0);
        //将数据持久化
        if (currentSize > existSize) {
            PreferenceUtil.putInt(key, currentSize);
        } else {
            currentSize = existSize;
        }
        return currentSize;
    }

    /**
     * Below M it falls back to launchActivityFallback. Otherwise it asks for windowing mode 1
     * through a hidden ActivityOptions method called by reflection; if that call throws, the error
     * is reported and no new page is started.
     */
    private void launchInNewWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            launchActivityFallback(this);
            return;
        }
        Intent intent = new Intent(this, PunishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //全屏状态启动新窗口（1 为全屏窗口模式）
        ActivityOptions options = ActivityOptions.makeBasic();
        try {
            Reflect.on(options).call("setLaunchWindowingMode", 1);
        } catch (Throwable throwable) {
            GetAwayApplication.getInstance().reportError(throwable);
            return;
        }
        startActivity(intent, options.toBundle());
    }

    /**
     * The emitted key is ignored; the orientation is always re-read from the saved setting.
     */
    private void setOrientationFromPrefs(String k) {
        //跟随惩罚启动方向配置
        setRequestedOrientation(PreviewPunishSettingBaseCard.getSavedOrientation());
    }

    /**
     * Keeps the latest disposable handed out by the observer so onDestroy can dispose it; the key
     * is not stored.
     */
    private void setDisposable(Disposable d, String k) {
        disposable = d;
    }

    private void finishSelf() {
        finish();
    }

    /**
     * A notch counts as present if any probe returns true. The platform cutout check runs first,
     * then the vendor probes against the application context, stopping at the first hit. With a
     * notch the status bar is black; without one it is translucent and transparent. When
     * "punish_view_full" is on (default true), content then extends into the cutout: on P and
     * later through short-edges mode, and below P through the flag of the first matching vendor
     * probe.
     */
    public static boolean setupNotchWindow(Activity activity) {
        boolean hasNotch = false;
        //检测ROM系统
        if (hasDisplayCutout(activity) || hasHuaweiNotch(GetAwayApplication.getInstance()) || hasVivoNotch(GetAwayApplication.getInstance()) || hasOppoNotch(GetAwayApplication.getInstance()) || hasFlymeNotch(GetAwayApplication.getInstance()) || hasMiuiNotch(GetAwayApplication.getInstance())) {
            hasNotch = true;
        }
        //检查是否有刘海屏
        if (hasNotch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(Color.BLACK);
            }

        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        if (PreferenceUtil.getBoolean("punish_view_full", true)) {
            //延伸到刘海区的配置
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                // Android P 通过属性来配置
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);

            } else {// 刘海屏下呈现内容
                if (hasHuaweiNotch(activity)) {
                    //华为刘海增加FLAG
                    addHuaweiNotchFlag(activity.getWindow());
                } else if (hasMiuiNotch(activity)) {
                    //小米刘海添加FLAG
                    addMiuiExtraFlags(activity.getWindow());
                } else if (hasFlymeNotch(activity)) {
                    //Flyme透明系统栏
                    setTranslucentSystemUi(activity.getWindow());
                }
            }
        }
        return hasNotch;
    }


    /**
     * Only below P; the two bits are ORed into the current visibility so earlier flags stay set.
     */
    public static void setTranslucentSystemUi(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | 0x80
                    | 0x40);
        }
    }

    /**
     * Returns 32 dp converted to pixels for the six exact model strings listed and 0 for any other
     * model.
     */
    public static int getNotchHeightForModel() {
        String model = Build.MODEL;
        if (TextUtils.equals(model, "PAAM00")
                || TextUtils.equals(model, "PAAT00")
                || TextUtils.equals(model, "PACM00")
                || TextUtils.equals(model, "PACT00")
                || TextUtils.equals(model, "CPH1831")
                || TextUtils.equals(model, "CPH1833"))
            return (int) DensityUtil.dpToPx(32);
        else
            return 0;
    }

    /**
     * 判断刘海屏方法
     */
    public static boolean hasDisplayCutout(Activity activity) {
        // True only on P and later when root insets exist and the cutout has a positive top safe
        // inset; a cutout only at the side or bottom, or any older platform, gives false.
        View decorView = activity.getWindow().getDecorView();
        // android p
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null) {
                return false;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                if (displayCutout.getSafeInsetTop() > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads a static boolean field by reflection; a missing class or field, or any other failure,
     * is swallowed and yields false.
     */
    public static boolean hasFlymeNotch(Context context) {
        int has = 0;
        try {
            Class featureClass = Class.forName("flyme.config.FlymeFeature");
            Field field = featureClass.getDeclaredField("IS_FRINGE_DEVICE");
            has = ((Boolean) field.get((Object) null)).booleanValue() ? 1 : 0;
        } catch (Throwable ignored) {
            ;
        }

        return has == 1;
    }

    /**
     * 华为刘海屏判断
     */
    public static boolean hasHuaweiNotch(Context context) {
        // Invokes a method looked up by reflection; each exception type is logged under "Notch",
        // and false is returned on any failure.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            AppLog.debug("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AppLog.debug("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            AppLog.debug("Notch", "hasNotchAtHuawei Exception");
        } catch (Throwable t) {
            ;
        }
        return ret;
    }

    /**
     * Same reflective pattern as the probe above, passing one int feature argument; any failure
     * returns false.
     */
    public static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            AppLog.debug("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AppLog.debug("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            AppLog.debug("Notch", "hasNotchAtVivo Exception");
        } catch (Throwable t) {
            ;
        }
        return ret;
    }

    /**
     * True only when the system property is exactly "1"; a missing property falls back to "0" and
     * gives false.
     */
    public static boolean hasMiuiNotch(Context context) {
        String SUB_MIUI_NOTCH_VALUE_TYPE = "1";
        if (AppState.getSystemPropertyOrDefault("ro.miui.notch", "0").equals(SUB_MIUI_NOTCH_VALUE_TYPE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plain package-manager feature query; it needs a non-null context.
     */
    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // 华为刘海增加FLAG
    public static void addHuaweiNotchFlag(Window window) {
        // A null window is ignored. The window's LayoutParams are wrapped in a vendor extension
        // object, a flag is added through it, and any reflection failure is swallowed.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // 获取华为特有FLAG
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object layoutParamsExObj = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00000100);
        } catch (Throwable e) {
            ;
        }
    }

    // 小米刘海屏全屏显示FLAG
    public static void addMiuiExtraFlags(Window window) {
        // Calls addExtraFlags by reflection; where the method doesn't exist, the exception is
        // swallowed and nothing changes.
        try {
            int flag = 0x00000100 | 0x00000200;
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, flag);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 先通过 PendingIntent 启动，再直接启动一次。
     *
     * @param context
     */
    public static void launchActivityFallback(Context context) {
        // Both launch attempts always run: a failure in the PendingIntent send is printed and the
        // direct start still happens. EXCLUDE_FROM_RECENTS keeps the relaunched page out of the
        // recents list.
        Intent intent = new Intent(context, PunishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        PendingIntent pendingIntent = getActivityPendingIntent(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        try {
            context.startActivity(intent);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Thin wrapper over PendingIntent.getActivity with the given request code and flags.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, @NonNull Intent intent, int flags) {
        PendingIntent alarmIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
        return alarmIntent;
    }

    @RequiresApi(26)
    public void updateNotchStatus() {
        // Posting defers the notch check until the decor view runs its queued work. Then hasNotch
        // is recomputed and a new layout is requested, so the layout listener can publish the
        // updated value.
        View content = getWindow().getDecorView();
        content.post(new Runnable() {
            @Override
            public void run() {
                hasNotch = PunishActivity.setupNotchWindow(PunishActivity.this);
                content.requestLayout();
            }
        });
    }

    public final int getNotchHeight() {
        // The result is the largest of three sources. Example: status bar 72 px, "notch_height"
        // dimen 80 px, cutout top 96 px gives 96. With no dimen and no cutout, it is the status
        // bar height.
        int notchHeight = DensityUtil.getStatusBarHeight(this);
        // 这里有3种方法去判断刘海屏高度,取最大值
        int resourceId = getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            notchHeight = Math.max(notchHeight, getResources().getDimensionPixelSize(resourceId));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    notchHeight = Math.max(notchHeight, displayCutout.getSafeInsetTop());
                }
            }
        }
        return notchHeight;
    }

    /**
     * A snapshot of the punish view's geometry, built in the layout listener and pushed on
     * notchInfoSubject.
     */
    public static class NotchParam {
        public boolean hasNotch;
        public int statusBarHeight;
        public int screenHeight;
        public int screenWidth;
        public int rotation;
        public boolean changeSize;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (o == null || getClass() != o.getClass())
                return false;

            NotchParam notchParm = (NotchParam) o;

            // Only statusBarHeight, hasNotch and screenHeight take part, in hashCode too. Two
            // snapshots differing only in width, rotation or changeSize, say rotation 0 and 1 at
            // the same height, are equal; keep both methods in step if fields change.
            return statusBarHeight == notchParm.statusBarHeight && hasNotch == notchParm.hasNotch && screenHeight == notchParm.screenHeight;

        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(statusBarHeight, hasNotch, screenHeight);
        }

        @Override
        public String toString() {
            return "NotchParm{" +
                    "statusBarHeight=" + statusBarHeight +
                    ", hasNotch=" + hasNotch +
                    ", screenHeight=" + screenHeight +
                    ", screenWidth=" + screenWidth +
                    ", rotation=" + rotation +
                    ", changeSize=" + changeSize +
                    '}';
        }
    }

    /**
     * Must run after setContentView, since it looks up the view. It registers this activity as the
     * view's container and tells it whether the layout is landscape.
     */
    public final void initPunishView() {
        punishView = findViewById(R.id.punishView);
        punishView.setPunishViewContainer(this);
        punishView.setActivityContext(this);
        punishView.setHorizontal(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public final void initViews() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP)
                    punishView.onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        // The flag is set before the real finish so the onStop that follows sees an intended exit.
        finishRequested = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed may call finish(), which sets the flag; resetting it afterwards
        // makes onStop treat leaving by back as unrequested.
        super.onBackPressed();
        finishRequested = false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        // Detection re-runs whenever multi-window state changes; its result is not needed here.
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        checkFreeFormWindow();
    }

    /**
     * At most one listener is attached at a time; registerLayoutListener replaces it and the
     * listener clears this field when it removes itself.
     */
    public View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Written by checkFreeFormWindow; while true, layout callbacks don't publish on
     * notchInfoSubject.
     */
    public boolean isFreeForm;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.debug("PunishActivityTAG","onConfiguration newConfig="+newConfig);
        // punishView is null when onCreate stopped early for a free-form window, so nothing else
        // applies.
        if (punishView == null)
            return;
        // Re-registering gives a fresh callback counter for the new configuration's layouts.
        registerLayoutListener();
        punishView.setHorizontal(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        checkFreeFormWindow();
    }

    /**
     * A new listener serves 12 callbacks. callCount++ > 10 first holds on the 12th call (count
     * 11), which removes the listener but still processes that call.
     */
    public final void registerLayoutListener() {
        if (layoutChangeListener != null)
            punishView.removeOnLayoutChangeListener(layoutChangeListener);
        layoutChangeListener = new View.OnLayoutChangeListener() {
            int callCount = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (callCount++ > 10) {//多次回调后移除监听
                    punishView.removeOnLayoutChangeListener(this);
                    layoutChangeListener = null;
                }
                // Any moved edge counts as a size change; a first layout from 0,0,0,0 to
                // 0,0,1080,2400 gives true.
                boolean changeSize = left != oldLeft || right != oldRight || oldTop != top || bottom != oldBottom;
                Display display = getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                // statusBarHeight carries the notch height, the maximum taken in getNotchHeight.
                int statusBarHeight = getNotchHeight();
                NotchParam notchParm = new NotchParam();
                notchParm.hasNotch = hasNotch;
                notchParm.statusBarHeight = statusBarHeight;
                notchParm.screenHeight = bottom - top;
                notchParm.screenWidth = right - left;
                notchParm.rotation = rotation;
                notchParm.changeSize = changeSize;
                if(!isFreeForm)
                    notchInfoSubject.onNext(notchParm);
                // The background is redrawn only when the bounds actually changed.
                if (changeSize) {
                    punishView.refreshBackground();
                }
            }
        };
        punishView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onDestroy() {
        AppLog.debug("PunishActivityTAG","onDestroy");
        // punishView is null when onCreate stopped early, so the view work is skipped then.
        if (punishView != null) {
            AdHandler.initWrapper(this);
            punishView.release();
        }
        // Disposing ends the orientation subscription so it no longer reaches this destroyed
        // activity.
        if (disposable != null)
            disposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A repeated launch that reaches this instance only re-marks the page as shown; the view
        // is not reset.
        super.onNewIntent(intent);
        AppLog.debug("PunishActivityTAG","onNewIntent");
        MonitorHandler.getInstance().markPunishShown();
    }

    @Override
    public void onPause() {
        AppLog.debug("PunishActivityTAG","onPause");
        // The view is paused before the activity itself.
        punishView.onPauseView();
        punishView.onHostPaused();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is marked as shown, and on O and later the notch check is repeated once the
        // decor view is attached.
        MonitorHandler.getInstance().markPunishShown();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateNotchStatus();
        }
        // On N and later, a page found in multi-window or picture-in-picture mode is finished with
        // a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (isInMultiWindowMode() || isInPictureInPictureMode())) {
            finish();
            ToastUtil.show(getString(R.string.punish_activity_freeform_detected));
        }
        PunishViewController.getInstance().setActivityContext(this);
        // A sticky BooleanHolder of either value finishes the page before it registers for events.
        BooleanHolder resultHolder = EventBus.getDefault().getStickyEvent(BooleanHolder.class);
        if (resultHolder != null) {
            if (resultHolder.enabled) {
                finish();
                return;
            } else {
                finish();
                return;
            }
        }

        // Registration is guarded because onResume runs repeatedly and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        punishView.onResumeView(true);
        // Reset so only a leave event during this foreground period counts in onStop.
        eventReceived = false;
        // The layout listener is registered only when the page isn't being relaunched full-screen.
        if (checkFreeFormWindow())
            return;
        registerLayoutListener();
    }

    @Override
    public void onStop() {
        AppLog.debug("PunishActivityTAG","onStop");
        // Events are delivered only between onResume and onStop.
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Left: the monitor opens the page again while the lock runs (markPunishShown set it).
        MonitorHandler.getInstance().inPunishActivity = false;
        // The launcher redirect needs four conditions: a non-zero orientation preference, no leave
        // event, no finish request, and monitoring neither paused nor stopped. The application
        // context is used because this activity is stopping.
        if (PreferenceUtil.getInt("both_tag_punish_view_orientation", 0) != 0) {
            if (!eventReceived&&!finishRequested) {
                if (!MonitorHandler.getInstance().isMonitorPaused() && !MonitorHandler.getInstance().isMonitorStopped()) {
                    AppState.startLauncher(GetAwayApplication.getInstance());
                }
            }
        }

    }

    /**
     * Sets finishRequested first so the onStop that follows doesn't redirect, then passes the
     * result to the view.
     */
    public void onEventMainThread(BooleanHolder resultHolder) {
        finishRequested = true;
        punishView.onTaskFinished(resultHolder);
    }

    /**
     * Background change events just redraw the view's background.
     */
    public void onEventMainThread(BackgroundChangedEvent event) {
        punishView.refreshBackground();
    }

    /**
     * The result carried by the event is passed to the view to refresh after a check.
     */
    public void onEventMainThread(CheckResultEvent event) {
        punishView.refreshAfterCheck(event.result);
    }

    /**
     * The punish view handles the end of the punishment using the event's data.
     */
    public void onEventMainThread(PunishEndEvent punishEnd) {
        punishView.onPunishEnd(punishEnd);
    }

    public void onEventMainThread(PunishRefreshEvent ev) {
        // Guarded because punishView can be null, for example after onCreate stopped early.
        if (punishView != null)
            punishView.refreshPunishContent();
    }

    public void onEventMainThread(PunishLeaveEvent ev) {
        // Marks the exit as a deliberate leave, so onStop skips the launcher redirect.
        eventReceived = true;
    }
}
