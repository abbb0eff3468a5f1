package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout card_setting.xml.
 */
public final class CardSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView settingSwitch;

    @NonNull
    public final TextView antiUninstall;

    public CardSettingBinding(@NonNull LinearLayout rootView, @NonNull SwitchTextView settingSwitch,
            @NonNull TextView antiUninstall) {
        this.rootView = rootView;
        this.settingSwitch = settingSwitch;
        this.antiUninstall = antiUninstall;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.setting_switch;
            SwitchTextView settingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (settingSwitch == null) {
                break missingId;
            }

            id = R.id.anti_uninstall;
            TextView antiUninstall = ViewBindings.findChildViewById(rootView, id);
            if (antiUninstall == null) {
                break missingId;
            }

            return new CardSettingBinding((LinearLayout) rootView, settingSwitch, antiUninstall);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
