package com.pl.getaway;

import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener in each test JVM (one per test class): the JVM's local time starts at noon,
 * so that the use that tests feed, the job hours that they set around now and the time that they
 * pass lie within one day whenever the run starts. Its zone lies away from UTC (but for a run at
 * 12:00 UTC), where the app's clock strings and the system's moments part.
 */
public class AtNoon extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        int minute = (int) (System.currentTimeMillis() / 60000 % (24 * 60));
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(((12 * 60 - minute + 36 * 60) % (24 * 60) - 12 * 60) * 60)));
    }
}
