package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * The binding that the data-binding compiler makes for R.layout.card_punish_setting_all_day: finds
 * the rows by id and shows the model's length, interval and punish texts beside their rows, again
 * whenever one of them changes.
 */
public class PunishSettingAllDayBindingImpl extends PunishSettingAllDayBinding {
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot 0 is the root, found by its layout tag.
        viewIdMap.put(R.id.root_layout, 1);
        viewIdMap.put(R.id.punish_all_day_length_rl, 2);
        viewIdMap.put(R.id.label_one, 3);
        viewIdMap.put(R.id.punish_all_day_interval_rl, 4);
        viewIdMap.put(R.id.label_two, 5);
        viewIdMap.put(R.id.punish_all_day_punish_rl, 6);
        viewIdMap.put(R.id.label_three, 7);
        viewIdMap.put(R.id.punish_all_day_rl, 8);
    }

    private boolean dirty = true;

    public PunishSettingAllDayBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 9, null, viewIdMap));
    }

    private PunishSettingAllDayBindingImpl(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 3, (LinearLayout) views[1], (SwitchTextView) views[2], (AppCompatTextView) views[3],
                (SwitchTextView) views[4], (AppCompatTextView) views[5], (SwitchTextView) views[6],
                (AppCompatTextView) views[7], (SwitchTextView) views[8]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setModel(@Nullable PunishSettings model) {
        mModel = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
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
    protected boolean onFieldChange(int localFieldId, Object field, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        PunishSettings model = mModel;
        bindText(0, labelOne, model != null ? model.lengthText : null);
        bindText(1, labelTwo, model != null ? model.intervalText : null);
        bindText(2, labelThree, model != null ? model.punishText : null);
    }

    private void bindText(int localFieldId, AppCompatTextView view, @Nullable ObservableField<String> field) {
        updateRegistration(localFieldId, (Observable) field);
        TextViewBindingAdapter.setText(view, field != null ? field.get() : null);
    }
}
