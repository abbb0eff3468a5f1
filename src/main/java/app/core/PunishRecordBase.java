/*
 * Base for a punishment record that may be linked to a punishment statistics row. Subclasses
 * supply the state queries, lifecycle calls and setting values, while the base keeps the row ID.
 * Its row-backed getters look up the row on every call and fall back to null, 0 or -1 when no row
 * is attached or the lookup finds nothing. The static helpers read a situation handler's
 * punishment settings. They treat a null handler as having no punishment configuration and return
 * 0 for its numeric settings.
 */
package app.core;

import android.content.ComponentName;

import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.situation.BaseSituationHandler;

import java.util.List;

public abstract class PunishRecordBase implements JobMonitor {
    public abstract long getPunishLong();
    public abstract double getPunishDouble();
    public abstract long computeLong(boolean serviceRestart, boolean startLogic, boolean finishLogic, boolean switchScreenOnManual);
    public abstract String getPunishString();
    /**
     * Returns true for a null handler, or for one whose pause, punish type and skip settings are
     * all -1. For example, pause 5 with the other two at -1 is not a no-punishment config.
     */
    public static boolean isNoPunishConfig(BaseSituationHandler handler){return handler==null || (handler.getUsePause()==-1 && handler.getPunishType()==-1 && handler.getUseSkip()==-1);}
    public static boolean hasSkipUsage(BaseSituationHandler handler){return handler != null && handler.getUseSkip() > 0;}
    /**
     * Punish type 1 counts as strict and type 2 as lock; a null handler is neither.
     */
    public static boolean isStrictPunish(BaseSituationHandler handler){return handler != null && handler.getPunishType() == 1;}
    public static boolean isLockPunish(BaseSituationHandler handler){return handler != null && handler.getPunishType() == 2;}
    /**
     * Each getter below returns 0 for a null handler instead of throwing.
     */
    public static int getPauseMinutes(BaseSituationHandler handler){return handler == null ? 0 : handler.getPauseMin();}
    public static int getMonitorFilterNoticeSetting(BaseSituationHandler handler){return handler == null ? 0 : handler.getDiyAppMonitorFilterNoticeSetting();}
    public static int getMonitorVpnSetting(BaseSituationHandler handler){return handler == null ? 0 : handler.getDiyAppMonitorVPNSetting();}
    public static int getFilterNotice(BaseSituationHandler handler){return handler == null ? 0 : handler.getFilterNotice();}
    public static int getWhiteFilterNoticeSetting(BaseSituationHandler handler){return handler == null ? 0 : handler.getDiyPunishWhiteFilterNoticeSetting();}
    public static int getWhiteVpnSetting(BaseSituationHandler handler){return handler == null ? 0 : handler.getDiyPunishWhiteVPNSetting();}
    public static int getVpnSetting(BaseSituationHandler handler){return handler == null ? 0 : handler.getDiyVPNSetting();}
    /**
     * Does nothing while no row is attached, that is, while the row ID is -1.
     */
    public void addDeletedWhitePackage(String name){
        long rowId = getRowId();
        if(rowId != -1L){
            PunishStatisticsSaver.addDeletedWhiteListPackageNames(rowId, name);
        }
    }

    public abstract boolean isRunning();
    public abstract boolean isPaused();
    public abstract boolean isSkipping();
    public abstract boolean isDeleting();
    public abstract boolean isFinished();
    public abstract void startPunish();
    public abstract void finishPunish();
    public void onReset(){}

    public abstract boolean isLocked();
    public abstract boolean checkComponent(boolean nowScreenOn, boolean hasFetchScreenStatus, boolean onlyJudgeScreenOffStatus, boolean actionStarted, ComponentName componentName);
    public abstract boolean isSameRecord(JobMonitor other);
    public abstract void setPackageName(String packageName);
    public abstract void setPunishTypeAndTag(int typeValue, String delayTag);
    public abstract void setCount(int count);
    /**
     * Empty change hooks; a subclass overrides them to react to package or type changes.
     */
    public void onPackageChange(String newPackageName){}
    public void onTypeChange(int typeValue){}
    public abstract int getTypeValue();
    /**
     * These defaults return -1 to mean no value; subclasses may override them.
     */
    public int getDefaultInt(){return -1;}
    public int getDefaultIndex(){return -1;}

    public abstract void setDelay(int minutes);

    public abstract int getPauseValue();
    public abstract int getSkipValue();
    public abstract int getNoticeValue();
    public abstract int getFilterValue();
    public abstract int getWhiteValue();
    public abstract int getVpnValue();
    public abstract double getRatioDouble();
    public String getNullableString(){return null;}
    public abstract double getRatio();
    public long getDefaultLong(){return -1L;}
    public abstract long getLongValue();
    // -1 while no statistics row is attached
    public long punishRowId = -1L;
    public boolean deleteTagged;
    // whether the monitor is switched on; a monitor with its own switch sets it from its setting
    public boolean enabled = true;
    public abstract long getEndValue();
    /**
     * Returns 0 without a row or when the row lookup yields null, like getStartTimeMillis.
     */
    public int getDelayMinutes(){
        if(punishRowId != -1L){
            PunishStatisticsSaver saver = PunishStatisticsSaver.getDataOfARow(punishRowId);
            return saver == null ? 0 : saver.getDelay_minutes();
        }
        return 0;
    }

    public long getRowId(){return punishRowId;}
    /**
     * Looks up the row on each call and returns its first delay tag. It returns null when there is
     * no row ID, the row lookup finds nothing, or the tag list is empty.
     */
    public String getFirstDelayTag(){
        if(punishRowId != -1L){
            PunishStatisticsSaver punishStatisticsSaver = PunishStatisticsSaver.getDataOfARow(punishRowId);
            if(punishStatisticsSaver == null){
                return null;
            }
            List<String> delayTag = punishStatisticsSaver.getDelayTag();
            if(CollectionUtils.isEmpty(delayTag)){
                return null;
            }
            return delayTag.get(0);
        }
        return null;
    }
    /**
     * Returns null, not an empty list, when no row is attached, so callers must check for null.
     */
    public List<String> getDeletedWhitePackages(){
        long rowId = getRowId();
        if(rowId != -1L){
            return PunishStatisticsSaver.getDeletedWhiteListPackageNames(rowId);
        }
        return null;
    }

    /**
     * Returns -1 when there is no row or the row lookup finds nothing, where getDelayMinutes
     * returns 0.
     */
    public long getStartTimeMillis() {
        if(punishRowId != -1L){
            PunishStatisticsSaver punishStatisticsSaver = PunishStatisticsSaver.getDataOfARow(punishRowId);
            if(punishStatisticsSaver != null){
                return punishStatisticsSaver.getStartTimeMillis();
            }
        }
        return -1L;
    }
}
