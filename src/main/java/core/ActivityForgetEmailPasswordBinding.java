package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout activity_forget_email_password.xml.
 */
public final class ActivityForgetEmailPasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final Button sendButton;

    @NonNull
    public final TextView phoneResetLink;

    @NonNull
    public final TextView loginLink;

    public ActivityForgetEmailPasswordBinding(@NonNull LinearLayout rootView,
            @NonNull Toolbar toolbar, @NonNull EditText emailInput, @NonNull Button sendButton,
            @NonNull TextView phoneResetLink, @NonNull TextView loginLink) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.emailInput = emailInput;
        this.sendButton = sendButton;
        this.phoneResetLink = phoneResetLink;
        this.loginLink = loginLink;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityForgetEmailPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgetEmailPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_forget_email_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityForgetEmailPasswordBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.email_input;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.send_button;
            Button sendButton = ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            id = R.id.phone_reset_link;
            TextView phoneResetLink = ViewBindings.findChildViewById(rootView, id);
            if (phoneResetLink == null) {
                break missingId;
            }

            id = R.id.login_link;
            TextView loginLink = ViewBindings.findChildViewById(rootView, id);
            if (loginLink == null) {
                break missingId;
            }

            return new ActivityForgetEmailPasswordBinding((LinearLayout) rootView, toolbar,
                    emailInput, sendButton, phoneResetLink, loginLink);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
