/*
 * Custom view that builds a pomodoro plan as a horizontal list of work and rest items, or, in
 * display mode, shows the running plan and offers skipping ahead or skipping the punishment.
 * onFinishInflate inflates the layout and wires the listeners, and setup must follow it to choose
 * the mode, attach the plan and open or hide the time picker panel. In edit mode, adapter taps set
 * editingItem and open the picker, then confirm, delete or cancel write back into the shared plan
 * and close it. While attached, the view binds the service whose remoteService and currentIndex
 * the polling task and dialogs use.
 */
package com.pl.getaway.view;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pl.getaway.getaway.R;
import app.core.Analytics2;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAdapter;
import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan;
import com.pl.getaway.component.GetAwayService;
import app.core.PreferenceUtil;
import com.pl.getaway.handler.PunishHandler;
import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import app.core.DebugLog;
import app.core.ToastUtil;
import com.pl.sweepselect.SweepSelect;
import com.pl.wheelview.WheelView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter reports item taps back through the listener methods onAddClick, onJobClick and
 * onRestClick.
 */
public class PomoAddView extends FrameLayout implements PomodoroAdapter.PomodoroAdapterListener
{

    SwipeMenuRecyclerView recyclerView;
    WheelView timePicker;
    RelativeLayout timePickerLayout;
    ImageView confirmButton, cancelButton, deleteButton;
    TipSplashView tipView;
    SweepSelect quickSelect;
    PomodoroAdapter adapter;
    /**
     * Wheel labels run 5, 10, ... 240. Wheel index i stands for (i + 1) * 5 minutes, so index 4 is
     * 25 minutes.
     */
    ArrayList<String> timeOptions;
    /**
     * Set by the mode radio group. Confirm uses it to make the item type 1 (work) or 2 (rest).
     */
    boolean jobMode = true;
    PomodoroPlan pomoBean;
    public boolean editMode;
    /**
     * Item the picker is editing. When it is null, confirm appends a new item instead of changing
     * one.
     */
    PomodoroPlan.PomodoroItem editingItem;
    /**
     * Last wheel index reported by the wheel listener. Confirm falls back to it when getSelected
     * returns -1.
     */
    int selectedIndex;
    private RadioGroup modeGroup;
    PomodoroSituationHandler situationHandler;
    PomoCallback callback;

    /**
     * Every constructor starts in edit mode, and setup later replaces this with the mode it is
     * given.
     */
    public PomoAddView(Context context)
    {
        super(context);
        editMode = true;
    }

