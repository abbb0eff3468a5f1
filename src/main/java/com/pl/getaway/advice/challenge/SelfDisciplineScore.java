package com.pl.getaway.advice.challenge;

import androidx.annotation.Keep;

/**
 * One finished day of a self-discipline target: the day's start and the day's phone use as a percent
 * of the target time (stored as JSON in the target).
 */
@Keep
public class SelfDisciplineScore {
    public long dateMillis;
    public int percent;
}
