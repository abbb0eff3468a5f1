/*
 * Keeps a mix of up to three white noises, each with its own volume and on/off flag held in
 * parallel arrays, and drives both their playback and a countdown. The controller view's touch
 * events arrive through the callbacks installed by bindCallbacks and change the arrays. Almost
 * every change ends in refreshViews, which pushes the slot state to the view and to the shared
 * WhiteNoiseClient by playing or stopping each noise. The playing flag and durationMinutes govern
 * a java.util.Timer that ticks every half second, shows the remaining time and clears playing when
 * time runs out. loadFromSaver fills the slots from a stored list and saveToSaver writes them back
 * through WhiteNoiseListSaver.
 */
package com.pl.getaway.component.Activity.whitenoiselist;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.setting.WhiteNoiseList;
import com.pl.getaway.db.setting.WhiteNoiseList.Data;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.CircleSeekBar;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WhiteNoiseControllerView;
import com.pl.getaway.whitenoise.WhiteNoise;

import app.core.CollectionUtils;
import app.core.NoticeSender;
import app.core.ToastUtil;
import app.core.WhiteNoiseClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WhiteNoiseEditPresenter {
    public BaseActivity activity;
    public WhiteNoiseControllerView controllerView;
    /**
     * Slot where addNoise and removeNoise begin their circular search. It can grow past 2
     * (loadFromSaver sets 3, and addNoise increments it), but every read takes it modulo the slot
     * count, so 3 acts as slot 0.
     */
    public int currentIndex = 0;
    /**
     * Slot i is described by noises[i], volumes[i] and enabled[i] together. A null noise means the
     * slot is empty and shows the add image.
     */
    public WhiteNoise[] noises = new WhiteNoise[3];
    /**
     * Volumes are divided by 100 for the triangle view, so a volume of 80 draws as 0.8. The
     * default set on load and reset is 80.
     */
    public int[] volumes = new int[3];
    public boolean[] enabled = new boolean[3];
    public String listName;

    public Timer timer;
    public boolean playing;
    /**
     * Countdown progress, advanced by 500 on each timer tick. It survives stopTimer and
     * startTimer, so pausing resumes where it left off. It is cleared on a user drag of the
     * duration slider, on expiry, and in resetAll.
     */
    public long elapsedMillis;
    /**
     * Countdown length in minutes. A value of 0 makes refreshPlayState refuse to start.
     */
    public int durationMinutes = 30;

    public WhiteNoiseEditPresenter(BaseActivity activity, WhiteNoiseControllerView controllerView){
        this.controllerView = controllerView;
        this.activity = activity;
        controllerView.setIsShowRemoveIcon(true);
    }

    /**
     * Call after flipping playing. When starting, it enables every filled slot if none were
     * enabled; for example, with A and B loaded but both greyed out, both become enabled. It
     * cancels the start with a toast when there is no noise or the duration is zero. Both refusals
     * return before refreshViews.
     */
    public void refreshPlayState(){
        if(playing){

            boolean existEnableWhiteNoise = false;
            for (int i = 0 ; i < noises.length ; i ++){
                if(noises[i] != null && enabled[i]){
                    existEnableWhiteNoise = true;
                }
            }

            if(existEnableWhiteNoise){
                playing = true;
            }else{
                boolean exist = false;
                for (int i = 0 ; i < noises.length ; i ++){
                    if(noises[i] != null) {
                        enabled[i] = true;
                        exist = true;
                    }
                }
                if(exist){
                    playing = true;
                }else{
                    playing = false;
                    ToastUtil.show(R.string.white_noise_please_select_at_least_one);
                    return;
                }
            }

            // Checked after the slot fix-up, so slots enabled above stay enabled even when the
            // start is refused here.
            if(durationMinutes == 0){
                playing = false;
                ToastUtil.show(R.string.white_noise_please_drag_slider_to_adjust_duration);
                return;
            }


            // startTimer does not reset elapsedMillis, so a paused countdown resumes instead of
            // restarting.
            startTimer();
        }else{
            stopTimer();
        }
        refreshViews();
    }

    public boolean hasLocalNoise(){
        for (int i = 0; i < noises.length; i++) {
            if(noises[i]!= null   && noises[i].isLocal) return true;
        }
        return false;
    }

    /**
     * Entry i of the stored list goes to slot i only if its objectId is found in whiteNoiseMap.
     * Unknown ids leave that slot as it was, and currentIndex ends one past the last slot filled.
     */
    public void loadFromSaver(WhiteNoiseListSaver saver, Map<String, WhiteNoise> whiteNoiseMap){
        WhiteNoiseList savedList = saver.getWhiteNoiseList();
        List<Data> dataList = savedList == null ? null : savedList.data;
        // Volumes are reset before the entries are read, so a slot whose noise is missing from the
        // map shows the default of 80.
        volumes[0] = volumes[1] = volumes[2] = 80;
        if(!CollectionUtils.isEmpty(dataList)){
            if(dataList.size() >= 1){
                if(dataList.get(0) != null) {
                    Data data1 = dataList.get(0);
                    WhiteNoise whiteNoise1 = whiteNoiseMap.get(data1.whiteNoiseObjectId);
                    if (whiteNoise1 != null) {
                        noises[0] = whiteNoise1;
                        volumes[0] = data1.volume;
                        enabled[0] = data1.enable;
                        controllerView.setSeekBar1Value(volumes[0]);
                        currentIndex = 1;
                    }
                }
            }
            if(dataList.size() >= 2){
                if(dataList.get(1) != null) {
                    Data data2 = dataList.get(1);
                    WhiteNoise whiteNoise2 = whiteNoiseMap.get(data2.whiteNoiseObjectId);
                    if (whiteNoise2 != null) {
                        noises[1] = whiteNoise2;
                        volumes[1] = data2.volume;
                        enabled[1] = data2.enable;
                        controllerView.setSeekBar2Value(volumes[1]);
                        currentIndex = 2;
                    }
                }
            }
            if(dataList.size() >= 3){
                if( dataList.get(2) != null) {
                    Data data3 = dataList.get(2);
                    WhiteNoise whiteNoise3 = whiteNoiseMap.get(data3.whiteNoiseObjectId);
                    if (whiteNoise3 != null) {
                        noises[2] = whiteNoise3;
                        volumes[2] = data3.volume;
                        enabled[2] = data3.enable;
                        controllerView.setSeekBar3Value(volumes[2]);
                        currentIndex = 3;
                    }
                }
            }
        }
        listName = saver.getName();
        controllerView.setSeekBar1Value(volumes[0]);
        controllerView.setSeekBar2Value(volumes[1]);
        controllerView.setSeekBar3Value(volumes[2]);
        // The duration display is set to 30 minutes on every load; durationMinutes itself is not
        // touched here.
        controllerView.getCircleSeekBar().setProgress(30);
        controllerView.setTimeText("30:00",false);
        // An empty or null name shows a click-to-set placeholder instead of blank text.
        controllerView.setListNameText(TextUtils.isEmpty(listName) ? activity.getString(R.string.click_to_set_name) : listName, true);
        refreshViews();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stops every sound through the client before the arrays are cleared. Afterwards refreshViews
     * can no longer reach the old noise ids, since the slots are null.
     */
    public void resetAll(){
        WhiteNoiseClient.getInstance().stopAll();
        volumes[0] = volumes[1] = volumes[2] = 80;
        controllerView.setSeekBar1Value(volumes[0]);
        controllerView.setSeekBar2Value(volumes[1]);
        controllerView.setSeekBar3Value(volumes[2]);
        noises[0] = noises[1] = noises[2] = null;
        enabled[0] = enabled[1] = enabled[2] = false;
        currentIndex = 0;

        playing = false;
        stopTimer();
        controllerView.getCircleSeekBar().setIsPlaying(false);
        elapsedMillis = 0;
        refreshViews();
    }

    /**
     * There are three cases, tried in order: re-adding a noise already in a slot toggles that
     * slot; otherwise the noise fills the first empty or greyed-out slot from the cursor on;
     * otherwise it overwrites the slot after the cursor. Adding also starts playback directly,
     * without the checks in refreshPlayState.
     */
    public void addNoise(WhiteNoise whiteNoise){
        boolean find = false;
        //若已经有就点哪个，哪个就会变灰
        for(int i = 0 ; i< noises.length ; i++){
            // The search starts at the cursor and wraps. With cursor 1 it visits slots 1, 2, 0.
            int nextIndex = (currentIndex + i) % (noises.length);
            if(whiteNoise.equals(noises[nextIndex])){
                currentIndex = nextIndex;
                enabled[nextIndex%3] = !enabled[nextIndex%3];
                find = true;
                break;
            }
        }
        //如果没有的话，也有可能是原来是灰的
        if(!find) {
            for (int i = 0; i < noises.length; i++) {
                int nextIndex = (currentIndex + i) % (noises.length);
                // A greyed-out slot counts as free. Its old noise was already stopped by
                // refreshViews when it was disabled, so it is replaced without a stop call.
                if (noises[nextIndex] == null || !enabled[nextIndex]) {
                    currentIndex = nextIndex;
                    noises[nextIndex % noises.length] = whiteNoise;
                    enabled[nextIndex % noises.length] = true;
                    find = true;
                    break;
                }
            }
        }
        if(!find){
            //如果都不是，那就添加以后滑动下一栏
            currentIndex ++;
            if(noises[currentIndex % (noises.length)] != null) WhiteNoiseClient.getInstance().stop(noises[currentIndex % (noises.length)].id);
            noises[currentIndex % (noises.length)] = whiteNoise;
            enabled[currentIndex % (noises.length)] = true;
        }
        // Only a stopped mix starts its timer here. If the mix is already playing, the running
        // countdown is left alone.
        if(!playing){
            playing = true;
            startTimer();
        }
        refreshViews();
        NoticeSender.vibrate(50L);
    }

    /**
     * Makes the view and the player match the arrays. A filled, enabled slot is played at its
     * volume while playing is true; every other filled slot is stopped. Volume changes reach the
     * client only through this play call.
     */
    public void refreshViews(){
        WhiteNoise whiteNoise1 = noises[0];
        if(whiteNoise1 != null){
            controllerView.setName1(whiteNoise1.name);
            controllerView.setShowImageView1(false);
            if(enabled[0]){
                if(playing){
                    WhiteNoiseClient.getInstance().play(whiteNoise1.id, volumes[0]);
                }else{
                    WhiteNoiseClient.getInstance().stop(whiteNoise1.id);
                }
                controllerView.setName1Enable(true);
            }else{
                WhiteNoiseClient.getInstance().stop(whiteNoise1.id);
                controllerView.setName1Enable(false);
            }
        }else{
            controllerView.setShowImageView1(true);
        }

        WhiteNoise whiteNoise2 = noises[1];
        if(whiteNoise2 != null){
            controllerView.setName2(whiteNoise2.name);
            controllerView.setShowImageView2(false);
            if(enabled[1]){
                if(playing){
                    WhiteNoiseClient.getInstance().play(whiteNoise2.id, volumes[1]);
                }else{
                    WhiteNoiseClient.getInstance().stop(whiteNoise2.id);
                }
                controllerView.setName2Enable(true);
            }else{
                WhiteNoiseClient.getInstance().stop(whiteNoise2.id);
                controllerView.setName2Enable(false);

            }
        }else{
            controllerView.setShowImageView2(true);
        }

        WhiteNoise whiteNoise3 = noises[2];
        if(whiteNoise3 != null){
            controllerView.setName3(whiteNoise3.name);
            controllerView.setShowImageView3(false);
            if(enabled[2]){
                if(playing){
                    WhiteNoiseClient.getInstance().play(whiteNoise3.id, volumes[2]);
                }else{
                    WhiteNoiseClient.getInstance().stop(whiteNoise3.id);
                }
                controllerView.setName3Enable(true);
            }else {
                WhiteNoiseClient.getInstance().stop(whiteNoise3.id);
                controllerView.setName3Enable(false);
            }
        }else{
            controllerView.setShowImageView3(true);
        }

        // A disabled slot draws as 0 whatever its stored volume.
        controllerView.getTriangleView().setProgress1Anim( enabled[0] ? volumes[0]/100f : 0 );
        controllerView.getTriangleView().setProgress2Anim( enabled[1] ? volumes[1]/100f : 0 );
        controllerView.getTriangleView().setProgress3Anim( enabled[2] ? volumes[2]/100f : 0 );

        boolean find = false;
        for (int i = 0; i < noises.length ; i++) {
            if(noises[i]==null || !enabled[i]) continue;
            find = true;
        }
        // Turns playback off once the last enabled noise is removed or disabled, so the timer does
        // not keep counting down over silence.
        if(playing && !find){
            playing = false;
            stopTimer();
            WhiteNoiseClient.getInstance().stopAll();
        }

        // Runs last so the play/pause icon reflects any change made just above.
        controllerView.getCircleSeekBar().setIsPlaying(playing);
    }

    /**
     * Finds the noise from the cursor on, matching with equals. It stops it, empties and disables
     * its slot, and moves the cursor there so the next addNoise fills that slot first. An unknown
     * noise changes nothing.
     */
    public void removeNoise(WhiteNoise whiteNoise){
        boolean find = false;
        for(int i = 0 ; i< noises.length ; i++){
            int nextIndex = (currentIndex + i) % (noises.length);
            if(whiteNoise.equals(noises[nextIndex])){
                WhiteNoiseClient.getInstance().stop(noises[nextIndex].id);
                noises[nextIndex] = null;
                currentIndex = nextIndex;
                enabled[nextIndex%3] = false;
                find = true;
                break;
            }
        }
        if(find){
            refreshViews();
        }
    }

    /**
     * Only filled slots are written, in slot order, so gaps close up. For example, [A,null,C]
     * saves as [A,C], and loading it back puts C in slot 1.
     */
    public void saveToSaver(WhiteNoiseListSaver saver){
        saver.setName(listName);
        WhiteNoiseList whiteNoiseList = new WhiteNoiseList();
        List<Data> dataList = new ArrayList<>();
        for (int i = 0 ; i < 3; i++ ){
            WhiteNoise whiteNoise = noises[i];
            if(whiteNoise != null){
                Data data = new Data(whiteNoise.name, volumes[i], enabled[i], whiteNoise.objectId);
                dataList.add(data);
            }
        }
        whiteNoiseList.data = dataList;
        saver.setWhiteNoiseList(whiteNoiseList);
    }

    public void bindCallbacks() {
        controllerView.setCallbacks(new WhiteNoiseControllerView.Callbacks() {
            @Override
            public void onStopTrackingTouch(CircleSeekBar circleSeekBar) {
                NoticeSender.vibrate(50L);
                if (playing) {
                    startTimer();
                }
            }

            @Override
            public void onStartTrackingTouch(CircleSeekBar circleSeekBar) {
                NoticeSender.vibrate(50L);
                stopTimer();
            }

            @Override
            public void onName3LongClick(TextView textView1) {
                if(noises[2] != null) WhiteNoiseClient.getInstance().stop(noises[2].id);
                noises[2] = null;
                currentIndex = 2;
                NoticeSender.vibrate(50L);
                refreshViews();
            }

            @Override
            public void onAddImage3Click(ImageView imageView3) {
                ToastUtil.show(R.string.white_noise_click_below_to_add_long_press_to_delete);
            }

            @Override
            public void onProgressChanged(CircleSeekBar circleSeekBar, int progress, boolean fromUser) {
                // Beyond 60 the slider covers 2 minutes per step, beyond 90 3 minutes per step
                if (progress > 60) {
                    if (progress < 90) {
                        progress = (progress - 60) * 2 + 60;
                    } else {
                        progress = (progress - 90) * 3 + 120;
                    }
                }
                // Only a user drag changes the duration, and it restarts the countdown from zero.
                // Other progress changes just redraw the text.
                if (fromUser) {
                    elapsedMillis = 0;
                    durationMinutes = progress;
                }
                // The value is always a whole number of minutes, so seconds works out to 0 here.
                long durationMillis = progress * 60 * 1000;
                int hours = (int) (durationMillis / (1000 * 60 * 60));
                int minutes = (int) ((durationMillis - (1000L * 60 * 60 * hours)) / (1000 * 60));
                int seconds = (int) ((durationMillis - (1000L * 60 * 60 * hours) - (1000 * 60 * minutes)) / 1000);


                // After a user drag elapsedMillis is 0, so the text always updates. Otherwise it
                // updates only on even half-second counts, matching the no-space format the timer
                // shows on those ticks.
                if (elapsedMillis / 500 % 2 == 0) {
                    if (hours > 0) {
                        controllerView.setTimeText(StringUtil.formatThreeParts(hours, minutes, seconds),false);
                    } else {
                        controllerView.setTimeText(StringUtil.formatTwoParts( minutes, seconds),false);
                    }
                }
            }

            @Override
            public void onPlayPauseClick(CircleSeekBar circleSeekBar) {
                NoticeSender.vibrate(50L);
                // The flag is flipped first. refreshPlayState may then set it back to false if
                // there is nothing to play or the duration is zero.
                playing = !playing;
                refreshPlayState();
            }

            @Override
            public void onAddImage2Click(ImageView imageView2) {
                ToastUtil.show(R.string.white_noise_click_below_to_add_long_press_to_delete);
            }

            @Override
            public void onName2Click(TextView textView2) {
                // Tapping a name greys out or restores that slot without removing its noise.
                enabled[1] = !enabled[1];
                refreshViews();
            }

            @Override
            public void onVolume3Changed(SeekBar seekBar3, int progress, boolean fromUser) {
                // Only user drags change volumes, so the view's own seek bar updates do not write
                // back into the arrays.
                if(!fromUser) return;
                volumes[2] = progress;
                refreshViews();
            }

            @Override
            public void onName1LongClick(TextView textView1) {
                if(noises[0] != null) WhiteNoiseClient.getInstance().stop(noises[0].id);
                noises[0] = null;
                currentIndex = 0;
                NoticeSender.vibrate(50L);
                refreshViews();
            }

            @Override
            public void onImage3LongClick(ImageView imageView3) {
                if(noises[2] != null) WhiteNoiseClient.getInstance().stop(noises[2].id);
                noises[2] = null;
                currentIndex = 2;
                NoticeSender.vibrate(50L);
                refreshViews();
            }

            @Override
            public void onName2LongClick(TextView textView2) {
                if(noises[1] != null) WhiteNoiseClient.getInstance().stop(noises[1].id);
                noises[1] = null;
                currentIndex = 1;
                NoticeSender.vibrate(50L);
                refreshViews();
            }

            @Override
            public void onImage2LongClick(ImageView imageView2) {
                if(noises[1] != null) WhiteNoiseClient.getInstance().stop(noises[1].id);
                noises[1] = null;
                currentIndex = 1;
                NoticeSender.vibrate(50L);
                refreshViews();
            }

            @Override
            public void onVolume2Changed(SeekBar seekBar2, int progress, boolean fromUser) {
                if(!fromUser) return;
                volumes[1] = progress;
                refreshViews();
            }

            @Override
            public void onTitleClick(TextView textView) {
                showNameDialog();
            }

            @Override
            public void onName1Click(TextView textView3) {
                enabled[0] = !enabled[0];
                refreshViews();
            }

            @Override
            public void onImage1LongClick(ImageView imageView1) {
                if(noises[0] != null) WhiteNoiseClient.getInstance().stop(noises[0].id);
                noises[0] = null;
                currentIndex = 0;
                NoticeSender.vibrate(50L);
                refreshViews();
            }

            @Override
            public void onVolume1Changed(SeekBar seekBar1, int progress, boolean fromUser) {
                if(!fromUser)  return;
                volumes[0] = progress;
                refreshViews();
            }

            @Override
            public void onName3Click(TextView textView3) {
                enabled[2] = !enabled[2];
                refreshViews();
            }

            @Override
            public void onAddImage1Click(ImageView imageView1) {
                ToastUtil.show(R.string.white_noise_click_below_to_add_long_press_to_delete);
            }

        });

    }

    /**
     * True if any slot holds a noise, enabled or not.
     */
    public boolean hasAnyNoise() {
        for (int i = 0; i < noises.length ; i++)
            if(noises[i] != null) return true;
        return false;
    }


    public final void showNameDialog() {
        // The dialog lets the user rename the list; the change is kept in listName and shown in
        // the title, and it is stored only when saveToSaver runs.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight){

            public EditText nameInput;

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameInput = (EditText) dialog.findViewById(R.id.white_list_name);
                // A null name is shown as empty text, with the cursor placed at its end.
                String name = listName == null ? "" : listName;
                nameInput.setText(name);
                nameInput.setSelection(name.length());
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                String newName = nameInput.getText().toString();
                // Names longer than 34 characters are rejected with a toast. The method returns
                // before the superclass handler runs and before listName changes.
                if(newName.length() > 34) {
                    ToastUtil.show(R.string.white_noise_name_keep_within_34_chars);
                    return;
                }
                listName = newName;
                controllerView.setListNameText(listName,true);
                super.onPositiveActionClicked(dialog);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal is handled the same way as a cancel.
                super.onCancel(dialog);
            }
        };
        builder.contentView(R.layout.dialog_white_noise_edit_name);

        builder.title(activity.getString(R.string.enter_white_noise_list_name));
        builder.positiveAction(activity.getString(R.string.confirm));
        builder.negativeAction(activity.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Uses the same checks as the play button, so playback may not actually start.
     */
    public void startPlayback(){
        playing = true;
        refreshPlayState();
    }

    /**
     * Stops the sounds and the countdown; startPlayback picks them up again.
     */
    public void pausePlay(){
        playing = false;
        refreshPlayState();
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so each start cancels the old timer and
     * makes a new one. The task runs on that timer's thread. It is scheduled with no delay, so the
     * first tick runs at once.
     */
    public void startTimer(){
        if(timer!=null) timer.cancel();
        timer = new Timer("WhiteNoiseEditPresenter");
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The tick is counted before the remaining time is computed. For a 30 minute
                // duration, the first tick shows 1,800,000 - 500 = 1,799,500 ms, which is 29
                // minutes and 59 seconds.
                elapsedMillis += 500;
                long rest = durationMinutes * 60 * 1000 - elapsedMillis;
                if (rest <= 0) {
                    // On expiry the countdown is reset and this timer is cancelled from inside its
                    // own task. refreshViews is posted to the view's thread because it touches
                    // views and stops the sounds now that playing is false.
                    playing = false;
                    elapsedMillis = 0;
                    controllerView.setTimeText("00:00",false);
                    stopTimer();
                    controllerView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshViews();
                        }
                    });
                    return;
                }
                int hours = (int) (rest / (1000 * 60 * 60));
                int minutes = (int) ((rest - (1000L * 60 * 60 * hours)) / (1000 * 60));
                int seconds = (int) ((rest - (1000L * 60 * 60 * hours) - (1000 * 60 * minutes)) / 1000);
                // Alternate between the two formats on every tick
                if (elapsedMillis / 500 % 2 == 0) {
                    if (hours > 0) {
                        controllerView.setTimeText(StringUtil.formatThreePartsWith(hours, minutes, seconds, " "),false);
                    } else {
                        controllerView.setTimeText(StringUtil.joinTimeParts(minutes, seconds, " "),false);
                    }
                }else{
                    if (hours > 0) {
                        controllerView.setTimeText(StringUtil.formatThreeParts(hours, minutes, seconds),false);
                    } else {
                        controllerView.setTimeText(StringUtil.formatTwoParts( minutes, seconds),false);
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 500);
    }

    public void stopTimer(){
        // Cancelling is repeatable, and the reference is kept. A later startTimer cancels it again
        // harmlessly before creating a new timer.
        if(timer!=null) timer.cancel();
    }

    /**
     * Same as pausePlay: clears playing and lets refreshPlayState stop the timer and silence every
     * slot.
     */
    public void stopPlayback(){
        playing = false;
        refreshPlayState();
    }
}
