package core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.opencondition.OpenConditionInputView;

/**
 * Binds the children of an OpenConditionInputView.
 */
public final class OpenConditionInputBinding implements ViewBinding {
    @NonNull
    private final OpenConditionInputView rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView usageTimeText;

    @NonNull
    public final LinearLayout timeLayout;

    @NonNull
    public final TextView timeButton;

    @NonNull
    public final LinearLayout reasonLayout;

    @NonNull
    public final EditText reasonInput;

    @NonNull
    public final ImageView clearReasonButton;

    @NonNull
    public final TextView reasonTagButton;

    @NonNull
    public final LinearLayout passwordLayout;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final ImageView clearPasswordButton;

    @NonNull
    public final CheckBox firstOption;

    @NonNull
    public final CheckBox secondOption;

    @NonNull
    public final TextView confirmButton;

    public OpenConditionInputBinding(@NonNull OpenConditionInputView rootView,
            @NonNull TextView titleText, @NonNull TextView hintText,
            @NonNull TextView usageTimeText, @NonNull LinearLayout timeLayout,
            @NonNull TextView timeButton, @NonNull LinearLayout reasonLayout,
            @NonNull EditText reasonInput, @NonNull ImageView clearReasonButton,
            @NonNull TextView reasonTagButton, @NonNull LinearLayout passwordLayout,
            @NonNull EditText passwordInput, @NonNull ImageView clearPasswordButton,
            @NonNull CheckBox firstOption, @NonNull CheckBox secondOption,
            @NonNull TextView confirmButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.hintText = hintText;
        this.usageTimeText = usageTimeText;
        this.timeLayout = timeLayout;
        this.timeButton = timeButton;
        this.reasonLayout = reasonLayout;
        this.reasonInput = reasonInput;
        this.clearReasonButton = clearReasonButton;
        this.reasonTagButton = reasonTagButton;
        this.passwordLayout = passwordLayout;
        this.passwordInput = passwordInput;
        this.clearPasswordButton = clearPasswordButton;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public OpenConditionInputView getRoot() {
        return rootView;
    }

    @NonNull
    public static OpenConditionInputBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.usage_time_text;
            TextView usageTimeText = ViewBindings.findChildViewById(rootView, id);
            if (usageTimeText == null) {
                break missingId;
            }

            id = R.id.time_layout;
            LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
            if (timeLayout == null) {
                break missingId;
            }

            id = R.id.time_button;
            TextView timeButton = ViewBindings.findChildViewById(rootView, id);
            if (timeButton == null) {
                break missingId;
            }

            id = R.id.reason_layout;
            LinearLayout reasonLayout = ViewBindings.findChildViewById(rootView, id);
            if (reasonLayout == null) {
                break missingId;
            }

            id = R.id.reason_input;
            EditText reasonInput = ViewBindings.findChildViewById(rootView, id);
            if (reasonInput == null) {
                break missingId;
            }

            id = R.id.clear_reason_button;
            ImageView clearReasonButton = ViewBindings.findChildViewById(rootView, id);
            if (clearReasonButton == null) {
                break missingId;
            }

            id = R.id.reason_tag_button;
            TextView reasonTagButton = ViewBindings.findChildViewById(rootView, id);
            if (reasonTagButton == null) {
                break missingId;
            }

            id = R.id.password_layout;
            LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.password_input;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.clear_password_button;
            ImageView clearPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (clearPasswordButton == null) {
                break missingId;
            }

            id = R.id.first_option;
            CheckBox firstOption = ViewBindings.findChildViewById(rootView, id);
            if (firstOption == null) {
                break missingId;
            }

            id = R.id.second_option;
            CheckBox secondOption = ViewBindings.findChildViewById(rootView, id);
            if (secondOption == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            return new OpenConditionInputBinding((OpenConditionInputView) rootView, titleText,
                    hintText, usageTimeText, timeLayout, timeButton, reasonLayout, reasonInput,
                    clearReasonButton, reasonTagButton, passwordLayout, passwordInput,
                    clearPasswordButton, firstOption, secondOption, confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
