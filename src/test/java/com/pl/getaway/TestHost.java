package com.pl.getaway;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.greenrobot.event.EventBus;
import app.core.MainLooperGuard;
import app.core.PreferenceUtil;
import app.core.PunishViewController;
import app.core.TimeUtil;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.monitor.MonitorHandler;

import cn.leancloud.AVException;
import cn.leancloud.callback.LogInCallback;
import cn.leancloud.callback.SignUpCallback;
import g.CurrentUser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import localcloud.LocalCloud;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app in tests as Android runs it: the main process's content providers are created at
 * start, the ":monitor" components run as in their own process, and screens open as their callers
 * open them. Also finds, clicks and reads what a screen shows.
 * <p>
 * Processes: Robolectric runs one, the main one, where the screens and providers run. The
 * manifest puts GetAwayService, MonitorTaskService, the notification listener,
 * ForbiddenConnectService, GetAwayReceive and the two widget providers in ":monitor". They run
 * through {@link #asMonitor}: while it runs, Application.getProcessName() answers ":monitor" (so
 * GetAwayApplication.isMonitorProcess() is true), as it does on the looper threads that the
 * monitor's code starts (its MonitorThread...), through the shadow {@link ProcessName} that
 * robolectric.properties names; the broadcast receivers registered meanwhile, like the manifest's
 * ":monitor" receivers, get each broadcast through it too. Screens reach the
 * engine's service through a binder that, as another process's would, carries each call as a
 * transaction, run as the monitor process. The JVM holds one MonitorHandler, built as the monitor
 * process's (isMonitorProcess true) by {@link #startMonitorProcess}: nearly all callers of
 * MonitorHandler.instance() are those components and the monitor's thread; the main process's own
 * one would only hold idle state, and a screen that reads it here sees the monitor's. The monitor
 * process starts as on a device: its Application's onCreate runs as that process, and with it the
 * monitor's start-up (AppInitializer); the idle handlers that this adds to the main looper run as
 * the monitor. Each process has its own event bus ({@link ProcessBus}); most statics are shared.
 * The few that each process keeps for itself and that decide what a process registers
 * ({@link #PER_PROCESS}: GetAwayApplication's start-up flag, the time sync's listener flag) hold
 * the main process's values on the main thread and are swapped for the monitor's while the main thread runs as the monitor (and back while a
 * monitor's provider call runs as the main process), so each process sets up its own side once;
 * other threads see the values that the main thread holds. What the main looper
 * or a shared pool thread runs for the monitor outside a delivery reads the main process's name. A content provider call made by the monitor's
 * code runs as the main process, where the manifest puts all providers ({@link MainProcessProviders}).
 */
public final class TestHost {
    /** Receivers already sorted into processes, and the monitor's among them. */
    private static final Set<Object> sorted = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Set<String> monitorReceivers = new HashSet<>();
    private static GetAwayService service;
    private static final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmLeads = new IdentityHashMap<>();

    private static final int MAIN = 0;
    private static final int MONITOR = 1;
    private static final int STARTED_BY_MONITOR = 2;

    /**
     * The process that the current thread runs in: the monitor's within {@link #asMonitor}, and on
     * the looper threads that the monitor's code started; the main process elsewhere.
     */
    private static final InheritableThreadLocal<Integer> PROCESS = new InheritableThreadLocal<>() {
        @Override
        protected Integer initialValue() {
            return MAIN;
        }

        @Override
        protected Integer childValue(Integer parent) {
            return parent.intValue() == MAIN ? MAIN : STARTED_BY_MONITOR;
        }
    };

    /** Statics that each process keeps for itself (class, field): flags of what it has set up. */
    private static final Object[][] PER_PROCESS = {
            {GetAwayApplication.class, "isInitialized"},
            {TimeSyncHandler.class, "listenerRegistered"}};
    /** Their values in the process whose values they do not hold now. */
    private static final boolean[] otherProcessValues = new boolean[PER_PROCESS.length];
    /** The process whose values they hold now. */
    private static int staticsOf = MAIN;

    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As Android does when the main process starts: creates its content providers. */
    public static void createProviders() throws Exception {
        ProviderInfo[] providers = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo info : providers) {
            if (info.processName == null || !info.processName.contains(":")) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        }
    }

    /** As Android does, a bind to the engine's service reaches the service in the monitor process. */
    public static GetAwayService bindService() {
        return startMonitorProcess();
    }

    /**
     * As Android does when the main process starts GetAwayService: the monitor process starts with
     * its own statics and MonitorHandler, runs its Application's start-up, creates and starts the
     * service, and answers binds with its binder. Once for each test.
     */
    public static GetAwayService startMonitorProcess() {
        Application app = app();
        if (service != null && service.getApplication() == app) {
            return service;
        }
        useStaticsOf(MAIN);
        Arrays.fill(otherProcessValues, false);
        Intent intent = new Intent(app, GetAwayService.class);
        service = asMonitor(() -> {
            MonitorHandler handler = MonitorHandler.instance();
            if (!handler.isMonitorProcess || handler.context != app) {
                if (handler.context != app) {
                    // An earlier test's monitor process ends, as a process does: its thread stops looping.
                    endMonitorProcess();
                    // The new process's accessibility service has seen no app in front yet.
                    MonitorTaskService.currentFrontActivity = new ComponentName("", "");
                }
                MonitorHandler.InstanceHolder.instance = new MonitorHandler(app);
            }
            if (PunishViewController.getInstance().appContext != app) {
                // So does its controller of the screens it lays over other apps, made with its application.
                PunishViewController.InstanceHolder.instance = new PunishViewController();
            }
            app.onCreate();
            GetAwayService created = Robolectric.buildService(GetAwayService.class, intent).create().get();
            created.onStartCommand(intent, 0, 1);
            return created;
        });
        IBinder binder = asMonitor(() -> service.onBind(intent));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GetAwayService.class),
                new MonitorBinder(binder));
        return service;
    }

    /**
     * As a process does when its test ends: the monitor's thread stops looping, so that it opens no
     * database of the ended test again once the test has closed it (the next test's would find it open).
     */
    public static void endMonitorProcess() throws InterruptedException {
        MonitorHandler handler = MonitorHandler.InstanceHolder.instance;
        handler.monitorThread.quit();
        handler.monitorThread.join();
    }

    /** The policy accepted, the monitor process running, the accessibility service connected and the screen on. */
    public static MonitorTaskService startMonitorWithTheScreenOn() throws Exception {
        acceptPolicy();
        createProviders();
        startMonitorProcess();
        syncTime();
        MonitorTaskService accessibility = connectAccessibility();
        screen(true);
        return accessibility;
    }

    /** Creates another service of the monitor process (the accessibility or notification listener...). */
    public static <T extends android.app.Service> T createMonitorService(Class<T> type) {
        return asMonitor(() -> Robolectric.buildService(type).create().get());
    }

    /**
     * Runs this as the monitor process does; receivers that it registers, and idle handlers that it
     * adds to the main looper, keep running there.
     */
    public static <T> T asMonitor(Callable<T> work) {
        Integer before = PROCESS.get();
        // Within another run as the monitor (a monitor's delivery while its start-up idles the
        // looper), the receivers registered so far are that run's.
        sortReceivers(before == MONITOR);
        int staticsBefore = useStaticsOf(MONITOR);
        boolean entering = staticsBefore == MAIN && staticsOf == MONITOR;
        List<MessageQueue.IdleHandler> idle = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mIdleHandlers");
        List<MessageQueue.IdleHandler> idleBefore = entering ? new ArrayList<>(idle) : null;
        PROCESS.set(MONITOR);
        try {
            return work.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            useStaticsOf(staticsBefore);
            if (entering) {
                for (int i = 0; i < idle.size(); i++) {
                    MessageQueue.IdleHandler added = idle.get(i);
                    if (!idleBefore.contains(added)) {
                        idle.set(i, () -> asMonitor(added::queueIdle));
                    }
                }
            }
            sortReceivers(true);
            PROCESS.set(before);
        }
    }

    /**
     * On the main thread, puts the per-process statics of this process in place of the other's;
     * returns the process whose values they held.
     */
    private static int useStaticsOf(int process) {
        int before = staticsOf;
        if (process == before || Looper.myLooper() != Looper.getMainLooper()) {
            return before;
        }
        staticsOf = process;
        try {
            for (int i = 0; i < PER_PROCESS.length; i++) {
                Field field = ((Class<?>) PER_PROCESS[i][0]).getField((String) PER_PROCESS[i][1]);
                boolean leaving = field.getBoolean(null);
                field.setBoolean(null, otherProcessValues[i]);
                otherProcessValues[i] = leaving;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return before;
    }

    /** Answers Application.getProcessName() for the current thread's process. */
    @Implements(Application.class)
    public static class ProcessName extends ShadowApplication {
        @Implementation(minSdk = Build.VERSION_CODES.P)
        protected static String getProcessName() {
            int process = PROCESS.get();
            if (process == MONITOR || process == STARTED_BY_MONITOR && Thread.currentThread() instanceof HandlerThread) {
                return RuntimeEnvironment.getApplication().getPackageName() + ":monitor";
            }
            return ActivityThread.currentProcessName();
        }
    }

    /**
     * Each process has its own event bus, as on a device: EventBus.getDefault() answers the bus of
     * the process that {@link ProcessName} names for the current thread. The monitor's bus delivers
     * as that process, on the main looper and on threads of its own.
     */
    @Implements(EventBus.class)
    public static class ProcessBus {
        private static EventBus main;
        private static EventBus monitor;
        /** The app of the test whose processes the two buses serve. */
        private static Application busesOf;

        @Implementation
        protected static synchronized EventBus getDefault() {
            // Each test's processes start with new buses: between tests Robolectric drops the main looper's
            // messages, and a bus whose delivery to the main thread was among them would deliver there no more.
            if (busesOf != app()) {
                busesOf = app();
                main = null;
                monitor = null;
            }
            // A thread that outlives its test (a time query answering late) finds no process: the main one's bus.
            String process = ProcessName.getProcessName();
            if (process == null || !process.endsWith(":monitor")) {
                return main != null ? main : (main = new EventBus());
            }
            if (monitor == null) {
                ThreadFactory asMonitor = work -> new Thread(() -> {
                    PROCESS.set(MONITOR);
                    work.run();
                });
                monitor = EventBus.builder().executorService(Executors.newCachedThreadPool(asMonitor)).build();
                Handler mainThreadPoster = ReflectionHelpers.getField(monitor, "mainThreadPoster");
                ReflectionHelpers.setField(Handler.class, mainThreadPoster, "mCallback", (Handler.Callback) message -> asMonitor(() -> {
                    mainThreadPoster.handleMessage(message);
                    return true;
                }));
            }
            return monitor;
        }
    }

    /**
     * The boot process (BootService, GetAwayLockReceive) ends itself through MainLooperGuard.forceExit.
     * Here it shares the JVM with the others, so, as Robolectric's killProcess, the end is recorded only.
     */
    @Implements(MainLooperGuard.class)
    public static class ProcessExit {
        @Implementation
        protected static void forceExit() {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The manifest puts every content provider in the main process: a call from the monitor's code
     * reaches the provider there, as through a binder, and runs as the main process.
     */
    @Implements(ContentResolver.class)
    public static class MainProcessProviders extends ShadowContentResolver {
        @Implementation
        protected String getType(Uri uri) {
            return asMain(() -> super.getType(uri));
        }

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return asMain(() -> super.query(uri, projection, selection, selectionArgs, sortOrder));
        }

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
                CancellationSignal cancellationSignal) {
            return asMain(() -> super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal));
        }

        @Implementation
        protected Uri insert(Uri uri, ContentValues values) {
            return asMain(() -> super.insert(uri, values));
        }

        @Implementation
        protected int bulkInsert(Uri uri, ContentValues[] values) {
            return asMain(() -> super.bulkInsert(uri, values));
        }

        @Implementation
        protected int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
            return asMain(() -> super.update(uri, values, where, selectionArgs));
        }

        @Implementation
        protected int delete(Uri uri, String where, String[] selectionArgs) {
            return asMain(() -> super.delete(uri, where, selectionArgs));
        }

        @Implementation
        protected Bundle call(Uri uri, String method, String arg, Bundle extras) {
            return asMain(() -> super.call(uri, method, arg, extras));
        }

        private static <T> T asMain(Callable<T> call) {
            Integer before = PROCESS.get();
            int staticsBefore = useStaticsOf(MAIN);
            PROCESS.set(MAIN);
            try {
                return call.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                useStaticsOf(staticsBefore);
                PROCESS.set(before);
            }
        }
    }

    /** Receivers not seen before go to the monitor when it registered them or the manifest puts them there. */
    private static void sortReceivers(boolean registeredByMonitor) {
        if (monitorReceivers.isEmpty()) {
            try {
                for (ActivityInfo info : app().getPackageManager().getPackageInfo(app().getPackageName(),
                        PackageManager.GET_RECEIVERS).receivers) {
                    if (info.processName != null && info.processName.endsWith(":monitor")) {
                        monitorReceivers.add(info.name);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
            if (sorted.add(receiver) && (registeredByMonitor
                    || monitorReceivers.contains(receiver.broadcastReceiver.getClass().getName()))) {
                receiver.scheduler = new MonitorDelivery(receiver.scheduler != null
                        ? receiver.scheduler.getLooper() : Looper.getMainLooper());
            }
        }
    }

    /** Delivers a broadcast to a receiver of the monitor process. */
    private static final class MonitorDelivery extends Handler {
        MonitorDelivery(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message message) {
            asMonitor(() -> {
                super.dispatchMessage(message);
                return null;
            });
        }
    }

    /** The service's binder as the main process holds it: each call comes as a transaction. */
    private static final class MonitorBinder extends Binder {
        private final IBinder service;

        MonitorBinder(IBinder service) {
            this.service = service;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return asMonitor(() -> service.transact(code, data, reply, flags));
        }
    }

    /** As the app does once the user has accepted the privacy policy: sets up its services. */
    public static void acceptPolicy() {
        GetAwayApplication.getInstance().confirmPolicy();
        GetAwayApplication.getInstance().initServices();
    }

    /**
     * Starts the local stand-in of the app's servers (stubs/localcloud) in its own process, as a
     * server runs, with its data folder; this JVM then trusts its certificate. The caller
     * destroys the process.
     */
    public static Process startCloud() throws Exception {
        // One data folder for the JVM: a test that runs the app anew (in a sandbox of its own) finds
        // what the server kept before.
        if (System.getProperty("localcloud.dir") == null) {
            System.setProperty("localcloud.dir", Files.createTempDirectory("localcloud").toString());
        }
        File dir = new File(System.getProperty("localcloud.dir"));
        File log = new File(dir, "server.log");
        Process cloud = null;
        // Another run on this machine may hold the port for a while: wait for it, up to 10 minutes.
        for (int tries = 0; tries < 300 && (cloud == null || !cloud.isAlive()); tries++) {
            Thread.sleep(tries == 0 ? 0 : 2000);
            cloud = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                    "target/classes", LocalCloud.class.getName(), dir.getPath(), "src/main/assets")
                    .redirectErrorStream(true).redirectOutput(log).start();
            for (int i = 0; i < 300 && cloud.isAlive() && !(log.exists() && Files.readString(log.toPath()).contains("serves")); i++) {
                Thread.sleep(100);
            }
            if (!cloud.isAlive() && !Files.readString(log.toPath()).contains("BindException")) {
                break;
            }
        }
        Runtime.getRuntime().addShutdownHook(new Thread(cloud::destroy));
        assertTrue("the local cloud did not start: " + Files.readString(log.toPath()), cloud.isAlive());
        System.setProperty("javax.net.ssl.trustStore", LocalCloud.keyStore(dir).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", LocalCloud.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return cloud;
    }

    /** What the local cloud keeps of a class (its JSON file), or "" while it keeps none. */
    public static String cloudFile(String className) throws Exception {
        File file = new File(System.getProperty("localcloud.dir"), className + ".json");
        return file.exists() ? Files.readString(file.toPath()) : "";
    }

    /** Lets the main thread and the app's background work go on until done, for up to 30 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** As a user who has accepted the policy: the app has set up its services, then a caller opens a screen. */
    public static Activity open(Consumer<Activity> caller) throws Exception {
        // Android grants install-time permissions such as reading the network state.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        acceptPolicy();
        createProviders();
        bindService();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(from);
        Activity screen = next(from);
        assertNotNull("nothing was opened", screen);
        assertFalse(screen.isFinishing());
        return screen;
    }

    /** Opens the activity that {@code from} (a screen, or the app for its services) started last, or returns null. */
    public static Activity next(ContextWrapper from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return screen;
    }

    /**
     * As the app does once its time source answered: its clock then follows the device's elapsed
     * time, which {@link #pass} advances.
     */
    public static void syncTime() throws InterruptedException {
        // The app's own query of its time source, which nothing answers here, ends first: giving up
        // later, it set the clock back to the JVM's mid-test. Marked valid, it isn't queried again.
        for (int i = 0; i < 300 && (TimeSyncHandler.queryingServerTime || !TimeSyncHandler.syncHandler.getLooper().getQueue().isIdle()); i++) {
            Thread.sleep(100);
        }
        TimeSyncHandler.setServerTimeValid(true);
        PreferenceUtil.putBoolean("both_tag_use_server_time_sync_success", true);
        TimeSyncHandler.setCheckedServerMillisInMonitorProcess(System.currentTimeMillis());
    }

    /**
     * As Android does once the user has turned the app's accessibility service on: the service
     * runs in the monitor process and is connected.
     */
    public static MonitorTaskService connectAccessibility() throws Exception {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app(), MonitorTaskService.class).flattenToString());
        MonitorTaskService service = createMonitorService(MonitorTaskService.class);
        Method connected = MonitorTaskService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        asMonitor(() -> connected.invoke(service));
        return service;
    }

    /** An installed app with a launcher entry, as the app picker lists them. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The user opens another app, installed under its package name: its window comes to the front. */
    public static void openApp(MonitorTaskService service, String packageName) {
        try {
            app().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".MainActivity");
        asMonitor(() -> {
            service.onAccessibilityEvent(event);
            return null;
        });
    }

    /** The user switches the screen on and unlocks the phone, or switches it off. */
    public static void screen(boolean on) {
        app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        if (on) {
            app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        }
        idle();
    }

    /**
     * Lets this many seconds pass, one at a time: the main and the monitor's thread do what falls
     * due, and alarms go off at their time.
     */
    public static void pass(int seconds) {
        Looper monitor = MonitorHandler.instance().monitorThread.getLooper();
        for (int i = 0; i < seconds; i++) {
            idle(1000);
            shadowOf(monitor).idle();
            deliverAlarms();
        }
        idle();
    }

    /**
     * The app sets wall-clock alarms from the JVM's clock, which tests do not advance, while its own
     * clock runs ahead ({@link #syncTime}): an alarm is due once the app's clock has moved past its
     * time by the lead that clock had when the alarm was first seen.
     */
    private static void deliverAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        long now = TimeUtil.now();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            long lead = alarmLeads.computeIfAbsent(alarm, seen -> now - System.currentTimeMillis());
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (wallClock ? alarm.getTriggerAtMs() + lead <= now : alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
                alarms.fireAlarm(alarm);
                idle();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The newest shown dialog that shows this text. */
    public static View dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing() && find(root, text) != null) {
                return root;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the shown view with this text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text + "; shown: " + texts(root), view);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
        idle();
    }

    /** Signs up with this email on the local cloud and logs in, as the login page does. */
    public static void signUp(String email) throws InterruptedException {
        boolean[] done = new boolean[2];
        CurrentUser.signUpWithEmail(email, "secret1", new SignUpCallback() {
            @Override
            public void done(AVException e) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        CurrentUser.logInWithPassword(email, "secret1", new LogInCallback<CurrentUser>() {
            @Override
            public void done(CurrentUser user, AVException e) {
                done[1] = true;
            }
        });
        waitFor(() -> done[1]);
    }

    /** A finger's tap on the view's centre, delivered through its window as Android does. */
    public static void tap(View root, View view) {
        tap(root, view, 0.5f, 0.5f);
    }

    /**
     * A finger's tap at this share of the view's width and height, delivered through its window
     * as Android does; the place shows, cut neither by the view's parents nor by the window.
     */
    public static void tap(View root, View view, float across, float down) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * across;
        float y = at[1] + view.getHeight() * down;
        Rect shown = new Rect();
        assertTrue("not where a finger can tap it: " + view + " at " + x + "," + y + " in a window of "
                        + root.getWidth() + "x" + root.getHeight(),
                view.isShown() && view.getGlobalVisibleRect(shown) && shown.contains((int) x, (int) y));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The back arrow of the screen's toolbar. */
    public static View backArrow(Activity screen) {
        Toolbar toolbar = screen.findViewById(com.pl.getaway.getaway.R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("the toolbar shows no back arrow");
    }

    /** Whether the whole view shows, cut neither by its parents nor by its window's edges. */
    public static boolean whole(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** As a finger scrolls the page until the view shows, then taps it at its place. */
    public static void scrollAndTap(View root, View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        tap(root, view);
    }

    /** Taps the shown view with this text at its place. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text + "; shown: " + texts(root), view);
        tap(root, view);
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that are shown, in the order of the view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
