package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.LocalWhiteNoiseData;
import com.pl.getaway.db.WhiteNoiseData;
import com.pl.getaway.whitenoise.IWhiteNoiseManager;
import com.pl.getaway.whitenoise.WhiteNoise;
import com.pl.getaway.whitenoise.WhiteNoisePlaySingleService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The white-noise side behind WhiteNoiseProvider: the noise catalogue (cloud entries from
 * WhiteNoiseData with their download state, and the user's own noises with negative ids), single
 * noise previews and downloads, and the combinations, which WhiteNoisePlayController plays.
 */
public final class WhiteNoiseDataManager implements IWhiteNoiseManager {

    private static final WhiteNoiseDataManager INSTANCE = new WhiteNoiseDataManager();

    /** Noise id to the file path of a preview playing now. */
    private final Map<Long, String> previews = new ConcurrentHashMap<>();

    private WhiteNoiseDataManager() {
    }

    public static WhiteNoiseDataManager getInstance() {
        return INSTANCE;
    }

    @Override
    public List<WhiteNoise> getWhiteNoise() {
        List<WhiteNoise> result = new ArrayList<>();
        List<WhiteNoiseData> cloud = WhiteNoiseData.getAllWhiteNoiseDatas();
        if (cloud != null) {
            for (WhiteNoiseData data : cloud) {
                WhiteNoiseRepository.WhiteNoiseItem item = WhiteNoiseRepository.cloudItem(data);
                int progress = progressOf(item);
                boolean downloading = item != null && progress < 100
                        && WhiteNoiseDownloadManager.getInstance().downloadCallbacks.containsKey(item.remoteUrl);
                result.add(new WhiteNoise(data.getId(), data.getIsFree(), data.getSize(), data.getName(),
                        data.getObjectId(), downloading, progress, false, item != null));
            }
        }
        for (LocalWhiteNoiseData local : LocalWhiteNoiseManager.getAllLocalWhiteNoises()) {
            if (local.getId() == null) {
                continue;
            }
            File file = LocalWhiteNoiseManager.getLocalFile(GetAwayApplication.getContext(), local);
            boolean present = file.isFile();
            result.add(new WhiteNoise(LocalWhiteNoiseManager.negateId(local.getId()), true, local.getSize(),
                    local.getName(), local.getLocalKey(), false, present ? 100 : 0, true, present));
        }
        return result;
    }

    @Override
    public PlayingListData getPlayingList(int type) {
        return WhiteNoisePlayController.getInstance().getPlayList(type);
    }

    @Override
    public int getDownloadProcess(long id) {
        return progressOf(itemOf(id));
    }

    @Override
    public void play(long id, int volume) {
        WhiteNoiseRepository.WhiteNoiseItem item = itemOf(id);
        File file = item == null ? null : item.resolveFile();
        if (file == null) {
            return;
        }
        String path = file.getAbsolutePath();
        previews.put(id, path);
        WhiteNoisePlayController.getInstance().playFile(path, volume);
        WhiteNoisePlaySingleService.startPlayback();
    }

    @Override
    public void stop(long id) {
        String path = previews.remove(id);
        if (path == null) {
            return;
        }
        if (!previews.containsValue(path)) {
            WhiteNoisePlayController.getInstance().stopPlayer(path);
        }
        if (previews.isEmpty()) {
            WhiteNoisePlaySingleService.stopPlayback();
        }
    }

    /** Stops every preview; playing combinations go on. */
    public void stopPreviews() {
        for (Long id : new ArrayList<>(previews.keySet())) {
            stop(id);
        }
    }

    @Override
    public void startDownload(long id) {
        WhiteNoiseRepository.WhiteNoiseItem item = itemOf(id);
        if (item == null || item.local) {
            return;
        }
        WhiteNoiseDownloadManager.getInstance().requestFile(item.remoteUrl, item.remoteUrl, file -> {
        });
    }

    @Override
    public void playList(long createId, String whiteNoiseListJson, int type, int timeMillis) {
        WhiteNoisePlayController.getInstance().startPlayList(createId, whiteNoiseListJson, type, timeMillis);
    }

    @Override
    public void stopList(long createId, int type, boolean stopAll) {
        WhiteNoisePlayController.getInstance().pausePlayList(createId, type, stopAll);
    }

    @Override
    public void stopAll() {
        previews.clear();
        WhiteNoisePlayController.getInstance().clearAll();
        WhiteNoisePlaySingleService.stopPlayback();
    }

    /** Deletes the downloaded file of a catalogue noise; the user's own files are not touched. */
    @Override
    public void delete(long id) {
        WhiteNoiseRepository.WhiteNoiseItem item = itemOf(id);
        if (item == null || item.local) {
            return;
        }
        stop(id);
        File file = item.resolveFile();
        if (file != null && !file.delete()) {
            AppLog.debug("WhiteNoiseDataManager", "could not delete " + file);
        }
        WhiteNoiseDownloadManager.getInstance().removeProgress(item.remoteUrl);
    }

    /** Forgets the progress of downloads that are no longer running, so a failed one shows 0 again. */
    public void clearFinishedProgress() {
        WhiteNoiseDownloadManager downloads = WhiteNoiseDownloadManager.getInstance();
        for (String url : new ArrayList<>(downloads.progressMap.keySet())) {
            if (!downloads.downloadCallbacks.containsKey(url)) {
                downloads.removeProgress(url);
            }
        }
    }

    /** The item of a noise id: negative ids are the user's own noises, others catalogue entries. */
    private static WhiteNoiseRepository.WhiteNoiseItem itemOf(long id) {
        if (id < 0) {
            LocalWhiteNoiseData local = LocalWhiteNoiseManager.findById(id);
            return local == null ? null
                    : WhiteNoiseRepository.findItem(GetAwayApplication.getContext(), local.getLocalKey());
        }
        WhiteNoiseData data = WhiteNoiseData.getWhiteNoiseData(id);
        return data == null ? null : WhiteNoiseRepository.cloudItem(data);
    }

    private static int progressOf(WhiteNoiseRepository.WhiteNoiseItem item) {
        if (item == null) {
            return 0;
        }
        if (item.resolveFile() != null) {
            return 100;
        }
        if (item.local) {
            return 0;
        }
        return Math.min(99, WhiteNoiseDownloadManager.getInstance().getProgress(item.remoteUrl));
    }
}
