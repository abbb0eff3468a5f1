package app.core;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.opencondition.LocationHelper;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.monitor.PhoneAndVoiceCallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open conditions of the monitor: before a monitored app (or a white-list app during a
 * punishment) opens, the user has to pass the condition set for it (wait, answer, breathe...), and
 * while a job with a screen-on condition runs, the same holds for using the phone at all after the
 * screen comes on. A passed condition leaves the app open for the condition's cool-down (seconds),
 * or until the screen goes off when the condition says so; a pass with no cool-down holds until
 * the app is left. Listeners (the remaining-time float) hear which condition applies and which app
 * opens or closes.
 */
public class OpenConditionNotifier {
    private static final String TAG = "OpenConditionNotifier";

    /** Told what the open conditions do. */
    public interface OpenConditionListener {
        void onConditionChanged(OpenConditionListSaver saver);

        void onAppOpened(String pkg, String clazz);

        void onReset();

        void onAppClosed(String pkg, String clazz);
    }

    /** A passed condition: how long it holds and whether the screen going off ends it. */
    private static final class Pass {
        final long untilElapsed;
        final boolean endsWithScreenOff;

        Pass(long untilElapsed, boolean endsWithScreenOff) {
            this.untilElapsed = untilElapsed;
            this.endsWithScreenOff = endsWithScreenOff;
        }

        boolean isValid(long now) {
            return untilElapsed == Long.MAX_VALUE || now < untilElapsed;
        }
    }

    public final MonitorHandler monitorHandler;
    private final List<OpenConditionListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Pass> opened = new HashMap<>();
    private final Map<String, Pass> unlockOpened = new HashMap<>();
    private final Map<String, OpenConditionListSaver> shownConditions = new HashMap<>();

    /** The open-condition feature is on. */
    public volatile boolean enabled;
    /** The user is passing the open condition of a white-list app; rechecks wait meanwhile. */
    public volatile boolean whiteListPhase;

    public volatile boolean inAppMonitor;
    public volatile boolean inWhiteList;
    private volatile boolean unlockScreenActive;
    private volatile boolean unlockPassed;
    private volatile long screenConditionId = -1L;
    private volatile OpenConditionListSaver screenCondition;
    private volatile String currentPackage;

    public OpenConditionNotifier(MonitorHandler monitorHandler) {
        this.monitorHandler = monitorHandler;
        reloadSettings();
        OpenConditionFloatManager.getInstance().attachTo(this);
    }

    public void addListener(OpenConditionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OpenConditionListener listener) {
        listeners.remove(listener);
    }

