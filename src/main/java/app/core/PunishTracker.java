package app.core;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decides which ways of silencing media during a punishment the user should be told about: a way
 * is reported when it takes effect, and again only after a minute has passed since it was last
 * reported while it stays in effect.
 */
public class PunishTracker {
    public static final long REPEAT_MILLIS = 60 * 1000L;

    /** How the media was silenced. */
    public enum PunishReason {
        AUDIO_FOCUS,
        MEDIA_VOLUME
    }

    private final Map<PunishReason, Long> lastShown = new EnumMap<>(PunishReason.class);

    /**
     * The reasons to show now, given which ways are in effect at the time now (elapsed millis).
     */
    public synchronized List<PunishReason> update(boolean mutedByFocus, boolean mutedByVolume, long now) {
        List<PunishReason> result = new ArrayList<>(2);
        check(PunishReason.AUDIO_FOCUS, mutedByFocus, now, result);
        check(PunishReason.MEDIA_VOLUME, mutedByVolume, now, result);
        return result;
    }

    private void check(PunishReason reason, boolean active, long now, List<PunishReason> result) {
        if (!active) {
            lastShown.remove(reason);
            return;
        }
        Long last = lastShown.get(reason);
        if (last == null || now - last >= REPEAT_MILLIS) {
            lastShown.put(reason, now);
            result.add(reason);
        }
    }
}
