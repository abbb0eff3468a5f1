package com.pl.getaway.component.Activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.WeekDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.AidlConnection;
import app.core.AppInfoUtil;
import app.core.ModifyCheckOptions;
import app.core.SituationHandler;
import app.core.VipManager;

/**
 * Base of the screens that add or edit a job (pomodoro, punishment, sleep, app monitor). It reads
 * which job from the intent, lets the subclass build its setting views (inflateSettingViews) and
 * then load the job into them (loadData), and shows them under the common rows: the name, the time range, the
 * weekdays and the holiday/workday/"from the end" switches. The save button asks canSaveHandler and
 * then saveSituation. The screen is bound to the app's service so that running jobs can be checked.
 */
public abstract class BaseAddISituationHandlerActivity<T extends SituationHandler> extends BaseActivity
        implements ModifyCheckOptions {
    public static final String EXTRA_POSITION = "com.pl.getaway.situation.punish.position";
    public static final String EXTRA_SAVE_IN_NEW_SITUATION = "save_in_new_situation_flag";

    /**
     * The job being edited, and the job as it was stored (the same object unless saved as new).
     */
    public T editHandler;
    public T originHandler;
    /**
     * Position of the job in its list, -1 for a new job.
     */
    public int position = -1;
    public boolean saveInNewSituation;
    public boolean isAdd;
    /**
     * Whether the job is (to be) in use.
     */
    public boolean isUsing;
    /**
     * Set when saving will switch the job on.
     */
    public boolean willActivate;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public List<WeekDay> weekDays = new ArrayList<>();
    public boolean holiday;
    public boolean workday;
    public boolean fromEnd;

    public Context context;
    public View rootView;
    public View normalSettingView;
    public View advanceSettingView;
    public TextView nameTitleView;
    public EditText nameEdit;
    public TextView timeTitleView;
    public TextView startTimeView;
    public TextView endTimeView;
    public final List<CheckBox> weekDayBoxes = new ArrayList<>();
    public CheckBox holidayBox;
    public CheckBox workdayBox;
    public CheckBox fromEndBox;
    public GetAwayAidl getAwayAidl;
    public AidlConnection serviceConnection;

    /**
     * Reads or creates the job to edit and fills the form fields from it; runs after initViews.
     */
    public void loadData() {
    }

    /**
     * Builds normalSettingView and advanceSettingView.
     */
    public void inflateSettingViews() {
    }

    /**
     * Called once all views exist.
     */
    public void initViews() {
    }

    /**
     * Refreshes the text that tells when the job runs next.
     */
    public void refreshDistanceText() {
    }

    /**
     * The job built from the form.
     */
    public T createHandler() {
        return null;
    }

    /**
     * Checks the form before saving; false keeps the screen open (the check says why).
     */
    public boolean canSaveHandler() {
        return true;
    }

    /**
     * Stores the job and closes the screen.
     */
    public void saveSituation() {
    }

    public String getTitleText() {
        return "";
    }

    public String getSubtitle() {
        return "";
    }

    /**
     * Word that the help entry searches the common problems for.
     */
    @Nullable
    public String getQueryWord() {
        return null;
    }

    /**
     * Key of this job's switch (or of the draft of a new job), under which its close condition and
     * monitor state are kept.
     */
    @Nullable
    public String getTagKey() {
        return null;
    }

    public String getTypeKey() {
        return "";
    }

    /**
     * The close condition of this screen is the one of the job's switch (getTagKey()).
     */
    @Nullable
    @Override
    public String getCloseConditionTargetKey() {
        return getTagKey();
    }

    /**
     * Called once the job has been stored: the screen reports RESULT_OK to its caller.
     */
    public void onHandlerSaved(SituationHandler handler) {
        setResult(RESULT_OK);
    }

    /**
     * Whether the job starts by itself at its start time (otherwise it has no end time).
     */
    public boolean isAutoStartEnabled() {
        return true;
    }

    /**
     * Whether more than one weekday may be picked.
     */
    public boolean isMultiSelectEnabled() {
        return true;
    }

    /**
     * Runs the action when settings may be changed now (no pending delay, no blocking close
     * condition).
     */
    public void runIfCanModify(Runnable action) {
        if (DelaySettingUtil.checkModifyWithOptions(null, this)) {
            action.run();
        }
    }

    /**
     * The plain confirmation before a change: true when settings may be changed now.
     */
    public static boolean confirmSave(BaseActivity activity) {
        return DelaySettingUtil.checkModify(null);
    }

    /**
     * True when the change may be saved at once: it is saved as a new item, or it passes its
     * check. Otherwise the message is shown and false returned; the dialog's button runs onConfirm
     * (for example, back to the save dialog, or saving anyway).
     */
    public static boolean confirmSave(BaseActivity activity, boolean saveAsNew, boolean canSave, String message,
                                      boolean cancelable, @Nullable Runnable onConfirm) {
        if (saveAsNew || canSave) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                });
        if (onConfirm != null) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.show();
        return false;
    }

    public boolean confirmSave(boolean saveAsNew, boolean canSave, String message, boolean cancelable) {
        return confirmSave(this, saveAsNew, canSave, message, cancelable, null);
    }

    /**
     * Shows the apps of a list used by the job; its button opens the list for editing (a list
     * other than the default one needs the given privilege).
     */
    public void showAppListDialog(List appInfos, boolean isDefault, String title,
                                  VipDialogHelper.VipFunction vipFunction, Runnable onEdit) {
        StringBuilder names = new StringBuilder();
        if (appInfos != null) {
            for (Object info : appInfos) {
                String name = info instanceof ApplicationInfo
                        ? AppInfoUtil.getAppLabel(this, ((ApplicationInfo) info).packageName) : String.valueOf(info);
                names.append(names.length() == 0 ? "" : "\n").append(name);
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(names.toString())
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.modified, (dialog, which) -> {
                    if (isDefault || VipManager.getInstance().canUsePrivilege(vipFunction)) {
                        onEdit.run();
                    } else {
                        VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, vipFunction);
                    }
                })
                .show();
    }

    /**
     * Whether edits of the screen may be stored now.
     */
    public static boolean isSituationReady(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        saveInNewSituation = intent.getBooleanExtra(EXTRA_SAVE_IN_NEW_SITUATION, false);
        isAdd = position == -1 || saveInNewSituation;

        buildContentView();
        inflateSettingViews();
        LinearLayout form = (LinearLayout) rootView.findViewById(R.id.content);
        if (normalSettingView != null) {
            form.addView(normalSettingView, form.getChildCount() - 1);
        }
        if (advanceSettingView != null) {
            form.addView(advanceSettingView, form.getChildCount() - 1);
        }
        initViews();
        loadData();
        // A new job takes the state its handler is created with (in use); an edited one keeps its own.
        isUsing = editHandler != null && editHandler.isIsusing();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getTitleText());
            getSupportActionBar().setSubtitle(getSubtitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        refreshTimeViews();
        refreshDistanceText();

        serviceConnection = new AidlConnection(new AidlConnection.AidlConnectionCallback() {
            @Override
            public void onConnected(GetAwayAidl aidl) {
                getAwayAidl = aidl;
            }

            @Override
            public void binderDied() {
                getAwayAidl = null;
                GetAwayService.startServiceCompat();
            }
        });
        bindService(new Intent(this, GetAwayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void buildContentView() {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar);
        ScrollView scroll = new ScrollView(this);
        LinearLayout form = new LinearLayout(this);
        form.setId(R.id.content);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        scroll.addView(form);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The name row: its text, and in edit mode the field (pomo_name_* of the subclasses).
        LinearLayout nameRow = new LinearLayout(this);
        nameRow.setId(R.id.pomo_name_layout);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        nameTitleView = new TextView(this);
        nameTitleView.setId(R.id.pomo_name);
        nameTitleView.setTextSize(18);
        nameRow.addView(nameTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextInputLayout nameEditLayout = new TextInputLayout(this);
        nameEditLayout.setId(R.id.pomo_name_edit_layout);
        nameEditLayout.setVisibility(View.GONE);
        nameEdit = new TextInputEditText(nameEditLayout.getContext());
        nameEdit.setId(R.id.pomo_name_edit);
        nameEdit.setSingleLine(true);
        nameEditLayout.addView(nameEdit);
        nameRow.addView(nameEditLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView toEdit = new ImageView(this);
        toEdit.setId(R.id.pomo_name_to_edit);
        toEdit.setImageResource(R.drawable.ic_edit_job_name);
        nameRow.addView(toEdit);
        form.addView(nameRow);

        timeTitleView = new TextView(this);
        timeTitleView.setPadding(0, padding, 0, 0);
        form.addView(timeTitleView);
        LinearLayout timeRow = new LinearLayout(this);
        timeRow.setGravity(Gravity.CENTER_VERTICAL);
        startTimeView = new TextView(this);
        startTimeView.setTextSize(22);
        startTimeView.setOnClickListener(v -> pickTime(true));
        endTimeView = new TextView(this);
        endTimeView.setTextSize(22);
        endTimeView.setPadding(padding, 0, 0, 0);
        endTimeView.setOnClickListener(v -> pickTime(false));
        timeRow.addView(startTimeView);
        timeRow.addView(endTimeView);
        form.addView(timeRow);

        LinearLayout weekRow = new LinearLayout(this);
        weekRow.setOrientation(LinearLayout.HORIZONTAL);
        for (WeekDay day : WeekDay.values()) {
            if (day == WeekDay.NULL) {
                continue;
            }
            CheckBox box = new CheckBox(this);
            box.setText(day.getShortWeekDayCH());
            box.setTag(day);
            box.setOnClickListener(v -> onWeekDayClicked((CheckBox) v));
            weekDayBoxes.add(box);
            weekRow.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        form.addView(weekRow);
        holidayBox = new CheckBox(this);
        holidayBox.setText(R.string.holiday_in_law);
        holidayBox.setOnCheckedChangeListener((b, checked) -> {
            holiday = checked;
            refreshDistanceText();
        });
        workdayBox = new CheckBox(this);
        workdayBox.setText(R.string.weekday_workday);
        workdayBox.setOnCheckedChangeListener((b, checked) -> {
            workday = checked;
            refreshDistanceText();
        });
        fromEndBox = new CheckBox(this);
        fromEndBox.setText(R.string.start_from_end);
        fromEndBox.setOnCheckedChangeListener((b, checked) -> {
            fromEnd = checked;
            refreshDistanceText();
        });
        form.addView(holidayBox);
        form.addView(workdayBox);
        form.addView(fromEndBox);

        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(v -> {
            if (canSaveHandler()) {
                saveSituation();
            }
        });
        form.addView(save);

        rootView = root;
        setContentView(root);
        setSupportActionBar(toolbar);
    }

    private void pickTime(boolean start) {
        runIfCanModify(() -> new TimePickerDialog(this, (picker, hour, minute) -> {
            if (start) {
                startHour = hour;
                startMinute = minute;
            } else {
                endHour = hour;
                endMinute = minute;
            }
            refreshTimeViews();
            refreshDistanceText();
        }, start ? startHour : endHour, start ? startMinute : endMinute, true).show());
    }

    private void onWeekDayClicked(CheckBox box) {
        WeekDay day = (WeekDay) box.getTag();
        weekDays.remove(WeekDay.NULL);
        if (box.isChecked()) {
            if (!isMultiSelectEnabled()) {
                weekDays.clear();
            }
            if (!weekDays.contains(day)) {
                weekDays.add(day);
            }
        } else {
            weekDays.remove(day);
        }
        refreshTimeViews();
        refreshDistanceText();
    }

    /**
     * Shows the form fields (time range, weekdays, switches) in the common rows.
     */
    public void refreshTimeViews() {
        startTimeView.setText(String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute));
        endTimeView.setText(String.format(Locale.getDefault(), "- %02d:%02d", endHour, endMinute));
        endTimeView.setVisibility(isAutoStartEnabled() ? View.VISIBLE : View.GONE);
        for (CheckBox box : weekDayBoxes) {
            box.setChecked(weekDays.contains((WeekDay) box.getTag()));
        }
        holidayBox.setChecked(holiday);
        workdayBox.setChecked(workday);
        fromEndBox.setChecked(fromEnd);
        if (TextUtils.isEmpty(nameTitleView.getText())) {
            nameTitleView.setText(R.string.no_name_job);
        }
    }

    public void setTimeTitle(String title) {
        timeTitleView.setText(title);
    }

    public void setEndTimeVisible(boolean visible) {
        endTimeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        try {
            unbindService(serviceConnection);
        } catch (Throwable ignored) {
            // not bound
        }
        super.onDestroy();
    }
}
