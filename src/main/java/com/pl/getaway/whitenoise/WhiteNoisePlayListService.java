/*
 * Foreground media-browser service that mirrors the current white-noise play list into a
 * MediaSession and a custom notification. The list state is not held here: every method re-reads
 * it from WhiteNoisePlayController.getPlayList(2), and play or pause requests are forwarded back
 * to that controller. Commands arrive as start intents with action strings (refresh, toggle,
 * pause, resume, stop), as notification button PendingIntents built by createActionIntent, or as
 * media-session callbacks. Every state change runs through updateMediaSession, which rebuilds the
 * metadata and playback state and then re-posts the foreground notification.
 */
package com.pl.getaway.whitenoise;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.pl.getaway.component.Activity.whitenoiselist.WhiteNoiseListPlayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.WhiteNoiseList;
import com.pl.getaway.getaway.R;
import com.pl.getaway.notice.GetAwayNotice;
import com.pl.getaway.whitenoise.IWhiteNoiseManager.PlayingListData;

import app.core.AppLog;
import app.core.AppState;
import app.core.WhiteNoiseDownloadManager;
import app.core.TimeUtil;
import app.core.WhiteNoisePlayController;

import java.util.ArrayList;
import java.util.List;

public class WhiteNoisePlayListService extends MediaBrowserServiceCompat {

    /**
     * Created in onCreate. updateMediaSession, showNotification and stopService all dereference
     * it, so none of them may run before onCreate.
     */
    public MediaSessionCompat mediaSession;
    public Bundle extras;
    /**
     * Built lazily once by getRemoteViews and reused, so its button PendingIntents are wired only
     * the first time. Later calls only refresh the text and icons.
     */
    public RemoteViews remoteViews;
    /**
     * Created on the thread that constructs the service, so the expiry Runnable posted in
     * onStartCommand runs on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Sends a start intent carrying the refresh action. onStartCommand then either stops the
     * service when no list is loaded, or re-syncs the session and schedules the expiry check.
     * Nothing is sent while the application instance is null.
     */
    public static void refreshService() {
        GetAwayApplication application = GetAwayApplication.getInstance();
        if (application != null) {
            Intent intent = new Intent(application, WhiteNoisePlayListService.class);
            intent.setAction("getaway.com.pl.getaway.whitenoise.ACTION.REFRESH_SERVICE");
            GetAwayApplication.getInstance().startService(intent);
        }
    }

    /**
     * On O and later the service must be started in the foreground. onCreate satisfies this by
     * calling updateMediaSession, which ends in startForeground. Any failure to start is reported
     * to the application instead of being thrown.
     */
    public static void startPlayService() {
        try {
            Intent intent = new Intent(GetAwayApplication.getInstance(), WhiteNoisePlayListService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                GetAwayApplication.getInstance().startService(intent);
            } else {
                GetAwayApplication.getInstance().startForegroundService(intent);
            }
        } catch (Throwable throwable) {
            GetAwayApplication.getInstance().reportError(new RuntimeException("startWhiteNoiseService", throwable));
        }
    }

    /**
     * Always returns exactly one playable item. Its media id is the requested parent id, and its
     * title and subtitle are fixed strings.
     */
    public final List<MediaBrowserCompat.MediaItem> createMediaItems(String mediaId) {
        List<MediaBrowserCompat.MediaItem> list = new ArrayList<>();

        MediaDescriptionCompat.Builder data = new MediaDescriptionCompat.Builder()
                .setMediaId(mediaId).setTitle(
                        "MediaItem"
                                +
                                "title")
                .setSubtitle("MediaItem" + "subtitle");

        MediaBrowserCompat.MediaItem item =
                new MediaBrowserCompat.MediaItem(
                        data.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                );
        list.add(item);
        return list;
    }

