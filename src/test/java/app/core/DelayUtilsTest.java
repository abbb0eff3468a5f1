package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Test;

/** The random waits that the daily tasks and the push start-up take before they run. */
public class DelayUtilsTest {

    @Test
    public void randomDelayStaysInItsHalfOpenRange() {
        Random random = new Random(7);
        for (int i = 0; i < 1000; i++) {
            long delay = DelayUtils.randomDelayWith(300_000L, 1_800_000L, random);
            assertTrue(delay >= 300_000L && delay < 1_800_000L);
        }
    }

    @Test
    public void emptyNegativeOrTooWideRangesAreRefused() {
        Random random = new Random(7);
        assertThrows(IllegalArgumentException.class, () -> DelayUtils.randomDelayWith(5L, 5L, random));
        assertThrows(IllegalArgumentException.class, () -> DelayUtils.randomDelayWith(-1L, 5L, random));
        assertThrows(IllegalArgumentException.class,
                () -> DelayUtils.randomDelayWith(0L, Integer.MAX_VALUE + 1L, random));
    }

    @Test
    public void configuredDelaysSkipOrCapTheWait() {
        assertEquals(0L, DelayUtils.resolveDelay(true, false, 60_000L));
        assertEquals(0L, DelayUtils.resolveDelay(false, false, 0L));
        for (int i = 0; i < 100; i++) {
            assertTrue(DelayUtils.resolveDelay(false, false, 500_000L) < 120_000L);
        }
        assertEquals(42L, DelayUtils.resolveBackgroundDelay(true, 42L));
    }
}
