/*
 * Binds the three buttons of the unbind bottom-sheet layout to typed fields. inflate builds the
 * layout without attaching it, adds it to the parent if asked, then passes the root to bind. bind
 * looks up the cancel, rebind and unbind buttons in that order and exits the labelled block at the
 * first one not found. The id variable then still holds that id, so the exception can name it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class DialogUnbindBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatButton cancelButton;

    @NonNull
    public final AppCompatButton rebindButton;

    @NonNull
    public final AppCompatButton unbindButton;

    public DialogUnbindBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton cancelButton,
            @NonNull AppCompatButton rebindButton, @NonNull AppCompatButton unbindButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.rebindButton = rebindButton;
        this.unbindButton = unbindButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUnbindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout root itself rather than the parent, which
        // bind needs.
        View root = inflater.inflate(R.layout.dialog_unbind_third_party_bottomsheet, parent, false);
        if (attachToParent) {
            // When attachToParent is true the parent must be non-null despite @Nullable, or this
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUnbindBinding bind(@NonNull View rootView) {
        // Set just before each lookup so that after a break it names the view that was missing.
        int id;
        missingId: {
            id = R.id.cancel;
            AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.rebind;
            AppCompatButton rebindButton = ViewBindings.findChildViewById(rootView, id);
            if (rebindButton == null) {
                break missingId;
            }

            id = R.id.unbind;
            AppCompatButton unbindButton = ViewBindings.findChildViewById(rootView, id);
            if (unbindButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new DialogUnbindBinding((LinearLayout) rootView, cancelButton, rebindButton, unbindButton);
        }
        // Turns the missing id into its full resource name for the exception message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
