/*
 * Plain holder of a Cycle list and two strings; each Cycle carries booleans, hour and minute ints,
 * a long and a WeekDay list.
 */
package com.pl.getaway.db.setting.parent;

import androidx.annotation.Keep;

import com.pl.getaway.util.WeekDay;

import java.util.List;

@Keep
public class AppSetting {
    public List<Cycle> c;
    public String m;
    public String p;

    @Keep
    public static class Cycle {
        public boolean e;
        public int eH;
        public int eM;
        public boolean h;
        public int sH;
        public int sM;
        public long stm;
        public boolean w;
        public List<WeekDay> weekDays;
    }
}
