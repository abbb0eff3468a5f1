package app.core;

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
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * Data binding of the layout item_sleep.xml: setState keeps the state whose observable fields the
 * bound views follow (time range, name, weekdays, status).
 */
public final class ItemSleepBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout content;

    @NonNull
    public final View itemRoot;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView dayText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView reservedText;

    @NonNull
    public final View lockView;

    @NonNull
    public final LinearLayout toggleContainer;

    @NonNull
    public final CloseConditionSwitch lockSwitch;

    @Nullable
    private SwitchStateHolder state;

    private boolean dirty = true;

    public ItemSleepBinding(@NonNull LinearLayout content, @NonNull View itemRoot,
            @NonNull ImageView iconView, @NonNull TextView titleText, @NonNull TextView dayText,
            @NonNull TextView statusText, @NonNull TextView summaryText,
            @NonNull TextView reservedText, @NonNull View lockView,
            @NonNull LinearLayout toggleContainer, @NonNull CloseConditionSwitch lockSwitch) {
        super((Object) null, content, 4);
        // Lets the library find this binding from its root when the root is attached.
        setRootTag(content);
        this.content = content;
        this.itemRoot = itemRoot;
        this.iconView = iconView;
        this.titleText = titleText;
        this.dayText = dayText;
        this.statusText = statusText;
        this.summaryText = summaryText;
        this.reservedText = reservedText;
        this.lockView = lockView;
        this.toggleContainer = toggleContainer;
        this.lockSwitch = lockSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return content;
    }

    /**
     * Stores state and schedules a rebind; the views follow its observable fields from then on.
     */
    public void setState(@Nullable SwitchStateHolder state) {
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
        SwitchStateHolder state = this.state;
        updateRegistration(0, state == null ? null : state.timeRange);
        updateRegistration(1, state == null ? null : state.name);
        updateRegistration(2, state == null ? null : state.weekday);
        updateRegistration(3, state == null ? null : state.statusDesc);
        if (state == null) {
            return;
        }
        setIfChanged(titleText, state.timeRange.get());
        setIfChanged(summaryText, state.name.get());
        setIfChanged(dayText, state.weekday.get());
        setIfChanged(statusText, state.statusDesc.get());
    }

    private static void setIfChanged(TextView view, CharSequence value) {
        if (!TextUtils.equals(view.getText(), value)) {
            view.setText(value);
        }
    }

    @NonNull
    public static ItemSleepBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sleep, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSleepBinding bind(@NonNull View rootView) {
        int id = R.id.item_root;
        View itemRoot = ViewBindings.findChildViewById(rootView, id);
        ImageView iconView = null;
        TextView titleText = null, dayText = null, statusText = null, summaryText = null, reservedText = null;
        View lockView = null;
        LinearLayout toggleContainer = null;
        CloseConditionSwitch lockSwitch = null;
        missingId: {
            if (itemRoot == null) break missingId;
            id = R.id.icon_view;
            if ((iconView = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            id = R.id.title_text;
            if ((titleText = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            id = R.id.day_text;
            if ((dayText = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            id = R.id.status_text;
            if ((statusText = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            id = R.id.summary_text;
            if ((summaryText = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            id = R.id.reserved_text;
            if ((reservedText = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            id = R.id.lock_view;
            if ((lockView = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            id = R.id.toggle_container;
            if ((toggleContainer = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            id = R.id.lock_switch;
            if ((lockSwitch = ViewBindings.findChildViewById(rootView, id)) == null) break missingId;
            return new ItemSleepBinding((LinearLayout) rootView, itemRoot, iconView, titleText, dayText,
                    statusText, summaryText, reservedText, lockView, toggleContainer, lockSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
