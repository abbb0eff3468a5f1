package core;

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
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout other_anti_uninstall_setting_card.xml.
 */
public final class OtherAntiUninstallSettingCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView antiSystemUiRl;

    @NonNull
    public final TextView antiSystemUiText;

    @NonNull
    public final SwitchTextView antiXiaoAiRl;

    @NonNull
    public final TextView antiXiaoAiText;

    @NonNull
    public final SwitchTextView antiHuaweiSuperPowerModeRl;

    @NonNull
    public final TextView antiHuaweiSuperPowerModeText;

    @NonNull
    public final CheckBox ignoreInputMethod;

    public OtherAntiUninstallSettingCardBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView antiSystemUiRl, @NonNull TextView antiSystemUiText,
            @NonNull SwitchTextView antiXiaoAiRl, @NonNull TextView antiXiaoAiText,
            @NonNull SwitchTextView antiHuaweiSuperPowerModeRl,
            @NonNull TextView antiHuaweiSuperPowerModeText, @NonNull CheckBox ignoreInputMethod) {
        this.rootView = rootView;
        this.antiSystemUiRl = antiSystemUiRl;
        this.antiSystemUiText = antiSystemUiText;
        this.antiXiaoAiRl = antiXiaoAiRl;
        this.antiXiaoAiText = antiXiaoAiText;
        this.antiHuaweiSuperPowerModeRl = antiHuaweiSuperPowerModeRl;
        this.antiHuaweiSuperPowerModeText = antiHuaweiSuperPowerModeText;
        this.ignoreInputMethod = ignoreInputMethod;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtherAntiUninstallSettingCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtherAntiUninstallSettingCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.other_anti_uninstall_setting_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtherAntiUninstallSettingCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.anti_system_ui_rl;
            SwitchTextView antiSystemUiRl = ViewBindings.findChildViewById(rootView, id);
            if (antiSystemUiRl == null) {
                break missingId;
            }

            id = R.id.anti_system_ui_text;
            TextView antiSystemUiText = ViewBindings.findChildViewById(rootView, id);
            if (antiSystemUiText == null) {
                break missingId;
            }

            id = R.id.anti_xiao_ai_rl;
            SwitchTextView antiXiaoAiRl = ViewBindings.findChildViewById(rootView, id);
            if (antiXiaoAiRl == null) {
                break missingId;
            }

            id = R.id.anti_xiao_ai_text;
            TextView antiXiaoAiText = ViewBindings.findChildViewById(rootView, id);
            if (antiXiaoAiText == null) {
                break missingId;
            }

            id = R.id.anti_huawei_super_power_mode_rl;
            SwitchTextView antiHuaweiSuperPowerModeRl =
                    ViewBindings.findChildViewById(rootView, id);
            if (antiHuaweiSuperPowerModeRl == null) {
                break missingId;
            }

            id = R.id.anti_huawei_super_power_mode_text;
            TextView antiHuaweiSuperPowerModeText = ViewBindings.findChildViewById(rootView, id);
            if (antiHuaweiSuperPowerModeText == null) {
                break missingId;
            }

            id = R.id.ignore_input_method;
            CheckBox ignoreInputMethod = ViewBindings.findChildViewById(rootView, id);
            if (ignoreInputMethod == null) {
                break missingId;
            }

            return new OtherAntiUninstallSettingCardBinding((LinearLayout) rootView, antiSystemUiRl,
                    antiSystemUiText, antiXiaoAiRl, antiXiaoAiText, antiHuaweiSuperPowerModeRl,
                    antiHuaweiSuperPowerModeText, ignoreInputMethod);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
