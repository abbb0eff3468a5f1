package app.core;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.closecondition.CloseConditionRandomPasswordVerifyView;

/**
 * Binds the children of a CloseConditionRandomPasswordVerifyView (as laid out in
 * view_close_condition_random_password_verify.xml).
 */
public final class RandomPasswordVerifyBinding implements ViewBinding {
    @NonNull
    private final CloseConditionRandomPasswordVerifyView rootView;

    @NonNull
    public final TextView passwordText;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final TextView increaseLengthButton;

    @NonNull
    public final TextView clearButton;

    @NonNull
    public final TextView verifyButton;

    @NonNull
    public final ImageView closeButton;

    public RandomPasswordVerifyBinding(@NonNull CloseConditionRandomPasswordVerifyView rootView,
            @NonNull TextView passwordText, @NonNull EditText passwordInput,
            @NonNull TextView increaseLengthButton, @NonNull TextView clearButton,
            @NonNull TextView verifyButton, @NonNull ImageView closeButton) {
        this.rootView = rootView;
        this.passwordText = passwordText;
        this.passwordInput = passwordInput;
        this.increaseLengthButton = increaseLengthButton;
        this.clearButton = clearButton;
        this.verifyButton = verifyButton;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public CloseConditionRandomPasswordVerifyView getRoot() {
        return rootView;
    }

    @NonNull
    public static RandomPasswordVerifyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.password_text;
            TextView passwordText = ViewBindings.findChildViewById(rootView, id);
            if (passwordText == null) {
                break missingId;
            }

            id = R.id.password_input;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.increase_length_button;
            TextView increaseLengthButton = ViewBindings.findChildViewById(rootView, id);
            if (increaseLengthButton == null) {
                break missingId;
            }

            id = R.id.clear_button;
            TextView clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.verify_button;
            TextView verifyButton = ViewBindings.findChildViewById(rootView, id);
            if (verifyButton == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            return new RandomPasswordVerifyBinding(
                    (CloseConditionRandomPasswordVerifyView) rootView, passwordText, passwordInput,
                    increaseLengthButton, clearButton, verifyButton, closeButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
