/*
 * Runs a foreground service during device start-up that waits for the user to unlock and for the
 * monitor process to report back before it shuts itself down. Two static flags record the boot
 * steps: startBootSteps and finishBootSteps set them, often in response to reply broadcasts
 * handled by GetAwayLockReceive. tryCompleteBoot calls onBootComplete on the live instance once
 * both flags are set, or once 30 seconds have passed since step one. While the service runs, a
 * one-second timer started in onCreate and a receiver for unlock and user-switch broadcasts both
 * send query broadcasts and push the steps forward. Neither step is recorded until
 * isBootWaitExpired reports that timeoutMillis has passed since bootTime.
 */
package com.pl.getaway.component.directBoot;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayReceive;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.BootingViewController;
import app.core.AppState;
import app.core.HandlerUtil;
import app.core.LockedBootConfig;
import app.core.MainLooperGuard;
import app.core.ProcessUtil;
import app.core.ReceiverRegistrar;
import app.core.Disposable;
import app.core.Observable;
import io.reactivex.functions.Consumer;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UserUnlockChecker;

import java.util.concurrent.TimeUnit;

public class BootService extends Service {
    /**
     * Set by startBootSteps once the wait window has expired, and read with step2Done by
     * tryCompleteBoot. Being static, it outlives any single service instance within the process.
     */
    public static boolean step1Done = false;
    public static boolean step2Done = false;
    /**
     * Elapsed-realtime reference for the wait window. At -1 it counts as unset, and
     * isBootWaitExpired then returns false, which blocks both boot steps.
     */
    public static long bootTime = -1;
    /**
     * Length of the wait window after bootTime. It defaults to 5 s, and on Android N and above
     * onCreate overwrites it with the configured locked-boot wait in seconds times 1000.
     */
    public static long timeoutMillis = 5 * 1000L;

    /**
     * Elapsed realtime of the first completed step one, with 0 meaning unset. Only the first
     * startBootSteps call records it, so the 30 second fallback in tryCompleteBoot counts from
     * that call.
     */
    public static long bootElapsedStart = 0;

    public BootingViewController monitorManager;

    /**
     * 延迟退出
     */
    public static void onDelayedStop() {
        // Scheduled by onDestroy to run two seconds after the service is torn down.
        MainLooperGuard.forceExit();
    }

    /**
     * Set when a user foreground or background broadcast arrives. While it is true, every query
     * round also sends the multi-user change check.
     */
    public static boolean multiUserChanged = false;

    public static long lastQueryTime = 0;
    /**
     * Throttled so that a round fires only when more than 3 s of elapsed realtime have passed
     * since the last one, which keeps the timer and the receiver together to one round per window.
     * Example: after a round at 10.0 s, calls at 11.0 s and 13.0 s are skipped and a call at 13.5
     * s sends.
     */
    public static void sendQueryBroadcasts() {
        // 3s 间歇
        if(SystemClock.elapsedRealtime() - lastQueryTime > 3 * 1000) {
            // 发送查询开机完成广播
            Intent queryIntent = new Intent("getaway.com.pl.getaway.action_query_start_complete");
            // The explicit component sends the broadcast to GetAwayReceive inside this app.
            queryIntent.setComponent(new ComponentName(GetAwayApplication.getInstance(), GetAwayReceive.class));
            GetAwayApplication.getInstance().sendBroadcast(queryIntent);

            if(multiUserChanged) {
                // 通知多用户切换
                Intent queryUserChangedIntent = new Intent("getaway.com.pl.getaway.action_check_multy_user_change");
                queryUserChangedIntent.setComponent(new ComponentName(GetAwayApplication.getInstance(), GetAwayReceive.class));
                GetAwayApplication.getInstance().sendBroadcast(queryUserChangedIntent);
            }
            // Stamped after sending, so the next 3 s gap is measured from this round.
            lastQueryTime = SystemClock.elapsedRealtime();
        }
    }

    public static void startBootSteps() {
        // Ignored until the wait window has expired, so an early reply does not mark the step.
        if (!isBootWaitExpired())
            return;
        step1Done = true;
        if(bootElapsedStart == 0)
            bootElapsedStart = SystemClock.elapsedRealtime();
        // 第一步启动显示层
        BootingViewController.getInstance().setMonitorBooted();
        // Checks completion at once, so the service finishes here if step two was already set.
        tryCompleteBoot();
    }

    public static void finishBootSteps() {
        if (!isBootWaitExpired()) {
            return;
        }
        // Step two is recorded before tryCompleteBoot runs, so boot completes here whenever step
        // one is already done. The view controller is told about accessibility only afterwards.
        step2Done = true;
        tryCompleteBoot();
        // 第二步启动显示层
        BootingViewController.getInstance().setAccessibilityBooted();
    }

