/*
 * Binds a SituationViewModel's title, subtitle and detail text fields and its checked flag to the
 * views of a situation describe layout. The view model and each of its four observables have a
 * registration slot (0 to 4) and a dirty bit (1, 2, 4, 8, 16), and 32 means rebind everything.
 * Change callbacks and setViewModel set bits under the object lock and request a rebind.
 * executeBindings then takes and clears the bits, re-reads only the affected fields and writes
 * them into the views.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pl.getaway.getaway.R;

public class SituationDescribeBindingImpl extends SituationDescribeBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps two ids that carry no binding tag to slots 5 and 6 of the seven-slot array that
     * mapBindings fills; slots 0 to 4 come from the layout's binding tags.
     */
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Bits: 1 title, 2 subtitle, 4 detail, 8 view model, 16 checked, 32 full rebind. It starts at
     * -1, with every bit set, until the constructor's invalidateAll sets it to 32.
     */
    public long mDirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.situation_describe_ll, 5);
        viewIdMap.put(R.id.situation_describe_to, 6);
    }

    public SituationDescribeBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, includedLayouts, viewIdMap));
    }

    public SituationDescribeBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Passes 5 as the local field count, one slot for each registration id 0 to 4 used below;
        // bindings[5] and bindings[6] are the views mapped by id.
        super(dataBindingComponent, view, 5, (RelativeLayout) bindings[0], (SwitchCompat) bindings[1],
                (AppCompatTextView) bindings[3], (LinearLayout) bindings[5], (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[4]);
        // Clears the binding tags now that mapBindings has found these views.
        this.rootLayout.setTag(null);
        this.checkedSwitch.setTag(null);
        this.detailText.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable SituationViewModel situationViewModel) {
        // Slot 3 watches the view model itself and replaces any earlier registration, so a
        // whole-object change on it later sets bit 8.
        updateRegistration(3, situationViewModel);
        this.viewModel = situationViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        // Property id 1 is the same id that setVariable accepts for the view model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing: 32 is part of every mask in executeBindings, so this bit
            // alone forces every view to refresh.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        boolean handled = true;
        // Only variable id 1 is known; any other id returns false so the caller can tell it was
        // ignored. A value for id 1 that is not a SituationViewModel throws ClassCastException.
        if (1 == i) {
            setViewModel((SituationViewModel) obj);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i, Object obj, int i2) {
        // i is the slot passed to updateRegistration, and each slot goes to the handler that sets
        // its matching dirty bit.
        if (i == 0) {
            return onChangeTitleField((ObservableField) obj, i2);
        }
        if (i == 1) {
            return onChangeSubtitleField((ObservableField) obj, i2);
        }
        if (i == 2) {
            return onChangeDetailField((ObservableField) obj, i2);
        }
        if (i == 3) {
            return onChangeViewModel((SituationViewModel) obj, i2);
        }
        if (i != 4) {
            return false;
        }
        return onChangeCheckedField((ObservableBoolean) obj, i2);
    }

    public final boolean onChangeTitleField(ObservableField<String> observableField, int i) {
        // In this and the four handlers below, only property id 0, a change to the whole
        // observable, counts; any other id returns false and leaves the flags alone.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    public final boolean onChangeSubtitleField(ObservableField<String> observableField, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final boolean onChangeDetailField(ObservableField<String> observableField, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    public final boolean onChangeViewModel(SituationViewModel situationViewModel, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    public final boolean onChangeCheckedField(ObservableBoolean observableBoolean, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long j;
        boolean z;
        String str;
        String str2;
        String str3;
        synchronized (this) {
            // Reading and clearing the flags in one locked step means a change that arrives while
            // the views update sets a fresh bit for the next pass instead of being lost.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SituationViewModel situationViewModel = this.viewModel;
        // 63 covers every bit. With no bit set, nothing is read, and every setter below is skipped
        // because all its masks test to zero.
        if ((63 & j) != 0) {
            // 41 is 32|8|1, so the title is re-read on a full rebind, a new view model or a title
            // change. For example, a subtitle change alone leaves j = 2, and 2 & 41 = 0, so the
            // title is left untouched.
            if ((j & 41) != 0) {
                ObservableField<String> observableField = situationViewModel != null ? situationViewModel.title : null;
                // Re-registering follows the current view model's field; a null field drops the
                // listener for that slot. A null view model or field gives null text.
                updateRegistration(0, observableField);
                str = observableField != null ? observableField.get() : null;
            } else {
                str = null;
            }
            if ((j & 42) != 0) {
                ObservableField<String> observableField2 = situationViewModel != null ? situationViewModel.subtitle : null;
                updateRegistration(1, observableField2);
                str3 = observableField2 != null ? observableField2.get() : null;
            } else {
                str3 = null;
            }
            if ((j & 44) != 0) {
                ObservableField<String> observableField3 = situationViewModel != null ? situationViewModel.detail : null;
                updateRegistration(2, observableField3);
                str2 = observableField3 != null ? observableField3.get() : null;
            } else {
                str2 = null;
            }
            // 56 is 32|16|8, so the switch refreshes on a full rebind, a new view model or a
            // checked change; a null view model or field gives unchecked.
            if ((j & 56) != 0) {
                ObservableBoolean observableBoolean = situationViewModel != null ? situationViewModel.checked : null;
                updateRegistration(4, observableBoolean);
                z = observableBoolean != null ? observableBoolean.get() : false;
            } else {
                z = false;
            }
        } else {
            z = false;
            str = null;
            str2 = null;
            str3 = null;
        }
        // Views are written only under the same masks used when reading, so a value left at its
        // default null or false because its bit was clear is never applied.
        if ((j & 56) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkedSwitch, z);
        }
        if ((j & 44) != 0) {
            TextViewBindingAdapter.setText(this.detailText, str2);
        }
        if ((j & 41) != 0) {
            TextViewBindingAdapter.setText(this.titleText, str);
        }
        if ((j & 42) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, str3);
        }
    }
}
