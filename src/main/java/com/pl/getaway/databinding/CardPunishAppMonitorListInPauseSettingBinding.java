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
 * View binding of the layout card_punish_app_monitor_list_in_pause_setting.xml.
 */
public final class CardPunishAppMonitorListInPauseSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView appPunishEffectInPause;

    public CardPunishAppMonitorListInPauseSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView appPunishEffectInPause) {
        this.rootView = rootView;
        this.appPunishEffectInPause = appPunishEffectInPause;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardPunishAppMonitorListInPauseSettingBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardPunishAppMonitorListInPauseSettingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_punish_app_monitor_list_in_pause_setting, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardPunishAppMonitorListInPauseSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.app_punish_effect_in_pause;
            SwitchTextView appPunishEffectInPause = ViewBindings.findChildViewById(rootView, id);
            if (appPunishEffectInPause == null) {
                break missingId;
            }

            return new CardPunishAppMonitorListInPauseSettingBinding((LinearLayout) rootView,
                    appPunishEffectInPause);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
