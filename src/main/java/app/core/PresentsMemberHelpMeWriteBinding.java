package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * View binding of the layout presents_member_help_me_write.xml.
 */
public final class PresentsMemberHelpMeWriteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText contentEdit;

    @NonNull
    public final TextView changeTemplateButton;

    @NonNull
    public final TextView copyButton;

    @NonNull
    public final TextView saveDraftButton;

    @NonNull
    public final TextView deleteDraftButton;

    public PresentsMemberHelpMeWriteBinding(@NonNull LinearLayout rootView,
            @NonNull Toolbar toolbar, @NonNull EditText contentEdit,
            @NonNull TextView changeTemplateButton, @NonNull TextView copyButton,
            @NonNull TextView saveDraftButton, @NonNull TextView deleteDraftButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.contentEdit = contentEdit;
        this.changeTemplateButton = changeTemplateButton;
        this.copyButton = copyButton;
        this.saveDraftButton = saveDraftButton;
        this.deleteDraftButton = deleteDraftButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresentsMemberHelpMeWriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PresentsMemberHelpMeWriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.presents_member_help_me_write, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresentsMemberHelpMeWriteBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.content_edit;
            EditText contentEdit = ViewBindings.findChildViewById(rootView, id);
            if (contentEdit == null) {
                break missingId;
            }

            id = R.id.change_template_button;
            TextView changeTemplateButton = ViewBindings.findChildViewById(rootView, id);
            if (changeTemplateButton == null) {
                break missingId;
            }

            id = R.id.copy_button;
            TextView copyButton = ViewBindings.findChildViewById(rootView, id);
            if (copyButton == null) {
                break missingId;
            }

            id = R.id.save_draft_button;
            TextView saveDraftButton = ViewBindings.findChildViewById(rootView, id);
            if (saveDraftButton == null) {
                break missingId;
            }

            id = R.id.delete_draft_button;
            TextView deleteDraftButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteDraftButton == null) {
                break missingId;
            }

            return new PresentsMemberHelpMeWriteBinding((LinearLayout) rootView, toolbar,
                    contentEdit, changeTemplateButton, copyButton, saveDraftButton,
                    deleteDraftButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
