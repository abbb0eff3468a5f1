/*
 * Data binding for the pomodoro notification setting layout. It maps two views from the root,
 * hands the switch to the parent binding and keeps the root LinearLayout itself. mDirtyFlags
 * records pending work and is guarded by synchronized(this): bit 0x1 marks a changed model and 0x2
 * a full invalidation. executeBindings only clears the flags, so setting or changing the
 * SwitchState model schedules a rebind without writing to any view here.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pl.getaway.getaway.R;

public class PomodoroNotifyBinding extends PomodoroInNoticeSettingBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Maps the switch's ID to slot 1 of the bindings array; slot 0 holds the root.
        sViewsWithIds.put(R.id.pomodoro_show_notify_rl, 1);
    }
    @NonNull
    public final LinearLayout mboundView0;
    /**
     * Starts at -1, with all bits set, so bindings count as pending until the constructor's
     * invalidateAll sets the value to 2.
     */
    public long mDirtyFlags = -1;
    public PomodoroNotifyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public PomodoroNotifyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.pl.getaway.view.SwitchTextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ID 1 is the model; any other ID is rejected by returning false.
        if (1 == variableId) {
            setModel((SwitchState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable SwitchState model) {
        // Registers the model as observable slot 0, so its field changes arrive in onFieldChange
        // with localFieldId 0.
        updateRegistration(0, model);
        this.model = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onHandlerChange((SwitchState) object, fieldId);
        }
        return false;
    }
    public final boolean onHandlerChange(SwitchState model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
