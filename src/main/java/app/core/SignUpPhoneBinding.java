/*
 * View binding for the phone sign-up layout: inflate builds the view tree, and bind looks up each
 * required child by id and fails fast if any is absent. The resulting object exposes the root
 * LinearLayout and ten child views as final fields. Callers reach the phone, password and code
 * fields, the buttons and the toolbar without doing their own lookups.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pl.getaway.getaway.R;

public final class SignUpPhoneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextInputEditText imageVerifyCode;

    @NonNull
    public final TextView jumpToLogin;

    @NonNull
    public final Button login;

    @NonNull
    public final TextInputEditText password;

    @NonNull
    public final TextInputEditText phone;

    @NonNull
    public final ImageView sendImageVerifyCode;

    @NonNull
    public final TextView sendVerifyCode;

    @NonNull
    public final TextView signInEmail;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextInputEditText verifyCode;

    /**
     * Stores views that are already resolved; only bind checks them, so direct callers must supply
     * non-null views themselves.
     */
    public SignUpPhoneBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText imageVerifyCode,
            @NonNull TextView jumpToLogin, @NonNull Button login, @NonNull TextInputEditText password,
            @NonNull TextInputEditText phone, @NonNull ImageView sendImageVerifyCode,
            @NonNull TextView sendVerifyCode, @NonNull TextView signInEmail, @NonNull Toolbar toolbar,
            @NonNull TextInputEditText verifyCode) {
        this.root = rootView;
        this.imageVerifyCode = imageVerifyCode;
        this.jumpToLogin = jumpToLogin;
        this.login = login;
        this.password = password;
        this.phone = phone;
        this.sendImageVerifyCode = sendImageVerifyCode;
        this.sendVerifyCode = sendVerifyCode;
        this.signInEmail = signInEmail;
        this.toolbar = toolbar;
        this.verifyCode = verifyCode;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SignUpPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignUpPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout parameters and attaching is always false here. The
        // adding is done by hand below, so bind always receives the layout's own root.
        View root = inflater.inflate(R.layout.activity_sign_up_phone, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignUpPhoneBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it names the first missing
        // view.
        int id;
        // Each lookup breaks out of this labeled block on the first null. For example, if
        // R.id.password is missing, id still holds it and the lookups after it are skipped.
        missingId: {
            id = R.id.image_verify_code;
            TextInputEditText imageVerifyCode = ViewBindings.findChildViewById(rootView, id);
            if (imageVerifyCode == null) {
                break missingId;
            }

            id = R.id.jump_to_login;
            TextView jumpToLogin = ViewBindings.findChildViewById(rootView, id);
            if (jumpToLogin == null) {
                break missingId;
            }

            id = R.id.login;
            Button login = ViewBindings.findChildViewById(rootView, id);
            if (login == null) {
                break missingId;
            }

            id = R.id.password;
            TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            id = R.id.phone;
            TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            id = R.id.send_image_verify_code;
            ImageView sendImageVerifyCode = ViewBindings.findChildViewById(rootView, id);
            if (sendImageVerifyCode == null) {
                break missingId;
            }

            id = R.id.send_verify_code;
            TextView sendVerifyCode = ViewBindings.findChildViewById(rootView, id);
            if (sendVerifyCode == null) {
                break missingId;
            }

            id = R.id.sign_in_email;
            TextView signInEmail = ViewBindings.findChildViewById(rootView, id);
            if (signInEmail == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.verify_code;
            TextInputEditText verifyCode = ViewBindings.findChildViewById(rootView, id);
            if (verifyCode == null) {
                break missingId;
            }

            // Reached only when all ten views were found. The root is cast to LinearLayout, so a
            // layout with another root type fails with ClassCastException.
            return new SignUpPhoneBinding((LinearLayout) rootView, imageVerifyCode, jumpToLogin, login, password,
                    phone, sendImageVerifyCode, sendVerifyCode, signInEmail, toolbar, verifyCode);
        }
        // getResourceName turns the numeric id into a readable name, such as one ending in
        // id/password, for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
