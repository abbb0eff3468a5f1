package app.core;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import core.WhiteNoiseItemViewModel;

import com.pl.getaway.getaway.R;

/**
 * Data binding of item_white_noise_list_normal, as the data-binding compiler would generate it: the
 * row shows its item's name and the names of its first three noises, and follows their changes.
 */
public class WhiteNoiseListItemBindingImpl extends WhiteNoiseListItemBinding {
    private boolean dirty = true;

    public WhiteNoiseListItemBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        super(component, view, 4, (RelativeLayout) view, view.findViewById(R.id.title_view),
                view.findViewById(R.id.divider), (AppCompatImageView) view.findViewById(R.id.icon_view),
                (AppCompatTextView) view.findViewById(R.id.subtitle_view),
                (AppCompatTextView) view.findViewById(R.id.detail_view),
                (AppCompatTextView) view.findViewById(R.id.action_view));
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setItem(@Nullable WhiteNoiseItemViewModel item) {
        mItem = item;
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
        WhiteNoiseItemViewModel item = mItem;
        bind(0, item == null ? null : item.name, titleView);
        bind(1, item == null ? null : item.firstNoiseName, subtitleView);
        bind(2, item == null ? null : item.secondNoiseName, detailView);
        bind(3, item == null ? null : item.thirdNoiseName, actionView);
    }

    /** Follows the field; a value that is set is shown, an unset one leaves what the adapter showed. */
    private void bind(int localFieldId, @Nullable ObservableField<String> field, TextView view) {
        updateRegistration(localFieldId, field);
        String value = field == null ? null : field.get();
        if (value != null && !value.contentEquals(view.getText())) {
            view.setText(value);
        }
    }
}
