/*
 * Plays white-noise lists of two kinds, a loop list (type 2) and a timed list (type 1).
 * startPlayList validates a list, records its PlayingListData with a PlaybackSession, and starts
 * one looping ExoPlayer per enabled file, keyed by path in players. pausePlayList and
 * resumePlayList stop and restart those players from the session's items. Focus changes go from
 * focusListener to configurePlayerState, which pauses or resumes only the loop list, and
 * unplugging headphones asks the playlist service to pause. playFile keeps a partial wake lock
 * held, released when stopPlayer empties players or clearAll runs.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.WhiteNoiseData;
import com.pl.getaway.db.setting.WhiteNoiseList;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.whitenoise.IWhiteNoiseManager;
import com.pl.getaway.whitenoise.WhiteNoisePlayListService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WhiteNoisePlayController {
    /**
     * Looked up with the list held in loopPlayList or timedPlayList. An entry survives a pause
     * without stopAll so resumePlayList can find it, and is removed by a full stop or clearAll.
     */
    public Map<IWhiteNoiseManager.PlayingListData, PlaybackSession> sessions = new ConcurrentHashMap<>();
    public PowerManager.WakeLock wakeLock;
    /**
     * The session most recently built by startPlayList, of either list type. Its saver is reused
     * when the same createId is started again, and its times seed the next list's times.
     */
    public PlaybackSession currentSession;
    /**
     * One player per absolute file path; two lists sharing a file share its player, so stopping it
     * for one stops it for both.
     */
    public Map<String, SimpleExoPlayer> players = new ConcurrentHashMap<>();
    public IWhiteNoiseManager.PlayingListData timedPlayList;
    public IWhiteNoiseManager.PlayingListData loopPlayList;
    private static final String TAG = "WhiteNoisePlayController";
    // 是否处于播放状态；因焦点短暂丢失而暂停时仍保留为 true，以便恢复
    public boolean playing;
    // 音频焦点状态：0 无焦点，1 可降低音量混音，2 已获得焦点
    public int audioFocusState = AudioManager.AUDIOFOCUS_NONE;
    public AudioManager audioManager;
    /**
     * Time of the latest pause of either list type, read by resumePlayList to shift the resumed
     * list's times.
     */
    public long pauseTimeMillis;
    /**
     * Guards registerNoisyReceiver and unregisterNoisyReceiver so the receiver is registered at
     * most once through them and unregistered only while registered.
     */
    public boolean receiverRegistered;
    public final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    // 耳机拔出监听
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                Logger2.d(TAG, "Headphones disconnected.");
                Intent serviceIntent = new Intent(context, WhiteNoisePlayListService.class);
                serviceIntent.setAction("getaway.com.pl.getaway.whitenoise.ACTION.PAUSE_SERVICE");
                GetAwayApplication.getContext().startService(serviceIntent);
            }
        }
    };

    /**
     * The nested holder class creates the instance when it is first loaded, which happens on the
     * first getInstance call.
     */
    public static class SingletonHolder {
        public static WhiteNoisePlayController instance = new WhiteNoisePlayController();

        public static WhiteNoisePlayController getInstance() {
            return instance;
        }
    }

    public static WhiteNoisePlayController getInstance() {
        return WhiteNoisePlayController.SingletonHolder.getInstance();
    }

    /**
     * items holds one entry per list.data element, null where no item was found, so index i
     * matches data i. playingPaths holds the paths of enabled, ready items, which download
     * callbacks check before playing.
     */
    public static class PlaybackSession {
        public WhiteNoiseListSaver saver;
        public List<WhiteNoiseRepository.WhiteNoiseItem> items;
        public IWhiteNoiseManager.PlayingListData playList;
        public List<String> playingPaths;
    }

    // 根据当前音频焦点状态暂停或恢复循环列表
    public final void configurePlayerState() {
        Logger2.d(TAG, "configurePlayerState. mCurrentAudioFocusState=" + audioFocusState);
        // 没有焦点且正在播放：暂停循环列表，但保留播放标记以便之后恢复
        if (audioFocusState == AudioManager.AUDIOFOCUS_NONE && playing && loopPlayList != null) {
            getInstance().pausePlayList(loopPlayList.createId, 2, false);
            playing = true;
            return;
        }
        registerNoisyReceiver();
        if (playing) {
            // With focus held or ducked this also re-applies volume. playFile reuses each existing
            // player and only recomputes its volume, so a duck lowers a loop list that is already
            // playing.
            resumePlayList(2);
        }
    }

    // 根据类型获取播放列表，2：循环列表，1：限时列表
    public synchronized IWhiteNoiseManager.PlayingListData getPlayList(int type) {
        if (type == 2)
            return loopPlayList;
        if (type == 1)
            return timedPlayList;
        // Any other type prefers the loop list: type 0 with both lists set returns the loop list,
        // and with only a timed list returns that.
        return loopPlayList == null ? timedPlayList : loopPlayList;
    }

    public final void giveUpAudioFocus() {
        Logger2.d(TAG, "giveUpAudioFocus");
        // audioFocusState is reset only when the release is granted; otherwise the previous state
        // stays.
        if (audioManager.abandonAudioFocus(focusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = AudioManager.AUDIOFOCUS_NONE;
        }
    }

    public void acquireWakeLock() {
        //保证开启服务后，手机静止一段时间后CPU仍然保持运行
        if (wakeLock == null) {//得到电源管理器对象
            PowerManager powerManager = (PowerManager) ServiceLocator2.getSystemService(GetAwayApplication.getContext(), Context.POWER_SERVICE);
            //PowerManager.PARTIAL_WAKE_LOCK 只保持 CPU 运行的 WakeLock
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "white_noise");
        }
        // Acquire only when not held. Wake locks are reference counted by default, so repeated
        // playFile calls would otherwise stack holds that the single release in releaseWakeLock
        // could not clear.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    // 开始播放一个音频
    public final synchronized void playFile(String path, int volume) {
        SimpleExoPlayer player = null;
        // An existing player for the path is reused without being re-prepared; only its volume is
        // updated below.
        if (players.containsKey(path)) {
            player = players.get(path);
        }
        if (player == null) {
            File file = new File(path);
            // A missing file with no existing player is skipped silently, and no wake lock is
            // taken.
            if (!file.exists()) {
                return;
            }
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(GetAwayApplication.getContext()), new DefaultTrackSelector(), new DefaultLoadControl());
            // 监听播放器的变化
            player.addListener(new Player.DefaultEventListener() {

            });
            // 设置 audio 属性
            player.setAudioAttributes(new com.google.android.exoplayer2.audio.AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build());
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(GetAwayApplication.getContext(), Util.getUserAgent(GetAwayApplication.getContext(), "uamp"), null);
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource.Factory mediaFactory = new ExtractorMediaSource.Factory(factory);
            mediaFactory.setExtractorsFactory(extractorsFactory);
            //创建播放的资源对象
            ExtractorMediaSource source = mediaFactory.createMediaSource(Uri.parse(path));
            //设置播放属性
            //true: 准备好自动播放
            player.setPlayWhenReady(true);
            // 将播放线程的优先级提到最高
            player.getPlaybackLooper().getThread().setPriority(Thread.MAX_PRIORITY);
            // 设置循环播放
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            //播放准备
            player.prepare(source);

        }
        // volume is divided by 100, and by a further 5 while ducked: volume 80 gives 0.8 with full
        // focus and 0.16 when ducked.
        if (audioFocusState == 1) {
            player.setVolume(volume / 100f / 5);
        } else {
            player.setVolume(volume / 100f);
        }
        players.put(path, player);
        acquireWakeLock();
    }

    // 开启一个列表的白噪音，并决定是循环列表，还是时间限制列表
    public synchronized void startPlayList(long createId, String whiteNoiseListJSON, int listType, int timeMillis) {
        // Starting a different createId for a type already in use fully stops the old list of that
        // type (stopAll true), which also abandons audio focus before it is requested again below.
        if (listType == 2 && loopPlayList != null) {
            if (createId != loopPlayList.createId) pausePlayList(loopPlayList.createId, listType, true);
        } else if (listType == 1 && timedPlayList != null) {
            if (createId != timedPlayList.createId) pausePlayList(timedPlayList.createId, listType, true);
        }
        // Checked after the stop above, so a call with createId 0 just stops the current list of
        // that type.
        if (createId <= 0) {
            return;
        }
        WhiteNoiseListSaver saver = null;
        // The saver is reused only when the current session has the same createId; otherwise the
        // app data is initialized before the saver is loaded by createId.
        if (currentSession != null && currentSession.saver != null && currentSession.saver.getCreateId() == createId) {
            saver = currentSession.saver;
        } else {
            // 确保加载了
            AppDataRefresher.ensureInitialized();
            saver = WhiteNoiseListSaver.loadWhiteNoiseList(createId);
        }
        if (saver == null)
            return;
        WhiteNoiseList list = saver.getWhiteNoiseList();
        if (list == null) {
            return;
        }
        // A non-empty JSON string other than the literal "null" replaces the stored list and is
        // set on the saver, so later restarts through this session reuse it.
        if (!TextUtils.isEmpty(whiteNoiseListJSON) && !TextUtils.equals(whiteNoiseListJSON, "null")) {
            list = JSON.parseObject(whiteNoiseListJSON, WhiteNoiseList.class);
            saver.setWhiteNoiseList(list);
        }
        if (list.data == null) {
            return;
        }
        if (list.data.isEmpty()) {
            ToastUtil.show(R.string.local_white_noise_empty_combo);
            return;
        }
        boolean missingEnabledSource = false;
        boolean readyEnabledSource = false;
        // Any enabled entry whose source is missing aborts the start with a toast, even when other
        // enabled entries are ready. With none missing, at least one enabled and ready entry is
        // still required.
        for (WhiteNoiseList.Data data : list.data) {
            WhiteNoiseRepository.WhiteNoiseItem item = WhiteNoiseRepository.findItem(GetAwayApplication.getContext(), data.whiteNoiseObjectId);
            if (data.enable && item != null && item.isReady()) {
                readyEnabledSource = true;
            } else if (data.enable && WhiteNoiseListHelper.isMissing(data.whiteNoiseObjectId)) {
                missingEnabledSource = true;
            }
        }
        if (missingEnabledSource) {
            ToastUtil.show(R.string.local_white_noise_file_missing);
            return;
        }
        if (!readyEnabledSource) {
            ToastUtil.show(R.string.local_white_noise_empty_combo);
            return;
        }
        playing = true;
        // 请求音频焦点
        requestAudioFocus();
        registerNoisyReceiver();
        //播放页面需要播放列表，启动播放之前就要记录数据，方便页面展示
        IWhiteNoiseManager.PlayingListData targetList = new IWhiteNoiseManager.PlayingListData();
        targetList.createId = createId;
        targetList.name = saver.getName();
        targetList.isPlaying = true;
        // 时长为负时，沿用当前会话的开始与结束时间
        if (timeMillis < 0 && currentSession != null) {
            // currentSession can belong to the other list type, so a new timed list may inherit
            // the loop list's start time.
            targetList.startMillis = currentSession.playList.startMillis;
            targetList.lastMillis = currentSession.playList.lastMillis;
        }
        // 沿用当前会话的开始时间，按当前时间重新计算结束时间
        else if (currentSession != null) {
            targetList.startMillis = currentSession.playList.startMillis;
            targetList.lastMillis = TimeUtil.systemMillis() + timeMillis;
        }
        // 没有会话时从现在开始计时
        else {
            // Example: with no session, now at 1,000,000 and timeMillis 600,000, the list runs
            // from 1,000,000 to 1,600,000.
            targetList.startMillis = TimeUtil.systemMillis();
            targetList.lastMillis = targetList.startMillis + timeMillis;
        }
        targetList.type = listType;
        targetList.whiteNoiseList = list;
        // A listType other than 1 or 2 is stored in neither field, though its session is still
        // created and kept in sessions.
        if (listType == 2) {
            this.loopPlayList = targetList;
        } else if (listType == 1) {
            this.timedPlayList = targetList;
        }
        // 创建白噪音列表播放Session
        currentSession = new PlaybackSession();
        currentSession.saver = saver;
        currentSession.playingPaths = new ArrayList<>();
        currentSession.items = new ArrayList<>();
        currentSession.playList = targetList;
        sessions.put(targetList, currentSession);
        boolean restoreRawSource = false;
        for (WhiteNoiseList.Data data : list.data) {
            final WhiteNoiseList.Data currentDownloadData = data;
            WhiteNoiseRepository.WhiteNoiseItem item = WhiteNoiseRepository.findItem(GetAwayApplication.getContext(), data.whiteNoiseObjectId);
            // Added even when null so that items stays index-aligned with list.data, which
            // resumePlayList depends on.
            currentSession.items.add(item);
            if (item != null && item.isReady()) {
                // Local items use their file's absolute path and others their path field; the
                // download callback below checks for item.path, which matches the second case.
                String path = item.local ? item.localFile.getAbsolutePath() : item.path;
                if (data.enable) {
                    if (!currentSession.playingPaths.contains(path)) {
                        currentSession.playingPaths.add(path);
                    }
                } else {
                    currentSession.playingPaths.remove(path);
                }
                // When the file resolves it is played or stopped at once; a non-local item without
                // a file is downloaded first.
                File file = item.resolveFile();
                if (file != null) {
                    if (data.enable) {
                        playFile(file.getAbsolutePath(), data.volume);
                    } else {
                        stopPlayer(file.getAbsolutePath());
                    }
                } else if (!item.local) {
                    WhiteNoiseDownloadManager.getInstance().requestFile(item.remoteUrl, item.path, new ResultCallback3<File>() {
                        @Override
                        public void onResult(File file) {
                            synchronized (this) {
                                // The download can finish after another list started or after
                                // clearAll. It only plays if the session current at that moment
                                // still lists this path.
                                if (currentSession != null && currentSession.playingPaths != null && currentSession.playingPaths.contains(item.path)) {
                                    playFile(file.getAbsolutePath(), currentDownloadData.volume);
                                }
                            }
                        }
                    });
                }
            } else if (!LocalWhiteNoiseManager.isValidLocalKey(data.whiteNoiseObjectId)) {
                // 本地没有该白噪音，稍后尝试从云端恢复
                restoreRawSource = true;
            } else {
                ToastUtil.show(R.string.local_white_noise_file_missing);
            }
        }
        // One successful restore sets cloudRestored, after which later missing sources no longer
        // start a fetch. Errors leave the flag unset, so a later start can try again.
        if (restoreRawSource && !cloudRestored) {
            // 用户播放白噪音列表的时候，发现白噪音的源文件不存在，尝试从云端恢复文件
            new WhiteNoiseData().saveSettingFromCloudToLocal(new RefetchCallback() {
                @Override
                public void onSuccess() {
                    startPlayList(createId, whiteNoiseListJSON, listType, timeMillis);
                    cloudRestored = true;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        WhiteNoisePlayListService.refreshService();
        Analytics2.onEvent("click_white_noise_list_play");
    }

    public final void registerNoisyReceiver() {
        // 注册耳机拔出监听
        if (!receiverRegistered) {
            ReceiverRegistrar.registerReceiverDefault(noisyReceiver, noisyFilter, Context.RECEIVER_EXPORTED);
            receiverRegistered = true;
        }
    }

    public boolean cloudRestored = false;

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    // 继续一个暂停的列表
    public synchronized void resumePlayList(int listType) {
        IWhiteNoiseManager.PlayingListData targetList = null;
        if (listType == 2) {
            targetList = this.loopPlayList;
        } else if (listType == 1) {
            targetList = this.timedPlayList;
        }
        if (targetList == null) {
            return;
        }
        // Only a session kept by a pause without stopAll, or a list still running, is found here;
        // a fully stopped list returns early.
        PlaybackSession session = sessions.get(targetList);
        if (session == null) {
            return;
        }
        if (session.items == null) {
            return;
        }
        playing = true;
        // Focus is requested only when none is held, so a resume from configurePlayerState after a
        // gain does not request it again.
        if (audioFocusState == AudioManager.AUDIOFOCUS_NONE) {
            requestAudioFocus();
        }
        registerNoisyReceiver();
        long now = TimeUtil.systemMillis();
        // Shifts both times by the length of the pause. End 1,600,000, paused at 1,200,000 and
        // resumed at 1,500,000 gives end 1,900,000, keeping the remaining 400,000. An already
        // playing list is not shifted.
        if (!targetList.isPlaying) {
            targetList.lastMillis = now + targetList.lastMillis - pauseTimeMillis;
            targetList.startMillis = now + targetList.startMillis - pauseTimeMillis;
        }
        targetList.isPlaying = true;
        for (int i = 0; i < targetList.whiteNoiseList.data.size(); i++) {
            // Entries beyond items are skipped; data i is paired with items i, which startPlayList
            // builds in the same order.
            if (session.items.size() <= i) continue;
            WhiteNoiseRepository.WhiteNoiseItem noiseItem = session.items.get(i);
            WhiteNoiseList.Data data = targetList.whiteNoiseList.data.get(i);
            File file = noiseItem == null ? null : noiseItem.resolveFile();
            if (file != null && data.enable) {
                playFile(file.getAbsolutePath(), data.volume);
            }
        }
        WhiteNoisePlayListService.refreshService();
    }

    public final synchronized void stopPlayer(String path) {
        // Stops and releases the path's player so it is not reused; playFile builds a new one next
        // time.
        if (players.containsKey(path)) {
            SimpleExoPlayer player = players.get(path);
            if (player != null) {
                player.stop();
                player.release();
            }
            players.remove(path);
        }
        // Checked even when the path had no player, so the wake lock is released whenever no
        // player remains.
        if (players.size() == 0) {
            releaseWakeLock();
        }
    }

    // 清空所有的列表播放
    public synchronized void clearAll() {
        loopPlayList = null;
        timedPlayList = null;
        currentSession = null;
        sessions.clear();
        Iterator<Map.Entry<String, SimpleExoPlayer>> iterator = players.entrySet().iterator();
        while (iterator.hasNext()) {
            // 停止播放
            SimpleExoPlayer player = iterator.next().getValue();
            if (player != null) {
                player.stop();
                player.release();
                iterator.remove();
            }
        }
        playing = false;
        WhiteNoisePlayListService.refreshService();
        releaseWakeLock();
    }

    // 暂停某一个列表
    public synchronized void pausePlayList(long createId, int listType, boolean stopAll) {
        IWhiteNoiseManager.PlayingListData targetList = null;
        if (listType == 2) {
            targetList = this.loopPlayList;
        } else if (listType == 1) {
            targetList = this.timedPlayList;
        }
        // createId is only checked to be positive; the list paused is whichever one is current for
        // listType.
        if (createId <= 0 || targetList == null) {
            return;
        }
        PlaybackSession session = sessions.get(targetList);
        if (session == null) {
            return;
        }

        if (session.saver == null) {
            return;
        }
        // A full stop abandons focus; a temporary pause keeps it so a later focus gain can resume
        // the list.
        if (stopAll) {
            giveUpAudioFocus();
        }
        playing = false;
        unregisterNoisyReceiver();
        // Paths come from each item's resolved file, the same keys playFile used; a file shared
        // with the other list type is stopped for it too.
        for (WhiteNoiseRepository.WhiteNoiseItem whiteNoiseItem : session.items) {
            File file = whiteNoiseItem == null ? null : whiteNoiseItem.resolveFile();
            if (file != null) {
                stopPlayer(file.getAbsolutePath());
            }
        }
        targetList.isPlaying = false;
        pauseTimeMillis = TimeUtil.systemMillis();
        // Remaining time at the pause: end 1,600,000 and pause at 1,200,000 give restMillis
        // 400,000. A negative value means the end had already passed.
        targetList.restMillis = targetList.lastMillis - pauseTimeMillis;
        // Only a full stop drops the session and the list, which keeps a temporary pause
        // resumable.
        if (stopAll) {
            sessions.remove(targetList);
            if (listType == 2) {
                this.loopPlayList = null;
            } else if (listType == 1) {
                this.timedPlayList = null;
            }
        }
        WhiteNoisePlayListService.refreshService();
    }

    public final void requestAudioFocus() {
        if (audioManager == null)
            audioManager = (AudioManager) ServiceLocator2.getSystemService(GetAwayApplication.getContext(), Context.AUDIO_SERVICE);
        Logger2.d(TAG, "tryToGetAudioFocus");
        // A grant sets state 2, so playFile applies full volume; a refusal sets state 0.
        if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 2;
        } else {
            audioFocusState = AudioManager.AUDIOFOCUS_NONE;
        }
    }

    public final void unregisterNoisyReceiver() {
        // 取消耳机拔出监听
        if (receiverRegistered) {
            GetAwayApplication.getContext().unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    public static Object getSystemService(GetAwayApplication application, String name) {
        return application.getSystemService(name);
    }

    public final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger2.d(TAG, "onAudioFocusChange. focusChange=" + focusChange);
            // 先记录焦点状态，再按新状态调整播放器的音量以及播放与暂停
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    //如果是中断才会重新播放，手动暂停的不会播放。
                    audioFocusState = 2;
                    break;
                // A duck sets state 1, which makes the following resume replay the loop list at a
                // fifth of its volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    audioFocusState = 1;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioFocusState = AudioManager.AUDIOFOCUS_NONE;
                    // playing follows the loop list's own state, so a running loop list is paused
                    // by configurePlayerState and resumed by the next gain.
                    playing = null != loopPlayList && loopPlayList.isPlaying;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss leaves playing unchanged; the loop list is paused if it was
                    // playing.
                    audioFocusState = AudioManager.AUDIOFOCUS_NONE;
                    break;
            }

            // Only the loop list reacts to focus; when only a timed list exists, it keeps playing
            // at its current volume.
            if (null != loopPlayList && sessions.size() > 0) {
                // 让当前所有的播放 进行音量调整，以及播放与暂停的调整
                configurePlayerState();
            }
        }
    };
}
