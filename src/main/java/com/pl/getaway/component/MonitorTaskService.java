package com.pl.getaway.component;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.util.Pair;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.page.PageUninstallList;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.AppLog;
import app.core.PageUninstallHelper;
import app.core.TimeUtil;
import app.core.ToastUtil;
import common.ValueCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The accessibility service of the app. It tells the monitor which app and page come to the front
 * (faster and more reliably than the usage statistics), blocks the pages that the page-blocking
 * rules of PageUninstallHelper name (leaving them with the back key), and performs the global
 * actions the monitor asks for: back and locking the screen.
 */
public class MonitorTaskService extends AccessibilityService {
    public static final String UNINSTALL_TEXT_PACKAGE = "___uninstall_text___";
    public static volatile MonitorTaskService instance;
    /**
     * The last activity that came to the front; empty package and class until one did.
     */
    public static volatile ComponentName currentFrontActivity = new ComponentName("", "");
    /**
     * The last component handed to the monitor, so the same page is not handed over twice.
     */
    public static volatile ComponentName lastRunningTaskChangedComponentName;
    public static volatile boolean screenOn = true;
    public static volatile Set<String> launcherPackages = Collections.emptySet();
    /**
     * Packages the user was sent to on purpose (a settings screen to grant a permission): their
     * pages are not blocked.
     */
    public static final Set<String> toStartWhiteList = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * How often WeChat was let through to pay a broken deal since the count was last cleared.
     */
    public static volatile int payCount;
    public static volatile long weChatAllowedUntil;

    public volatile PageUninstallHelper.PageUninstallConfig pageUninstallConfig;
    public long lastBlockMillis;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * What a page-blocking rule asks for: the page is blocked while all of its words are on it.
     * Rules made by the user also carry their list entry, ordinal, name, app and scope.
     */
    public static class PageTask {
        public List<String> words;
        public String toastHint;
        public PageUninstallList pageUninstallList;
        public int index;
        public String name;
        public String packageName;
        public int appEffectScope;
        /**
         * The page holds a switch that turns the protection off: after going back the user is
         * also sent home.
         */
        public boolean blockSwitch;

        public PageTask(List<String> words, String toastHint) {
            this.words = words;
            this.toastHint = toastHint;
        }

        public PageTask(List<String> words, PageUninstallList pageUninstallList, int index, String name, String packageName, int appEffectScope) {
            this.words = words;
            this.pageUninstallList = pageUninstallList;
            this.index = index;
            this.name = name;
            this.packageName = packageName;
            this.appEffectScope = appEffectScope;
        }

        /**
         * An empty word list matches every page of its key.
         */
        public boolean matches(Collection<String> pageTexts) {
            if (words == null || words.isEmpty()) {
                return true;
            }
            for (String word : words) {
                if (!containsText(pageTexts, word)) {
                    return false;
                }
            }
            return true;
        }

        public String getHint() {
            return !TextUtils.isEmpty(toastHint) ? toastHint : name;
        }
    }

    /**
     * How the current page meets a rule that is being made.
     */
    public enum CheckResult {
        MATCH_PAGE,
        MATCH_TEXT,
        NO_MATCH
    }

    /**
     * Receives the node tree of the page in front and its class name, or nulls when the service
     * does not run.
     */
    public interface PageInfoCallback {
        void onPageInfo(AccessibilityNodeInfo info, CharSequence className);
    }

