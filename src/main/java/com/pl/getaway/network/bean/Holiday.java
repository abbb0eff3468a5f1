package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The public holidays of one year and the weekend days that are worked instead (holiday.json),
 * each as a "yyyy-MM-dd" string.
 */
@Keep
public class Holiday {
    public int year;
    public List<String> holiday = new ArrayList<>();
    public List<String> workday = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public List<String> getHoliday() {
        return holiday;
    }

    public List<String> getWorkday() {
        return workday;
    }

}
