package common;

import com.pl.getaway.whitenoise.WhiteNoise;

import java.util.List;

import app.core.WhiteNoiseDataManager;

/**
 * What the white-noise editor asks of the white-noise side: the noises with their download state,
 * downloading and deleting a noise's file, and a fresh start of previews and download progress.
 */
public final class WhiteNoiseManager {

    private static final WhiteNoiseManager INSTANCE = new WhiteNoiseManager();

    private WhiteNoiseManager() {
    }

    public static WhiteNoiseManager getInstance() {
        return INSTANCE;
    }

    /** Stops the noises previewed on their own and forgets the progress of ended downloads. */
    public void reset() {
        WhiteNoiseDataManager.getInstance().stopPreviews();
        WhiteNoiseDataManager.getInstance().clearFinishedProgress();
    }

    /** Every noise as stored now (catalogue and the user's own), with its download state. */
    public List<WhiteNoise> getWhiteNoises() {
        return WhiteNoiseDataManager.getInstance().getWhiteNoise();
    }

    public void download(long id) {
        WhiteNoiseDataManager.getInstance().startDownload(id);
    }

    /** Download progress in percent, 100 when the file is there. */
    public int getProgress(long id) {
        return WhiteNoiseDataManager.getInstance().getDownloadProcess(id);
    }

    /** Deletes the downloaded file of the noise. */
    public void deleteCache(long id) {
        WhiteNoiseDataManager.getInstance().delete(id);
    }
}