    public static void tryCompleteBoot() {
        AppLog.debug("BootService", "alreadyBooted alreadyBootedStep1=" + step1Done + "," +
                "alreadyBootedStep2=" + step2Done);
        // 两步都完成，或第一步完成已超过30秒
        if (step1Done && (step2Done || SystemClock.elapsedRealtime() - bootElapsedStart >= 30 * 1000)) {
            // With no running instance there is no service to stop, so only the booting view is
            // dismissed.
            if (instance != null) {
                instance.onBootComplete();
            } else {
                // 手动关闭一些内容
                BootingViewController.getInstance().dismiss();
            }
        }
    }

    public boolean isAccessibilityOff() {
        // Callers use this to mark step two at once when accessibility is off instead of waiting
        // for its reply.
        return !MonitorTaskService.isAccessibilitySettingsOn(this);
    }

    /**
     * True only when all of these hold: the screen is on and unlocked, the user is unlocked on
     * Android N and above, a process named monitor is running, and its pid equals the stored last
     * monitor pid. If no pid is stored, the current process pid is the default, so the monitor pid
     * must then match this process.
     */
    public boolean isUserReadyForBoot() {
        if (!isScreenUnlocked())
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.os.UserManager userManager = (android.os.UserManager) ServiceHookHelper.getGuardedServiceViaBoot(
                    GetAwayApplication.getInstance(),
                    Context.USER_SERVICE
            );
            boolean isUserUnlocked = UserUnlockChecker.isUserUnlocked(userManager);
            AppLog.debug("BootService", "isUserUnlocked = " + isUserUnlocked);
            if (!isUserUnlocked)
                return false;
        }
        // Set before the process checks below. The guarded service lookups refuse the sensor
        // service only while this flag is false.
        GetAwayApplication.policyConfirmed = true;
        if(!ProcessUtil.isProcessRunning(GetAwayApplication.getInstance(), "monitor")){
            return false;
        }
        int lastPid = ProcessUtil.getProcessPid(GetAwayApplication.getInstance(), "monitor");
        //判断上次成功启动的进程跟当前启动的进程是否同一个进程
        int currentPid = android.os.Process.myPid();
        if (lastPid != PreferenceUtil.getInt("both_tag_last_monitor_pid", currentPid)) {
            AppLog.debug("BootService", "LAST_MONITOR_PID = false");
            return false;
        }
        AppLog.debug("BootService", "LAST_MONITOR_PID = true");
        return true;
    }

    /**
     * 屏幕亮着且未锁屏
     */
    public static boolean isScreenUnlocked() {
        KeyguardManager keyguardManager = (KeyguardManager) ServiceHookHelper.getGuardedServiceViaBoot(GetAwayApplication.getInstance(),
                Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) ServiceHookHelper.getGuardedServiceViaBoot(GetAwayApplication.getInstance(),
                Context.POWER_SERVICE);
        // Uses isInteractive from KitKat Watch on, and isScreenOn before that.
        boolean isScreenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() :
                pm.isScreenOn();
        if (isScreenOn) {
            // Uses isKeyguardLocked above Jelly Bean and inKeyguardRestrictedInputMode otherwise.
            // A screen that is off always counts as locked.
            boolean isNormalUnlocked = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ?
                    !keyguardManager.isKeyguardLocked() : !keyguardManager.inKeyguardRestrictedInputMode();
            return isNormalUnlocked;
        }
        return false;
    }

    public static boolean isBootWaitExpired() {
        // Example: with bootTime 20000 ms and timeoutMillis 5000 ms, this gives false at 25000 ms
        // and true at 25001 ms, because the comparison is strict.
        return bootTime != -1 && SystemClock.elapsedRealtime() - bootTime > timeoutMillis;
    }

    /**
     * Reached from ServiceHookHelper.getGuardedServiceViaBoot and passes straight on to
     * getGuardedService.
     */
    public static Object getSystemServiceGuarded(GetAwayApplication context, String name) {
        return ServiceHookHelper.getGuardedService(context, name);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. On Android N and above every broadcast
     * first sends a query round if the user is unlocked. After that, user-present may advance the
     * boot steps, and user-switch broadcasts set multiUserChanged.
     */
    public BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppLog.isDebug()) {
                AppLog.debug("BootService", action + ":" + intent);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                android.os.UserManager userManager = (android.os.UserManager) SensorServiceGuard.getGuardedService(
                        context,
                        Context.USER_SERVICE
                );
                boolean isUserUnlocked = UserUnlockChecker.isUserUnlocked(userManager);
                if (AppLog.isDebug()) {
                    AppLog.debug("BootService", "isUserUnlocked = " + isUserUnlocked);
                }
                if(isUserUnlocked) {
                    // 用户已解锁，发送查询消息
                    sendQueryBroadcasts();
                }
            }
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Same sequence as the timer tick. When the user is not ready, the booting view is
                // shown instead.
                if (isUserReadyForBoot()) {
                    startBootSteps();
                    // With accessibility off, no second reply is awaited, so step two is marked at
                    // once.
                    if (isAccessibilityOff()) {
                        finishBootSteps();
                    }
                } else {
                    monitorManager.show();
                }
            } else if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
                // 监控多用户切换
                AppLog.debug("BootService", "ACTION_USER_FOREGROUND:" + intent);
                multiUserChanged = true;
            } else if (Intent.ACTION_USER_BACKGROUND.equals(action)) {
                // 监控多用户切换
                AppLog.debug("BootService", "ACTION_USER_BACKGROUND:" + intent);
                multiUserChanged = true;
            }
        }
    };


    /**
     * Runs every second, starting 5 s after creation. The timeout branch comes first: if the
     * controller reports a boot timeout and the wait window has expired, the service completes
     * with a toast. Otherwise, once the user is ready, the two steps run. The launcher is started
     * on every tick whichever branch ran.
     */
    private void onTimerTick(Long aLong) {
        // 查询倒计时，发送查询开机完成信息
        sendQueryBroadcasts();
        if (monitorManager.checkBootTimeout() && isBootWaitExpired()) {
            // 等待时间过长，直接完成
            ToastUtil.showMessage(getString(R.string.boot_service_toast_boot_timeout));
            onBootComplete();
        } else if (isBootWaitExpired() && isUserReadyForBoot()) {
            // 否则走正常流程
            startBootSteps();
            if (isAccessibilityOff()) {
                finishBootSteps();
            }
        }
        AppState.startLauncher(this);
    }

    private void onTimerError(Disposable disposable, String msg) {
        this.subscription = disposable;
    }

    /**
     * Dismisses the booting view and stops the service, which leads to onDestroy.
     */
    public void onBootComplete() {
        AppLog.debug("BootService", "onBootComplete");
        monitorManager.dismiss();
        stopSelf();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Published so the static tryCompleteBoot can reach this service. onDestroy clears it
        // again.
        instance = this;
        // 获得开机等待时间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            timeoutMillis = LockedBootConfig.getLockedBootWaitSeconds(this) * 1000L;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setChannelId("getaway_foreground");
        builder.setSmallIcon(R.drawable.logo_without_bg);
        builder.setWhen(TimeUtil.systemMillis());
        builder.setAutoCancel(true);
        builder.setContentTitle(getString(R.string.foreground_notify_title));
        builder.setContentText(getString(R.string.boot_service_content_text, getString(com.qq.e.R.string.app_name)));
        // Promotes the service to the foreground, which a start through startForegroundService on
        // Android O and above requires soon after starting.
        startForeground(10085, builder.build());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_USER_UNLOCKED);
        intentFilter.addAction(Intent.ACTION_USER_INITIALIZE);
        // 注册多用户切换
        intentFilter.addAction(Intent.ACTION_USER_FOREGROUND);
        intentFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        // Exported registration so that system user broadcasts reach the receiver.
        ReceiverRegistrar.registerReceiver(this, userReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        monitorManager = BootingViewController.getInstance();
        // 屏幕已解锁时显示
        if(isScreenUnlocked()) {
            monitorManager.show();
        }
        // Ticks at 5, 6, 7 and so on seconds after creation, and each tick calls onTimerTick.
        Observable.interval(5, 1, TimeUnit.SECONDS)
                .subscribeWith(
                        RxSchedulers.createObserver(
                                (Consumer<Long>) this::onTimerTick,
                                this::onTimerError
                        )
                );
    }

    public static boolean serviceStarting = false;

    /**
     * Only the first call starts the service. The flag is set before the attempt, so a start that
     * throws still blocks later calls. Below O it uses a plain start, and from O on a foreground
     * start.
     */
    public static void startBootService() {
        // 已经启动过，就不再重复
        if (serviceStarting)
            return;
        serviceStarting = true;
        try {
            Intent intent = new Intent(GetAwayApplication.getInstance(), BootService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                GetAwayApplication.getInstance().startService(intent);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                GetAwayApplication.getInstance().startForegroundService(intent);
            } else {
                GetAwayApplication.getInstance().startForegroundService(intent);
            }
        } catch (Throwable e) {
            //ignored
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Disposable subscription;

    @Override
    public void onDestroy() {
        // Disposes the timer subscription if one is held. Then it unregisters the receiver, drops
        // the notification and clears instance before the delayed onDelayedStop runs 2 s later.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        unregisterReceiver(userReceiver);
        stopForeground(true);
        instance = null;
        super.onDestroy();
        HandlerUtil.postDelayed(
                BootService::onDelayedStop,
                2 * 1000L
        );
    }

    /**
     * The live service, or null when none is running. tryCompleteBoot reads it.
     */
    public static BootService instance;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
