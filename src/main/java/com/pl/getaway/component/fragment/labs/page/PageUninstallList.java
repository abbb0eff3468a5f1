package com.pl.getaway.component.fragment.labs.page;

import androidx.annotation.Keep;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;

import java.util.Objects;

/**
 * One uninstall-page rule as a rule list (PageUninstallListSaver, JSON) holds it: which rule (local id
 * and cloud object id) and how the list uses it (always, during supervision, during punishments, with
 * rests, not while punishments are paused, the punishment type).
 */
@Keep
public class PageUninstallList implements Cloneable {
    public Long id;
    public String objectId;
    public boolean isUse;
    public boolean isUseInMonitor;
    public boolean isUseInPunish;
    public boolean includeRest;
    public boolean notInPausePunish;
    public int punishType;

    public PageUninstallList() {
    }

    /** The rule with the uses it has by itself. */
    public static PageUninstallList convert(DiyUninstallSaver saver) {
        PageUninstallList list = new PageUninstallList();
        list.id = saver.getId();
        list.objectId = saver.getObjectId();
        list.isUse = saver.getIsUse();
        list.isUseInMonitor = saver.getIsUseInMonitor();
        list.isUseInPunish = saver.getIsUseInPunish();
        list.includeRest = saver.getIncludeRest();
        list.notInPausePunish = saver.getNotInPausePunish();
        list.punishType = saver.getPunishType();
        return list;
    }

    public boolean getIsUse() {
        return isUse;
    }

    public void setIsUse(boolean isUse) {
        this.isUse = isUse;
    }

    public boolean getIsUseInMonitor() {
        return isUseInMonitor;
    }

    public void setIsUseInMonitor(boolean isUseInMonitor) {
        this.isUseInMonitor = isUseInMonitor;
    }

    public void setIsUseInPunish(boolean isUseInPunish) {
        this.isUseInPunish = isUseInPunish;
    }

    public void setIncludeRest(boolean includeRest) {
        this.includeRest = includeRest;
    }

    public void setNotInPausePunish(boolean notInPausePunish) {
        this.notInPausePunish = notInPausePunish;
    }

    public boolean getIsUseInPunish() {
        return isUseInPunish;
    }

    public boolean isIncludeRest() {
        return includeRest;
    }

    public boolean isNotInPausePunish() {
        return notInPausePunish;
    }

    public int getPunishType() {
        return punishType;
    }

    public void setPunishType(int punishType) {
        this.punishType = punishType;
    }

    /** Same as compareStrick(other, false, false, false). */
    public StrickCompareResult compareStrick(PageUninstallList other, boolean isGlobal) {
        return compareStrick(other, false, false, false);
    }

    /**
     * How much stricter this rule's uses are than other's: each use only this one has (always, during
     * supervision, during punishments, in rests, while punishments are paused) counts +1, each one
     * only other has -1; both directions at once cannot be ranked (Integer.MIN_VALUE). The lock
     * flags are taken by the callers' signature; the punishment type does not take part.
     */
    public StrickCompareResult compareStrick(PageUninstallList other, boolean doNotCaluLockType, boolean isInLock, boolean unused) {
        StrickCompareResult result = new StrickCompareResult();
        int win = 0;
        int lose = 0;
        boolean[][] pairs = {
                {isUse, other.isUse}, {isUseInMonitor, other.isUseInMonitor}, {isUseInPunish, other.isUseInPunish},
                {includeRest, other.includeRest}, {!notInPausePunish, !other.notInPausePunish}};
        int[] labels = {R.string.page_uninstall_setting_all_time, R.string.diy_uninstall_adapter_monitor_only,
                R.string.diy_uninstall_monitor_lock, R.string.diy_uninstall_pause_lock_except, R.string.diy_uninstall_pause_lock_except};
        for (int i = 0; i < pairs.length; i++) {
            String label = GetAwayApplication.getInstance().getString(labels[i]);
            if (pairs[i][0] && !pairs[i][1]) {
                win++;
                result.winMessages.add(label);
            } else if (!pairs[i][0] && pairs[i][1]) {
                lose++;
                result.loseMessages.add(label);
            } else {
                result.equalMessages.add(label);
            }
        }
        result.intensityScore = win > 0 && lose > 0 ? Integer.MIN_VALUE : win - lose;
        result.totalScore = result.intensityScore;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PageUninstallList)) return false;
        PageUninstallList that = (PageUninstallList) o;
        return isUse == that.isUse && isUseInMonitor == that.isUseInMonitor && isUseInPunish == that.isUseInPunish
                && includeRest == that.includeRest && notInPausePunish == that.notInPausePunish && punishType == that.punishType
                && Objects.equals(id, that.id) && Objects.equals(objectId, that.objectId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, objectId, isUse, isUseInMonitor, isUseInPunish, includeRest, notInPausePunish, punishType);
    }

    @Override
    public PageUninstallList clone() {
        try {
            return (PageUninstallList) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
