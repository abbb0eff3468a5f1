package com.pl.getaway.databinding;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.SituationItemViewModel;

/**
 * Data binding of the layout item_situation_list_normal.xml: setViewModel keeps the
 * viewModel whose observable fields the bound views follow.
 */
public final class ItemSituationListNormalBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final TextView weekday;

    @NonNull
    public final TextView startTime;

    @NonNull
    public final TextView endTime;

    @NonNull
    public final SwitchCompat enableSwitch;

    @Nullable
    private SituationItemViewModel viewModel;

    private boolean dirty = true;

    public ItemSituationListNormalBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout content, @NonNull TextView weekday, @NonNull TextView startTime,
            @NonNull TextView endTime, @NonNull SwitchCompat enableSwitch) {
        super((Object) null, rootView, 4);
        // Lets the library find this binding from its root when the root is attached.
        setRootTag(rootView);
        this.rootView = rootView;
        this.content = content;
        this.weekday = weekday;
        this.startTime = startTime;
        this.endTime = endTime;
        this.enableSwitch = enableSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Stores viewModel and schedules a rebind; the views follow its observable fields from then on.
     */
    public void setViewModel(@Nullable SituationItemViewModel viewModel) {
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
        SituationItemViewModel viewModel = this.viewModel;
        updateRegistration(0, viewModel == null ? null : viewModel.weekdayDescribe);
        updateRegistration(1, viewModel == null ? null : viewModel.start);
        updateRegistration(2, viewModel == null ? null : viewModel.end);
        updateRegistration(3, viewModel == null ? null : viewModel.checked);
        if (viewModel == null) {
            return;
        }
        CharSequence weekdayDescribeValue = viewModel.weekdayDescribe.get();
        if (!TextUtils.equals(weekday.getText(), weekdayDescribeValue)) {
            weekday.setText(weekdayDescribeValue);
        }
        CharSequence startValue = viewModel.start.get();
        if (!TextUtils.equals(startTime.getText(), startValue)) {
            startTime.setText(startValue);
        }
        CharSequence endValue = viewModel.end.get();
        if (!TextUtils.equals(endTime.getText(), endValue)) {
            endTime.setText(endValue);
        }
        boolean checkedValue = viewModel.checked.get();
        if (enableSwitch.isChecked() != checkedValue) {
            enableSwitch.setChecked(checkedValue);
        }
    }

    @NonNull
    public static ItemSituationListNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSituationListNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_situation_list_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSituationListNormalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            LinearLayout content = (LinearLayout) rootView;
            id = R.id.weekday;
            TextView weekday = ViewBindings.findChildViewById(rootView, id);
            if (weekday == null) {
                break missingId;
            }

            id = R.id.start_time;
            TextView startTime = ViewBindings.findChildViewById(rootView, id);
            if (startTime == null) {
                break missingId;
            }

            id = R.id.end_time;
            TextView endTime = ViewBindings.findChildViewById(rootView, id);
            if (endTime == null) {
                break missingId;
            }

            id = R.id.enable_switch;
            SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
            if (enableSwitch == null) {
                break missingId;
            }

            return new ItemSituationListNormalBinding((LinearLayout) rootView, content, weekday,
                    startTime, endTime, enableSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