    public void reloadSettings() {
        enabled = PreferenceUtil.getBoolean("both_tag_open_condition_switch", true);
        inAppMonitor = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true);
        inWhiteList = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_white_list", true);
        if (!enabled) {
            unlockScreenActive = false;
        }
    }

    /**
     * The screen-on condition is required now and not yet passed.
     */
    public boolean isUnlockScreenActive() {
        return unlockScreenActive;
    }

    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) monitorHandler.context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    /**
     * Takes the screen-on condition of the job in force (the forced one first). A job with one,
     * with the screen on and the condition not passed, shows it.
     */
    public synchronized void updateSituations(PunishRecordBase forced, PunishRecordBase current) {
        PunishRecordBase record = forced != null ? forced : current;
        long id = record == null ? -1L : record.getLongValue();
        if (!enabled || id <= 0) {
            if (screenConditionId != -1L) {
                screenConditionId = -1L;
                screenCondition = null;
                unlockScreenActive = false;
                unlockPassed = false;
                notifyConditionChanged(null);
            }
            return;
        }
        if (id != screenConditionId) {
            screenConditionId = id;
            screenCondition = OpenConditionListSaver.getOpenConditionListSaverById(id);
            unlockPassed = false;
            notifyConditionChanged(screenCondition);
        }
        if (screenCondition != null && !unlockPassed && !unlockScreenActive && isScreenOn()) {
            unlockScreenActive = true;
            showCondition(null, screenCondition);
        }
    }

    /**
     * Whether opening the monitored app must wait for its open condition; when so, the condition
     * is shown.
     */
    public boolean checkOpenCondition(AppUsageWrapper wrapper, String pkg) {
        if (!enabled || !inAppMonitor) {
            return false;
        }
        return requireCondition(wrapper, pkg, true);
    }

    /**
     * Whether the white-list app must not be used now because its open condition was not passed.
     */
    public boolean checkWrapper(AppUsageWrapper wrapper, String pkg) {
        if (!enabled || !inWhiteList) {
            return false;
        }
        return requireCondition(wrapper, pkg, false);
    }

    /**
     * Whether the white-list app tapped on the punish screen has an open condition to pass first;
     * when so, the condition is shown.
     */
    public boolean isLimitReached(AppUsageWrapper appUsage, String pkg) {
        if (!enabled || !inWhiteList) {
            return false;
        }
        return requireCondition(appUsage, pkg, true);
    }

    public void onLimitReached() {
        whiteListPhase = true;
    }

    public void onLimitNotReached() {
        whiteListPhase = false;
    }

    /**
     * The user passed the condition shown for the package: it stays open for the condition's
     * cool-down. Passing the screen-on condition opens the phone.
     */
    public synchronized void recordPass(String pkg) {
        long now = SystemClock.elapsedRealtime();
        if (unlockScreenActive && screenCondition != null) {
            unlockPassed = true;
            unlockScreenActive = false;
            unlockOpened.put(pkg, passFor(screenCondition, now));
            return;
        }
        OpenConditionListSaver saver = shownConditions.remove(pkg);
        opened.put(pkg, passFor(saver, now));
    }

    public synchronized void removeOpened(String pkgOrCategory) {
        opened.remove(pkgOrCategory);
    }

    public synchronized void removeUnlockOpened(String pkgOrCategory) {
        unlockOpened.remove(pkgOrCategory);
    }

    /**
     * The time granted after the screen-on condition ran out: it has to be passed again.
     */
    public synchronized void clearScreenCondition() {
        unlockPassed = false;
        unlockScreenActive = false;
        unlockOpened.clear();
    }

    /**
     * The condition screen went away; a white-list phase ends with it.
     */
    public void reset() {
        whiteListPhase = false;
        for (OpenConditionListener listener : listeners) {
            listener.onReset();
        }
    }

    public synchronized void onScreenOff() {
        unlockPassed = false;
        unlockScreenActive = false;
        unlockOpened.clear();
        List<String> ended = new ArrayList<>();
        for (Map.Entry<String, Pass> entry : opened.entrySet()) {
            if (entry.getValue().endsWithScreenOff) {
                ended.add(entry.getKey());
            }
        }
        for (String key : ended) {
            opened.remove(key);
        }
    }

    public void onAppSwitch(String previous, String current) {
        if (!TextUtils.isEmpty(previous)) {
            for (OpenConditionListener listener : listeners) {
                listener.onAppClosed(previous, previous);
            }
        }
        if (!TextUtils.isEmpty(current)) {
            for (OpenConditionListener listener : listeners) {
                listener.onAppOpened(current, current);
            }
        }
    }

    /**
     * The monitored app in front changed: a pass without cool-down ends when its app is left.
     */
    public synchronized void onPackageChanged(String previous, String current, List<AppUsageWrapper> exitMonitor) {
        updateFor(previous, current);
    }

    public synchronized void updateFor(String previous, String current) {
        if (previous != null && !TextUtils.equals(previous, current)) {
            Pass pass = opened.get(previous);
            if (pass != null && pass.untilElapsed == Long.MAX_VALUE) {
                opened.remove(previous);
            }
        }
        currentPackage = current;
    }

    private synchronized boolean requireCondition(AppUsageWrapper wrapper, String pkg, boolean show) {
        if (wrapper == null || wrapper.setting == null || wrapper.setting.openCondition <= 0) {
            return false;
        }
        if (isPassed(pkg)) {
            return false;
        }
        OpenConditionListSaver saver = OpenConditionListSaver.getOpenConditionListSaverById(wrapper.setting.openCondition);
        if (saver == null || !isInEnvironment(saver)) {
            return false;
        }
        if (show) {
            shownConditions.put(pkg, saver);
            notifyConditionChanged(saver);
            showCondition(wrapper, saver);
        }
        return true;
    }

    /**
     * Whether the phone is in the group's environment, where its condition is asked: in or out of
     * its place (as the range flag says), charging or not, the battery in or out of its range, on
     * its wifi or not, in a call or not; with no environment it always is. A place is not known to
     * hold or miss a phone whose location is unknown, so then the condition is not asked.
     */
    private boolean isInEnvironment(OpenConditionListSaver saver) {
        Context context = monitorHandler.context;
        String environment = saver.getOpenEnvironment();
        boolean flag = saver.getOpenEnvironmentBooleanParam1();
        if (TextUtils.equals(environment, context.getString(R.string.start_environment_options_location))) {
            LocationHelper.refreshOpenConditionLocation(context, null);
            Location here = LocationHelper.toOpenConditionLocation(LocationHelper.getCurrentLocation());
            if (here == null) {
                return false;
            }
            float[] distance = new float[1];
            Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                    saver.getOpenEnvironmentLongParam1() * 1d / OpenConditionListSaver.LONGTITUDE_MULTY,
                    saver.getOpenEnvironmentLongParam2() * 1d / OpenConditionListSaver.LONGTITUDE_MULTY, distance);
            return (distance[0] <= saver.getOpenEnvironmentLongParam3()) == flag;
        }
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (TextUtils.equals(environment, context.getString(R.string.start_environment_options_charging))) {
            return battery.isCharging() == flag;
        }
        if (TextUtils.equals(environment, context.getString(R.string.start_environment_options_battery))) {
            int level = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            return (level >= saver.getOpenEnvironmentLongParam1() && level <= saver.getOpenEnvironmentLongParam2()) == flag;
        }
        if (TextUtils.equals(environment, context.getString(R.string.start_environment_options_wifi))) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String ssid = PrivacyApiHooks.getSsid(wifi.getConnectionInfo());
            return TextUtils.equals(ssid == null ? null : ssid.replace("\"", ""), saver.getOpenEnvironmentParam1()) == flag;
        }
        if (TextUtils.equals(environment, context.getString(R.string.start_environment_options_phone))) {
            return PhoneAndVoiceCallHelper.getInstance().isInCall() == flag;
        }
        return true;
    }

    private boolean isPassed(String pkg) {
        long now = SystemClock.elapsedRealtime();
        if (isValid(opened, pkg, now)) {
            return true;
        }
        Set<String> categories = AppCategoryHelper.categoriesByPackage.get(pkg);
        if (categories != null) {
            for (String category : categories) {
                if (isValid(opened, category, now)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isValid(Map<String, Pass> passes, String key, long now) {
        Pass pass = passes.get(key);
        if (pass == null) {
            return false;
        }
        if (pass.isValid(now)) {
            return true;
        }
        passes.remove(key);
        return false;
    }

    private static Pass passFor(OpenConditionListSaver saver, long now) {
        if (saver == null || saver.getCoolDownDuration() <= 0) {
            return new Pass(Long.MAX_VALUE, true);
        }
        return new Pass(now + saver.getCoolDownDuration() * 1000L, saver.getCoolDownWhenScreenOff());
    }

    private void showCondition(AppUsageWrapper wrapper, OpenConditionListSaver saver) {
        boolean wait = saver.getWaitDuration() > 0;
        AppLog.info(TAG, "show open condition " + saver.getCreateId());
        PunishViewController.getInstance().showOpenConditionUsage(wrapper, saver.getWaitDurationMsg(), saver, wait, !wait, null);
        PunishViewController.getInstance().showOpenConditionView();
    }

    private void notifyConditionChanged(OpenConditionListSaver saver) {
        for (OpenConditionListener listener : listeners) {
            listener.onConditionChanged(saver);
        }
    }
}
