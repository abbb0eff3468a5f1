/*
 * Binds the checked state of two SwitchTextViews to the vibrateEnabled and notifyEnabled
 * ObservableBooleans of a SwitchState view model. Setting the view model, or a change reported by
 * a registered observable, sets a bit in mDirtyFlags under the object lock, and a rebind follows.
 * executeBindings then takes and clears the bits, re-registers listeners on the current
 * observables and updates only the switches whose bits were set.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public class PomodoroFastStartBinding extends PomodoroFastStartBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Gives the close-condition view binding slot 3, so mapBindings puts it at bindings[3].
        sViewsWithIds.put(R.id.pomodoro_fast_start_close_condition_setting, 3);
    }

    // dirty flags: 0x1 viewModel.vibrateEnabled, 0x2 viewModel, 0x4 viewModel.notifyEnabled, 0x8 invalidate all
    public long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public final LinearLayout mboundView0;

    public PomodoroFastStartBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        // Four slots, 0 to 3, cover the root layout and the three switches.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, sIncludes, sViewsWithIds));
    }

    public PomodoroFastStartBinding(DataBindingComponent component, View view, Object[] bindings) {
        // 3 is the count of observable registration slots, matching localFieldId 0 to 2 in
        // onFieldChange.
        super(component, view, 3, (SwitchTextView) bindings[1], (SwitchTextView) bindings[3], (SwitchTextView) bindings[2]);
        mboundView0 = (LinearLayout) bindings[0];
        // The tags used to find the views during mapping are cleared once the views are held.
        mboundView0.setTag(null);
        vibrateSwitch.setTag(null);
        notifySwitch.setTag(null);
        setRootTag(view);
        // Starts with the invalidate-all bit so the first executeBindings updates both switches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {

        synchronized(this) {
                // Plain assignment is enough: bit 0x8 lies in both the 0xb and 0xe masks, so it
                // covers every other bit.
                mDirtyFlags = 8;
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
        // Only variable id 1 is accepted, and it must be a SwitchState or the cast throws; other
        // ids return false to report they were not handled.
        if (1 == variableId) {
            setViewModel((SwitchState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SwitchState ViewModel) {
        // Registers the new view model in slot 1, replacing any earlier one, so its later changes
        // reach onChangeViewModel.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match updateRegistration: 0 vibrateEnabled, 1 view model, 2 notifyEnabled;
        // unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeSwitchState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModel((SwitchState) object, fieldId);
            case 2 :
                return onChangeSecondaryState((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-value change an ObservableBoolean sends on set; returning true makes
     * the library schedule a rebind.
     */
    public final boolean onChangeSwitchState(androidx.databinding.ObservableBoolean SwitchState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModel(SwitchState ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSecondaryState(androidx.databinding.ObservableBoolean SecondaryState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock, so a change arriving during binding sets
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelVibrateEnabledGet = false;
        SwitchState viewModel = mViewModel;
        boolean viewModelNotifyEnabledGet = false;
        androidx.databinding.ObservableBoolean viewModelNotifyEnabled = null;
        androidx.databinding.ObservableBoolean viewModelVibrateEnabled = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xb is 0x1|0x2|0x8 and 0xe is 0x2|0x4|0x8. Example: only notifyEnabled changed,
            // flags 0x4, and 0x4 & 0xb = 0, so the vibrate switch is left alone.
            if ((dirtyFlags & 0xbL) != 0) {

                if (viewModel != null) {
                    // read viewModel.vibrateEnabled
                    viewModelVibrateEnabled = viewModel.vibrateEnabled;
                }
                // Registering even a null value drops the listener on the previous observable when
                // the view model was swapped.
                updateRegistration(0, viewModelVibrateEnabled);


                // A missing view model or observable leaves false, so the switch shows unchecked.
                if (viewModelVibrateEnabled != null) {
                    // read viewModel.vibrateEnabled.get()
                    viewModelVibrateEnabledGet = viewModelVibrateEnabled.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.notifyEnabled
                    viewModelNotifyEnabled = viewModel.notifyEnabled;
                }
                updateRegistration(2, viewModelNotifyEnabled);


                if (viewModelNotifyEnabled != null) {
                    // read viewModel.notifyEnabled.get()
                    viewModelNotifyEnabledGet = viewModelNotifyEnabled.get();
                }
            }
        }
        // Each switch is set only under the same mask its value was read under, so an unread
        // default false is never applied.
        if ((dirtyFlags & 0xbL) != 0) {

            this.vibrateSwitch.setChecked(viewModelVibrateEnabledGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.notifySwitch.setChecked(viewModelNotifyEnabledGet);
        }
    }
}