    /**
     * Adds the play-pause, play-from-id, play-from-search and skip actions to PAUSE while playing,
     * or to PLAY otherwise. For example, when paused the result has ACTION_PLAY set and
     * ACTION_PAUSE clear.
     */
    public final long getPlaybackActions() {
        long actions = isPlaying()? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY;
        return actions | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
    }

    /**
     * Every action intent uses request code 0 and the same component. Only the action string
     * differs, and Intent.filterEquals compares it, so each action gets its own PendingIntent.
     */
    public final PendingIntent createActionIntent(String actionStr) {
        Intent intent = new Intent(this, WhiteNoisePlayListService.class);
        intent.setAction(actionStr);
        return PendingIntentHelper.getServiceIntent(this, 0, intent, 0);
    }

    /**
     * Creates and wires the layout only on the first call. Every call then refreshes the name,
     * time, artist text and toggle icon from the controller's current list.
     */
    public final RemoteViews getRemoteViews() {
        if (remoteViews == null) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
            setupRemoteViewButtons(remoteViews);
        }
        updateRemoteViews(remoteViews);
        return remoteViews;
    }

    /**
     * A missing play list counts as not playing.
     */
    public boolean isPlaying() {
        PlayingListData playList = WhiteNoisePlayController.getInstance().getPlayList(2);
        if (playList == null)
            return false;
        return playList.isPlaying;
    }

    /**
     * Does nothing when no list is loaded. The session is refreshed with the list object fetched
     * before the pause call.
     */
    public void pausePlayback() {
        PlayingListData playList = WhiteNoisePlayController.getInstance().getPlayList(2);
        if (playList != null) {
            WhiteNoisePlayController.getInstance().pausePlayList(playList.createId, 2, false);
            updateMediaSession(playList);
        }
    }

    public void resumePlayback() {
        PlayingListData playList = WhiteNoisePlayController.getInstance().getPlayList(2);
        if (playList != null) {
            WhiteNoisePlayController.getInstance().resumePlayList(playList.type);
            updateMediaSession(playList);
        }
    }

    /**
     * Joins the names of the enabled sounds, each followed by two spaces, into the artist field.
     * For example, enabled "Rain" and "Wind" give "Rain  Wind  ". The duration field carries
     * restMillis. The session is then marked active and given a playing or paused state with an
     * unknown position and speed 1. Finally the notification is re-posted.
     */
    public void updateMediaSession(PlayingListData data) {
        String name = TextUtils.isEmpty(data.name)? getString(R.string.no_name_white_noise) : data.name;
        String explain = "";
        // Disabled entries and entries without a name are skipped, so a list with nothing enabled
        // yields an empty artist string.
        for (WhiteNoiseList.Data whiteNoise : data.whiteNoiseList.data) {
            if (!whiteNoise.enable || TextUtils.isEmpty(whiteNoise.whiteNoiseName))
                continue;
            explain += whiteNoise.whiteNoiseName + "  ";
        }
        // Set appropriate album art.
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, data.createId+"")
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, "WhiteNoiseGenre")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, name)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, explain)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, data.restMillis)
                .putBitmap(
                        MediaMetadataCompat.METADATA_KEY_ART,
                        BitmapFactory.decodeResource(getResources(), R.drawable.white_noise_media_meta_data_art))
                .putBitmap(
                        MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
                        BitmapFactory.decodeResource(getResources(), R.drawable.menu_white_noise))
                .build();
        mediaSession.setMetadata(metadata);
        mediaSession.setActive(true);

        // The allowed actions come from the live isPlaying() check, while the state below comes
        // from the data object passed in.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getPlaybackActions());
        int state = data.isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        stateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1, SystemClock.elapsedRealtime());
        mediaSession.setPlaybackState(stateBuilder.build());

        showNotification();
    }

    /**
     * The close button sends STOP_SERVICE and the play button sends PLAY_TOGGLE. Both reach
     * onStartCommand through createActionIntent.
     */
    public final void setupRemoteViewButtons(RemoteViews updateViews) {
        // 设置播放停止按钮图片
        updateViews.setImageViewResource(R.id.image_view_close, R.drawable.ic_remote_view_close);
        // 关闭所有
        updateViews.setOnClickPendingIntent(R.id.button_close, createActionIntent("getaway.com.pl.getaway.whitenoise.ACTION.STOP_SERVICE"));
        // 设置播放按钮图片
        updateViews.setImageViewResource(R.id.image_view_play_toggle, isPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
        // 播放项目
        updateViews.setOnClickPendingIntent(R.id.button_play_toggle, createActionIntent("getaway.com.pl.getaway.whitenoise.ACTION.PLAY_TOGGLE"));


    }

    /**
     * Tapping the notification opens WhiteNoiseListPlayActivity. The same custom RemoteViews back
     * both the collapsed and the expanded layout, except under the AppState branch below.
     */
    public final void showNotification() {
        PendingIntent openAppIntent =
                PendingIntentHelper.getActivityIntent(this, 0,
                        new Intent(this, WhiteNoiseListPlayActivity.class), PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = getRemoteViews();

        NotificationCompat.Builder notificationBuilder = GetAwayNotice.createBuilder(this, "getaway_white")

                .setSmallIcon(R.drawable.logo_without_bg)
                .setWhen(System.currentTimeMillis())

                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(openAppIntent)
                .setContentTitle(getString(R.string.white_noise_notify_title))
                .setTicker(getString(R.string.white_noise_notify_title))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true);

        Notification notification;
        // When AppState.isOsVersion817Plus is set, a MediaStyle bound to the session token is
        // used, with a cancel button that sends STOP_SERVICE. The built notification's
        // bigContentView is then replaced with the custom views.
        if (AppState.isOsVersion817Plus){
            notificationBuilder.setContentText(getString(R.string.white_noise_notify_title))
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setCancelButtonIntent(createActionIntent("getaway.com.pl.getaway.whitenoise.ACTION.STOP_SERVICE"))
                    .setShowCancelButton(true)
                    .setMediaSession(mediaSession.getSessionToken())
                    .setShowActionsInCompactView());
            notification = notificationBuilder.build();
            GetAwayNotice.setExtra817(notification, getString(R.string.white_noise_notify_title), false);
            notification.bigContentView = remoteViews;
        } else {
            notificationBuilder.setCustomContentView(remoteViews);
            notificationBuilder.setCustomBigContentView(remoteViews);
            notification = notificationBuilder.build();
        }

        // From Q on, the media-playback service type is passed along with the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The fixed id 10106 makes every call replace the same ongoing notification instead of
            // adding another.
            startForeground(10106, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(10106, notification);
        }
    }

    /**
     * While playing, shows the end time formatted from lastMillis. While paused, shows the
     * remaining time from restMillis in whole minutes, truncated; for example, 5,430,000 ms gives
     * 90 minutes. With no list, only the icons are updated.
     */
    public final void updateRemoteViews(RemoteViews updateViews){
        PlayingListData playList = WhiteNoisePlayController.getInstance().getPlayList(2);
        if (playList != null){
            // 名称
            updateViews.setTextViewText(R.id.text_view_name, TextUtils.isEmpty(playList.name)? getString(R.string.no_name_white_noise) : playList.name);
            // 剩余分钟数
            if (playList.isPlaying){
                updateViews.setTextViewText(R.id.end_minute, GetAwayApplication.getInstance().getString(R.string.white_noise_play_to)+ TimeUtil.formatInZone(playList.lastMillis));
            } else {
                updateViews.setTextViewText(R.id.end_minute, GetAwayApplication.getInstance().getString(R.string.white_noise_rest_time)+TimeUtil.formatHourMinuteShort((int) (playList.restMillis/60_000L)));
            }
            // 全部白噪音
            String explain = "";
            // Unlike updateMediaSession, this loop skips only disabled entries, so an enabled
            // entry with an empty name still adds its two-space separator.
            for (WhiteNoiseList.Data whiteNoise : playList.whiteNoiseList.data) {
                if (!whiteNoise.enable)
                    continue;
                explain += whiteNoise.whiteNoiseName + "  ";
            }
            updateViews.setTextViewText(R.id.text_view_artist, explain);
        }
        // 设置播放按钮图片
        updateViews.setImageViewResource(R.id.image_view_play_toggle, isPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
        updateViews.setImageViewResource(R.id.image_view_album, R.drawable.notice_white_noise);
    }

    /**
     * Order matters here. The session is created and configured and its token published before
     * updateMediaSession(PlayingListData.fake()) runs, because that call reads the session and
     * reaches startForeground.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Temporary download files are cleared each time the service is created.
        WhiteNoiseDownloadManager.getInstance().cleanTempFiles();
        mediaSession = new MediaSessionCompat(this, "MusicService");
        // Pause and stop both pause the list. Play, next and previous all resume it, because
        // skipping is not available. Every other callback only logs.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onCustomAction(@NonNull String action, Bundle extras) {
                if ("com.example.android.uamp.THUMBS_UP".equals(action)) {
                    AppLog.info("WhiteNoisePlayListService", "onCustomAction: favorite for current track");
                } else {
                    AppLog.error("WhiteNoisePlayListService", "Unsupported action: " + action);
                }
            }

            @Override
            public void onPause() {
                AppLog.debug("WhiteNoisePlayListService", "pause. current state=" + isPlaying());
                pausePlayback();
            }

            @Override
            public void onPlay() {
                AppLog.debug("WhiteNoisePlayListService", "play");
                resumePlayback();
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                AppLog.debug("WhiteNoisePlayListService", "playFromMediaId mediaId:" + mediaId + "  extras=" + extras);
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                AppLog.debug("WhiteNoisePlayListService", "playFromSearch  query=" + query + " extras=" + extras);
            }

            @Override
            public void onSeekTo(long position) {
                AppLog.debug("WhiteNoisePlayListService", "onSeekTo:"+position);
            }

            @Override
            public void onSkipToNext() {
                AppLog.debug("WhiteNoisePlayListService", "skipToNext");
                // 不可用下一首
                resumePlayback();
            }

            @Override
            public void onSkipToPrevious() {
                // 不可用上一首
                resumePlayback();
            }

            @Override
            public void onSkipToQueueItem(long queueId) {
                AppLog.debug("WhiteNoisePlayListService", "OnSkipToQueueItem:" + queueId);
            }

            @Override
            public void onStop() {
                AppLog.debug("WhiteNoisePlayListService", "stop. current state=" + isPlaying());
                pausePlayback();
            }
        });

        // These flags make the session receive media-button and transport-control events, which
        // arrive in the callback above.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Context context = this.getApplicationContext();
        Intent intent = new Intent(context, WhiteNoiseListPlayActivity.class);
        // Request code 99 keeps this PendingIntent apart from the request-code-0 activity intent
        // built in showNotification. FLAG_UPDATE_CURRENT refreshes any existing one.
        PendingIntent pi = PendingIntentHelper.getActivityIntent(context, 99 /*request code*/, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mediaSession.setSessionActivity(pi);
        extras = new Bundle();
        mediaSession.setExtras(extras);

        // Publishing the token lets browser clients that connect through onGetRoot reach this
        // session.
        setSessionToken(mediaSession.getSessionToken());
        updateMediaSession(PlayingListData.fake());
    }

    @Override
    public void onDestroy() {
        // The session is only deactivated here; it is not released.
        mediaSession.setActive(false);
        super.onDestroy();
    }

    /**
     * Every caller receives the same root id, and onLoadChildren echoes it back as the media id of
     * its single item.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot("__ROOT__", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(createMediaItems(parentId));
    }

    /**
     * Dispatches on the intent action. Toggle, pause, resume and stop each broadcast the
     * REFRESH_CONTROL_VIEW action afterwards so that listeners can re-read the state. Unknown
     * actions go to MediaButtonReceiver.handleIntent, which routes media-button intents into the
     * session callback.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("getaway.com.pl.getaway.whitenoise.ACTION.REFRESH_SERVICE".equals(action)) {
                PlayingListData playList = WhiteNoisePlayController.getInstance().getPlayList(2);
                if (playList == null) {
                    stopForeground(true);
                    stopSelf();
                } else {
                    // The expiry check is scheduled lastMillis minus startMillis ms after this
                    // refresh. For example, a list from 10:00 to 10:30 refreshed at 10:10 is
                    // checked at 10:40.
                    updateMediaSession(playList);
                    // 过期检测
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The list is re-read when the check fires, because it may have been
                            // cleared or replaced since the check was scheduled.
                            PlayingListData playList = WhiteNoisePlayController.getInstance().getPlayList(2);
                            if (playList == null) {
                                stopForeground(true);
                                stopSelf();
                            } else {
                                updateMediaSession(playList);
                                // Only a list whose end time has already passed is cleared. A
                                // still-running list is just re-synced.
                                if (playList.lastMillis < TimeUtil.currentMillis()){
                                    WhiteNoisePlayController.getInstance().clearAll();
                                    stopForeground(true);
                                    stopSelf();
                                    sendBroadcast(new Intent("getawaycom.pl.getaway.whitenoise.ACTION.REFRESH_CONTROL_VIEW"));
                                }
                            }
                        }
                    }, playList.lastMillis - playList.startMillis);
                }
            }
            else if ("getaway.com.pl.getaway.whitenoise.ACTION.PLAY_TOGGLE".equals(action)) {
                // Inverts the state as seen right now, through the same pause and resume paths
                // that the session callback uses.
                if (isPlaying())
                    pausePlayback();
                else
                    resumePlayback();
                sendBroadcast(new Intent("getawaycom.pl.getaway.whitenoise.ACTION.REFRESH_CONTROL_VIEW"));
            }
            else if ("getaway.com.pl.getaway.whitenoise.ACTION.PAUSE_SERVICE".equals(action)) {
                // The guards make pause and resume idempotent, so repeating the command does not
                // toggle the state.
                if (isPlaying()) {
                    pausePlayback();
                }
                sendBroadcast(new Intent("getawaycom.pl.getaway.whitenoise.ACTION.REFRESH_CONTROL_VIEW"));
            }
            else if ("getaway.com.pl.getaway.whitenoise.ACTION.RESUME_SERVICE".equals(action)) {
                if (!isPlaying()) {
                    resumePlayback();
                }
                sendBroadcast(new Intent("getawaycom.pl.getaway.whitenoise.ACTION.REFRESH_CONTROL_VIEW"));
            }
            else if ("getaway.com.pl.getaway.whitenoise.ACTION.STOP_SERVICE".equals(action)) {
                // Clears the controller's lists before leaving the foreground, so later
                // isPlaying() checks report false.
                WhiteNoisePlayController.getInstance().clearAll();
                stopForeground(true);
                stopSelf();
                sendBroadcast(new Intent("getawaycom.pl.getaway.whitenoise.ACTION.REFRESH_CONTROL_VIEW"));
            }
            else {
                MediaButtonReceiver.handleIntent(mediaSession, intent);
            }
        }
        // After the system restarts the service it may deliver a null intent, which the null check
        // above turns into a no-op.
        return START_STICKY;
    }

    /**
     * Deactivates the session before delegating, just as onDestroy does.
     */
    @Override
    public boolean stopService(Intent name) {
        mediaSession.setActive(false);
        return super.stopService(name);
    }

    /**
     * Thin wrapper over PendingIntent.getActivity. The flags are already merged by
     * PendingIntentHelper.
     */
    public static PendingIntent getActivityIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static PendingIntent getServiceIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

}
