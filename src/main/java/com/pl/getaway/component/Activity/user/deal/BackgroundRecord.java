/*
 * Plain data holder that pairs a stable and an unstable total in milliseconds with their interval
 * lists; DetailDialogBuilder shows such Interval lists one row per entry, with the reason label
 * and the length.
 */
package com.pl.getaway.component.Activity.user.deal;

import androidx.annotation.Keep;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import java.util.Arrays;
import java.util.List;

@Keep
public class BackgroundRecord {


    public long unstableMillis;
    public List<Interval> unstableRecords;
    public long stableMillis;
    public List<Interval> stableRecords;

    public BackgroundRecord(long unstableMillis, List<Interval> unstableRecords, long stableMillis, List<Interval> stableRecords) {
        this.unstableMillis = unstableMillis;
        this.unstableRecords = unstableRecords;
        this.stableMillis = stableMillis;
        this.stableRecords = stableRecords;
    }

    /**
     * stableMillis is the only field with a setter; the other fields are public and written
     * directly.
     */
    public void setStableMillis(long stableMillis) {
        this.stableMillis = stableMillis;
    }

    /**
     * Each label is read from string resources when the enum class is first loaded, so the
     * application instance must already exist by then, and the text stays fixed for the rest of
     * the process.
     */
    public enum Reason {
        restartInTime(GetAwayApplication.getInstance().getString(R.string.background_record_restart_in_time)),
        shutdown(GetAwayApplication.getInstance().getString(R.string.background_record_shutdown)),
        freeze(GetAwayApplication.getInstance().getString(R.string.background_record_freeze)),
        unstable(GetAwayApplication.getInstance().getString(R.string.background_record_unstable))
        ;
        public String label;

        Reason(String label) {
            this.label = label;
        }
    }

    static public class Interval {
        public long startMillis;
        public long endMillis;
        public Reason reason;

        public Interval(long startMillis, long endMillis, Reason reason) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.reason = reason;
        }

        /**
         * Value equality over start, end and reason; reason is compared by identity, which is
         * exact for enum constants.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Interval interval = (Interval) o;
            return startMillis == interval.startMillis &&
                    endMillis == interval.endMillis &&
                    reason == interval.reason;
        }

        @Override
        public int hashCode() {

            // Hashes the same three fields that equals compares, boxed into an array, so equal
            // intervals get equal hashes.
            return Arrays.hashCode(new Object[]{startMillis, endMillis, reason});
        }
    }

}
