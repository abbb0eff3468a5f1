package app.core;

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

/**
 * Data binding of the layout situation_item.xml: setState keeps the
 * state whose observable fields the bound views follow.
 */
public final class SituationItemBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView startText;

    @NonNull
    public final TextView endText;

    @NonNull
    public final SwitchCompat switchButton;

    @Nullable
    private SituationItemState state;

    private boolean dirty = true;

    public SituationItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull TextView titleText, @NonNull TextView startText, @NonNull TextView endText,
            @NonNull SwitchCompat switchButton) {
        super((Object) null, rootView, 4);
        // Lets the library find this binding from its root when the root is attached.
        setRootTag(rootView);
        this.rootView = rootView;
        this.container = container;
        this.titleText = titleText;
        this.startText = startText;
        this.endText = endText;
        this.switchButton = switchButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Stores state and schedules a rebind; the views follow its observable fields from then on.
     */
    public void setState(@Nullable SituationItemState state) {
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
        SituationItemState state = this.state;
        updateRegistration(0, state == null ? null : state.weekday);
        updateRegistration(1, state == null ? null : state.start);
        updateRegistration(2, state == null ? null : state.end);
        updateRegistration(3, state == null ? null : state.using);
        if (state == null) {
            return;
        }
        CharSequence weekdayValue = state.weekday.get();
        if (!TextUtils.equals(titleText.getText(), weekdayValue)) {
            titleText.setText(weekdayValue);
        }
        CharSequence startValue = state.start.get();
        if (!TextUtils.equals(startText.getText(), startValue)) {
            startText.setText(startValue);
        }
        CharSequence endValue = state.end.get();
        if (!TextUtils.equals(endText.getText(), endValue)) {
            endText.setText(endValue);
        }
        boolean usingValue = state.using.get();
        if (switchButton.isChecked() != usingValue) {
            switchButton.setChecked(usingValue);
        }
    }

    @NonNull
    public static SituationItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SituationItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.situation_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SituationItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            LinearLayout container = (LinearLayout) rootView;
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.start_text;
            TextView startText = ViewBindings.findChildViewById(rootView, id);
            if (startText == null) {
                break missingId;
            }

            id = R.id.end_text;
            TextView endText = ViewBindings.findChildViewById(rootView, id);
            if (endText == null) {
                break missingId;
            }

            id = R.id.switch_button;
            SwitchCompat switchButton = ViewBindings.findChildViewById(rootView, id);
            if (switchButton == null) {
                break missingId;
            }

            return new SituationItemBinding((LinearLayout) rootView, container, titleText,
                    startText, endText, switchButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
