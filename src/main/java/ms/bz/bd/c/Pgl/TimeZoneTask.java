/*
 * Task that reports the default time zone ID and its raw offset in whole hours, joined by a fixed
 * separator; if the lookup fails, the result uses a null ID and 0.
 */
package ms.bz.bd.c.Pgl;

import java.util.TimeZone;

final class TimeZoneTask extends Tasks.Task {

    public TimeZoneTask() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public final Object execute(long handleHour, String eventName, Object context) throws Throwable {
        int gmt = 0;
        String id = null;
        try {
            TimeZone tz = TimeZone.getDefault();
            id = tz.getID();
            // Integer division truncates toward zero, so 19800000 ms gives 5 and -12600000 gives
            // -3; the raw offset excludes daylight saving.
            gmt = tz.getRawOffset() / 60 / 60 / 1000;
        } catch (Throwable e) {
        }
        return id + (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{107}) + gmt;
    }
}