    public static MonitorTaskService getInstance() {
        return instance;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        AppLog.debug("MonitorTaskService", "onServiceConnected");
        PageUninstallHelper.getInstance().refresh();
        // The monitor takes the front activity from this service once it sees the service on.
        MonitorHandler.instance().scheduleAccessibilityCheck();
        MonitorHandler.instance().sendStartBroadcasts();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null) {
            return;
        }
        int type = event.getEventType();
        if (type != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && type != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            return;
        }
        String packageName = event.getPackageName().toString();
        String className = event.getClassName() == null ? "" : event.getClassName().toString();
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && !TextUtils.isEmpty(className) && !isNotActivity(className)) {
            onFrontActivityChanged(new ComponentName(packageName, className));
        }
        if (pageUninstallConfig != null && screenOn) {
            checkPageTasks(packageName, className);
        }
    }

    /**
     * Hands a new front activity to the monitor, on the monitor thread, once per change.
     */
    public static void onFrontActivityChanged(ComponentName component) {
        currentFrontActivity = component;
        if (component.equals(lastRunningTaskChangedComponentName)) {
            return;
        }
        lastRunningTaskChangedComponentName = component;
        MonitorHandler monitorHandler = MonitorHandler.instance();
        monitorHandler.postToMonitorThread(() -> {
            monitorHandler.setRunningTopActivity(component);
            monitorHandler.wakeUpMonitor(true, component);
        });
    }

    //region page blocking
    public void setPageUninstallConfig(PageUninstallHelper.PageUninstallConfig config) {
        pageUninstallConfig = config;
    }

    public final void checkPageTasks(String packageName, String className) {
        PageUninstallHelper.PageUninstallConfig config = pageUninstallConfig;
        if (TextUtils.equals(packageName, getPackageName()) || toStartWhiteList.contains(packageName)
                || launcherPackages.contains(packageName) || (config.ignoreInputMethod && isInputMethod(packageName))) {
            return;
        }
        if (TimeUtil.now() < weChatAllowedUntil && packageName.startsWith("com.tencent.mm")) {
            return;
        }
        MonitorHandler monitorHandler = MonitorHandler.instance();
        boolean punish = monitorHandler.nextTask != null;
        boolean monitor = monitorHandler.currentSituation != null;
        List<PageTask> tasks = new ArrayList<>();
        String key = packageName + "-" + className;
        // A rule for a whole app is keyed "package-", with no class.
        String appKey = packageName + "-";
        addAll(tasks, config.anyTimeMap.get(key));
        addAll(tasks, config.anyTimeMap.get(appKey));
        addTextTasks(tasks, config.anyTimeTasks, packageName);
        if (punish) {
            addAll(tasks, config.punishMap.get(key));
            addAll(tasks, config.punishMap.get(appKey));
            addTextTasks(tasks, config.punishTasks, packageName);
        }
        if (monitor) {
            addAll(tasks, config.monitorMap.get(key));
            addAll(tasks, config.monitorMap.get(appKey));
            addTextTasks(tasks, config.monitorTasks, packageName);
        }
        PageUninstallHelper helper = PageUninstallHelper.getInstance();
        if (config.protectAccess) {
            addAll(tasks, helper.getAccessibilityTasks(packageName, className, punish, monitor));
        }
        if (config.protectDeviceAdmin) {
            addAll(tasks, helper.getDeviceAdminTasks(packageName, punish, monitor));
        }
        if (config.protectRunningService) {
            addAll(tasks, helper.getRunningServiceTasks(packageName, className, punish, monitor));
        }
        addAll(tasks, helper.getVoiceAssistantTasks(packageName, punish, monitor));
        addAll(tasks, helper.getSuperPowerSavingTasks(packageName, punish, monitor));
        Pair<String, List<PageTask>> notificationTasks = helper.getNotificationTasks(packageName, punish, monitor);
        if (notificationTasks != null) {
            addAll(tasks, notificationTasks.second);
        }
        if (tasks.isEmpty()) {
            return;
        }
        List<String> texts = collectNodeTexts(getRootInActiveWindow());
        for (PageTask task : tasks) {
            if (task.matches(texts)) {
                blockPage(task);
                return;
            }
        }
    }

    public static void addAll(List<PageTask> into, List<PageTask> tasks) {
        if (tasks != null) {
            into.addAll(tasks);
        }
    }

    /**
     * Rules that name a text or a category instead of a page: a text rule applies in every app,
     * a category rule in the apps of the category, an exclude rule in every app but its own or
     * those of its category.
     */
    public static void addTextTasks(List<PageTask> into, List<PageTask> tasks, String packageName) {
        if (tasks == null) {
            return;
        }
        for (PageTask task : tasks) {
            if (task.packageName == null || TextUtils.equals(task.packageName, UNINSTALL_TEXT_PACKAGE)
                    || (task.appEffectScope == DiyUninstallSaver.APP_EFFECT_SCOPE_EXCLUDE) != (TextUtils.equals(task.packageName, packageName)
                    || (AppCategoryHelper.isCategoryPrefixed(task.packageName) && isInCategory(task.packageName, packageName)))) {
                into.add(task);
            }
        }
    }

    public static boolean isInCategory(String category, String packageName) {
        List<ApplicationInfo> apps = AppCategoryHelper.queryAppInfos(category);
        if (apps != null) {
            for (ApplicationInfo app : apps) {
                if (TextUtils.equals(app.packageName, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void blockPage(PageTask task) {
        if (TimeUtil.now() - lastBlockMillis < getResources().getInteger(android.R.integer.config_longAnimTime)) {
            return;
        }
        lastBlockMillis = TimeUtil.now();
        PageUninstallHelper.getInstance().updateLastCheckTime();
        performGlobalAction(GLOBAL_ACTION_BACK);
        if (task.blockSwitch) {
            performGlobalAction(GLOBAL_ACTION_HOME);
        }
        String hint = task.getHint();
        if (!TextUtils.isEmpty(hint)) {
            handler.post(() -> ToastUtil.show(hint));
        }
        AppLog.debug("MonitorTaskService", "blockPage " + hint);
    }

    public final boolean isInputMethod(String packageName) {
        String ime = getSecureSetting(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return ime != null && ime.startsWith(packageName + "/");
    }

    /**
     * Views, dialogs and windows of the framework or support library come up as window changes
     * too, but only an activity says which page is in front.
     */
    public static boolean isNotActivity(String className) {
        return className.startsWith("android.") || className.startsWith("androidx.")
                || className.contains("Dialog") || className.contains("PopupWindow");
    }

    /**
     * The texts and content descriptions of a node and all below it.
     */
    public static List<String> collectNodeTexts(AccessibilityNodeInfoCompat node) {
        List<String> texts = new ArrayList<>();
        if (node != null) {
            collectNodeTexts(node, texts);
        }
        return texts;
    }

    public static List<String> collectNodeTexts(AccessibilityNodeInfo node) {
        return node == null ? new ArrayList<>() : collectNodeTexts(new AccessibilityNodeInfoCompat(node));
    }

    public static void collectNodeTexts(AccessibilityNodeInfoCompat node, List<String> into) {
        if (!TextUtils.isEmpty(node.getText())) {
            into.add(node.getText().toString());
        }
        if (!TextUtils.isEmpty(node.getContentDescription())) {
            into.add(node.getContentDescription().toString());
        }
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            AccessibilityNodeInfoCompat child = node.getChild(i);
            if (child != null) {
                collectNodeTexts(child, into);
            }
        }
    }

    /**
     * Case is ignored: rules keep their words in lower case, as the editor says.
     */
    public static boolean containsText(Collection<String> texts, String word) {
        for (String text : texts) {
            if (text.toLowerCase().contains(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static void fetchCurrentPageInfo(PageInfoCallback callback) {
        MonitorTaskService service = instance;
        if (service == null) {
            callback.onPageInfo(null, null);
            return;
        }
        service.handler.post(() -> callback.onPageInfo(service.getRootInActiveWindow(), currentFrontActivity.getClassName()));
    }

    /**
     * Tells whether the page in front would start a rule for the given app, page and words: the
     * words found on it (empty when the rule has none), or null when the page does not match.
     */
    public static void checkUninstallTrigger(String packageName, String className, List<String> content, ValueCallback<Pair<List<String>, CheckResult>> callback) {
        MonitorTaskService service = instance;
        if (service == null) {
            callback.call(null);
            return;
        }
        service.handler.post(() -> {
            ComponentName front = currentFrontActivity;
            if (!TextUtils.equals(front.getPackageName(), packageName)
                    || (!TextUtils.isEmpty(className) && !TextUtils.equals(front.getClassName(), className))) {
                callback.call(new Pair<>(null, CheckResult.NO_MATCH));
                return;
            }
            if (content == null || content.isEmpty()) {
                callback.call(new Pair<>(new ArrayList<>(), CheckResult.MATCH_PAGE));
                return;
            }
            List<String> texts = collectNodeTexts(service.getRootInActiveWindow());
            List<String> found = new ArrayList<>();
            for (String word : content) {
                if (containsText(texts, word)) {
                    found.add(word);
                }
            }
            callback.call(found.isEmpty() ? new Pair<>(null, CheckResult.NO_MATCH) : new Pair<>(found, CheckResult.MATCH_TEXT));
        });
    }
    //endregion

    //region what the monitor tells and asks
    public static ComponentName getCurrentFrontActivity() {
        return currentFrontActivity;
    }

    public static void onRunningTaskChanged(ComponentName component) {
        lastRunningTaskChangedComponentName = component;
    }

    public static void removeLastRunningTaskChangedComponentName() {
        lastRunningTaskChangedComponentName = null;
    }

    public static void onScreenOnStateChange(boolean on) {
        screenOn = on;
        if (!on) {
            removeLastRunningTaskChangedComponentName();
        }
    }

    public static void setLauncherList(Set<String> launchers) {
        launcherPackages = launchers == null ? Collections.emptySet() : new HashSet<>(launchers);
    }

    public static void setToStartWhiteList(String packageName, boolean allowed) {
        if (allowed) {
            toStartWhiteList.add(packageName);
        } else {
            toStartWhiteList.remove(packageName);
        }
    }

    /**
     * Lets WeChat through for the given time, so a broken deal can be paid there.
     */
    public void toStartBreakDealOfWeChat(long autoAddDelay) {
        weChatAllowedUntil = TimeUtil.now() + autoAddDelay;
        payCount++;
    }

    public static void clearPayCount() {
        payCount = 0;
    }

    public static void tryPerformBackClicking() {
        MonitorTaskService service = instance;
        if (service != null) {
            service.performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    public void lockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
        }
    }
    //endregion

    //region state of the setting
    /**
     * Whether the user switched this service on in the accessibility settings.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        ContentResolver resolver = context.getContentResolver();
        if (Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = getSecureSetting(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName self = new ComponentName(context, MonitorTaskService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String service : splitter) {
            ComponentName enabled = ComponentName.unflattenFromString(service);
            if (self.equals(enabled)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switched on and actually running, so its events reach the monitor.
     */
    public static boolean isAccessibilityStable(Context context) {
        return instance != null && isAccessibilitySettingsOn(context);
    }

    public static String getSecureSetting(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    public static Object getServiceAttribute(MonitorTaskService service, String name) {
        return service.getSystemService(name);
    }

    public static PendingIntent createPendingIntent(Context context, int id, Intent intent, int flags) {
        return PendingIntent.getActivity(context, id, intent, flags);
    }
    //endregion
}
