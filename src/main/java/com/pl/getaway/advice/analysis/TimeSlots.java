/*
 * Builds a list of fixed slots, shifted by a seed, clipped to a given range and sorted by start;
 * all times are milliseconds computed from minute counts.
 */
package com.pl.getaway.advice.analysis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class TimeSlots {

    public static final class TimeSlot {
        public final int index;
        public final long start;
        public final long length;

        public TimeSlot(int index, long start, long length) {
            this.index = index;
            this.start = start;
            this.length = length;
        }
    }

    /**
     * floorMod first maps any seed, including -1 (which becomes 6), into 0..6. With seed 2, the
     * first slot starts at (420 + 18) minutes = 26,280,000 ms and lasts 18 minutes; the loop then
     * adds 58 five-second slots 3 minutes apart, starting at minute 540.
     */
    public static List<TimeSlot> buildSlots(int seed, long rangeStart, long rangeEnd) {
        seed = Math.floorMod(seed, 7);
        List<TimeSlot> slots = new ArrayList<>();
        add(slots, 0, (7 * 60 + seed * 9) * 60L * 1000L, (12 + seed * 3) * 60L * 1000L, rangeStart, rangeEnd);
        for (int index = 0; index < 56 + seed; index++) {
            add(slots, 0, (9 * 60 + index * 3) * 60L * 1000L, 5000L, rangeStart, rangeEnd);
        }
        add(slots, 1, 15 * 3600L * 1000L, (64 + seed * 2) * 60L * 1000L, rangeStart, rangeEnd);
        add(slots, 2, 19 * 3600L * 1000L, (24 + seed * 4) * 60L * 1000L, rangeStart, rangeEnd);
        add(slots, 1, (22 * 60 + 30 + seed * 8) * 60L * 1000L, (30 + seed * 3) * 60L * 1000L, rangeStart, rangeEnd);
        slots.sort(java.util.Comparator.comparingLong(TimeSlots::startOf));
        return slots;
    }

    /**
     * Keeps only the part of [start, start + length) that falls inside [rangeStart, rangeEnd); a
     * slot lying fully outside is not added.
     */
    public static void add(List<TimeSlot> slots, int index, long start, long length, long rangeStart, long rangeEnd) {
        long clippedStart = Math.max(start, rangeStart);
        long clippedEnd = Math.min(start + length, rangeEnd);
        if (clippedStart < clippedEnd) {
            slots.add(new TimeSlot(index, clippedStart, clippedEnd - clippedStart));
        }
    }

    public static long startOf(TimeSlot slot) {
        return slot.start;
    }

    public static boolean neither(boolean first, boolean second) {
        return !first && !second;
    }

}
