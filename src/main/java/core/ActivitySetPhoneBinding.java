package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout activity_set_phone.xml.
 */
public final class ActivitySetPhoneBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText phoneEdit;

    @NonNull
    public final EditText captchaEdit;

    @NonNull
    public final ImageView captchaImage;

    @NonNull
    public final EditText smsCodeEdit;

    @NonNull
    public final Button sendCodeButton;

    @NonNull
    public final Button bindButton;

    public ActivitySetPhoneBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull EditText phoneEdit, @NonNull EditText captchaEdit,
            @NonNull ImageView captchaImage, @NonNull EditText smsCodeEdit,
            @NonNull Button sendCodeButton, @NonNull Button bindButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.phoneEdit = phoneEdit;
        this.captchaEdit = captchaEdit;
        this.captchaImage = captchaImage;
        this.smsCodeEdit = smsCodeEdit;
        this.sendCodeButton = sendCodeButton;
        this.bindButton = bindButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySetPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySetPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_set_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySetPhoneBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.phone_edit;
            EditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
            if (phoneEdit == null) {
                break missingId;
            }

            id = R.id.captcha_edit;
            EditText captchaEdit = ViewBindings.findChildViewById(rootView, id);
            if (captchaEdit == null) {
                break missingId;
            }

            id = R.id.captcha_image;
            ImageView captchaImage = ViewBindings.findChildViewById(rootView, id);
            if (captchaImage == null) {
                break missingId;
            }

            id = R.id.sms_code_edit;
            EditText smsCodeEdit = ViewBindings.findChildViewById(rootView, id);
            if (smsCodeEdit == null) {
                break missingId;
            }

            id = R.id.send_code_button;
            Button sendCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (sendCodeButton == null) {
                break missingId;
            }

            id = R.id.bind_button;
            Button bindButton = ViewBindings.findChildViewById(rootView, id);
            if (bindButton == null) {
                break missingId;
            }

            return new ActivitySetPhoneBinding((LinearLayout) rootView, toolbar, phoneEdit,
                    captchaEdit, captchaImage, smsCodeEdit, sendCodeButton, bindButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
