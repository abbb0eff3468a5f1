package com.pl.getaway.databinding;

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

import com.pl.getaway.component.fragment.punish.PunishSettingViewModel;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Data binding of the layout punish_setting.xml (a merge layout): setViewModel keeps the
 * viewModel whose observable fields the bound views follow.
 */
public final class PunishSettingBinding extends ViewDataBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final SwitchTextView punishAllDayRl;

    @NonNull
    public final LinearLayout punishAllDayLengthRl;

    @NonNull
    public final TextView punishAllDayLengthText;

    @NonNull
    public final LinearLayout punishBlackLilstRl;

    @NonNull
    public final SwitchTextView punishWhiteLilstRl;

    @NonNull
    public final LinearLayout punishWhiteLilstSet;

    @Nullable
    private PunishSettingViewModel viewModel;

    private boolean dirty = true;

    public PunishSettingBinding(@NonNull View rootView, @NonNull SwitchTextView punishAllDayRl,
            @NonNull LinearLayout punishAllDayLengthRl, @NonNull TextView punishAllDayLengthText,
            @NonNull LinearLayout punishBlackLilstRl, @NonNull SwitchTextView punishWhiteLilstRl,
            @NonNull LinearLayout punishWhiteLilstSet) {
        super((Object) null, rootView, 3);
        // Lets the library find this binding from its root when the root is attached.
        setRootTag(rootView);
        this.rootView = rootView;
        this.punishAllDayRl = punishAllDayRl;
        this.punishAllDayLengthRl = punishAllDayLengthRl;
        this.punishAllDayLengthText = punishAllDayLengthText;
        this.punishBlackLilstRl = punishBlackLilstRl;
        this.punishWhiteLilstRl = punishWhiteLilstRl;
        this.punishWhiteLilstSet = punishWhiteLilstSet;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Stores viewModel and schedules a rebind; the views follow its observable fields from then on.
     */
    public void setViewModel(@Nullable PunishSettingViewModel viewModel) {
        this.viewModel = viewModel;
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
        PunishSettingViewModel viewModel = this.viewModel;
        updateRegistration(0, viewModel == null ? null : viewModel.allDayEnabled);
        updateRegistration(1, viewModel == null ? null : viewModel.allDayLengthText);
        updateRegistration(2, viewModel == null ? null : viewModel.whiteListEnabled);
        if (viewModel == null) {
            return;
        }
        boolean allDayEnabledValue = viewModel.allDayEnabled.get();
        if (punishAllDayRl.isChecked() != allDayEnabledValue) {
            punishAllDayRl.setChecked(allDayEnabledValue);
        }
        CharSequence allDayLengthTextValue = viewModel.allDayLengthText.get();
        if (!TextUtils.equals(punishAllDayLengthText.getText(), allDayLengthTextValue)) {
            punishAllDayLengthText.setText(allDayLengthTextValue);
        }
        boolean whiteListEnabledValue = viewModel.whiteListEnabled.get();
        if (punishWhiteLilstRl.isChecked() != whiteListEnabledValue) {
            punishWhiteLilstRl.setChecked(whiteListEnabledValue);
        }
    }

    @NonNull
    public static PunishSettingBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.punish_setting, parent);
        return bind(parent);
    }

    @NonNull
    public static PunishSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.punish_all_day_rl;
            SwitchTextView punishAllDayRl = ViewBindings.findChildViewById(rootView, id);
            if (punishAllDayRl == null) {
                break missingId;
            }

            id = R.id.punish_all_day_length_rl;
            LinearLayout punishAllDayLengthRl = ViewBindings.findChildViewById(rootView, id);
            if (punishAllDayLengthRl == null) {
                break missingId;
            }

            id = R.id.punish_all_day_length_text;
            TextView punishAllDayLengthText = ViewBindings.findChildViewById(rootView, id);
            if (punishAllDayLengthText == null) {
                break missingId;
            }

            id = R.id.punish_black_lilst_rl;
            LinearLayout punishBlackLilstRl = ViewBindings.findChildViewById(rootView, id);
            if (punishBlackLilstRl == null) {
                break missingId;
            }

            id = R.id.punish_white_lilst_rl;
            SwitchTextView punishWhiteLilstRl = ViewBindings.findChildViewById(rootView, id);
            if (punishWhiteLilstRl == null) {
                break missingId;
            }

            id = R.id.punish_white_lilst_set;
            LinearLayout punishWhiteLilstSet = ViewBindings.findChildViewById(rootView, id);
            if (punishWhiteLilstSet == null) {
                break missingId;
            }

            return new PunishSettingBinding(rootView, punishAllDayRl, punishAllDayLengthRl,
                    punishAllDayLengthText, punishBlackLilstRl, punishWhiteLilstRl,
                    punishWhiteLilstSet);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
