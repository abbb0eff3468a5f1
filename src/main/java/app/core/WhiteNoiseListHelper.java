package app.core;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Checks on the noises named in a white-noise combination.
 */
public final class WhiteNoiseListHelper {

    private WhiteNoiseListHelper() {
    }

    /**
     * Whether the noise id names one of the user's own files that is gone, so the combination
     * cannot play it (catalogue noises can always be downloaded again).
     */
    public static boolean isMissing(String whiteNoiseObjectId) {
        return WhiteNoiseRepository.isLocalMissing(GetAwayApplication.getContext(), whiteNoiseObjectId);
    }
}
