package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout free_mode_control.xml (a merge layout).
 */
public final class FreeModeControlBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout shrinkLayout;

    @NonNull
    public final View dragHandle;

    @NonNull
    public final ImageView expandButton;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView closeServiceButton;

    @NonNull
    public final TextView skipPunishButton;

    @NonNull
    public final TextView closeDelayButton;

    @NonNull
    public final TextView clearPasswordButton;

    @NonNull
    public final TextView exitButton;

    public FreeModeControlBinding(@NonNull View rootView, @NonNull LinearLayout shrinkLayout,
            @NonNull View dragHandle, @NonNull ImageView expandButton,
            @NonNull LinearLayout contentLayout, @NonNull TextView closeServiceButton,
            @NonNull TextView skipPunishButton, @NonNull TextView closeDelayButton,
            @NonNull TextView clearPasswordButton, @NonNull TextView exitButton) {
        this.rootView = rootView;
        this.shrinkLayout = shrinkLayout;
        this.dragHandle = dragHandle;
        this.expandButton = expandButton;
        this.contentLayout = contentLayout;
        this.closeServiceButton = closeServiceButton;
        this.skipPunishButton = skipPunishButton;
        this.closeDelayButton = closeDelayButton;
        this.clearPasswordButton = clearPasswordButton;
        this.exitButton = exitButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FreeModeControlBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.free_mode_control, parent);
        return bind(parent);
    }

    @NonNull
    public static FreeModeControlBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.shrink_layout;
            LinearLayout shrinkLayout = ViewBindings.findChildViewById(rootView, id);
            if (shrinkLayout == null) {
                break missingId;
            }

            id = R.id.drag_handle;
            View dragHandle = ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            id = R.id.expand_button;
            ImageView expandButton = ViewBindings.findChildViewById(rootView, id);
            if (expandButton == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.close_service_button;
            TextView closeServiceButton = ViewBindings.findChildViewById(rootView, id);
            if (closeServiceButton == null) {
                break missingId;
            }

            id = R.id.skip_punish_button;
            TextView skipPunishButton = ViewBindings.findChildViewById(rootView, id);
            if (skipPunishButton == null) {
                break missingId;
            }

            id = R.id.close_delay_button;
            TextView closeDelayButton = ViewBindings.findChildViewById(rootView, id);
            if (closeDelayButton == null) {
                break missingId;
            }

            id = R.id.clear_password_button;
            TextView clearPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (clearPasswordButton == null) {
                break missingId;
            }

            id = R.id.exit_button;
            TextView exitButton = ViewBindings.findChildViewById(rootView, id);
            if (exitButton == null) {
                break missingId;
            }

            return new FreeModeControlBinding(rootView, shrinkLayout, dragHandle, expandButton,
                    contentLayout, closeServiceButton, skipPunishButton, closeDelayButton,
                    clearPasswordButton, exitButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
