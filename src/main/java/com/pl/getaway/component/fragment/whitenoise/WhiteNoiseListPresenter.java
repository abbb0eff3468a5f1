/*
 * Runs a white-noise combination player screen. It slides a controller over a card list for the
 * chosen combination and keeps the controller, a countdown and WhiteNoiseClient's playing list in
 * step. playWhiteNoiseList starts or toggles a combination, and bindPlayingState reads what the
 * client plays back into three noise slots and the timing fields. updateControllerUi redraws the
 * controller and then calls togglePlayback, which either sends the slots to the client and starts
 * the timer or stops the list. Timer ticks add 500 ms to elapsedMillis, and updateCountdownText
 * ends playback once the remaining time reaches zero.
 */
package com.pl.getaway.component.fragment.whitenoise;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.db.setting.WhiteNoiseList;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.CircleSeekBar;
import com.pl.getaway.view.WhiteNoiseControllerView;
import com.pl.getaway.whitenoise.IWhiteNoiseManager;
import com.pl.getaway.whitenoise.WhiteNoisePlayListService;

import app.core.DensityUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.WhiteNoiseClient;
import app.core.WhiteNoiseFileUtil;
import app.core.WhiteNoiseRepository;
import app.core.NoticeSender;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class WhiteNoiseListPresenter {
    /**
     * Receives the list's created id and whether it plays after each change; bindPlayingState
     * reports -1 with false when the client plays nothing.
     */
    public interface PlayStateListener {
        void onPlayStateChanged(long createId, boolean playing);
    }

    ImageView closeButton;
    View controlLayout;
    RecyclerView cardList;
    WhiteNoiseControllerView controllerView;

    private final View rootView;
    /**
     * Created on the constructing thread. Timer ticks and delayed rebinds are posted here, and
     * removeCallbacksAndMessages(null) drops every pending message, queued ticks included, before
     * a new rebind is queued.
     */
    private Handler handler = new Handler();

    WhiteNoiseListSaver currentListSaver;
    IWhiteNoiseManager.PlayingListData playingData;
    /**
     * One entry per controller row; null means an empty row. bindPlayingState fills them in list
     * order, and updatePlayingList sends the non-null ones back to the client, enabled or not.
     */
    WhiteNoiseList.Data[] noiseSlots = new WhiteNoiseList.Data[3];
    /**
     * When true and no slot is enabled, togglePlayback enables every filled slot instead of
     * stopping. Play/pause sets it; name clicks and dial drags clear it.
     */
    private boolean autoEnable;
    /**
     * Session length chosen on the circular dial, in minutes; zero blocks playback in
     * togglePlayback.
     */
    private int durationMinutes = 30;
    private Timer timer;
    /**
     * Remaining time is computed as endMillis - startMillis - elapsedMillis, and startMillis 0
     * means no session has been timed yet. elapsedMillis grows by fixed timer steps, except when
     * bindPlayingState adopts a running list.
     */
    private long elapsedMillis, startMillis, endMillis;
    private boolean playing;
    private PlayStateListener playStateListener;

    public WhiteNoiseListPresenter(View rootView, WhiteNoiseControllerView controllerView) {
        this.rootView = rootView;
        controlLayout = rootView.findViewById(R.id.root_layout);
        this.controllerView = controllerView;
        closeButton = rootView.findViewById(R.id.close_player);
        cardList = rootView.findViewById(R.id.card_list);
        controllerView.setIsShowRemoveIcon(false);

        WhiteNoisePlayListService.refreshService();
        // The hint row stays hidden unless the setting asks for it and an activity can be found to
        // host the dialog.
        if (SettingConfig.parseSettingConfig().isFilterTinySleepHint()) {
            AppCompatActivity activity = (AppCompatActivity) DensityUtil.getActivity(rootView);
            if (null != activity) {
                TextView textView = rootView.findViewById(R.id.filter_tiny_sleep_hint);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getPositiveText() {
                                return activity.getString(R.string.confirm_known);
                            }

                            @Override
                            public String getMessage() {
                                return activity.getString(R.string.white_noise_comes_from_little_sleep_msg);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Applies the current playing flag rather than inverting it. When playing with at least one
     * enabled slot, it rejects a zero duration, then sends the slots to the client and restarts
     * the timer. When playing with none enabled, it either enables all filled slots (autoEnable)
     * or drops to not playing. It then calls updateControllerUi, which calls back here, so the
     * second pass takes the start or stop branch with the new state. When not playing, it stops
     * the list and the timer.
     */
    public void togglePlayback() {
        if (playing) {
            // 有启用的白噪音就按列表播放
            boolean findEnable = false;
            for (int i = 0; i < noiseSlots.length; i++) {
                WhiteNoiseList.Data slot = noiseSlots[i];
                if (null != slot && slot.enable) {
                    findEnable = true;
                }
            }
            if (findEnable) {
                playing = true;
            } else {
                // 自由播放,选中所有可用的播放
                if (autoEnable) {
                    boolean find = false;
                    for (int i = 0; i < noiseSlots.length; i++) {
                        WhiteNoiseList.Data slot = noiseSlots[i];
                        if (null != slot) {
                            slot.enable = true;
                            find = true;
                        }
                    }
                    if (find) {
                        playing = true;
                    } else {
                        playing = false;
                        ToastUtil.show(R.string.white_noise_please_select_at_least_one);
                    }
                } else {
                    playing = false;
                }
                updateControllerUi();
                return;
            }


            // Checked only after the slot check, so a zero duration with enabled slots turns
            // playing off and shows the slider hint without sending anything to the client.
            if (durationMinutes == 0) {
                playing = false;
                ToastUtil.show(R.string.white_noise_please_drag_slider_to_adjust_duration);
                return;
            }
            updatePlayingList();
            startTimer();
        } else {
            // false marks this stop as not made by the user, unlike the close button's stop.
            stopPlayingList(false);
            cancelTimer();
        }
    }

    /**
     * Runs when a combination card is picked. A different combination must be non-empty, have
     * valid data and have its files present. Picking the current combination again flips between
     * playing and paused through updateControllerUi. Otherwise the client is asked to play the new
     * combination for the remaining time, and the client's state is bound afterwards, after the
     * slide-in animation if the controller was hidden.
     */
    public void playWhiteNoiseList(View v, WhiteNoiseListSaver saver) {
        WhiteNoiseList list = saver.getWhiteNoiseList();
        if (null == list || null == list.data || list.data.isEmpty()) {
            ToastUtil.show(R.string.local_white_noise_empty_combo);
            return;
        }
        // Only the same createId while playing counts as a replay, so a paused current combination
        // still goes through the file checks.
        boolean rePlay = currentListSaver != null && Objects.equals(currentListSaver.getCreateId(), saver.getCreateId()) && playing;
        if (!rePlay) {
            if (!WhiteNoiseFileUtil.hasValidData(list)) {
                ToastUtil.show(R.string.local_white_noise_empty_combo);
                return;
            }
            if (WhiteNoiseRepository.isFileMissing(this.rootView.getContext(), list)) {
                ToastUtil.show(R.string.local_white_noise_file_missing);
                return;
            }

        }

        // Resets a used-up duration. For example, with 20 minutes chosen and 1,500,000 ms elapsed
        // (25 minutes), 20 <= 25, so the duration goes back to 30.
        if (durationMinutes <= this.elapsedMillis / 60000) {
            durationMinutes = 30;
        }
        // Same combination: only the pause state flips, playingData is kept in step with the flag,
        // and the listener hears the new state.
        if (null != currentListSaver && Objects.equals(currentListSaver.getCreateId(), saver.getCreateId())) {
            playing = !playing;
            if (null != playingData) {
                playingData.isPlaying = playing;
            }

            updateControllerUi();

            if (null != playStateListener) {
                long createId = playingData != null ? playingData.createId : saver.getCreateId();
                playStateListener.onPlayStateChanged(createId, playing);
            }
            return;
        }
        // The session is timed from the first start only. Later picks of another combination keep
        // the same start and end and so inherit the remaining time. With 30 minutes, the end is
        // start + 1,800,000 ms.
        if (this.startMillis == 0) {
            this.startMillis = TimeUtil.systemMillis();
            this.endMillis = this.startMillis + durationMinutes * 60000L;
        }
        long playMillis = endMillis - startMillis - elapsedMillis;
        // If the window is used up, clearing elapsed makes the time passed to playList equal end -
        // start, the full window again.
        if (playMillis <= 0) {
            elapsedMillis = 0;
        }
        currentListSaver = saver;
        // Passes the remaining milliseconds cast to int, an empty list string and 2, the same 2
        // given to getPlayingList.
        WhiteNoiseClient.getInstance().playList(saver.getCreateId(), "", 2, (int) (endMillis - startMillis - elapsedMillis));
        playing = true;
        ((RelativeLayout) controlLayout.getParent()).setClipChildren(false);
        if (controlLayout.getVisibility() != View.VISIBLE) {
            controlLayout.setVisibility(View.VISIBLE);
            // Slides the controller down to 8 dp over 500 ms and pushes the card list to 256 dp,
            // clear of it. The 550 ms delay lets the slide finish before bindPlayingState places
            // the views.
            controlLayout.setY(-DensityUtil.dp2px(240));
            cardList.setY(0);
            controlLayout.animate().y(DensityUtil.dp2px(8)).setDuration(500L).start();
            cardList.animate().y(DensityUtil.dp2px(256)).setDuration(200L).start();
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindPlayingState();
                }
            }, 550);
        } else {
            bindPlayingState();
        }
    }

    /**
     * Sends the current slots as a JSON list to the client, disabled ones included with their
     * enable flags, together with the remaining time. Nothing is sent until a combination has been
     * picked or bound, because the call needs its createId.
     */
    public void updatePlayingList() {
        WhiteNoiseList targetList = new WhiteNoiseList();
        targetList.data = new ArrayList<>();
        for (WhiteNoiseList.Data slot : noiseSlots) {
            if (null != slot) {
                targetList.data.add(slot);
            }
        }
        if (currentListSaver != null) {
            WhiteNoiseClient.getInstance().playList(currentListSaver.getCreateId(), JSON.toJSONString(targetList), 2,
                    (int) (endMillis - startMillis - elapsedMillis));
        }
    }

    /**
     * Makes the presenter mirror the client. With a playing list, it adopts that list's
     * combination, slots and play flag and shows the controller at rest. With none, it stops
     * everything, forgets the combination and hides the controller. In both cases it redraws and
     * reinstalls the close handler.
     */
    public void bindPlayingState() {
        // 绑定正在播放的列表
        playingData = WhiteNoiseClient.getInstance().getPlayingList(2);
        if (null != playingData) {
            // 使用播放中的计时信息
            if (currentListSaver == null || currentListSaver.getCreateId().longValue() != playingData.createId) {
                currentListSaver = WhiteNoiseListSaver.loadWhiteNoiseList(playingData.createId);
                startMillis = playingData.startMillis;
                endMillis = playingData.lastMillis;
                durationMinutes = (int) Math.ceil((endMillis - startMillis)*1.0 / 60000);
                // This elapsed value comes from the wall clock, unlike the timer's fixed steps.
                elapsedMillis = TimeUtil.systemMillis() - playingData.startMillis;
            }
            WhiteNoiseList list = playingData.whiteNoiseList;
            playing = playingData.isPlaying;
            // Slots are cleared first so that a shorter list leaves the trailing rows empty. The
            // loop expects at most three entries, one per slot.
            noiseSlots[0] = noiseSlots[1] = noiseSlots[2] = null;
            int index = 0;
            for (WhiteNoiseList.Data slot : list.data) {
                noiseSlots[index] = slot;
                index++;
            }
            // 直接显示播放界面
            closeButton.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            controlLayout.setY(DensityUtil.dp2px(8));
            cardList.setY(DensityUtil.dp2px(256));
            ((RelativeLayout) controlLayout.getParent()).setClipChildren(true);

            if (null != playStateListener) {
                playStateListener.onPlayStateChanged(playingData.createId, playingData.isPlaying);
            }
        } else {
            // Even with nothing reported as playing, stopAll is issued before the UI resets to the
            // bare card list.
            WhiteNoiseClient.getInstance().stopAll();
            currentListSaver = null;
            playingData = null;
            closeButton.setVisibility(View.GONE);
            cardList.setY(0);
            controlLayout.setY(-DensityUtil.dp2px(240));
            controlLayout.setVisibility(View.GONE);
            if (null != playStateListener) {
                playStateListener.onPlayStateChanged(-1, false);
            }
        }
        updateControllerUi();

        // Stops the list as a user action and slides the controller back out. 550 ms later,
        // bindPlayingState lays out the views from whatever the client then reports.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout) controlLayout.getParent()).setClipChildren(false);
                stopPlayingList(true);
                currentListSaver = null;
                playingData = null;
                controlLayout.animate().setDuration(500L).y(-DensityUtil.dp2px(240)).start();
                cardList.animate().y(0).setDuration(300L).start();
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindPlayingState();
                    }
                }, 550);
            }
        });

    }

    /**
     * Redraws the duration, countdown, name and three rows from the fields, then calls
     * togglePlayback so that any edit to slots, volume or duration reaches the client and the
     * timer. togglePlayback may change playing, so the flag is copied to playingData and the play
     * button only afterwards.
     */
    public void updateControllerUi() {
        if (null != currentListSaver) {
            controllerView.getCircleSeekBar().setProgress(durationMinutes);
            updateCountdownText();
            controllerView.setListNameText(currentListSaver.getName(), false);
        }
        if (null != noiseSlots[0]) {
            controllerView.setName1(noiseSlots[0].whiteNoiseName);
            controllerView.setShowImageView1(false);
            if (noiseSlots[0].enable) {
                controllerView.setName1Enable(true);
            } else {
                controllerView.setName1Enable(false);
            }
            // An enabled row's volume is shown as a fraction; for example, volume 40 gives 0.4. A
            // disabled row shows 0, but its seek bar keeps the stored volume.
            controllerView.getTriangleView().setProgress1Anim(noiseSlots[0].enable ? noiseSlots[0].volume / 100f : 0);
            controllerView.setSeekBar1Value(noiseSlots[0].volume);
        } else {
            // An empty row shows the add image and sets its triangle value and seek bar to zero.
            controllerView.setShowImageView1(true);
            controllerView.getTriangleView().setProgress1Anim(0);
            controllerView.setSeekBar1Value(0);
        }
        if (null != noiseSlots[1]) {
            controllerView.setName2(noiseSlots[1].whiteNoiseName);
            controllerView.setShowImageView2(false);
            if (noiseSlots[1].enable) {
                controllerView.setName2Enable(true);
            } else {
                controllerView.setName2Enable(false);
            }
            controllerView.getTriangleView().setProgress2Anim(noiseSlots[1].enable ? noiseSlots[1].volume / 100f : 0);
            controllerView.setSeekBar2Value(noiseSlots[1].volume);
        } else {
            controllerView.setShowImageView2(true);
            controllerView.getTriangleView().setProgress2Anim(0);
            controllerView.setSeekBar2Value(0);
        }
        if (null != noiseSlots[2]) {
            controllerView.setName3(noiseSlots[2].whiteNoiseName);
            controllerView.setShowImageView3(false);
            if (noiseSlots[2].enable) {
                controllerView.setName3Enable(true);
            } else {
                controllerView.setName3Enable(false);
            }
            controllerView.getTriangleView().setProgress3Anim(noiseSlots[2].enable ? noiseSlots[2].volume / 100f : 0);
            controllerView.setSeekBar3Value(noiseSlots[2].volume);
        } else {
            controllerView.setShowImageView3(true);
            controllerView.getTriangleView().setProgress3Anim(0);
            controllerView.setSeekBar3Value(0);
        }
        togglePlayback();

        // 更新播放状态
        if (null != playingData) {
            playingData.isPlaying = playing;
        }

        controllerView.getCircleSeekBar().setIsPlaying(playing);
    }

    /**
     * Remaining time is end - start - elapsed. At zero or below, playback stops and the timer is
     * cancelled. If it had been playing, updateControllerUi is posted so that togglePlayback stops
     * the client list outside this tick.
     */
    public void updateCountdownText() {
        long leftTime = this.endMillis - this.startMillis - elapsedMillis;
        if (leftTime <= 0) {
            boolean wasPlaying = playing;
            playing = false;
            controllerView.setTimeText("00:00", false);
            cancelTimer();
            if (wasPlaying) {
                controllerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateControllerUi();
                    }
                });
            }
            return;
        }
        // Splits the remainder: 3,725,000 ms gives 1 hour, then 125,000 ms gives 2 minutes, then
        // 5,000 ms gives 5 seconds.
        int hours = (int) (leftTime / (60 * 60000));
        leftTime -= 3600000L * hours;
        int mins = (int) (leftTime / 60000);
        leftTime -= 60000L * mins;
        int secs = (int) (leftTime / 1000);
        // Successive 500 ms steps alternate between the space-joined formatters and the plain
        // ones, so the text changes form every tick.
        if ((elapsedMillis / 500) % 2 == 0) {
            if (hours > 0) {
                controllerView.setTimeText(StringUtil.formatThreePartsWith(hours, mins, secs, " "), false);
            } else {
                controllerView.setTimeText(StringUtil.joinTimeParts(mins, secs, " "), false);
            }
        } else {
            if (hours > 0) {
                controllerView.setTimeText(StringUtil.formatThreeParts(hours, mins, secs), false);
            } else {
                controllerView.setTimeText(StringUtil.formatTwoParts(mins, secs), false);
            }
        }
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    /**
     * Wires the controller's callbacks. Each edit updates fields and then goes through
     * updateControllerUi or togglePlayback to reach the client; the constructor does not call
     * this.
     */
    public void bindControllerCallbacks() {
        controllerView.setCallbacks(new WhiteNoiseControllerView.Callbacks() {
            @Override
            public void onStopTrackingTouch(CircleSeekBar circleSeekBar) {
                // Countdown ticks pause while the dial is dragged and resume on release only if
                // playing.
                if (playing) {
                    startTimer();
                }
            }

            @Override
            public void onStartTrackingTouch(CircleSeekBar circleSeekBar) {
                cancelTimer();
            }

            @Override
            public void onHintText1Click(TextView v) {
                ToastUtil.show(R.string.white_noise_modify_combination);
            }

            @Override
            public void onAddImage1Click(ImageView v) {
                ToastUtil.show(R.string.white_noise_modify_combination);
            }

            @Override
            public void onProgressChanged(CircleSeekBar circleSeekBar, int progress, boolean isEnable) {
                // Maps the dial nonlinearly. Up to 60 the value is minutes as is; 61 to 89 count
                // two minutes each (75 gives 90); 90 and above count three (100 gives 150).
                if (progress > 60) {
                    if (progress < 90) {
                        progress = 60 + (progress - 60) * 2;
                    } else {
                        progress = 120 + (progress - 90) * 3;
                    }
                }
                // An enabled dial starts a new session from now; for example, 150 gives end = now
                // + 9,000,000 ms.
                if (isEnable) {
                    // 此处暴力获取新的播放时间
                    elapsedMillis = 0;
                    durationMinutes = progress;
                    startMillis = TimeUtil.systemMillis();
                    endMillis = startMillis + durationMinutes * 60000L;
                }
                // Shows the chosen length: 150 minutes is 9,000,000 ms, or 2 hours, 30 minutes and
                // 0 seconds. The text is written only on even half-second steps.
                int allSecond = (int) (progress * 60000L);
                int hours = allSecond / (60 * 60000);
                allSecond -= 3600000 * hours;
                int mins = allSecond / 60000;
                allSecond -= 60000 * mins;
                int secs = allSecond / 1000;
                if (((elapsedMillis / 500) % 2 == 0)) {
                    if (hours > 0) {
                        controllerView.setTimeText(StringUtil.formatThreeParts(hours, mins, secs), false);
                    } else {
                        controllerView.setTimeText(StringUtil.formatTwoParts(mins, secs), false);
                    }
                }
                // Clearing autoEnable makes togglePlayback stop rather than enable all when no
                // slot is enabled. While playing, it resends the list with the new remaining time
                // and restarts the timer.
                setAutoEnable(false);
                togglePlayback();
            }

            @Override
            public void onPlayPauseClick(CircleSeekBar circleSeekBar) {
                NoticeSender.vibrate(50);
                // The flag is flipped and copied to playingData before the redraw. Setting
                // autoEnable lets a start with every row disabled enable all filled rows.
                setPlaying(!isPlaying());
                // ui和service保持同步
                if (getPlayingData() != null) {
                    getPlayingData().isPlaying = isPlaying();
                    if (null != playStateListener) {
                        playStateListener.onPlayStateChanged(getPlayingData().createId, isPlaying());
                    }
                }

                // 允许自由播放
                setAutoEnable(true);
                updateControllerUi();
            }

            @Override
            public void onAddImage2Click(ImageView v) {
                ToastUtil.show(R.string.white_noise_modify_combination);
            }

            @Override
            public void onName2Click(TextView v) {
                // Toggling a row clears autoEnable, so disabling the last enabled row stops
                // playback rather than re-enabling every row.
                if (null != getNoiseSlots()[1]) {
                    getNoiseSlots()[1].enable = !getNoiseSlots()[1].enable;
                    setAutoEnable(false);
                    updateControllerUi();
                }
            }

            @Override
            public void onVolume3Changed(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change a slot volume; the redraw then sends the new volume to
                // the client while playing.
                if (!fromUser) {
                    return;
                }
                if (null != getNoiseSlots()[2]) {
                    getNoiseSlots()[2].volume = progress;
                    updateControllerUi();
                }
            }

            @Override
            public void onHintText2Click(TextView v) {
                ToastUtil.show(R.string.white_noise_modify_combination);
            }

            @Override
            public void onRemoveIcon1Click(ImageView v) {

            }

            @Override
            public void onHintText3Click(TextView v) {
                ToastUtil.show(R.string.white_noise_modify_combination);
            }

            @Override
            public void onRemoveIcon2Click(ImageView v) {

            }

            @Override
            public void onVolume2Changed(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (null != getNoiseSlots()[1]) {
                    getNoiseSlots()[1].volume = progress;
                    updateControllerUi();
                }
            }

            @Override
            public void onTitleClick(TextView v) {
            }

            @Override
            public void onName1Click(TextView v) {
                if (null != getNoiseSlots()[0]) {
                    getNoiseSlots()[0].enable = !getNoiseSlots()[0].enable;
                    setAutoEnable(false);
                    updateControllerUi();
                }
            }

            @Override
            public void onRemoveIcon3Click(ImageView v) {

            }

            @Override
            public void onVolume1Changed(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (null != getNoiseSlots()[0]) {
                    getNoiseSlots()[0].volume = progress;
                    updateControllerUi();
                }
            }

            @Override
            public void onName3Click(TextView v) {
                if (null != getNoiseSlots()[2]) {
                    getNoiseSlots()[2].enable = !getNoiseSlots()[2].enable;
                    setAutoEnable(false);
                    updateControllerUi();
                }
            }

            @Override
            public void onAddImage3Click(ImageView v) {
                ToastUtil.show(R.string.white_noise_modify_combination);
            }
        });
    }


    /**
     * Replaces any running timer with a fresh one that ticks every 500 ms from now. Each tick adds
     * 500 to elapsedMillis and redraws the countdown on the handler's thread. Because the tick adds a
     * fixed step instead of reading the clock, a delayed tick makes the countdown drift behind
     * real time.
     */
    public void startTimer() {
        // The old timer is cancelled so that two timers never both add 500 per step.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer("WhiteNoiseListPresenter");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        elapsedMillis += 500;
                        updateCountdownText();
                    }
                });
            }
        };
        // Zero delay runs the first tick at once, so elapsedMillis gains 500 right after each
        // start.
        timer.schedule(task, 0, 500);
    }

    /**
     * With a bound list, only that list is stopped, passing whether the user asked; otherwise
     * every sound is stopped.
     */
    public void stopPlayingList(boolean isByUser) {
        if (playingData != null) {
            WhiteNoiseClient.getInstance().stopList(playingData.createId, 2, isByUser);
        } else {
            WhiteNoiseClient.getInstance().stopAll();
        }
    }

    /**
     * The field keeps the cancelled Timer. Cancelling it again does nothing, and startTimer makes
     * a new one because a cancelled Timer cannot schedule tasks.
     */
    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
        }
    }

    private WhiteNoiseList.Data[] getNoiseSlots() {
        return noiseSlots;
    }

    private IWhiteNoiseManager.PlayingListData getPlayingData() {
        return playingData;
    }

    private void setAutoEnable(boolean autoEnable) {
        this.autoEnable = autoEnable;
    }

    private boolean isPlaying() {
        return playing;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
