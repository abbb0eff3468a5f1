/*
 * Declares the operations an app-monitoring strategy offers: an active flag and state check,
 * per-package queries, access to AppUsageWrapper arrays and per-package lists, lifecycle calls
 * such as start, stop, release and reset, and setters for enabled, punishing and activity state.
 * No implementation is shown, so behaviour depends on the implementing class.
 */
package app.core;

import android.content.ComponentName;

import com.pl.getaway.monitor.AppUsageWrapper;

import java.util.List;

public interface MonitorStrategy {
    boolean isActive();
    void checkState();
    ComponentName resolveComponent(ComponentName component);
    boolean isSafePackage(String pkg);
    boolean isWhitelisted(String pkg);
    boolean isPunished(String pkg);
    boolean isLocked(String pkg);
    boolean isBlockedPackage(String pkg);
    AppUsageWrapper[] getAppMonitors();
    AppUsageWrapper[] getEffectAppMonitor();
    void refresh();
    void stop();
    void start();
    void release();
    void reset();
    void clearAll();
    void notifyChanged();
    void setEnabled(boolean flag);
    void setActivityState(ComponentName component, boolean forced, boolean hadResumed, boolean whiteNoise);
    List<AppUsageWrapper> getUsageByPackage(String pkg);
    void setPunishing(boolean punish);
}
