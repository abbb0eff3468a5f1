package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout card_one_switch_setting_template.xml.
 */
public final class CardOneSwitchSettingTemplateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView settingSwitch;

    public CardOneSwitchSettingTemplateBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView settingSwitch) {
        this.rootView = rootView;
        this.settingSwitch = settingSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardOneSwitchSettingTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardOneSwitchSettingTemplateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_one_switch_setting_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardOneSwitchSettingTemplateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.setting_switch;
            SwitchTextView settingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (settingSwitch == null) {
                break missingId;
            }

            return new CardOneSwitchSettingTemplateBinding((LinearLayout) rootView, settingSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
