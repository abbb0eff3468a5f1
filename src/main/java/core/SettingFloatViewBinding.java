package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout setting_float_view.xml.
 */
public final class SettingFloatViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final SwitchTextView easyModeSwitch;

    @NonNull
    public final SwitchTextView centerViewSwitch;

    @NonNull
    public final LinearLayout normalModeView;

    @NonNull
    public final SwitchTextView showTypeSwitch;

    @NonNull
    public final TextView showTypeText;

    @NonNull
    public final SwitchTextView stickSwitch;

    @NonNull
    public final SwitchTextView touchableSwitch;

    @NonNull
    public final SwitchTextView longClickActionSwitch;

    @NonNull
    public final TextView longClickActionText;

    @NonNull
    public final SwitchTextView remainExpandedSwitch;

    @NonNull
    public final SwitchTextView alwaysExpandedSwitch;

    @NonNull
    public final SwitchTextView showWhenNearlyPunishSwitch;

    @NonNull
    public final LinearLayout firstCommonView;

    @NonNull
    public final LinearLayout secondCommonView;

    @NonNull
    public final LinearLayout thirdCommonView;

    @NonNull
    public final TextView hideSettingEntry;

    @NonNull
    public final TextView expandSettingEntry;

    @NonNull
    public final TextView expandUiSettingEntry;

    @NonNull
    public final TextView resetView;

    public SettingFloatViewBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull SwitchTextView easyModeSwitch, @NonNull SwitchTextView centerViewSwitch,
            @NonNull LinearLayout normalModeView, @NonNull SwitchTextView showTypeSwitch,
            @NonNull TextView showTypeText, @NonNull SwitchTextView stickSwitch,
            @NonNull SwitchTextView touchableSwitch, @NonNull SwitchTextView longClickActionSwitch,
            @NonNull TextView longClickActionText, @NonNull SwitchTextView remainExpandedSwitch,
            @NonNull SwitchTextView alwaysExpandedSwitch,
            @NonNull SwitchTextView showWhenNearlyPunishSwitch,
            @NonNull LinearLayout firstCommonView, @NonNull LinearLayout secondCommonView,
            @NonNull LinearLayout thirdCommonView, @NonNull TextView hideSettingEntry,
            @NonNull TextView expandSettingEntry, @NonNull TextView expandUiSettingEntry,
            @NonNull TextView resetView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.easyModeSwitch = easyModeSwitch;
        this.centerViewSwitch = centerViewSwitch;
        this.normalModeView = normalModeView;
        this.showTypeSwitch = showTypeSwitch;
        this.showTypeText = showTypeText;
        this.stickSwitch = stickSwitch;
        this.touchableSwitch = touchableSwitch;
        this.longClickActionSwitch = longClickActionSwitch;
        this.longClickActionText = longClickActionText;
        this.remainExpandedSwitch = remainExpandedSwitch;
        this.alwaysExpandedSwitch = alwaysExpandedSwitch;
        this.showWhenNearlyPunishSwitch = showWhenNearlyPunishSwitch;
        this.firstCommonView = firstCommonView;
        this.secondCommonView = secondCommonView;
        this.thirdCommonView = thirdCommonView;
        this.hideSettingEntry = hideSettingEntry;
        this.expandSettingEntry = expandSettingEntry;
        this.expandUiSettingEntry = expandUiSettingEntry;
        this.resetView = resetView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingFloatViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingFloatViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_float_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingFloatViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.easy_mode_switch;
            SwitchTextView easyModeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (easyModeSwitch == null) {
                break missingId;
            }

            id = R.id.center_view_switch;
            SwitchTextView centerViewSwitch = ViewBindings.findChildViewById(rootView, id);
            if (centerViewSwitch == null) {
                break missingId;
            }

            id = R.id.normal_mode_view;
            LinearLayout normalModeView = ViewBindings.findChildViewById(rootView, id);
            if (normalModeView == null) {
                break missingId;
            }

            id = R.id.show_type_switch;
            SwitchTextView showTypeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (showTypeSwitch == null) {
                break missingId;
            }

            id = R.id.show_type_text;
            TextView showTypeText = ViewBindings.findChildViewById(rootView, id);
            if (showTypeText == null) {
                break missingId;
            }

            id = R.id.stick_switch;
            SwitchTextView stickSwitch = ViewBindings.findChildViewById(rootView, id);
            if (stickSwitch == null) {
                break missingId;
            }

            id = R.id.touchable_switch;
            SwitchTextView touchableSwitch = ViewBindings.findChildViewById(rootView, id);
            if (touchableSwitch == null) {
                break missingId;
            }

            id = R.id.long_click_action_switch;
            SwitchTextView longClickActionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (longClickActionSwitch == null) {
                break missingId;
            }

            id = R.id.long_click_action_text;
            TextView longClickActionText = ViewBindings.findChildViewById(rootView, id);
            if (longClickActionText == null) {
                break missingId;
            }

            id = R.id.remain_expanded_switch;
            SwitchTextView remainExpandedSwitch = ViewBindings.findChildViewById(rootView, id);
            if (remainExpandedSwitch == null) {
                break missingId;
            }

            id = R.id.always_expanded_switch;
            SwitchTextView alwaysExpandedSwitch = ViewBindings.findChildViewById(rootView, id);
            if (alwaysExpandedSwitch == null) {
                break missingId;
            }

            id = R.id.show_when_nearly_punish_switch;
            SwitchTextView showWhenNearlyPunishSwitch =
                    ViewBindings.findChildViewById(rootView, id);
            if (showWhenNearlyPunishSwitch == null) {
                break missingId;
            }

            id = R.id.first_common_view;
            LinearLayout firstCommonView = ViewBindings.findChildViewById(rootView, id);
            if (firstCommonView == null) {
                break missingId;
            }

            id = R.id.second_common_view;
            LinearLayout secondCommonView = ViewBindings.findChildViewById(rootView, id);
            if (secondCommonView == null) {
                break missingId;
            }

            id = R.id.third_common_view;
            LinearLayout thirdCommonView = ViewBindings.findChildViewById(rootView, id);
            if (thirdCommonView == null) {
                break missingId;
            }

            id = R.id.hide_setting_entry;
            TextView hideSettingEntry = ViewBindings.findChildViewById(rootView, id);
            if (hideSettingEntry == null) {
                break missingId;
            }

            id = R.id.expand_setting_entry;
            TextView expandSettingEntry = ViewBindings.findChildViewById(rootView, id);
            if (expandSettingEntry == null) {
                break missingId;
            }

            id = R.id.expand_ui_setting_entry;
            TextView expandUiSettingEntry = ViewBindings.findChildViewById(rootView, id);
            if (expandUiSettingEntry == null) {
                break missingId;
            }

            id = R.id.reset_view;
            TextView resetView = ViewBindings.findChildViewById(rootView, id);
            if (resetView == null) {
                break missingId;
            }

            return new SettingFloatViewBinding((LinearLayout) rootView, toolbar, easyModeSwitch,
                    centerViewSwitch, normalModeView, showTypeSwitch, showTypeText, stickSwitch,
                    touchableSwitch, longClickActionSwitch, longClickActionText,
                    remainExpandedSwitch, alwaysExpandedSwitch, showWhenNearlyPunishSwitch,
                    firstCommonView, secondCommonView, thirdCommonView, hideSettingEntry,
                    expandSettingEntry, expandUiSettingEntry, resetView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
