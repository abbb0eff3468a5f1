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
 * Data binding of the layout pomodoro_situation_item.xml: setState keeps the
 * state whose observable fields the bound views follow.
 */
public final class PomodoroSituationItemBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final View itemRoot;

    @NonNull
    public final View currentIndicator;

    @NonNull
    public final TextView titleView2;

    @NonNull
    public final TextView descriptionView;

    @NonNull
    public final TextView statusView;

    @NonNull
    public final TextView timeView;

    @NonNull
    public final TextView reservedText;

    @NonNull
    public final LinearLayout autoStartLayout;

    @NonNull
    public final TextView autoStartHint;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final TextView extraView;

    @NonNull
    public final TextView startButton;

    @NonNull
    public final CloseConditionSwitch lockSwitch;

    @Nullable
    private CardState state;

    private boolean dirty = true;

    public PomodoroSituationItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout container, @NonNull View itemRoot, @NonNull View currentIndicator,
            @NonNull TextView titleView2, @NonNull TextView descriptionView,
            @NonNull TextView statusView, @NonNull TextView timeView,
            @NonNull TextView reservedText, @NonNull LinearLayout autoStartLayout,
            @NonNull TextView autoStartHint, @NonNull LinearLayout detailsLayout,
            @NonNull TextView extraView, @NonNull TextView startButton,
            @NonNull CloseConditionSwitch lockSwitch) {
        super((Object) null, rootView, 6);
        // Lets the library find this binding from its root when the root is attached.
        setRootTag(rootView);
        this.rootView = rootView;
        this.container = container;
        this.itemRoot = itemRoot;
        this.currentIndicator = currentIndicator;
        this.titleView2 = titleView2;
        this.descriptionView = descriptionView;
        this.statusView = statusView;
        this.timeView = timeView;
        this.reservedText = reservedText;
        this.autoStartLayout = autoStartLayout;
        this.autoStartHint = autoStartHint;
        this.detailsLayout = detailsLayout;
        this.extraView = extraView;
        this.startButton = startButton;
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
    public void setState(@Nullable CardState state) {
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
        CardState state = this.state;
        updateRegistration(0, state == null ? null : state.titleText);
        updateRegistration(1, state == null ? null : state.subtitleText);
        updateRegistration(2, state == null ? null : state.summaryText);
        updateRegistration(3, state == null ? null : state.hintText);
        updateRegistration(4, state == null ? null : state.buttonText);
        updateRegistration(5, state == null ? null : state.showButton);
        if (state == null) {
            return;
        }
        CharSequence titleTextValue = state.titleText.get();
        if (!TextUtils.equals(titleView2.getText(), titleTextValue)) {
            titleView2.setText(titleTextValue);
        }
        if (!TextUtils.equals(autoStartHint.getText(), titleTextValue)) {
            autoStartHint.setText(titleTextValue);
        }
        CharSequence subtitleTextValue = state.subtitleText.get();
        if (!TextUtils.equals(descriptionView.getText(), subtitleTextValue)) {
            descriptionView.setText(subtitleTextValue);
        }
        CharSequence summaryTextValue = state.summaryText.get();
        if (!TextUtils.equals(statusView.getText(), summaryTextValue)) {
            statusView.setText(summaryTextValue);
        }
        CharSequence hintTextValue = state.hintText.get();
        if (!TextUtils.equals(timeView.getText(), hintTextValue)) {
            timeView.setText(hintTextValue);
        }
        CharSequence buttonTextValue = state.buttonText.get();
        if (!TextUtils.equals(extraView.getText(), buttonTextValue)) {
            extraView.setText(buttonTextValue);
        }
        boolean showButtonValue = state.showButton.get();
        startButton.setVisibility(showButtonValue ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public static PomodoroSituationItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PomodoroSituationItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pomodoro_situation_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PomodoroSituationItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            LinearLayout container = (LinearLayout) rootView;
            id = R.id.item_root;
            View itemRoot = ViewBindings.findChildViewById(rootView, id);
            if (itemRoot == null) {
                break missingId;
            }

            id = R.id.current_indicator;
            View currentIndicator = ViewBindings.findChildViewById(rootView, id);
            if (currentIndicator == null) {
                break missingId;
            }

            id = R.id.title_view2;
            TextView titleView2 = ViewBindings.findChildViewById(rootView, id);
            if (titleView2 == null) {
                break missingId;
            }

            id = R.id.description_view;
            TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionView == null) {
                break missingId;
            }

            id = R.id.status_view;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            id = R.id.time_view;
            TextView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            id = R.id.reserved_text;
            TextView reservedText = ViewBindings.findChildViewById(rootView, id);
            if (reservedText == null) {
                break missingId;
            }

            id = R.id.auto_start_layout;
            LinearLayout autoStartLayout = ViewBindings.findChildViewById(rootView, id);
            if (autoStartLayout == null) {
                break missingId;
            }

            id = R.id.auto_start_hint;
            TextView autoStartHint = ViewBindings.findChildViewById(rootView, id);
            if (autoStartHint == null) {
                break missingId;
            }

            id = R.id.details_layout;
            LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = R.id.extra_view;
            TextView extraView = ViewBindings.findChildViewById(rootView, id);
            if (extraView == null) {
                break missingId;
            }

            id = R.id.start_button;
            TextView startButton = ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) {
                break missingId;
            }

            id = R.id.lock_switch;
            CloseConditionSwitch lockSwitch = ViewBindings.findChildViewById(rootView, id);
            if (lockSwitch == null) {
                break missingId;
            }

            return new PomodoroSituationItemBinding((LinearLayout) rootView, container, itemRoot,
                    currentIndicator, titleView2, descriptionView, statusView, timeView,
                    reservedText, autoStartLayout, autoStartHint, detailsLayout, extraView,
                    startButton, lockSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
