package app.core;

import android.content.Intent;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.MonitorBlackListSaver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The user's app monitoring plans (limits on app use), loaded from their savers and kept in
 * start-time order. Callers reach the same lists and saves under several names.
 */
public class MonitorManager extends SituationHandlerManager<AppMonitorItem> {

    public static class SingletonHolder {
        public static MonitorManager INSTANCE = new MonitorManager();
    }

    public static MonitorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static MonitorManager get() {
        return getInstance();
    }

    /** Reads the plans again from their savers. */
    public static void init() {
        getInstance().initHandlers();
    }

    public MonitorManager() {
        super();
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void initHandlers() {
        handlers.clear();
        handlers.addAll((List<AppMonitorItem>) (List<?>) HandlerSaverUtil.toHandlers(HandlerSaverUtil.loadAppMonitorSavers()));
        for (Iterator<AppMonitorItem> i = handlers.iterator(); i.hasNext(); ) {
            if (i.next() == null) {
                i.remove();
            }
        }
        onHandlersChanged(handlers);
    }

    @Override
    public void onHandlersChanged(List<AppMonitorItem> handlers) {
        Collections.sort(handlers, (a, b) -> TimeUtil.compareTimes(a.getStart(), b.getStart()));
    }

    /** Saves the plan; the monitor process, told as its service listens, reads the plans again. */
    @Override
    public void saveHandler(AppMonitorItem handler) {
        super.saveHandler(handler);
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayapp_monitor_setting_update"));
    }

    public SituationHandlerManager getSelf() {
        return this;
    }

    public void refresh() {
        initHandlers();
    }

    public void reloadAll() {
        initHandlers();
    }

    /** Drops the plans held in memory and reads them again from their savers. */
    public void release() {
        initHandlers();
    }

    @Override
    public synchronized void clear() {
        handlers.clear();
    }

    @Override
    public SituationManager asReadOnly() {
        return this;
    }

    /** Reads and saves go through the manager itself. */
    public MonitorManager getStore() {
        return this;
    }

    @Override
    public List<AppMonitorItem> getAll() {
        return getHandlersCopy();
    }

    public List<AppMonitorItem> getAllHandlers() {
        return getHandlersCopy();
    }

    public List<AppMonitorItem> getItems() {
        return getHandlersCopy();
    }

    /** The plans that limit the given package (or prefixed category name). */
    public List<AppMonitorItem> getByPackageName(String packageName) {
        List<AppMonitorItem> result = new ArrayList<>();
        if (packageName == null) {
            return result;
        }
        for (AppMonitorItem item : getHandlersCopy()) {
            MonitorBlackListSaver.AdvancedBlackSetting setting = item.getBlackSetting();
            if (setting != null && packageName.equals(setting.packageName)) {
                result.add(item);
            }
        }
        return result;
    }

    public List<AppMonitorItem> getHandlers() {
        return getHandlersCopy();
    }

    public List<AppMonitorItem> getList() {
        return getHandlersCopy();
    }

    public List<AppMonitorItem> getAppMonitorItems() {
        return getHandlersCopy();
    }

    public List<AppMonitorItem> getMonitors() {
        return getHandlersCopy();
    }

    /** Stores the plan; a plan not yet in the list joins it. */
    public void save(AppMonitorItem item) {
        if (item == null) {
            return;
        }
        synchronized (this) {
            if (!AppConfig.readOnly && !containsSame(item)) {
                handlers.add(item);
                onHandlersChanged(handlers);
            }
        }
        saveHandler(item);
    }

    public void saveAppMonitorItem(AppMonitorItem item) {
        save(item);
    }

    public void update(AppMonitorItem item) {
        save(item);
    }

    @Override
    public void add(AppMonitorItem item) {
        addHandler(item);
    }

    /** Takes a stored plan out of the list and deletes its saver; a plan not in the list is left alone. */
    @Override
    public void remove(AppMonitorItem item) {
        boolean stored;
        synchronized (this) {
            stored = containsSame(item);
        }
        if (stored) {
            removeHandler(item);
        }
    }

    public void delete(AppMonitorItem item) {
        removeHandler(item);
    }

    private boolean containsSame(AppMonitorItem item) {
        for (AppMonitorItem h : handlers) {
            if (h == item) {
                return true;
            }
        }
        return false;
    }
}
