package app.core;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.greenrobot.event.EventBus;

/**
 * One app-monitor situation: during its time range (and on its week days, work days or holidays)
 * the app of its monitor setting is watched with that setting's limits (usage minutes, start
 * times, forbidden or white-list periods). It is saved through AppMonitorHandlerSaver.
 */
@AVClassName("AppMonitorSituationHandler")
@Keep
public class AppMonitorItem extends BaseSituationHandler implements Cloneable {
    public static final String MONITOR_SETTING = "monitorSetting";

    /** The watched app and its limits. */
    @JSONField(name = MONITOR_SETTING)
    public MonitorBlackListSaver.AdvancedBlackSetting monitorSetting;

    public AppMonitorItem() {
    }

    @JSONField(name = MONITOR_SETTING)
    public MonitorBlackListSaver.AdvancedBlackSetting getAdvancedSetting() {
        return monitorSetting;
    }

    @JSONField(name = MONITOR_SETTING)
    public void setAdvancedSetting(MonitorBlackListSaver.AdvancedBlackSetting setting) {
        this.monitorSetting = setting;
    }

    /** Same as {@link #getAdvancedSetting()}. */
    @JSONField(serialize = false, deserialize = false)
    public MonitorBlackListSaver.AdvancedBlackSetting getBlackSetting() {
        return monitorSetting;
    }

    /** Same as {@link #setAdvancedSetting}. */
    @JSONField(serialize = false, deserialize = false)
    public void setBlackSetting(MonitorBlackListSaver.AdvancedBlackSetting setting) {
        this.monitorSetting = setting;
    }

    /** Same as {@link #getAdvancedSetting()}. */
    @JSONField(serialize = false, deserialize = false)
    public MonitorBlackListSaver.AdvancedBlackSetting getAdvancedBlackSetting() {
        return monitorSetting;
    }

    /** Same as {@link #getAdvancedSetting()}: the setting names the app by its package. */
    @JSONField(serialize = false, deserialize = false)
    public MonitorBlackListSaver.AdvancedBlackSetting getAppInfo() {
        return monitorSetting;
    }

    /** Same as {@link #getAdvancedSetting()}. */
    @JSONField(serialize = false, deserialize = false)
    public MonitorBlackListSaver.AdvancedBlackSetting getSetting() {
        return monitorSetting;
    }

    /** Same as {@link #getAdvancedSetting()}. */
    @JSONField(serialize = false, deserialize = false)
    public MonitorBlackListSaver.AdvancedBlackSetting getMonitor() {
        return monitorSetting;
    }

    /** A situation without an app to watch cannot be saved. */
    @JSONField(serialize = false, deserialize = false)
    public boolean isInvalid() {
        return monitorSetting == null || TextUtils.isEmpty(monitorSetting.packageName)
                || TextUtils.isEmpty(start) || TextUtils.isEmpty(end);
    }

    /**
     * Minutes until the monitor period starts (0 while it runs); 60 when the item is off. The
     * range follows the item's days and its start and end.
     */
    @Override
    public int canHandleNow(CalendarDay today, WeekDay todayWeekDay, String nowTime, boolean isTodayHoliday) {
        if (!isIsusing()) {
            return 60;
        }
        if (weekDay == null) {
            weekDay = CollectionUtils.asList(new WeekDay[]{WeekDay.NULL});
        }
        return TimeRangeUtil.computeLimitMinutes(holiday, workday, !fromEnd, weekDay, start, end, today, todayWeekDay, nowTime);
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public boolean canHandleNow() {
        return SituationUtil2.isBlockedNow(this);
    }

    /** The time, in milliseconds, at which the current or next monitor period ends. */
    @JSONField(deserialize = false, serialize = false)
    public long getEndTime() {
        return TimeRangeUtil.toMillisAt(getNextEffectDay(), end);
    }

    /** Turns the item on and saves it. */
    public void markEnabled() {
        setIsUsing(true);
        MonitorManager.getInstance().update(this);
    }

    /** Tells the monitor to apply this item's current state now. */
    public void refreshStatus() {
        EventBus.getDefault().post(new AppMonitorEvent());
    }

    @Override
    public int getHandlerPriority() {
        return 200;
    }

    @Override
    public CloudSyncable newHandlerSaver() {
        return new AppMonitorHandlerSaver();
    }

    @Override
    public void scheduleOneTimeJobReserveSetting() {
        SituationUtil2.scheduleReserve(this);
    }

    @Override
    public String toJson() {
        return SituationUtil2.toJson(this);
    }

    /** Copies the base settings and the monitor setting of the other item. */
    public void apply(AppMonitorItem other) {
        super.apply(other);
        setAdvancedSetting(other.getAdvancedSetting());
    }

    @NonNull
    @Override
    public AppMonitorItem clone() {
        try {
            AppMonitorItem copy = (AppMonitorItem) super.clone();
            if (monitorSetting != null) {
                copy.monitorSetting = monitorSetting.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        return ObjectUtils.equal(monitorSetting, ((AppMonitorItem) o).monitorSetting);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(super.hashCode(), monitorSetting);
    }

    @Override
    public String toString() {
        String app = monitorSetting == null ? "" : AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), monitorSetting.packageName);
        return app + " " + start + "-" + end;
    }
}
