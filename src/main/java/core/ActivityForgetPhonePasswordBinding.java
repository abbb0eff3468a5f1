package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout activity_forget_phone_password.xml.
 */
public final class ActivityForgetPhonePasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final EditText captchaInput;

    @NonNull
    public final ImageView captchaImage;

    @NonNull
    public final EditText verifyCodeInput;

    @NonNull
    public final Button sendCodeButton;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final Button resetButton;

    @NonNull
    public final TextView emailResetLink;

    @NonNull
    public final TextView loginLink;

    public ActivityForgetPhonePasswordBinding(@NonNull LinearLayout rootView,
            @NonNull Toolbar toolbar, @NonNull EditText phoneInput, @NonNull EditText captchaInput,
            @NonNull ImageView captchaImage, @NonNull EditText verifyCodeInput,
            @NonNull Button sendCodeButton, @NonNull EditText passwordInput,
            @NonNull Button resetButton, @NonNull TextView emailResetLink,
            @NonNull TextView loginLink) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.phoneInput = phoneInput;
        this.captchaInput = captchaInput;
        this.captchaImage = captchaImage;
        this.verifyCodeInput = verifyCodeInput;
        this.sendCodeButton = sendCodeButton;
        this.passwordInput = passwordInput;
        this.resetButton = resetButton;
        this.emailResetLink = emailResetLink;
        this.loginLink = loginLink;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityForgetPhonePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgetPhonePasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_forget_phone_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityForgetPhonePasswordBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.phone_input;
            EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = R.id.captcha_input;
            EditText captchaInput = ViewBindings.findChildViewById(rootView, id);
            if (captchaInput == null) {
                break missingId;
            }

            id = R.id.captcha_image;
            ImageView captchaImage = ViewBindings.findChildViewById(rootView, id);
            if (captchaImage == null) {
                break missingId;
            }

            id = R.id.verify_code_input;
            EditText verifyCodeInput = ViewBindings.findChildViewById(rootView, id);
            if (verifyCodeInput == null) {
                break missingId;
            }

            id = R.id.send_code_button;
            Button sendCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (sendCodeButton == null) {
                break missingId;
            }

            id = R.id.password_input;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.reset_button;
            Button resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.email_reset_link;
            TextView emailResetLink = ViewBindings.findChildViewById(rootView, id);
            if (emailResetLink == null) {
                break missingId;
            }

            id = R.id.login_link;
            TextView loginLink = ViewBindings.findChildViewById(rootView, id);
            if (loginLink == null) {
                break missingId;
            }

            return new ActivityForgetPhonePasswordBinding((LinearLayout) rootView, toolbar,
                    phoneInput, captchaInput, captchaImage, verifyCodeInput, sendCodeButton,
                    passwordInput, resetButton, emailResetLink, loginLink);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