    public PomoAddView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        editMode = true;
    }

    public PomoAddView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        editMode = true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PomoAddView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        editMode = true;
    }

    public void setCallbackListener(PomoCallback listener){
        callback = listener;
    }

    /**
     * Must run after onFinishInflate, because it uses recyclerView, tipView and timePickerLayout,
     * which are looked up there. In edit mode a null plan becomes a new empty one.
     */
    public final void setup(boolean editMode, PomodoroPlan pomoPlan, PomodoroSituationHandler situationHandler)
    {
        this.editMode = editMode;
        this.situationHandler = situationHandler;
        pomoBean = pomoPlan;
        if (editMode)
        {
            if (pomoBean == null){
                pomoBean = new PomodoroPlan();
            }
            // the trailing empty item is shown as the add button
            pomoBean.addItem(new PomodoroPlan.PomodoroItem("", 0, 0));
            Analytics2.onEvent("click_pomo_edit_mode");
        }else{
            // In display mode the passed plan is ignored and the handler's plan is shown, so
            // situationHandler must not be null here.
            pomoBean = situationHandler.getPomoAddBean();
            // Turns off drag so the running plan's order cannot change.
            recyclerView.setLongPressDragEnabled(false);
            Analytics2.onEvent("click_pomo_display_mode");
        }
        adapter = new PomodoroAdapter(pomoBean, this);
        recyclerView.setAdapter(adapter);
        if (this.editMode){
            tipView.setTipStrings(new String[]{getString(R.string.click_to_save_pomo)});
        }else{
            tipView.setTipStrings(new String[]{getString(R.string.click_to_exit), getString(R.string.long_click_to_jump)});
            // In display mode, a long press on the start tip opens a dialog that asks whether to
            // skip the punishment.
            tipView.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight)
                    {
                        @Override
                        protected void onBuildDone(Dialog dialog)
                        {
                            dialog.layoutParams(-1, -2);
                        }

                        @Override
                        public void onPositiveActionClicked(DialogFragmentHelper handler)
                        {
                            super.onPositiveActionClicked(handler);
                            // When the handler reports it is in use, the punishment is skipped
                            // locally through PunishHandler. Otherwise the request goes to the
                            // bound service, and nothing happens if it is not bound yet.
                            if (PomoAddView.this.situationHandler.isIsusing()){
                                PunishHandler.skipPunish();
                            }else {
                                if (remoteService != null) {
                                    try
                                    {
                                        remoteService.skipPunish(null);
                                        ToastUtil.show(R.string.skip_punish_done);
                                    }
                                    catch (RemoteException e)
                                    {
                                        ToastUtil.show(getString(R.string.failed_retry_please));
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Analytics2.onEvent("click_pomo_skip_punish");
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragmentHelper handler)
                        {
                            super.onNegativeActionClicked(handler);
                        }
                    };
                    builder.positiveAction(getString(R.string.confirm)).negativeAction(getString(R.string.cancel));
                    if (PomoAddView.this.situationHandler.isIsusing()) {
                        // Builds an HTML message with the needed points in red and the stored
                        // points in green. Newlines become <br /> because Html.fromHtml would drop
                        // them. The not-enough note is added only when needed exceeds stored and
                        // stored is above zero, for example needing 10 with 3 stored.
                        int point = PreferenceUtil.getInt("both_tag_points", 0);
                        int needPoint = PunishHandler.getPoints();
                        builder.message(Html.fromHtml(getContext().getString(R.string.skip_punish_confirm,
                                "<font color=\"#FF0000\">" + "<b>" + needPoint + "</b>" + "</font>",
                                "<font color=\"#279B5E\">" + "<b>" + point + "</b>" + "</font>").replace("\n", "<br />") + (needPoint > point && point > 0?getString(R.string.skip_punish_confirm_not_enouth).replace("\n", "<br />"):"")));
                    }else{
                        builder.message(getString(R.string.skip_punish_confirm_without_point));
                    }
                    // The context must be a BaseActivity, or the cast fails.
                    DialogFragmentHelper.newInstance(builder).show(((BaseActivity)getContext()).getSupportFragmentManager(), null);
                    Analytics2.onEvent("click_pomo_skip_punish_show");
                    // The host callback is told of the long press after the dialog has been shown.
                    if (callback != null){
                        callback.onLongClickListener(view);
                    }
                    return true;
                }
            });
        }
        // Size 1 in edit mode means only the trailing placeholder exists, so the plan was empty.
        // The picker opens at once with the placeholder highlighted.
        if (this.editMode && pomoBean.items.size() == 1)
        {
            showTimePicker();
            adapter.selectedPosition = 0;
            adapter.highlightCurrent();
        }
        else
        {
            adapter.refresh();
            if (this.editMode){
                // INVISIBLE keeps the panel's space in the layout so it can be shown later. In
                // display mode GONE removes it, since the picker is never used there.
                timePickerLayout.setVisibility(INVISIBLE);
            }else {

                timePickerLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Inflates view_pomo_add into this view, finds the child views and wires all listeners.
     * Everything later, including setup, depends on these fields being set.
     */
    @Override
    protected void onFinishInflate()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pomo_add, this, true);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.pomo_list);
        timePicker = (WheelView) findViewById(R.id.time_picker);
        timePickerLayout = (RelativeLayout) findViewById(R.id.pomo_time_picker_rl);
        confirmButton = (ImageView) findViewById(com.pl.getaway.getaway.R.id.confirm);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        deleteButton = (ImageView) findViewById(R.id.delete);
        tipView = (TipSplashView) findViewById(R.id.start_pomodoro);
        quickSelect = (SweepSelect) findViewById(R.id.pomo_time_quick);
        modeGroup = (RadioGroup) findViewById(R.id.mode_rg);
        // Only records the mode. The type is applied when confirm is pressed.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.mode_pomo)
                {
                    jobMode = true;
                    Analytics2.onEvent("click_pomo_job");
                }
                else if (checkedId == R.id.mode_rest)
                {
                    Analytics2.onEvent("click_pomo_rest");
                    jobMode = false;
                }
            }
        });
        quickSelect.setOnSelectResultListener(new SweepSelect.OnSelectResultListener()
        {
            // The quick-time labels are read once, when the listener is created.
            String[] quickTimes = getResources().getStringArray(R.array.pomo_time_quick);
            @Override
            public void onSelectResult(boolean[] result)
            {
                // Only the first selected entry counts. Its label without "Min" is parsed as
                // minutes and mapped to the wheel index minutes / 5 - 1, so "30Min" gives index 5.
                // A label that fails to parse keeps 5 minutes, which is index 0.
                for (int i = 0; i < result.length; i++)
                {
                    if (!result[i])
                        continue;
                    String quick = quickTimes[i].replaceAll("Min", "");
                    int realNum = 5;
                    try{
                        realNum = Integer.parseInt(quick);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    timePicker.setDefault(realNum/5 - 1);
                    Analytics2.onEvent("value_pomo_time_quick", String.valueOf(realNum));
                    break;
                }
            }
        });
        timeOptions = new ArrayList<>();
        // Builds 48 options, from 5 to 240 minutes in steps of 5.
        for (int i = 5; i <= 240; i += 5)
        {
            timeOptions.add(String.valueOf(i));
        }
        timePicker.setData(timeOptions);
        // Index 4 selects 25 minutes as the starting duration.
        timePicker.setDefault(4);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setItemViewSwipeEnabled(false);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener()
        {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition)
            {
                // Moves change the plan only in edit mode. Returning true in every case reports
                // the move as handled to the list.
                if (editMode){
                    if (pomoBean == null || pomoBean.items.size() == 0){
                        return true;
                    }
                    // the trailing add button cannot be moved
                    if (fromPosition == pomoBean.items.size() - 1 || toPosition == pomoBean.items.size() - 1){
                        View view = recyclerView.getChildAt(fromPosition);
                    } else {
                        // Both positions are bounds-checked, and the plan list is swapped before
                        // the adapter is told of the move, so the data and the views stay in step.
                        if(fromPosition < pomoBean.items.size() && toPosition < pomoBean.items.size()){
                            Collections.swap(pomoBean.items, fromPosition, toPosition);
                            adapter.b(fromPosition, toPosition);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onItemDismiss(int position)
            {
                DebugLog.log("onItemDismiss+"+position);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel collapses the panel by scaling its height to 0 and leaves the plan
                // untouched. The start tip reads scaleY to tell whether the picker is still open.
                timePickerLayout.clearAnimation();
                timePickerLayout.animate().scaleY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).start();
                adapter.refresh();
                Analytics2.onEvent("click_pomo_cancel");
            }
        });
        deleteButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When editingItem is null (an add was in progress), nothing is removed and the
                // panel just closes.
                if (editingItem != null)
                {
                    // The position is read before removal so the adapter is given the item's old
                    // index.
                    int foundPosition = pomoBean.items.indexOf(editingItem);
                    pomoBean.items.remove(editingItem);
                    adapter.e(foundPosition);
                }
                timePickerLayout.clearAnimation();
                timePickerLayout.animate().scaleY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).start();
                adapter.refresh();
                Analytics2.onEvent("click_pomo_del");
            }
        });
        timePicker.setOnSelectListener(new WheelView.OnWheelSelectListener()
        {
            @Override
            public void onWheelChanged(int index, String value)
            {
                selectedIndex = index;
            }

            @Override
            public void onWheelSelected(int index, String value)
            {
                selectedIndex = index;
            }
        });
        confirmButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // getSelected can return -1, in which case the index last reported by the wheel
                // listener is used.
                int time = timePicker.getSelected();
                if (time == -1)
                {
                    time = selectedIndex;
                }
                if (editingItem == null)
                {
                    // New items are type 1 for work or 2 for rest. The item is inserted before the
                    // placeholder, and the adapter calls handle the new item's and the
                    // placeholder's positions.
                    editingItem = new PomodoroPlan.PomodoroItem("", jobMode ? 1 : 2, (time + 1) * 5);
                    // With items [A, placeholder], the new item goes to index 1 and the
                    // placeholder moves to index 2. The adapter calls then receive 1 and 2.
                    pomoBean.items.add(pomoBean.items.size() - 1, editingItem);
                    adapter.d(pomoBean.items.size() - 2);
                    adapter.c(pomoBean.items.size() - 1);
                }
                else
                {
                    // The item is changed in place, so the plan already holds the new duration and
                    // only a redraw is needed. editingItem stays set after an add, so a second
                    // confirm edits that same item.
                    editingItem.minutes = (time + 1) * 5;
                    editingItem.type = jobMode ? 1 : 2;
                    adapter.itemAdapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(pomoBean.items.size() - 1);
                }
                timePickerLayout.clearAnimation();
                timePickerLayout.animate().scaleY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).start();
                adapter.refresh();
                Analytics2.onEvent("click_pomo_confirm");
            }
        });
        tipView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker counts as open when it is shown and not collapsed. In that case a
                // hint dialog appears and the start callback is not called.
                if (timePickerLayout.isShown() && timePickerLayout.getScaleY() > 0)
                {
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight);
                    builder.message(getString(R.string.pomo_add_view_quit_hint)).positiveAction(getString(R.string.confirm_known));
                    DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity)getContext()).getSupportFragmentManager(), null);
                }
                else
                {
                    if (callback != null){
                        callback.onClickListener(v);
                    }
                    Analytics2.onEvent("click_pomo_start_btn");
                }
            }
        });

        findViewById(R.id.hint).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // callback is used here without a null check, so it must be set before the hint is
                // tapped.
                SwitchTextView.show(v, callback.getHintText());
            }
        });

        super.onFinishInflate();
    }

    private String getString(int id){
        return getContext().getString(id);
    }

    /**
     * Does nothing in display mode. The wheel index comes from minutes / 5 - 1, so 25 minutes
     * gives index 4. A duration of 0 or 1, such as the placeholder's 0, goes to index 0.
     */
    private void showTimePicker()
    {
        if (editMode){
            timePickerLayout.setVisibility(VISIBLE);
            if (editingItem == null)
            {
                timePicker.setDefault(4);
            }
            else
            {
                if (editingItem.minutes > 1)
                {
                    timePicker.setDefault(editingItem.minutes / 5 - 1);
                }
                else
                {
                    timePicker.setDefault(0);
                }
            }
            timePickerLayout.clearAnimation();
            timePickerLayout.animate().scaleY(1).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).start();
        }
    }

    /**
     * In edit mode, clearing editingItem makes the next confirm append a new item in work mode. In
     * display mode any tap tries to move on to the next item.
     */
    @Override
    public void onAddClick(View v)
    {
        if (editMode){
            editingItem = null;
            modeGroup.check(R.id.mode_pomo);
            showTimePicker();
            adapter.showMenu(v);
            Analytics2.onEvent("click_pomo_modify_add");
        }else{
            tryNextPomo();
        }
    }

    @Override
    public void onJobClick(View v, PomodoroPlan.PomodoroItem item)
    {
        if (editMode){
            editingItem = item;
            modeGroup.check(R.id.mode_pomo);
            showTimePicker();
            adapter.showMenu(v);
            Analytics2.onEvent("click_pomo_modify_job");
        }else{
            tryNextPomo();
        }
    }

    @Override
    public void onRestClick(View v, PomodoroPlan.PomodoroItem item)
    {
        if (editMode){
            editingItem = item;
            modeGroup.check(R.id.mode_rest);
            showTimePicker();
            adapter.showMenu(v);
            Analytics2.onEvent("click_pomo_modify_rest");
        }else{
            tryNextPomo();
        }
    }

    /**
     * Acts only when currentIndex, last written by the polling task, points inside the plan.
     * During a rest item it asks for confirmation and then has the service start item currentIndex
     * + 1. During a work item it only shows a toast asking the user to wait.
     */
    private void tryNextPomo(){
        if (pomoBean.items.size() > currentIndex && currentIndex >= 0){
            if (pomoBean.items.get(currentIndex).isResting()){
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple_Light)
                {
                    @Override
                    public void onPositiveActionClicked(DialogFragmentHelper handler)
                    {
                        if (remoteService != null){
                            try
                            {
                                remoteService.startNextPomo(currentIndex + 1);
                            }
                            catch (RemoteException e)
                            {
                                e.printStackTrace();
                                ToastUtil.show(getString(R.string.failed_retry_please));
                            }
                        }
                        Analytics2.onEvent("click_pomo_next_pomo");
                        super.onPositiveActionClicked(handler);
                    }
                };
                builder.message(getString(R.string.resting_now_should_jump_next)).positiveAction(getString(R.string.confirm)).negativeAction(getString(R.string.cancel));
                DialogFragmentHelper.newInstance(builder).show(((BaseActivity)getContext()).getSupportFragmentManager(), null);
                Analytics2.onEvent("click_pomo_next_pomo_show");
            }else{
                ToastUtil.show(getString(R.string.pomoing_please_wait));
            }
        }
    }

    /**
     * Set when the service connects and cleared when it disconnects. Each use checks it for null
     * first.
     */
    GetAwayAidl remoteService;
    private PomoServiceConnection serviceConnection;
    /**
     * Index of the running item as reported by the service's pomoIndex. It is updated by the
     * polling task and stays 0 until then.
     */
    int currentIndex;

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // A new connection is made on each attach, and BIND_AUTO_CREATE starts the service if it
        // is not running.
        serviceConnection = new PomoServiceConnection();
        Intent serviceIntent = new Intent(getContext(), GetAwayService.class);
        getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The polling task cancels and clears this timer once the plan has finished.
     */
    public Timer timer;
    public TimerTask timerTask;

    @Override
    protected void onDetachedFromWindow()
    {
        try{
            // Failures are ignored, for example when the bind never succeeded.
            getContext().unbindService(serviceConnection);
        }catch (Throwable ignored){}
        super.onDetachedFromWindow();
    }

    /**
     * Host hooks: time-up from the polling task, the hint text, and clicks or long presses on the
     * start tip.
     */
    public interface PomoCallback{
        void onTimeUp();
        String getHintText();
        void onClickListener(View view);
        void onLongClickListener(View view);
    }

    public final class PomoServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, final IBinder binder)
        {
            if(DebugLog.isDebug()){
                DebugLog.log("service connecting");
            }
            // Wraps the binder in the AIDL interface that the rest of the view calls.
            remoteService = GetAwayAidl.Stub.asInterface(binder);
            try
            {
                // If linking fails because the binder is already dead, the error is only printed,
                // and remoteService still refers to the new binder.
                binder.linkToDeath(new IBinder.DeathRecipient()
                {
                    @Override
                    public void binderDied()
                    {
                        // Unlinking first means this recipient handles a single death. Errors from
                        // starting the service are then swallowed.
                        binder.unlinkToDeath(this, 0);
                        // restart the service once its binder dies
                        Intent serviceIntent = new Intent(getContext(), GetAwayService.class);
                        try
                        {
                            getContext().startService(serviceIntent);
                        }
                        catch (Throwable t){}
                    }
                }, 0);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            if(DebugLog.isDebug()){
                DebugLog.log("service="+binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            if(DebugLog.isDebug()){
                DebugLog.log("service disconnecting");
            }
            // Cleared so that later calls skip the service instead of using a dead binder.
            remoteService = null;
        }
    }
}
