package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import app.core.SwitchState;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Data binding of the layout pomo_auto_start_notify.xml: setState keeps the
 * state whose observable fields the bound views follow.
 */
public final class PomoAutoStartNotifyBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView pomoAutoStartNotify;

    @Nullable
    private SwitchState state;

    private boolean dirty = true;

    public PomoAutoStartNotifyBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView pomoAutoStartNotify) {
        super((Object) null, rootView, 1);
        // Lets the library find this binding from its root when the root is attached.
        setRootTag(rootView);
        this.rootView = rootView;
        this.pomoAutoStartNotify = pomoAutoStartNotify;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Stores state and schedules a rebind; the views follow its observable fields from then on.
     */
    public void setState(@Nullable SwitchState state) {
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
        SwitchState state = this.state;
        updateRegistration(0, state == null ? null : state.wifiEnabled);
        if (state == null) {
            return;
        }
        boolean wifiEnabledValue = state.wifiEnabled.get();
        if (pomoAutoStartNotify.isChecked() != wifiEnabledValue) {
            pomoAutoStartNotify.setChecked(wifiEnabledValue);
        }
    }

    @NonNull
    public static PomoAutoStartNotifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PomoAutoStartNotifyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pomo_auto_start_notify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PomoAutoStartNotifyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.pomo_auto_start_notify;
            SwitchTextView pomoAutoStartNotify = ViewBindings.findChildViewById(rootView, id);
            if (pomoAutoStartNotify == null) {
                break missingId;
            }

            return new PomoAutoStartNotifyBinding((LinearLayout) rootView, pomoAutoStartNotify);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
