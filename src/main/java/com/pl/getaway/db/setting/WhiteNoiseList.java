package com.pl.getaway.db.setting;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A white noise combination as stored (JSON) in its saver and sent to the player: up to three noises,
 * each with its volume and whether it plays.
 */
@Keep
public class WhiteNoiseList {
    public List<Data> data;

    /** One noise of the combination. */
    @Keep
    public static class Data {
        public String whiteNoiseName;
        /** 0..100. */
        public int volume;
        public boolean enable;
        /** The cloud noise's object id, or the key of a local noise file. */
        public String whiteNoiseObjectId;

        public Data() {
        }

        public Data(String whiteNoiseName, int volume, boolean enable, String whiteNoiseObjectId) {
            this.whiteNoiseName = whiteNoiseName;
            this.volume = volume;
            this.enable = enable;
            this.whiteNoiseObjectId = whiteNoiseObjectId;
        }
    }
}
