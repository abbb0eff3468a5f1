/*
 * Orders punish savers by date ascending and, for equal dates, by getTime ascending using the
 * difference cast to int; SleepStatisticsTask uses it to sort the savers for the group and
 * time-table cards.
 */
package com.pl.getaway.component.fragment.statistics;

import com.pl.getaway.db.PunishStatisticsSaver;

import java.util.Comparator;

public class SleepSaverComparator implements Comparator<PunishStatisticsSaver> {
    public final SleepStatisticsTask task;

    public SleepSaverComparator(SleepStatisticsTask usageStatisticsTask) {
        this.task = usageStatisticsTask;
    }

    @Override
    public int compare(PunishStatisticsSaver o1, PunishStatisticsSaver o2) {
        int cDate = o1.getDate().compareTo(o2.getDate());
        if (cDate == 0)
            return (int) (o1.getTime() - o2.getTime());
        else
            return cDate;
    }
}
