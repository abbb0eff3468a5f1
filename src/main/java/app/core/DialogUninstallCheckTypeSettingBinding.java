package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout dialog_uninstall_check_type_setting.xml.
 */
public final class DialogUninstallCheckTypeSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout useTypeRow;

    @NonNull
    public final CheckBox useType;

    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final CheckBox first;

    @NonNull
    public final LinearLayout punishTypeRow;

    @NonNull
    public final CheckBox punishType;

    @NonNull
    public final LinearLayout monitorTypeRow;

    @NonNull
    public final CheckBox monitorType;

    @NonNull
    public final LinearLayout includeRestRow;

    @NonNull
    public final CheckBox includeRest;

    @NonNull
    public final LinearLayout pausePunishRow;

    @NonNull
    public final CheckBox pausePunish;

    @NonNull
    public final TextView option5Label;

    public DialogUninstallCheckTypeSettingBinding(@NonNull LinearLayout rootView,
            @NonNull TextView title, @NonNull LinearLayout useTypeRow, @NonNull CheckBox useType,
            @NonNull LinearLayout firstRow, @NonNull CheckBox first,
            @NonNull LinearLayout punishTypeRow, @NonNull CheckBox punishType,
            @NonNull LinearLayout monitorTypeRow, @NonNull CheckBox monitorType,
            @NonNull LinearLayout includeRestRow, @NonNull CheckBox includeRest,
            @NonNull LinearLayout pausePunishRow, @NonNull CheckBox pausePunish,
            @NonNull TextView option5Label) {
        this.rootView = rootView;
        this.title = title;
        this.useTypeRow = useTypeRow;
        this.useType = useType;
        this.firstRow = firstRow;
        this.first = first;
        this.punishTypeRow = punishTypeRow;
        this.punishType = punishType;
        this.monitorTypeRow = monitorTypeRow;
        this.monitorType = monitorType;
        this.includeRestRow = includeRestRow;
        this.includeRest = includeRest;
        this.pausePunishRow = pausePunishRow;
        this.pausePunish = pausePunish;
        this.option5Label = option5Label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUninstallCheckTypeSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUninstallCheckTypeSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_uninstall_check_type_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUninstallCheckTypeSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.use_type_row;
            LinearLayout useTypeRow = ViewBindings.findChildViewById(rootView, id);
            if (useTypeRow == null) {
                break missingId;
            }

            id = R.id.use_type;
            CheckBox useType = ViewBindings.findChildViewById(rootView, id);
            if (useType == null) {
                break missingId;
            }

            id = R.id.first_row;
            LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }

            id = R.id.first;
            CheckBox first = ViewBindings.findChildViewById(rootView, id);
            if (first == null) {
                break missingId;
            }

            id = R.id.punish_type_row;
            LinearLayout punishTypeRow = ViewBindings.findChildViewById(rootView, id);
            if (punishTypeRow == null) {
                break missingId;
            }

            id = R.id.punish_type;
            CheckBox punishType = ViewBindings.findChildViewById(rootView, id);
            if (punishType == null) {
                break missingId;
            }

            id = R.id.monitor_type_row;
            LinearLayout monitorTypeRow = ViewBindings.findChildViewById(rootView, id);
            if (monitorTypeRow == null) {
                break missingId;
            }

            id = R.id.monitor_type;
            CheckBox monitorType = ViewBindings.findChildViewById(rootView, id);
            if (monitorType == null) {
                break missingId;
            }

            id = R.id.include_rest_row;
            LinearLayout includeRestRow = ViewBindings.findChildViewById(rootView, id);
            if (includeRestRow == null) {
                break missingId;
            }

            id = R.id.include_rest;
            CheckBox includeRest = ViewBindings.findChildViewById(rootView, id);
            if (includeRest == null) {
                break missingId;
            }

            id = R.id.pause_punish_row;
            LinearLayout pausePunishRow = ViewBindings.findChildViewById(rootView, id);
            if (pausePunishRow == null) {
                break missingId;
            }

            id = R.id.pause_punish;
            CheckBox pausePunish = ViewBindings.findChildViewById(rootView, id);
            if (pausePunish == null) {
                break missingId;
            }

            id = R.id.option5_label;
            TextView option5Label = ViewBindings.findChildViewById(rootView, id);
            if (option5Label == null) {
                break missingId;
            }

            return new DialogUninstallCheckTypeSettingBinding((LinearLayout) rootView, title,
                    useTypeRow, useType, firstRow, first, punishTypeRow, punishType, monitorTypeRow,
                    monitorType, includeRestRow, includeRest, pausePunishRow, pausePunish,
                    option5Label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
