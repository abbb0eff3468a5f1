/*
 * Keeps process-wide caches of installed applications, app labels and icons, plus derived package
 * sets (dialer, SMS, settings and media intent handlers, input methods, home screens, chooser
 * targets and a browser list) that callers use to decide which apps are exempt or treated
 * specially. refreshInstalledApps scans outside `lock` and publishes under it only if `generation`
 * is unchanged, so a concurrent invalidateCaches forces a rescan instead of letting stale data be
 * stored. queryWhitelist builds the browser list and caches it under `listVersion`; app names for
 * it load in the background through scheduleAppNameScan and scanAppNames, which bump `listVersion`
 * when they publish. Package broadcasts, or the PackageMonitor callback, run clearAllCaches, which
 * empties the icon and not-installed caches and invalidates both layers. Almost every system query
 * first asks `taskGate`, and the static initializer loads settings and registers for package
 * changes as soon as the class is loaded.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.DoubleAppListSaver;
import com.pl.getaway.db.statistics.AppInfo;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class AppInfoUtil {

    private static final String doubleAppPackageSuffix = "__double_app_fake__";

    /**
     * Resolved once, when the class loads. getAppLabel starts its not-found labels with this text,
     * and getWhitelistAppInfos tests startsWith against it to tell unknown packages from known
     * ones.
     */
    public static final String alreadyUninstalledLabel = GetAwayApplication.getInstance().getString(R.string.punish_white_list_util_already_uninstalled);

    /**
     * Guards generation, listVersion, the cachedPackageList key fields and the appNameCache calls
     * that must change together with them.
     */
    public static final Object lock = new Object();

    /**
     * Incremented by invalidateCaches. refreshInstalledApps records it before scanning and starts
     * over if the value differs when it tries to publish.
     */
    public static long generation;

    /**
     * Incremented whenever the browser list is invalidated or new app names are published.
     * queryWhitelist stores its result only if this value is the same as when it started.
     */
    public static long listVersion;

    /**
     * Replaced as a whole by refreshInstalledApps and never mutated in place, so a reader holding
     * a reference keeps a consistent snapshot. It stays empty until the first non-empty scan and
     * may contain suffixed keys for cloned apps.
     */
    public static volatile Map<String, ApplicationInfo> installedApps = Collections.emptyMap();
    /**
     * null means "rebuild on the next getter call". Because it starts as an empty set rather than
     * null, getAllWhitelistPackages returns an empty set until a successful refreshInstalledApps
     * clears it.
     */
    public static volatile Set<String> whitelistAll = new HashSet<>();
    /**
     * Written by rebuildPackageSets from addIntentHandlerPackages' result. refreshInstalledApps
     * does not null it, so it is rebuilt only when another getter triggers rebuildPackageSets.
     */
    public static volatile Set<String> settingsPackages = new HashSet<>();
    /**
     * Set to null by refreshInstalledApps and filled again through getPhonePackages or
     * rebuildPackageSets.
     */
    public static volatile Set<String> phonePackages = new HashSet<>();
    /**
     * Filled lazily by getHomePackages. A null value means "query again", and refreshInstalledApps
     * resets it to null after each non-empty scan.
     */
    public static volatile Set<String> homePackages;
    /**
     * Given a fresh value by each non-empty scan in refreshInstalledApps; otherwise filled lazily
     * by getInputMethodPackages.
     */
    public static volatile Set<String> inputMethodPackages;
    /**
     * Given a fresh value by each non-empty scan; otherwise filled lazily by getChooserPackages.
     * getWhitelistAppInfos appends it when it is non-null.
     */
    public static volatile Set<String> chooserPackages;
    /**
     * Becomes true only after a scan that holds more than 20 apps beyond the number of cloned
     * packages. getInstalledApps and getWhitelistAppInfos use it to decide whether to scan first.
     */
    public static volatile boolean installedScanned = false;
    /**
     * SystemClock.elapsedRealtime in milliseconds at the last published scan. Zero means no scan
     * yet or caches invalidated, which both disables the two-minute skip and makes
     * getInstalledApps rescan.
     */
    public static volatile long lastScanTime = 0;

    /**
     * Weak keys let entries drop once nothing else references the key string. getAppIcon hands out
     * new Drawable instances built from the cached constant state where it can, so callers setting
     * bounds or alpha do not disturb the cached copy.
     */
    public static WeakHashMap<String, Drawable> drawableCache =
            new WeakHashMap<>();

    /**
     * Per-locale package-to-label map used for browser matching by app name. scheduleAppNameScan
     * fills it through token-guarded loads, and invalidateWhitelistCache clears it.
     */
    public static final LocaleMapCache appNameCache = new LocaleMapCache();

    /*名单缓存 —— 整个 true/false 共用同一份快照*/
    public static volatile List<String> cachedPackageList;

    /**
     * These key fields, read and written under `lock`, record how cachedPackageList was built.
     * queryWhitelist reuses the list only while the config, locale and readiness flag still match.
     */
    public static BrowserPackageConfig cachedBrowserConfig;

    public static Locale cachedAppNameLocale;

    /**
     * The taskGate.isDispatchReady value at the time cachedPackageList was built.
     */
    public static boolean cachedDoubleCheck;

    /**
     * Packages whose lookup has already failed. getAppLabel and getAppIcon skip PackageManager for
     * them until clearAllCaches empties this set.
     */
    public static Set<String> uninstallAppList = new HashSet<>();

    /**
     * Taken from the application instance when the class loads and shared by every method that
     * does not use its context argument.
     */
    public static PackageManager packageManager = GetAwayApplication.getInstance().getPackageManager();

    /**
     * The gate that every system query in this class goes through. It is built from three checks:
     * app readiness, whether the device needs an installed-apps permission, and the browser-guard
     * preference.
     */
    public static final ConditionalExecutor taskGate =
            new ConditionalExecutor(
                    AppInfoUtil::isDoubleAppAvailable,
                    AppInfoUtil::isNotRestrictedDevice,
                    AppInfoUtil::isBrowserGuardianEnabled
            );

    /**
     * Reread from the "both_tag_check_double_apps" preference, default true, by loadSettings.
     * Together with the privilege check, it controls whether synthetic cloned-app entries are
     * added.
     */
    public static boolean doubleCheckEnabled = true;

    // 识别双开应用
    public static Set<String> doubleAppPackages = new HashSet<>();

    /**
     * Registered directly by the static initializer only when packageMonitor is null; otherwise it
     * is handed to the monitor.
     */
    public static final PackageChangeReceiver packageReceiver = new PackageChangeReceiver();
    /**
     * Built only when either PrivacyGuard condition holds. In that case package changes also reach
     * onPackageChange through the monitor, and the receiver ignores broadcasts while the monitor
     * is disabled.
     */
    public static final PackageMonitor packageMonitor =
            (PrivacyGuard.isHonorChannel() || PrivacyGuard.needsHonorRefresh())
                    ? new PackageMonitor(GetAwayApplication.getInstance(), packageReceiver, AppInfoUtil::onPackageChange)
                    : null;

    static {
        // Runs before registration, so doubleAppPackages is loaded before any package event can
        // trigger a scan.
        loadSettings();
        // Exactly one registration path runs: the plain receiver when no monitor was built,
        // otherwise the monitor with argument true.
        if (packageMonitor == null) {
            packageReceiver.register(GetAwayApplication.getInstance());
        } else {
            packageMonitor.register(true);
        }
    }

    /**
     * Warms the label and icon caches by calling the two getters for each entry and discarding
     * their results. Each miss costs a PackageManager call, which is why scheduleLogoPreload runs
     * it on a background runner. A null or empty list only logs the start and end markers.
     */
    public static void preloadAppInfo(List<ApplicationInfo> packageInfoList) {
        AppLog.debug("preloadAppNameAndLogo start");
        if (!CollectionUtils.isEmpty(packageInfoList)) {
            for (ApplicationInfo appInfo : packageInfoList) {
                getAppLabel(GetAwayApplication.getInstance(), appInfo.packageName);
                getAppIcon(GetAwayApplication.getInstance(), appInfo.packageName);
            }
        }
        AppLog.debug("preloadAppNameAndLogo end");
    }

    // 获取当前手机中安装的应用
    @Deprecated
    public static List<ApplicationInfo> getInstalledAppString() {
        // When the gate is closed this returns an empty list without touching PackageManager.
        if (!taskGate.isEnabled()) {
            return Collections.emptyList();
        }
        // Returns an unmodifiable copy. MATCH_UNINSTALLED_PACKAGES also includes apps that were
        // uninstalled but kept their data.
        return Collections.unmodifiableList(new ArrayList<>(
                PrivacyPackageHooker.getInstalledApplications(packageManager, PackageManager.MATCH_UNINSTALLED_PACKAGES)));
    }

    /**
     * Builds a fixed package list. At most one vendor branch runs, chosen by the first AppState
     * flag that is set, and the six shared entries at the end are appended on every device. For
     * example, with isHuawei and isHonor both set, the result holds 4 vendor entries plus 6 shared
     * ones, 10 in total.
     */
    public static List<String> getSystemWhitelistPackages() {
        List<String> res = new ArrayList<>();
        if (AppState.isXiaomi) {
            res.add("com.miui.securitycenter");
            res.add("com.miui.securitycore");
        } else if (AppState.isHuawei) {
            res.add("com.huawei.systemmanager");
            res.add("com.huawei.android.internal.app");
            // This sub-branch sits inside the isHuawei branch, so isHonor alone adds nothing here.
            if (AppState.isHonor) {
                res.add("com.hihonor.systemmanager");
                res.add("com.hihonor.android.internal.app");
            }
        } else if (AppState.isVivo) {
            res.add("com.android.settings");
            res.add("com.vivo.appfilter");
            res.add("com.vivo.doubleinstance");
        } else if (AppState.isMeizu) {
            res.add("com.meizu.safe");
            res.add("com.android.settings");
            res.add("android");
        } else if (AppState.isOppo || AppState.isOnePlus) {
            res.add("com.oplus.multiapp");
            res.add("com.oplus.safecenter");
            res.add("com.oneplus.applocker");
            res.add("com.oplus.securitypermission");
        } else if (AppState.usesQualcommSecureUi) {
            res.add("com.qualcomm.qti.services.secureui");
        }
        res.add("com.qihoo360.mobilesafe");
        res.add("de.Maxr1998.xposed.maxlock");
        res.add("com.android.permissioncontroller");
        res.add("com.google.android.permissioncontroller");
        res.add("com.lbe.security.miui");
        res.add("com.android.intentresolver");
        return res;
    }

    // forceCheck 为 true 时，获取失败或结果为空直接返回 false
    public static boolean refreshInstalledApps(
            @NonNull Context context,
            Supplier<Boolean> derivedScanCheck,
            boolean forceCheck
    ) {
        // A closed check or gate ends the call at once with false, and nothing is scanned or
        // published.
        if (!derivedScanCheck.call() || !taskGate.isForegroundReady()) return false;

        // 近 2 分钟内已完整扫描过则跳过
        if (isRecentlyScanned()) return false;

        // Each pass scans afresh. The loop repeats only when invalidateCaches ran between the
        // generation snapshot and the publish step.
        while (true) {
            long startGen;
            // Records the generation under the lock so the comparison at publish time detects any
            // invalidation made during the unlocked scan.
            synchronized (lock) {
                startGen = generation;
            }

            List<ApplicationInfo> newList = null;
            try {
                // Passing true appends synthetic suffixed entries for cloned apps, so those keys
                // also end up in installedApps.
                newList = getInstalledAppList(true, derivedScanCheck);
            } catch (Throwable e) {
                if (AppLog.isFileLogEnabled()) e.printStackTrace();
                ToastUtil.show(R.string.punish_white_list_util_get_installed_app_failed);
                if (forceCheck) return false;
            }

            // With forceCheck, an exception or an empty result ends the call with false and
            // publishes nothing. Without it, an empty list still goes on to update lastScanTime,
            // while installedApps keeps the apps already known.
            if (forceCheck && CollectionUtils.isEmpty(newList)) {
                return false;
            }

            // —— 在锁外计算新的映射和依赖已安装列表的集合 ——

            Map<String, ApplicationInfo> mapNew = new HashMap<>();
            // Means "the scan returned something", not "the list differs from the previous one". A
            // non-empty scan identical to the last one still replaces the map and resets the
            // derived sets.
            boolean listChanged = !CollectionUtils.isEmpty(newList);
            Set<String> newInputMethods = null;
            Set<String> newChooserPkgs = null;

            // Builds the map and runs the input-method and chooser queries outside the lock, so
            // readers of the cached fields are not blocked during system calls.
            if (listChanged) {
                for (ApplicationInfo info : newList) {
                    mapNew.put(info.packageName, info);
                }

                newInputMethods = queryInputMethodPackages(context);
                newChooserPkgs = queryChooserPackages(context);
            }

            // Checked again because the scan can take a while, and the service switch or the gate
            // may have closed in the meantime.
            if (!derivedScanCheck.call() || !taskGate.isForegroundReady()) return false;

            // 应用数量比双开应用数量多出 20 个以上才视为完整数据
            boolean hasFullData = mapNew.size() > CollectionUtils.size(doubleAppPackages) + 20;

            // 更新时间戳
            long nowMs = SystemClock.elapsedRealtime();

            // —— 第二次临界区：原子替换 + 过期检测 ——
            synchronized (lock) {
                // Example: the scan started with generation 5 and a package broadcast moved it to
                // 6. The values differ, so the loop rescans instead of publishing a list taken
                // before the change. continue leaves the synchronized block and releases the lock.
                if (startGen != generation) {
                    // 已过期，重来
                    continue;
                }

                // installedApps is replaced wholesale, never mutated, and only by a non-empty
                // list. Readers holding the old map keep a consistent snapshot.
                if (listChanged) installedApps = mapNew;

                // Sets whose contents depend on the installed apps are set to null and rebuilt
                // lazily by their getters. The input-method and chooser sets were already computed
                // above, so they are published directly.
                if (listChanged) {
                    // 置为 null → 强制下次重算
                    whitelistAll = null;
                    homePackages = null;
                    inputMethodPackages = newInputMethods;
                    chooserPackages = newChooserPkgs;
                    phonePackages = null;
                }

                // 仅拿到完整数据时标记 installedScanned
                if (hasFullData) installedScanned = true;
                // Recorded even for an empty scan. isRecentlyScanned still requires
                // installedScanned, so an empty scan alone never enables the two-minute skip.
                lastScanTime = nowMs;
                // True only when a non-empty list was published in this pass.
                return listChanged;
            }
        }
    }

    /**
     * Tries sources in order: the name cache, category keys, the not-installed set, then
     * PackageManager with the clone suffix stripped. If all fail, it falls back to a stored name
     * marked uninstalled, a fixed string for two specific packages, or the not-found label. For
     * example, with "x.y__double_app_fake__" and x.y labelled "Foo", the result is "Foo" followed
     * by the parenthesized clone suffix text, cached under the suffixed key.
     */
    public static String getAppLabel(@NonNull Context context, String pkg) {
        // A null or empty package yields the not-found label followed by "(null)" or "()", since
        // string concatenation renders null as "null".
        if (TextUtils.isEmpty(pkg)) {
            return alreadyUninstalledLabel + "(" + pkg + ")";
        } else {
            // 优先从缓存取应用名
            String nameFromDb = AppInfo.getCachedAppName(pkg);
            if (!TextUtils.isEmpty(nameFromDb)) {
                return nameFromDb;
            }
        }
        // Category keys are their own label and are cached that way, so later calls return from
        // the name cache.
        if (AppCategoryHelper.isCategoryPrefixed(pkg)) {
            AppInfo.putCachedAppName(pkg, pkg);
            return pkg;
        }
        try {
            // 排除已经知道的未安装包
            if (uninstallAppList.contains(pkg)) {
                throw new RuntimeException("already uninstall");
            }
            String realPkg;
            String doubleSuffixStr;
            if (isDoubleAppPackage(pkg)) {
                realPkg = stripDoubleAppSuffix(pkg);
                doubleSuffixStr = "(" + GetAwayApplication.getInstance().getString(R.string.punish_white_list_util_double_app_suffix) + ")";
            } else {
                doubleSuffixStr = "";
                realPkg = pkg;
            }

            // MATCH_UNINSTALLED_PACKAGES lets apps that were removed but kept their data still
            // resolve to a label.
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(realPkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);

            String packageLabel = context.getPackageManager().getApplicationLabel(applicationInfo).toString() + doubleSuffixStr;

            // Cached under the key as given, so a cloned entry and its base app keep separate
            // labels.
            AppInfo.putCachedAppName(pkg, packageLabel);
            return packageLabel;
        } catch (Throwable e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
            // A name recorded while the app was installed is preferred and gets the uninstalled
            // suffix appended.
            String realName = AppInfo.getAppNameFromDb(pkg);
            if (!TextUtils.isEmpty(realName)) {
                return realName + GetAwayApplication.getInstance().getString(R.string.punish_white_list_util_uninstalled_suffix);
            }

            // These two packages get fixed localized labels and are not added to uninstallAppList,
            // so every later call tries PackageManager again.
            if (TextUtils.equals("com.tencent.mm", pkg)) {
                realName = GetAwayApplication.getInstance().getString(R.string.punish_white_list_util_wechat_uninstalled);
            } else if (TextUtils.equals("com.tencent.mobileqq", pkg)) {
                realName = GetAwayApplication.getInstance().getString(R.string.punish_white_list_util_qq_uninstalled);
            } else {
                // Recorded as missing so later calls for this package skip the PackageManager
                // lookup until clearAllCaches.
                uninstallAppList.add(pkg);
                return alreadyUninstalledLabel + "(" + pkg + ")";
            }
            return realName;
        }
    }

    /**
     * Same lookup order as getAppLabel, but without the empty check, the not-installed shortcut or
     * any fallback. A missing package propagates as NameNotFoundException and leaves the cache
     * unchanged.
     */
    public static String getAppLabelOrThrow(@NonNull Context context, @NonNull String pkg) throws PackageManager.NameNotFoundException {
        String nameFromDb = AppInfo.getCachedAppName(pkg);
        if (!TextUtils.isEmpty(nameFromDb)) {
            return nameFromDb;
        }
        if (AppCategoryHelper.isCategoryPrefixed(pkg)) {
            AppInfo.putCachedAppName(pkg, pkg);
            return pkg;
        }
        String realPkg;
        String doubleSuffixStr;
        if (isDoubleAppPackage(pkg)) {
            realPkg = stripDoubleAppSuffix(pkg);
            doubleSuffixStr = "(" + GetAwayApplication.getInstance().getString(R.string.punish_white_list_util_double_app_suffix) + ")";
        } else {
            doubleSuffixStr = "";
            realPkg = pkg;
        }

        ApplicationInfo applicationInfo = context.getPackageManager()
                .getApplicationInfo(realPkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);

        String packageLabel = context.getPackageManager().getApplicationLabel(applicationInfo).toString() + doubleSuffixStr;

        AppInfo.putCachedAppName(pkg, packageLabel);
        return packageLabel;
    }

    /**
     * Returns the cached union of phone, SMS and intent-handler packages, or rebuilds it. After a
     * rebuild the field is always non-null, because rebuildPackageSets assigns it unconditionally
     * at its end.
     */
    public static Set<String> getAllWhitelistPackages(Context context) {
        if (whitelistAll != null) {
            return whitelistAll;
        }else {
            rebuildPackageSets(context);
            return whitelistAll;
        }
    }

    /**
     * The essential system apps (phone, SMS and the intent handlers of whitelistAll) are never
     * covered by the center float window; over them only a toast is shown.
     */
    public static boolean isToastOnly(String packageName) {
        // Uses the application instance, so this can trigger a full rebuild of the package sets
        // from any caller.
        Set<String> essential = getAllWhitelistPackages(GetAwayApplication.getInstance());
        return essential != null && essential.contains(packageName);
    }

    /**
     * If the dialer query throws during the rebuild, phonePackages is not reassigned, so this can
     * return null.
     */
    public static Set<String> getPhonePackages(Context context){
        if (phonePackages != null) {
            return phonePackages;
        }else {
            rebuildPackageSets(context);
            return phonePackages;
        }
    }

    /**
     * Returns settingsPackages, rebuilding the package sets when it is null.
     */
    public static Set<String> getSettingsPackages(Context context) {
        if (settingsPackages != null) {
            return settingsPackages;
        }else {
            rebuildPackageSets(context);
            return settingsPackages;
        }
    }

    /**
     * Runs the rebuild with the application instance as context.
     */
    public static void rebuildDefaultPackageSets() {
        rebuildPackageSets(GetAwayApplication.getInstance());
    }

    /**
     * Runs three independent queries, each in its own try block so that one failure does not stop
     * the others. The union built from whatever succeeded is published last. Only phonePackages is
     * published right after its own query; the other two fields are assigned at the end.
     */
    public static void rebuildPackageSets(Context context) {
        final Set<String> phoneSet = new HashSet<>();
        final Set<String> smsSet = new HashSet<>();
        final Set<String> settingsSet = new HashSet<>();
        final Set<String> allSet = new HashSet<>();

        // 各组件独立 try/catch，互不影响
        try {
            addDialerPackages(context, phoneSet);
            // Stored as a separate copy, so the later union into allSet does not share a set
            // instance with phonePackages.
            phonePackages = new HashSet<>(phoneSet);
        } catch (Exception e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
        }

        try {
            addIntentHandlerPackages(context, settingsSet);
        } catch (Exception e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
        }

        try {
            addSmsPackages(context, smsSet);
        } catch (Exception e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
        }

        // whitelistAll is the union of the dialer, SMS and intent-handler results. Example:
        // {dialer} + {sms} + {settings, self} gives 4 packages when all are distinct.
        allSet.addAll(phoneSet);
        allSet.addAll(smsSet);
        allSet.addAll(settingsSet);

        // Replaces settingsPackages with this rebuild's intent-handler result, which also contains
        // the alarm handlers added to result.
        settingsPackages = settingsSet;
        whitelistAll = allSet;
    }

    /**
     * Collects packages that handle a tel: URI. Entries whose activity name is empty are skipped,
     * and the in-call UI package is added if installed. Returns only the ResolveInfo entries that
     * were kept.
     */
    public static List<ResolveInfo> addDialerPackages(Context context, Set<String> result) throws Exception {
        final PackageManager packageManager = context.getPackageManager();
        final Intent dialIntent = new Intent();
        // The intent carries only data and no action; the tel: scheme is what selects dialer
        // handlers.
        dialIntent.setData(Uri.parse("tel:123"));
        List<ResolveInfo> resolveInfoList = PrivacyPackageHooker.queryActivitiesSafely(packageManager, dialIntent, PackageManager.GET_ACTIVITIES);

        List<ResolveInfo> intentHandleList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (!TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                result.add(resolveInfo.activityInfo.packageName);
                intentHandleList.add(resolveInfo);
            }
        }
        // Like every addIfInstalled call, this does nothing while taskGate is closed.
        addIfInstalled(result, "com.android.incallui");
        return intentHandleList;
    }

    /**
     * Queries by the SMS MIME type first and falls back to an smsto: URI only when the first query
     * finds nothing. Returns the kept ResolveInfo entries and adds their packages to result.
     */
    public static List<ResolveInfo> addSmsPackages(Context context, Set<String> result) throws Exception {
        final PackageManager packageManager = context.getPackageManager();
        // 有的短信应用不支持vnd.android-dir/mms-sms，所以要加上smsto处理
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", "The SMS text");
        smsIntent.setType("vnd.android-dir/mms-sms");
        List<ResolveInfo> resolveInfoList = PrivacyPackageHooker.queryActivitiesSafely(packageManager, smsIntent, PackageManager.GET_ACTIVITIES);
        if (CollectionUtils.isEmpty(resolveInfoList)) {
            Intent smsToIntent = new Intent(Intent.ACTION_VIEW);
            smsToIntent.setData(Uri.parse("smsto:"));
            resolveInfoList = PrivacyPackageHooker.queryActivitiesSafely(packageManager, smsToIntent, PackageManager.GET_ACTIVITIES);
        }

        // Normalizes a null or empty result so the loop below runs over an empty list.
        if (CollectionUtils.isEmpty(resolveInfoList)) {
            resolveInfoList = new ArrayList<>();
        }

        List<ResolveInfo> intentHandleList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (!TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                result.add(resolveInfo.activityInfo.packageName);
                intentHandleList.add(resolveInfo);
            }
        }
        return intentHandleList;
    }

    /**
     * Resolves handlers for each protected action and adds their packages, skipping any package on
     * the browser list. It then adds this app itself, vendor packages chosen by one AppState flag,
     * and a few shared system packages when they are installed. Calling getWhitelistPackages may
     * itself build the browser list.
     */
    public static void addIntentHandlerPackages(Context context, Set<String> result) {
        List<String> whiteList = AppInfoUtil.getWhitelistPackages();
        String[] protectedSettingActions = {
                AlarmClock.ACTION_SET_ALARM,
                Settings.ACTION_WIFI_SETTINGS,
                Settings.ACTION_APN_SETTINGS,
                Settings.ACTION_DATA_ROAMING_SETTINGS,
                Settings.ACTION_NFC_SETTINGS,
                Settings.ACTION_AIRPLANE_MODE_SETTINGS,
                Settings.ACTION_BLUETOOTH_SETTINGS,
                Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                MediaStore.ACTION_IMAGE_CAPTURE,
                MediaStore.ACTION_VIDEO_CAPTURE,
                Intent.ACTION_PICK,
        };
        // Handlers are collected action by action into the same result set; a package matched by
        // several actions appears once.
        for (String action : protectedSettingActions) {
            Intent intent = new Intent(action);
            // ACTION_PICK is replaced by an image pick intent. setDataAndType is used because
            // setType on its own clears the data URI.
            if (TextUtils.equals(action, Intent.ACTION_PICK)) {
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
            }
            List<ResolveInfo> resolveInfoList = PrivacyPackageHooker.queryActivitiesSafely(context.getPackageManager(), intent, PackageManager.GET_ACTIVITIES);

            for (ResolveInfo resolveInfo : resolveInfoList) {
                // 如果已经在浏览器名单中，不添加
                if (whiteList.contains(resolveInfo.activityInfo.packageName)) {
                    continue;
                }

                if (!TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                    result.add(resolveInfo.activityInfo.packageName);
                    // 闹钟相关的应用
                    if (TextUtils.equals(AlarmClock.ACTION_SET_ALARM, action)) {
                        // Alarm handlers also go into the settingsPackages set currently
                        // published. If that field is null, the exception ends this method and
                        // rebuildPackageSets catches it, losing the remaining actions.
                        settingsPackages.add(resolveInfo.activityInfo.packageName);
                    }
                }
            }
        }

        // 我自己
        result.add(GetAwayApplication.getInstance().getPackageName());

        // At most one vendor branch runs, chosen in the same flag order as in
        // getSystemWhitelistPackages.
        if (AppState.isXiaomi) {
            addIfInstalled(result, "com.miui.mediaeditor");

            addIfInstalled(result, "com.miui.mediaviewer");

            addIfInstalled(result, "com.miui.screenshot");

            addIfInstalled(result, "com.miui.screenrecorder");

            addIfInstalled(result, "com.xiaomi.subscreencenter");
        } else if (AppState.isHuawei) {
            addIfInstalled(result, "com.huawei.hitouch");
            addIfInstalled(result, "com.huawei.HwMultiScreenShot");
            addIfInstalled(result, "com.huawei.android.internal.app");

            if (AppState.isHonor) {
                addIfInstalled(result, "com.hihonor.hitouch");
                addIfInstalled(result, "com.hihonor.HwMultiScreenShot");
                addIfInstalled(result, "com.hihonor.android.internal.app");
            }
        } else if (AppState.isVivo) {
            addIfInstalled(result, "com.vivo.connbase");
        }
        // 录音机
        addIfInstalled(result, "com.android.soundrecorder");

        // The telephony process package, added only if it is installed.
        addIfInstalled(result, "com.android.phone");

        addIfInstalled(result, "com.android.providers.media.module");
        // 文件选择
        addIfInstalled(result, "com.google.android.documentsui");
    }

    /**
     * Scans only when both the service switch and the "check cloned apps for all" preference are
     * on; the latter defaults to false.
     */
    public static void scanInstalledApps(@NonNull Context context) {
        scanInstalledAppsIf(context, AppInfoUtil::isServiceAndDoubleCheckEnabled);
    }

    /**
     * Never forces. The boolean result of refreshInstalledApps is dropped, so callers cannot tell
     * whether anything was published.
     */
    public static void scanInstalledAppsIf(@NonNull Context context, Supplier<Boolean> derivedScanCheck) {
        refreshInstalledApps(context, derivedScanCheck, false);
    }

    /**
     * Incrementing generation makes any scan in progress retry instead of publishing. Resetting
     * lastScanTime disables the recent-scan skip and makes getInstalledApps rescan. The whitelist
     * invalidation takes the lock separately afterwards.
     */
    public static void invalidateCaches() {
        synchronized (lock) {
            generation++;
            lastScanTime = 0;
        }
        invalidateWhitelistCache();
    }

    /**
     * Empties the not-installed set and the icon cache first, so lookups made after the
     * invalidation query PackageManager again.
     */
    public static void clearAllCaches() {
        uninstallAppList.clear();
        drawableCache.clear();
        invalidateCaches();
    }

    /**
     * An http VIEW intent in the BROWSABLE category, which resolves to browser apps. The URL's
     * host plays no part in choosing them, and NEW_TASK allows the intent to be started from a
     * non-activity context.
     */
    public static Intent createBrowserIntent() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.baidu.com"));
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return browserIntent;
    }

    /**
     * Returns true for an installed, non-excluded package that is configured by name, has a label
     * matching a configured app name, or resolves the browser intent. Example: a package on the
     * exclusion list returns false even if it is a browser.
     */
    public static boolean isBrowserPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        BrowserPackageConfig config = BrowserConfigProvider.getCurrentConfig();

        // 1. 用户排除列表 → 直接退出
        if (config.isExcluded(packageName)) {
            return false;
        }

        // 2. 未安装的应用跳过
        ApplicationInfo applicationInfo;
        try {
            // Flags 0 means only packages actually installed are found, and missing ones throw
            // NameNotFoundException.
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            return false;
        }
        // A package that the lookup returns but whose FLAG_INSTALLED bit is clear is also treated
        // as not installed.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_INSTALLED) == 0) {
            return false;
        }

        // 3. 用户手选包名
        if (config.getPackageNames().contains(packageName)) {
            return true;
        }

        // 4. 包名未命中时，按应用名匹配
        if (!config.getAppNames().isEmpty()) {
            // A label read failure is logged and the check falls through to the intent query
            // instead of failing.
            try {
                String label = packageManager.getApplicationLabel(applicationInfo).toString();
                if (config.matchesAppName(label)) {
                    return true;
                }
            } catch (RuntimeException ignored) {
                AppLog.error("BrowserPackageConfig", "Cannot read foreground app label", ignored);
            }
        }

        // 5. 查询该应用能否处理浏览器意图
        try {
            // setPackage restricts resolution to this one package. MATCH_ALL also counts handlers
            // that are not marked as default.
            Intent intent = createBrowserIntent().setPackage(packageName);
            return !PrivacyPackageHooker.queryActivitiesSafely(packageManager, intent, PackageManager.MATCH_ALL).isEmpty();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Null-safe test for the clone suffix.
     */
    public static boolean isDoubleAppPackage(String packageName) {
        return packageName != null && packageName.endsWith(doubleAppPackageSuffix);
    }

    /**
     * Order: the icon cache, category icons, the not-installed set, then PackageManager, adding a
     * badge for clones. An empty package or a failed lookup returns the not-found resource icon.
     * Lookup failures also record the package as missing, so later calls skip PackageManager.
     */
    public static Drawable getAppIcon(@NonNull Context context, String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            Drawable drawable = drawableCache.get(pkg);
            if (drawable != null) {
                // When the cached drawable has no constant state, the cached instance itself is
                // returned and is shared with later callers.
                Drawable.ConstantState constantState = drawable.getConstantState();
                if (constantState != null) {
                    Drawable newDrawable = constantState.newDrawable();
                    if (newDrawable != null) {
                        return newDrawable;
                    }
                }
                return drawable;
            }
            if (AppCategoryHelper.isCategoryPrefixed(pkg)) {
                drawable = AppCategoryHelper.getCategoryIcon(pkg);
                // Category icons are cached just like app icons.
                drawableCache.put(pkg, drawable);
                return drawable;
            }
            // 排除已知的未安装应用
            if (uninstallAppList.contains(pkg)) {
                // The not-found icon is loaded fresh from resources and never cached, so a package
                // that reappears is found after clearAllCaches.
                return context.getResources().getDrawable(R.drawable.ico_notfound);
            }
            try {
                boolean isDoubleApp = isDoubleAppPackage(pkg);

                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(isDoubleApp ? stripDoubleAppSuffix(pkg) : pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);

                Drawable icon = context.getPackageManager().getApplicationIcon(applicationInfo);

                // 双开应用添加角标
                if (isDoubleApp) {
                    // The badged copy, not the plain icon, is what gets cached under the suffixed
                    // key.
                    icon = addDoubleAppBadge(icon);
                }

                drawableCache.put(pkg, icon);
                return icon;
            } catch (Throwable e) {
                if (AppLog.isFileLogEnabled()) e.printStackTrace();
                // After this line the method falls through to the not-found icon below.
                uninstallAppList.add(pkg);
            }
        }
        return context.getResources().getDrawable(R.drawable.ico_notfound);
    }

    /**
     * True only after the application object is initialized and reports ready.
     */
    public static Boolean isDoubleAppAvailable() {
        return GetAwayApplication.isInitialized && GetAwayApplication.isReady();
    }

    /**
     * The second preference defaults to false, so scanInstalledApps does nothing unless it is
     * switched on.
     */
    public static Boolean isServiceAndDoubleCheckEnabled() {
        return PreferenceUtil.getBoolean("both_tag_is_run_service", true)
               && PreferenceUtil.getBoolean("both_tag_check_double_app_for_all", false);
    }

    /**
     * All three must hold: the feature flag, the browser-guard switch (default false) and the
     * service switch (default true).
     */
    public static Boolean isBrowserGuardianEnabled() {
        return AppConfig.browserGuardianAvailable
                && PreferenceUtil.getBoolean("both_tag_browser_guardian_switch", false)
                && PreferenceUtil.getBoolean("both_tag_is_run_service", true);
    }

    /**
     * Negates AppState.needsInstalledAppsPermission; passed to taskGate as one of its three
     * checks.
     */
    public static Boolean isNotRestrictedDevice() {
        return !AppState.needsInstalledAppsPermission();
    }

    /**
     * The supplied check always returns true, so only taskGate decides whether any apps are
     * returned.
     */
    public static List<ApplicationInfo> getAllInstalledApps(boolean appendDoubleApp) {
        return getInstalledAppList(appendDoubleApp, AppInfoUtil::alwaysAllowList);
    }

    /**
     * Runs on every getInstalledAppList call, so the cloned-app list and the switch reflect
     * current storage for each scan.
     */
    public static void loadSettings() {
        doubleCheckEnabled = PreferenceUtil.getBoolean("both_tag_check_double_apps", true);

        doubleAppPackages = DoubleAppListSaver.getLocalDoubleAppListWithMember();
    }

    // 获取浏览器相关的包名列表，优先使用缓存
    @NonNull
    public static List<String> getWhitelistPackages() {
        // Uses the cache when its key fields still match; otherwise rebuilds the list.
        return queryWhitelist(false);
    }

    /**
     * Called for its side effect of filling the whitelist cache; the returned list is dropped.
     */
    public static void refreshWhitelist() {
        getWhitelistPackages();
    }

    /**
     * Returns the browser package list, reusing the cache when its key fields still match.
     * Otherwise it rebuilds from intent resolution, configured packages and known app names, then
     * stores the result only if no invalidation happened meanwhile. Example: a change of default
     * locale from en to fr fails the locale check, so the list is rebuilt.
     */
    @NonNull
    public static List<String> queryWhitelist(boolean invalidateCache) {
        if (!taskGate.isEnabled()) {
            return Collections.emptyList();
        }

        // Dropping the cache bumps listVersion first, so this call always rebuilds.
        if (invalidateCache) {
            invalidateWhitelistCache();
        }

        // Repeats the whole build when readiness or listVersion changes before the result can be
        // stored.
        while (true) {
            ConditionalExecutor gate = taskGate;
            if (!gate.isEnabled()) {
                return Collections.emptyList();
            }

            // Taken once per pass so the cache check, the name lookup and the stored
            // cachedDoubleCheck all use the same value.
            boolean dispatchReady = gate.isDispatchReady();
            BrowserPackageConfig browserConfig = BrowserConfigProvider.getCurrentConfig();
            Locale locale = Locale.getDefault();
            long versionAtStart;
            Map<String, String> appNames;
            synchronized (lock) {
                versionAtStart = listVersion;
                // App names are looked up only when dispatch is ready; a null map here is treated
                // as names not yet available.
                appNames = dispatchReady ? appNameCache.getMapForLocale(locale) : null;
                // A hit needs a stored list built with the same readiness flag, config and locale.
                // When dispatch is ready and the config matches by app name, loaded names are also
                // required. Example: names configured but not yet loaded never hit, so each call
                // rebuilds and asks for a scan until the names arrive.
                if (cachedPackageList != null
                        && cachedDoubleCheck == dispatchReady
                        && (!dispatchReady
                        || browserConfig.getAppNames().isEmpty()
                        || appNames != null)
                        && browserConfig.sameAs(cachedBrowserConfig)
                        && locale.equals(cachedAppNameLocale)) {
                    // Callers get a mutable copy and cannot change the cached list.
                    return new ArrayList<>(cachedPackageList);
                }
            }

            Set<String> expanded = new HashSet<>();

            // 1. 用 PackageManager 查询能处理浏览器意图的应用
            Intent browserIntent = createBrowserIntent();
            // Entries without activityInfo are skipped.
            for (ResolveInfo ri : PrivacyPackageHooker.queryActivitiesSafely(packageManager, browserIntent, PackageManager.MATCH_ALL)) {
                if (ri.activityInfo != null) expanded.add(ri.activityInfo.packageName);
            }

            // 2. 补充配置中已安装的包名
            Set<String> installed = new HashSet<>(expanded);
            // Configured packages are kept only when they resolve as installed; missing ones are
            // silently dropped.
            for (String configPackage : browserConfig.getPackageNames()) {
                try {
                    packageManager.getApplicationInfo(configPackage, 0);
                    installed.add(configPackage);
                } catch (PackageManager.NameNotFoundException | SecurityException ignored) {
                }
            }
            Map<String, String> knownAppNames;
            if (appNames == null) {
                knownAppNames = Collections.emptyMap();
            } else {
                knownAppNames = appNames;
            }
            // Every package with a known name becomes a candidate, so the config can match it by
            // app name.
            installed.addAll(knownAppNames.keySet());
            // Requests a background name scan when names are needed but missing for this locale.
            // The list returned now is built without them.
            if (dispatchReady && !browserConfig.getAppNames().isEmpty() && appNames == null) {
                scheduleAppNameScan(locale);
            }

            // The config combines browser handlers, installed candidates and known names into the
            // final list.
            List<String> whitelist = browserConfig.resolvePackages(expanded, installed, knownAppNames);

            // If readiness flipped during the build, the list may not match the flag that would be
            // stored with it, so the pass restarts.
            if (dispatchReady != taskGate.isDispatchReady()) {
                continue;
            }

            // 3. 版本号未变时写入缓存
            synchronized (lock) {
                // Another thread invalidated the cache or published names after this pass started,
                // so the result may be stale and is recomputed.
                if (versionAtStart != listVersion) {
                    continue;
                }
                cachedDoubleCheck = dispatchReady;
                cachedBrowserConfig = browserConfig;
                cachedAppNameLocale = locale;
                // The cache keeps its own unmodifiable copy, while the caller receives the list
                // returned by resolvePackages.
                cachedPackageList = Collections.unmodifiableList(
                        new ArrayList<>(whitelist)
                );
                return whitelist;
            }
        }
    }

    // 按当前语言调度已安装应用名的扫描
    public static void scheduleAppNameScan(Locale locale) {
        // Starts a name scan only when dispatch is ready and appNameCache hands out a token for
        // this locale. If no token comes back, no scan starts.
        ConditionalExecutor gate = taskGate;
        if (!gate.isDispatchReady()) {
            return;
        }

        Long token = appNameCache.acquireToken(locale);
        if (token == null) {
            return;
        }

        try {
            // The scan runs through BackgroundRunner; if the gate takes the fallback path instead,
            // the token is released so it is not left held.
            gate.executeOrFallback(
                    BackgroundRunner::run,
                    () -> scanAppNames(token),
                    () -> releaseScanToken(token)
            );
        } catch (RuntimeException cause) {
            // A failure while scheduling cancels the token instead of leaving it held.
            appNameCache.cancelToken(token);
            AppLog.error("BrowserPackageConfig", "Cannot schedule installed app name scan", cause);
        }
    }

    /**
     * Reads labels for installed apps and publishes them under the token. Publishing bumps
     * listVersion and drops cachedPackageList, so the next queryWhitelist rebuilds with the names.
     * Any abort cancels the token and publishes nothing.
     */
    public static void scanAppNames(Long token) {
        HashMap<String, String> appNames = new HashMap<>();
        try {
            for (ApplicationInfo app : getInstalledAppList(
                    false,
                    taskGate::isDispatchReady
            )) {
                // Stops early when the gate has no pending or delayed work left, cancelling the
                // token.
                if (!taskGate.hasPendingOrDelayed()) {
                    appNameCache.cancelToken(token);
                    return;
                }
                // Entries whose FLAG_INSTALLED bit is clear are skipped.
                if ((app.flags & ApplicationInfo.FLAG_INSTALLED) == 0) {
                    continue;
                }
                try {
                    String label = packageManager.getApplicationLabel(app).toString();
                    appNames.put(app.packageName, label);
                } catch (RuntimeException ignored) {
                    // 单个应用名读取失败是允许的，其他应用仍需继续
                    AppLog.error("BrowserPackageConfig", "Cannot read installed app label", ignored);
                }
            }
        } catch (RuntimeException cause) {
            appNameCache.cancelToken(token);
            AppLog.error("BrowserPackageConfig", "Cannot read installed app names", cause);
            return;
        }

        // Readiness is checked again after the loop, since it may have dropped while labels were
        // being read.
        if (!taskGate.isDispatchReady()) {
            appNameCache.cancelToken(token);
            return;
        }
        // A one-element array, because the posted lambda can only capture effectively final
        // variables.
        boolean[] published = new boolean[1];
        synchronized (lock) {
            // completeLoad decides whether this token's map is accepted; only an accepted load
            // invalidates the cached list.
            published[0] = appNameCache.completeLoad(token, appNames);
            if (published[0]) {
                listVersion++;
                cachedPackageList = null;
            }
        }
        // Posts the notification through HandlerUtil instead of running it on the scanning thread.
        HandlerUtil.post(() -> AppInfoUtil.notifyAfterScan(published[0]));
    }

    /**
     * After a successful publish, listeners get BrowserAppNamesLoadedEvent. Otherwise, if dispatch
     * is still ready, the whitelist is rebuilt on a background runner.
     */
    public static void notifyAfterScan(boolean published) {
        if (published) {
            EventBus.getDefault().post(new BrowserAppNamesLoadedEvent());
        } else if (taskGate.isDispatchReady()) {
            BackgroundRunner.run(AppInfoUtil::refreshWhitelist);
        }
    }

    // 双开服务开关和过滤逻辑在此集中
    public static List<ApplicationInfo> getInstalledAppList(boolean appendDoubleApp, Supplier<Boolean> derivedScanCheck) {
        // The gate returns an empty list when the check or the gate is closed; otherwise it
        // queries installed applications.
        List<ApplicationInfo> appList = taskGate.getIfReady(derivedScanCheck, AppInfoUtil::queryInstalledApplications, Collections.emptyList());
        // An empty result returns early without reloading settings or adding synthetic entries.
        if (appList.isEmpty()) return Collections.emptyList();

        // Reloads settings so the synthetic entries reflect the current cloned-app list.
        loadSettings();
        ArrayList<ApplicationInfo> res = new ArrayList<>(appList);

        boolean hasPrivilege = VipManager.getInstance()
                .canUsePrivilege(VipDialogHelper.VipFunction.setting_double_app_setting);
        // Synthetic entries carry only packageName; all other fields keep their defaults,
        // including flags 0. Example: a cloned list of {"a.b"} adds one entry
        // "a.b__double_app_fake__".
        if (appendDoubleApp && doubleCheckEnabled && hasPrivilege) {
            for (String packageName : doubleAppPackages) {
                ApplicationInfo fakeApp = new ApplicationInfo();
                fakeApp.packageName = toDoubleAppPackage(packageName);
                res.add(fakeApp);
            }
        }
        return Collections.unmodifiableList(res);
    }

    /**
     * Scans first when no full scan has happened or the caches were invalidated. It returns the
     * current map even if the scan was skipped or published nothing, so the result can be empty.
     */
    public static Map<String, ApplicationInfo> getInstalledApps() {
        if (!taskGate.isEnabled()) return Collections.emptyMap();
        if (!installedScanned || lastScanTime == 0) {
            scanInstalledAppsIf(GetAwayApplication.getInstance(), AppInfoUtil::alwaysAllowScan);
        }
        return installedApps;
    }

    /**
     * Clears everything and then scans with forceCheck. Returns false when the scan throws or
     * comes back empty, and true only when a non-empty list was published.
     */
    public static boolean forceRefresh() {
        clearAllCaches();
        return refreshInstalledApps(GetAwayApplication.getInstance(), AppInfoUtil::alwaysAllowCheck, true);
    }

    /**
     * The skip window applies only during the new-user window and is 2 × 60 × 1000 = 120000 ms.
     * Example: a scan at 1000000 and now 1100000 gives 100000 < 120000, so the scan is skipped.
     */
    public static boolean isRecentlyScanned() {
        return PrivacyGuard.isInNewUserWindow()
                && installedScanned
                && lastScanTime > 0
                && SystemClock.elapsedRealtime() - lastScanTime < 2 * 60 * 1000L;
    }

    /**
     * The availability argument is ignored; every change clears all caches.
     */
    public static void onPackageChange(boolean available) {
        clearAllCaches();
    }

    /**
     * Used as the fallback in scheduleAppNameScan when the scan is not run.
     */
    public static void releaseScanToken(Long token) {
        appNameCache.cancelToken(token);
    }

    /**
     * Incrementing listVersion prevents any queryWhitelist in progress from storing its result.
     * Clearing the key fields and the name cache forces a full rebuild on the next query.
     */
    public static void invalidateWhitelistCache() {
        synchronized (lock) {
            listVersion++;
            cachedPackageList = null;
            cachedBrowserConfig = null;
            cachedAppNameLocale = null;
            appNameCache.invalidate();
        }
    }

    /**
     * Requests a garbage collection; scheduleGc runs this on a background runner.
     */
    public static void gcCollect() {
        System.gc();
    }

    public static void scheduleGc() {
        BackgroundRunner.run(AppInfoUtil::gcCollect);
    }

    /**
     * Listens for install, removal, replacement and full removal. The "package" data scheme is
     * needed because these broadcasts carry package: URIs, and a filter without it would not match
     * them.
     */
    public static class PackageChangeReceiver extends BaseBroadcastReceiver {
        public PackageChangeReceiver() {
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
            intentFilter.addDataScheme("package");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // When a monitor exists but is disabled, broadcasts are ignored entirely.
            if (AppInfoUtil.getPackageMonitor() != null && !AppInfoUtil.getPackageMonitor().isEnabled()) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                    Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
                    Intent.ACTION_PACKAGE_REPLACED.equals(action) ||
                    Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                // Clears all caches and, when parent sync is on, uploads the student data
                // asynchronously.
                AppInfoUtil.reset();
                if (AppConfig.parentSyncEnabled) {
                    ParentCommandHandler.uploadStudentDataAsync(true, false, false);
                }
            }
        }
    }

    /**
     * Same effect as clearAllCaches.
     */
    public static void reset() {
        clearAllCaches();
    }

    public static PackageMonitor getPackageMonitor() {
        return packageMonitor;
    }

    /**
     * Adds the package only if a flags-0 lookup finds it; a missing package or a security
     * exception adds nothing. A closed gate also adds nothing.
     */
    public static void addIfInstalled(Set<String> set, String packageName) {
        if (!taskGate.isEnabled()) return;
        try {
            packageManager.getApplicationInfo(packageName, 0);
            set.add(packageName);
        } catch (PackageManager.NameNotFoundException | SecurityException ignored) {
        }
    }

    /**
     * Removes every occurrence of the suffix. It contains only letters and underscores, so as a
     * regular expression it matches literally.
     */
    public static String stripDoubleAppSuffix(String packageName) {
        return packageName.replaceAll(doubleAppPackageSuffix, "");
    }

    /**
     * Inverse of stripDoubleAppSuffix for names that do not already contain the suffix.
     */
    public static String toDoubleAppPackage(String packageName) {
        return packageName + doubleAppPackageSuffix;
    }

    // 添加双开应用的角标，得到双开应用的logo
    public static Drawable addDoubleAppBadge(Drawable drawable) {
        // Any failure, including a drawable without intrinsic size (where getIntrinsicWidth
        // returns -1 and createBitmap rejects it), returns the original drawable without a badge.
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            System.out.println("Drawable To Bitmap");
            // Opaque icons use RGB_565 and translucent ones ARGB_8888, so transparency survives.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, width, height);

            drawable.draw(canvas);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true); // 抗锯齿
            // 底色框
            int leftCorner = width / 5 * 3;
            // The badge box covers the bottom-right corner starting at 3/5 of each side, with
            // integer division done first. Example: width 108 gives 108 / 5 = 21, times 3 = 63, so
            // the box runs from x = 63 to 108.
            int topCorner = height / 5 * 3;

            //双开标注icon
            Bitmap iconBitmap = BitmapUtil.tint(
                    BitmapUtil.toBitmap(GetAwayApplication.getInstance().getResources().getDrawable(R.drawable.icon_double_app)),
                    GetAwayApplication.getInstance().getResources().getColor(R.color.new_ui_accent_color));
            // The tinted badge icon is scaled into the box, inset by 4 dp on every side. The white
            // backing box has 8 dp rounded corners and is drawn first, so the icon sits on top.
            Rect src = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
            float bgTopCorner = DensityUtil.dpToPx(8.0F);
            int iconOffset = (int) DensityUtil.dpToPx(4.0F);
            Rect dst = new Rect(leftCorner + iconOffset, topCorner + iconOffset, width - iconOffset, height - iconOffset);
            canvas.drawRoundRect(new RectF(leftCorner, topCorner, width, height), bgTopCorner, bgTopCorner, paint);
            canvas.drawBitmap(iconBitmap, src, dst, paint);

            // Returns a new bitmap drawable; the input drawable's bounds were changed by the draw
            // above.
            return new BitmapDrawable(GetAwayApplication.getInstance().getResources(), bitmap);
        } catch (Throwable e) {
            return drawable;
        }
    }

    /**
     * Returns launcher activities plus one synthetic ResolveInfo per cloned package whose base app
     * is installed. The synthetic entries are added only when cloned-app checking is on and the
     * privilege is granted, and they carry only activityInfo.packageName.
     */
    public static List<ResolveInfo> queryLauncherActivities() {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allUserActivity = PrivacyPackageHooker.queryActivitiesSafely(packageManager, intent, 0);

        List<ResolveInfo> res = new ArrayList<>(allUserActivity);

        boolean hasDualAppPrivilege = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_double_app_setting);
        if (doubleCheckEnabled && hasDualAppPrivilege) {
            for (String packageName : doubleAppPackages) {
                if (AppState.isPackageInstalled(packageName)) {
                    ResolveInfo fakeResolve = new ResolveInfo();
                    fakeResolve.activityInfo = new ActivityInfo();
                    fakeResolve.activityInfo.packageName = toDoubleAppPackage(packageName);
                    res.add(fakeResolve);
                }
            }
        }
        return res;
    }

    /**
     * Keeps only launchable apps. A category entry appends its launchable member packages to
     * normalResultList, then the category itself goes into both lists, while a category whose
     * query returns null is dropped. Example: a category with members {a, b} where only a is
     * launchable adds a and the category to normalResultList, and only the category to the
     * returned list.
     */
    public static List<ApplicationInfo> filterCategoryApps(Context context, List<ApplicationInfo> allPackage, List<ApplicationInfo> normalResultList) {
        List<ApplicationInfo> categoryAppsResultList = new ArrayList<>(allPackage.size());
        Set<String> userAppSet = new HashSet<>();

        // 桌面可启动的应用（包括双开应用）
        List<ResolveInfo> launchActivityList;
        // A failed launcher query leaves an empty set, so only categories can still add entries.
        try {
            launchActivityList = queryLauncherActivities();
        } catch (Throwable e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
            launchActivityList = new ArrayList<>();
        }

        for (ResolveInfo resolveInfo : launchActivityList) {
            userAppSet.add(resolveInfo.activityInfo.packageName);
        }

        for (ApplicationInfo appInfo : allPackage) {
            if (AppCategoryHelper.isCategoryPrefixed(appInfo.packageName)) {
                Pair appPackageSetPair = AppCategorySaver.queryAppCategoryWithName(appInfo.packageName);
                if (appPackageSetPair != null) {
                    Set<String> appSet = (Set<String>) appPackageSetPair.second;
                    for (String packageName : appSet) {
                        if (userAppSet.contains(packageName)) {
                            ApplicationInfo categoryPackage = new ApplicationInfo();
                            categoryPackage.packageName = packageName;
                            normalResultList.add(categoryPackage);
                        }
                    }
                    categoryAppsResultList.add(appInfo);
                    normalResultList.add(appInfo);
                }
            } else {
                if (userAppSet.contains(appInfo.packageName)){
                    categoryAppsResultList.add(appInfo);
                    normalResultList.add(appInfo);
                }
            }
        }
        return categoryAppsResultList;
    }

    // 已安装但没有桌面入口的应用
    public static Set<String> getPackagesWithoutLauncher(Context context) {
        // May trigger a scan. Suffixed clone keys in installedApps never match this plain launcher
        // query, so they always appear in the result.
        Map<String, ApplicationInfo> installedPkgs = getInstalledApps();
        Set<String> res = new HashSet<>();
        res.addAll(installedPkgs.keySet());
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launcherList;
        try {
            launcherList = PrivacyPackageHooker.queryActivitiesSafely(context.getPackageManager(), intent, 0);
        } catch (Throwable e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
            launcherList = new ArrayList<>();
        }
        for (ResolveInfo resolveInfo : launcherList) {
            res.remove(resolveInfo.activityInfo.packageName);
        }
        return res;
    }

    /**
     * The first list holds ApplicationInfo for each requested package, taken from installedApps
     * or, for a package whose label lookup succeeds, a bare object with only the package name. The
     * second list holds every requested name plus the chooser packages.
     */
    public static android.util.Pair<List<ApplicationInfo>, List<String>> getWhitelistAppInfos(@NonNull List<String> whitelistPackageList, boolean withDefaultWhitelist, boolean skipDefaultWhitelist) {
        // 先拿到已安装的应用
        if (!installedScanned) {
            scanInstalledApps(GetAwayApplication.getInstance());
        }
        Set<String> allResultWhiteList = new HashSet<>();
        List<ApplicationInfo> appInfoList = new ArrayList<>();
        List<String> missAppInfoList = new ArrayList<>();

        if (whitelistPackageList != null) {
            allResultWhiteList.addAll(whitelistPackageList);
        }

        // getPhonePackages is called to trigger a rebuild when the sets were nulled by a scan,
        // which also refills whitelistAll.
        if (withDefaultWhitelist && !skipDefaultWhitelist) {
            getPhonePackages(GetAwayApplication.getInstance());
            if (whitelistAll != null) {
                allResultWhiteList.addAll(whitelistAll);
            }
        }

        for (String pkgName : allResultWhiteList) {
            ApplicationInfo applicationInfo = installedApps.get(pkgName);
            if (applicationInfo != null) {
                appInfoList.add(applicationInfo);
            } else if (!getAppLabel(GetAwayApplication.getInstance(), pkgName).startsWith(alreadyUninstalledLabel)) {
                ApplicationInfo genericAppInfo = new ApplicationInfo();
                genericAppInfo.packageName = pkgName;
                appInfoList.add(genericAppInfo);
            }
            // Every requested name is added here, whether or not an ApplicationInfo was found.
            missAppInfoList.add(pkgName);
        }

        if (chooserPackages != null) {
            missAppInfoList.addAll(chooserPackages);
        }
        return new android.util.Pair<>(appInfoList, missAppInfoList);
    }

    /**
     * Includes apps that were uninstalled but kept their data, same as getInstalledAppString.
     */
    public static List<ApplicationInfo> queryInstalledApplications() {
        return PrivacyPackageHooker.getInstalledApplications(packageManager, PackageManager.MATCH_UNINSTALLED_PACKAGES);
    }

    /**
     * Each always-true supplier marks a caller that should not add its own condition to the gate.
     */
    public static Boolean alwaysAllowScan() {
        return Boolean.TRUE;
    }

    public static Boolean alwaysAllowList() {
        return Boolean.TRUE;
    }

    public static Boolean alwaysAllowCheck() {
        return Boolean.TRUE;
    }

    /**
     * Caches an unmodifiable set. A failed query caches an empty set, which stays until a
     * non-empty scan replaces it.
     */
    public static Set<String> getInputMethodPackages() {
        if (inputMethodPackages != null) {
            return inputMethodPackages;
        }
        try {
            inputMethodPackages = Collections.unmodifiableSet(queryInputMethodPackages(GetAwayApplication.getInstance()));
        } catch (Exception e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
            inputMethodPackages = Collections.unmodifiableSet(new HashSet<String>());
        }
        return inputMethodPackages;
    }

    /**
     * Returns an empty set when the input method service is unavailable or lists no methods.
     */
    public static Set<String> queryInputMethodPackages(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) PrivacyHooker.getSystemService(context, Context.INPUT_METHOD_SERVICE);

        Set<String> res = new HashSet<>();
        if (inputMethodManager == null) {
            return res;
        }

        List<InputMethodInfo> installedInputMethodList = inputMethodManager.getInputMethodList();
        if (!CollectionUtils.isEmpty(installedInputMethodList)) {
            for (InputMethodInfo methodInfo : installedInputMethodList) {
                res.add(methodInfo.getPackageName());
            }
        }
        return res;
    }

    /**
     * Caches an unmodifiable set; a failed query caches an empty set until a scan resets the field
     * to null.
     */
    public static Set<String> getHomePackages(Context context) {
        if (homePackages != null) {
            return homePackages;
        }
        try {
            homePackages = Collections.unmodifiableSet(queryHomePackages(context));
        } catch (Exception e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
            homePackages = Collections.unmodifiableSet(new HashSet<String>());
        }
        return homePackages;
    }

    public static Set<String> getCachedHomePackages() {
        return homePackages;
    }

    /**
     * Queries home activities with MATCH_DEFAULT_ONLY and leaves out the settings package.
     */
    public static Set<String> queryHomePackages(Context context) {
        HashSet<String> names = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = PrivacyPackageHooker.queryActivitiesSafely(pm, intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resolveInfos) {
            // 排除设置应用
            if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.android.settings")) {
                continue;
            }
            names.add(resolveInfo.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Caches the query result unwrapped; it is reset only by a non-empty scan.
     */
    public static Set<String> getChooserPackages() {
        if (chooserPackages == null) {
            chooserPackages = queryChooserPackages(GetAwayApplication.getInstance());
        }
        return chooserPackages;
    }

    /**
     * Collects handlers of the standard chooser action and, only when isHuawei is set, of a vendor
     * chooser action. Failed queries count as empty. The settings package is excluded only from
     * the standard chooser results.
     */
    public static Set<String> queryChooserPackages(Context context) {
        final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        final Intent hwChooserIntent = new Intent("com.huawei.intent.action.hwCHOOSER");

        List<ResolveInfo> chooserResolveInfo;
        try {
            chooserResolveInfo = PrivacyPackageHooker.queryActivitiesSafely(context.getPackageManager(), chooserIntent, 0);
        } catch (Throwable e) {
            if (AppLog.isFileLogEnabled()) e.printStackTrace();
            chooserResolveInfo = new ArrayList<>();
        }

        List<ResolveInfo> hwChooserResolveInfo;
        if (AppState.isHuawei) {
            try {
                hwChooserResolveInfo = PrivacyPackageHooker.queryActivitiesSafely(context.getPackageManager(), hwChooserIntent, 0);
            } catch (Throwable e) {
                if (AppLog.isFileLogEnabled()) e.printStackTrace();
                hwChooserResolveInfo = new ArrayList<>();
            }
        } else {
            hwChooserResolveInfo = new ArrayList<>();
        }

        Set<String> res = new HashSet<>();
        for (ResolveInfo resolveInfo : chooserResolveInfo) {
            if (!TextUtils.equals(resolveInfo.activityInfo.packageName, "com.android.settings"))
                res.add(resolveInfo.activityInfo.packageName);
        }
        for (ResolveInfo resolveInfo : hwChooserResolveInfo) {
            res.add(resolveInfo.activityInfo.packageName);
        }
        return res;
    }

    /**
     * 批量预加载应用名和图标到缓存。
     */
    public static void scheduleLogoPreload(List<ApplicationInfo> appInfos) {
        // Runs preloadAppInfo on a background runner.
        BackgroundRunner.run(() -> preloadAppInfo(appInfos));
    }

    /**
     * Takes a task from the gate and drops the whitelist cache now. The returned runnable runs
     * that task and then drops the cache again, so a list built while the task ran is not reused.
     */
    public static Runnable wrapWithInvalidate() {
        Runnable inner = taskGate.acquireTask();
        invalidateWhitelistCache();
        return () -> runAndInvalidate(inner);
    }

    /**
     * Invalidates only after r returns normally; if r throws, the exception propagates and the
     * cache is not invalidated.
     */
    public static void runAndInvalidate(Runnable r) {
        r.run();
        invalidateWhitelistCache();
    }
}
