package app.core;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * Data binding of the layout punish_situation_item.xml: setState keeps the
 * state whose observable fields the bound views follow (time range, name, weekdays, the interval,
 * total and punishment texts, the switch).
 */
public final class PunishSituationItemBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final View itemRoot;

    @NonNull
    public final View selectedIndicator;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView priorityText;

    @NonNull
    public final TextView intervalText;

    @NonNull
    public final TextView totalLabel;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final TextView extraText;

    @NonNull
    public final TextView reservedText;

    @NonNull
    public final CloseConditionSwitch lockSwitch;

    @Nullable
    private PunishItemState state;

    private boolean dirty = true;

    public PunishSituationItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout container, @NonNull View itemRoot,
            @NonNull View selectedIndicator, @NonNull TextView titleText,
            @NonNull TextView nameText, @NonNull TextView priorityText,
            @NonNull TextView intervalText, @NonNull TextView totalLabel,
            @NonNull TextView totalText, @NonNull TextView extraText,
            @NonNull TextView reservedText, @NonNull CloseConditionSwitch lockSwitch) {
        super((Object) null, rootView, 7);
        // Lets the library find this binding from its root when the root is attached.
        setRootTag(rootView);
        this.rootView = rootView;
        this.container = container;
        this.itemRoot = itemRoot;
        this.selectedIndicator = selectedIndicator;
        this.titleText = titleText;
        this.nameText = nameText;
        this.priorityText = priorityText;
        this.intervalText = intervalText;
        this.totalLabel = totalLabel;
        this.totalText = totalText;
        this.extraText = extraText;
        this.reservedText = reservedText;
        this.lockSwitch = lockSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Stores state and schedules a rebind; the views follow its observable fields from then on.
     */
    public void setState(@Nullable PunishItemState state) {
        this.state = state;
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
        PunishItemState state = this.state;
        updateRegistration(0, state == null ? null : state.inUse);
        updateRegistration(1, state == null ? null : state.time);
        updateRegistration(2, state == null ? null : state.name);
        updateRegistration(3, state == null ? null : state.weekday);
        updateRegistration(4, state == null ? null : state.totalInterval);
        updateRegistration(5, state == null ? null : state.interval);
        updateRegistration(6, state == null ? null : state.punish);
        if (state == null) {
            return;
        }
        boolean inUseValue = state.inUse.get();
        if (lockSwitch.isChecked() != inUseValue) {
            lockSwitch.setCheckedSilently(inUseValue, true);
        }
        setIfChanged(titleText, state.time.get());
        setIfChanged(nameText, state.name.get());
        setIfChanged(extraText, state.weekday.get());
        setIfChanged(totalLabel, state.totalInterval.get());
        setIfChanged(intervalText, state.interval.get());
        setIfChanged(totalText, state.punish.get());
    }

    private static void setIfChanged(TextView view, CharSequence value) {
        if (!TextUtils.equals(view.getText(), value)) {
            view.setText(value);
        }
    }

    @NonNull
    public static PunishSituationItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PunishSituationItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.punish_situation_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PunishSituationItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            LinearLayout container = (LinearLayout) rootView;
            id = R.id.item_root;
            View itemRoot = ViewBindings.findChildViewById(rootView, id);
            if (itemRoot == null) {
                break missingId;
            }

            id = R.id.selected_indicator;
            View selectedIndicator = ViewBindings.findChildViewById(rootView, id);
            if (selectedIndicator == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.priority_text;
            TextView priorityText = ViewBindings.findChildViewById(rootView, id);
            if (priorityText == null) {
                break missingId;
            }

            id = R.id.interval_text;
            TextView intervalText = ViewBindings.findChildViewById(rootView, id);
            if (intervalText == null) {
                break missingId;
            }

            id = R.id.total_label;
            TextView totalLabel = ViewBindings.findChildViewById(rootView, id);
            if (totalLabel == null) {
                break missingId;
            }

            id = R.id.total_text;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }

            id = R.id.extra_text;
            TextView extraText = ViewBindings.findChildViewById(rootView, id);
            if (extraText == null) {
                break missingId;
            }

            id = R.id.reserved_text;
            TextView reservedText = ViewBindings.findChildViewById(rootView, id);
            if (reservedText == null) {
                break missingId;
            }

            id = R.id.lock_switch;
            CloseConditionSwitch lockSwitch = ViewBindings.findChildViewById(rootView, id);
            if (lockSwitch == null) {
                break missingId;
            }

            return new PunishSituationItemBinding((LinearLayout) rootView, container, itemRoot,
                    selectedIndicator, titleText, nameText, priorityText, intervalText, totalLabel,
                    totalText, extraText, reservedText, lockSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
