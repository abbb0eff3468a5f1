/*
 * View binding for the dialog_user_invalid_to_signin layout, holding its root LinearLayout and
 * five child views. Both inflate overloads end in bind, which looks up every child by id and
 * builds the binding only when all are found; the first missing view stops the lookup and raises
 * an exception naming its resource.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class DialogUserInvalidToSigninBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView accountId;

    @NonNull
    public final TextView loginInstruction;

    @NonNull
    public final TextView loginMethods;

    @NonNull
    public final ImageView meIcon;

    @NonNull
    public final TextView name;

    public DialogUserInvalidToSigninBinding(@NonNull LinearLayout rootView,
            @NonNull TextView accountId, @NonNull TextView loginInstruction,
            @NonNull TextView loginMethods, @NonNull ImageView meIcon, @NonNull TextView name) {
        this.rootView = rootView;
        this.accountId = accountId;
        this.loginInstruction = loginInstruction;
        this.loginMethods = loginMethods;
        this.meIcon = meIcon;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUserInvalidToSigninBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUserInvalidToSigninBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which is what bind needs, so attaching is done separately; when attachToParent is true,
        // parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_user_invalid_to_signin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUserInvalidToSigninBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the view that was missing.
        int id;
        // Each failed lookup breaks out of this labelled block to the throw below; only a complete
        // set of views reaches the return.
        missingId: {
            id = R.id.account_id;
            TextView accountId = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountId == null) {
                break missingId;
            }

            id = R.id.login_instruction;
            TextView loginInstruction = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loginInstruction == null) {
                break missingId;
            }

            id = R.id.login_methods;
            TextView loginMethods = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loginMethods == null) {
                break missingId;
            }

            id = R.id.me_icon;
            ImageView meIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (meIcon == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so binding any other root type throws
            // ClassCastException.
            return new DialogUserInvalidToSigninBinding((LinearLayout) rootView, accountId,
                    loginInstruction, loginMethods, meIcon, name);
        }
        // getResourceName yields the full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
