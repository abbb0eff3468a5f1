package com.pl.getaway.databinding;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.sleep.SleepSituationItemViewModel;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * Data binding of the layout item_sleep_situation_list_normal.xml: setViewModel keeps the
 * viewModel whose observable fields the bound views follow.
 */
public final class ItemSleepSituationListNormalBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout itemRoot;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout clickArea;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView reservedText;

    @NonNull
    public final TextView stateText;

    @NonNull
    public final TextView handleNow;

    @NonNull
    public final CloseConditionSwitch closeSwitch;

    @NonNull
    public final View situationCheck;

    @NonNull
    public final TextView situationInfoName;

    @NonNull
    public final TextView situationInfoWeek;

    @NonNull
    public final TextView situationInfoTime;

    @NonNull
    public final TextView situationInfoDistance;

    @Nullable
    private SleepSituationItemViewModel viewModel;

    private boolean dirty = true;

    public ItemSleepSituationListNormalBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout itemRoot, @NonNull LinearLayout container,
            @NonNull LinearLayout clickArea, @NonNull ImageView iconView,
            @NonNull TextView nameText, @NonNull TextView timeText, @NonNull TextView summaryText,
            @NonNull TextView reservedText, @NonNull TextView stateText,
            @NonNull TextView handleNow, @NonNull CloseConditionSwitch closeSwitch,
            @NonNull View situationCheck, @NonNull TextView situationInfoName,
            @NonNull TextView situationInfoWeek, @NonNull TextView situationInfoTime,
            @NonNull TextView situationInfoDistance) {
        super((Object) null, rootView, 4);
        // Lets the library find this binding from its root when the root is attached.
        setRootTag(rootView);
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.container = container;
        this.clickArea = clickArea;
        this.iconView = iconView;
        this.nameText = nameText;
        this.timeText = timeText;
        this.summaryText = summaryText;
        this.reservedText = reservedText;
        this.stateText = stateText;
        this.handleNow = handleNow;
        this.closeSwitch = closeSwitch;
        this.situationCheck = situationCheck;
        this.situationInfoName = situationInfoName;
        this.situationInfoWeek = situationInfoWeek;
        this.situationInfoTime = situationInfoTime;
        this.situationInfoDistance = situationInfoDistance;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Stores viewModel and schedules a rebind; the views follow its observable fields from then on.
     */
    public void setViewModel(@Nullable SleepSituationItemViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        SleepSituationItemViewModel viewModel = this.viewModel;
        updateRegistration(0, viewModel == null ? null : viewModel.nameText);
        updateRegistration(1, viewModel == null ? null : viewModel.timeText);
        updateRegistration(2, viewModel == null ? null : viewModel.weekdayText);
        updateRegistration(3, viewModel == null ? null : viewModel.statusText);
        if (viewModel == null) {
            return;
        }
        CharSequence nameTextValue = viewModel.nameText.get();
        if (!TextUtils.equals(nameText.getText(), nameTextValue)) {
            nameText.setText(nameTextValue);
        }
        CharSequence timeTextValue = viewModel.timeText.get();
        if (!TextUtils.equals(timeText.getText(), timeTextValue)) {
            timeText.setText(timeTextValue);
        }
        CharSequence weekdayTextValue = viewModel.weekdayText.get();
        if (!TextUtils.equals(summaryText.getText(), weekdayTextValue)) {
            summaryText.setText(weekdayTextValue);
        }
        CharSequence statusTextValue = viewModel.statusText.get();
        if (!TextUtils.equals(stateText.getText(), statusTextValue)) {
            stateText.setText(statusTextValue);
        }
    }

    @NonNull
    public static ItemSleepSituationListNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSleepSituationListNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sleep_situation_list_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSleepSituationListNormalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            LinearLayout itemRoot = (LinearLayout) rootView;
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.click_area;
            LinearLayout clickArea = ViewBindings.findChildViewById(rootView, id);
            if (clickArea == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.summary_text;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = R.id.reserved_text;
            TextView reservedText = ViewBindings.findChildViewById(rootView, id);
            if (reservedText == null) {
                break missingId;
            }

            id = R.id.state_text;
            TextView stateText = ViewBindings.findChildViewById(rootView, id);
            if (stateText == null) {
                break missingId;
            }

            id = R.id.handle_now;
            TextView handleNow = ViewBindings.findChildViewById(rootView, id);
            if (handleNow == null) {
                break missingId;
            }

            id = R.id.close_switch;
            CloseConditionSwitch closeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (closeSwitch == null) {
                break missingId;
            }

            id = R.id.situation_check;
            View situationCheck = ViewBindings.findChildViewById(rootView, id);
            if (situationCheck == null) {
                break missingId;
            }

            id = R.id.situation_info_name;
            TextView situationInfoName = ViewBindings.findChildViewById(rootView, id);
            if (situationInfoName == null) {
                break missingId;
            }

            id = R.id.situation_info_week;
            TextView situationInfoWeek = ViewBindings.findChildViewById(rootView, id);
            if (situationInfoWeek == null) {
                break missingId;
            }

            id = R.id.situation_info_time;
            TextView situationInfoTime = ViewBindings.findChildViewById(rootView, id);
            if (situationInfoTime == null) {
                break missingId;
            }

            id = R.id.situation_info_distance;
            TextView situationInfoDistance = ViewBindings.findChildViewById(rootView, id);
            if (situationInfoDistance == null) {
                break missingId;
            }

            return new ItemSleepSituationListNormalBinding((LinearLayout) rootView, itemRoot,
                    container, clickArea, iconView, nameText, timeText, summaryText, reservedText,
                    stateText, handleNow, closeSwitch, situationCheck, situationInfoName,
                    situationInfoWeek, situationInfoTime, situationInfoDistance);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
