/*
 * Orders sleep records by date, then by time for records on the same date.
 */
package app.core;

import com.pl.getaway.db.PunishStatisticsSaver;

import java.util.Comparator;

public class SleepRecordComparator implements Comparator<PunishStatisticsSaver> {
    public final SleepStatsLoader loader;

    public SleepRecordComparator(SleepStatsLoader loader) {

        this.loader = loader;
    }

    @Override
    public int compare(PunishStatisticsSaver o1, PunishStatisticsSaver o2) {
        int result = o1.getDate().compareTo(o2.getDate());
        if (result == 0)
            result = (int) (o1.getTime() - o2.getTime());
        return result;
    }
}
