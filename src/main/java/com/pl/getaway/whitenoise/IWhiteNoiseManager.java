package com.pl.getaway.whitenoise;

import androidx.annotation.Keep;

import com.pl.getaway.db.setting.WhiteNoiseList;

import java.util.ArrayList;
import java.util.List;

/**
 * What the white-noise side answers to (WhiteNoiseProvider serves it, WhiteNoiseClient calls it):
 * the noise catalogue with download state, single-noise preview, noise downloads, and the playing
 * combinations. Lists are type 2 (loop) or type 1 (timed).
 */
public interface IWhiteNoiseManager {

    /** Every noise: the cloud catalogue and the user's own local noises. */
    List<WhiteNoise> getWhiteNoise();

    /** The combination playing (or paused) as the given type, or null. */
    PlayingListData getPlayingList(int type);

    /** Download progress of a noise in percent, 100 when its file is there. */
    int getDownloadProcess(long id);

    /** Plays one noise on its own (preview) at volume 0-100. */
    void play(long id, int volume);

    void stop(long id);

    void startDownload(long id);

    /**
     * Starts a saved combination; a non-empty JSON of a WhiteNoiseList replaces its noises.
     * timeMillis is how long it plays.
     */
    void playList(long createId, String whiteNoiseListJson, int type, int timeMillis);

    /** Pauses the combination of the type, or with stopAll stops it for good. */
    void stopList(long createId, int type, boolean stopAll);

    void stopAll();

    /** Deletes the downloaded file of a noise. */
    void delete(long id);

    /**
     * A combination being played: which saved list (createId, name), its noises, whether it plays,
     * its start and end time (lastMillis) and, once paused, the time it had left (restMillis).
     * Sent as JSON through the provider.
     */
    @Keep
    class PlayingListData {
        public long createId;
        public String name;
        public boolean isPlaying;
        public long startMillis;
        public long lastMillis;
        public long restMillis;
        /** 2 loop list, 1 timed list. */
        public int type;
        public WhiteNoiseList whiteNoiseList;

        public PlayingListData() {
        }

        /** A stand-in for when nothing plays: no name, no noises, paused. */
        public static PlayingListData fake() {
            PlayingListData data = new PlayingListData();
            data.name = "";
            data.whiteNoiseList = new WhiteNoiseList();
            data.whiteNoiseList.data = new ArrayList<>();
            return data;
        }
    }
}
