package app.core;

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

/**
 * View binding of the layout presents_member.xml.
 */
public final class PresentsMemberBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView stepText;

    @NonNull
    public final TextView objectText;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView requestText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView attentionText;

    @NonNull
    public final LinearLayout rewardContainer;

    @NonNull
    public final TextView helpMeWriteButton;

    @NonNull
    public final TextView submitButton;

    public PresentsMemberBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull TextView stepText, @NonNull TextView objectText, @NonNull TextView actionText,
            @NonNull TextView requestText, @NonNull TextView timeText,
            @NonNull TextView attentionText, @NonNull LinearLayout rewardContainer,
            @NonNull TextView helpMeWriteButton, @NonNull TextView submitButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.stepText = stepText;
        this.objectText = objectText;
        this.actionText = actionText;
        this.requestText = requestText;
        this.timeText = timeText;
        this.attentionText = attentionText;
        this.rewardContainer = rewardContainer;
        this.helpMeWriteButton = helpMeWriteButton;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresentsMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PresentsMemberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.presents_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresentsMemberBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.step_text;
            TextView stepText = ViewBindings.findChildViewById(rootView, id);
            if (stepText == null) {
                break missingId;
            }

            id = R.id.object_text;
            TextView objectText = ViewBindings.findChildViewById(rootView, id);
            if (objectText == null) {
                break missingId;
            }

            id = R.id.action_text;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.request_text;
            TextView requestText = ViewBindings.findChildViewById(rootView, id);
            if (requestText == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.attention_text;
            TextView attentionText = ViewBindings.findChildViewById(rootView, id);
            if (attentionText == null) {
                break missingId;
            }

            id = R.id.reward_container;
            LinearLayout rewardContainer = ViewBindings.findChildViewById(rootView, id);
            if (rewardContainer == null) {
                break missingId;
            }

            id = R.id.help_me_write_button;
            TextView helpMeWriteButton = ViewBindings.findChildViewById(rootView, id);
            if (helpMeWriteButton == null) {
                break missingId;
            }

            id = R.id.submit_button;
            TextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            return new PresentsMemberBinding((LinearLayout) rootView, toolbar, stepText, objectText,
                    actionText, requestText, timeText, attentionText, rewardContainer,
                    helpMeWriteButton, submitButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
