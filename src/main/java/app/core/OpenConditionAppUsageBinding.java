package app.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.opencondition.OpenConditionAppUsageView;

/**
 * Binds the children of an OpenConditionAppUsageView.
 */
public final class OpenConditionAppUsageBinding implements ViewBinding {
    @NonNull
    private final OpenConditionAppUsageView rootView;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView requirementText;

    @NonNull
    public final TextView currentUsageText;

    @NonNull
    public final LinearLayout remainLayout;

    @NonNull
    public final TextView remainTimeText;

    @NonNull
    public final CheckBox bootTimeCheck;

    @NonNull
    public final CheckBox processRestartCheck;

    @NonNull
    public final TextView startButton;

    public OpenConditionAppUsageBinding(@NonNull OpenConditionAppUsageView rootView,
            @NonNull ImageView appIcon, @NonNull TextView appName, @NonNull TextView messageText,
            @NonNull TextView requirementText, @NonNull TextView currentUsageText,
            @NonNull LinearLayout remainLayout, @NonNull TextView remainTimeText,
            @NonNull CheckBox bootTimeCheck, @NonNull CheckBox processRestartCheck,
            @NonNull TextView startButton) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appName = appName;
        this.messageText = messageText;
        this.requirementText = requirementText;
        this.currentUsageText = currentUsageText;
        this.remainLayout = remainLayout;
        this.remainTimeText = remainTimeText;
        this.bootTimeCheck = bootTimeCheck;
        this.processRestartCheck = processRestartCheck;
        this.startButton = startButton;
    }

    @Override
    @NonNull
    public OpenConditionAppUsageView getRoot() {
        return rootView;
    }

    @NonNull
    public static OpenConditionAppUsageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.app_icon;
            ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.app_name;
            TextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.requirement_text;
            TextView requirementText = ViewBindings.findChildViewById(rootView, id);
            if (requirementText == null) {
                break missingId;
            }

            id = R.id.current_usage_text;
            TextView currentUsageText = ViewBindings.findChildViewById(rootView, id);
            if (currentUsageText == null) {
                break missingId;
            }

            id = R.id.remain_layout;
            LinearLayout remainLayout = ViewBindings.findChildViewById(rootView, id);
            if (remainLayout == null) {
                break missingId;
            }

            id = R.id.remain_time_text;
            TextView remainTimeText = ViewBindings.findChildViewById(rootView, id);
            if (remainTimeText == null) {
                break missingId;
            }

            id = R.id.boot_time_check;
            CheckBox bootTimeCheck = ViewBindings.findChildViewById(rootView, id);
            if (bootTimeCheck == null) {
                break missingId;
            }

            id = R.id.process_restart_check;
            CheckBox processRestartCheck = ViewBindings.findChildViewById(rootView, id);
            if (processRestartCheck == null) {
                break missingId;
            }

            id = R.id.start_button;
            TextView startButton = ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) {
                break missingId;
            }

            return new OpenConditionAppUsageBinding((OpenConditionAppUsageView) rootView, appIcon,
                    appName, messageText, requirementText, currentUsageText, remainLayout,
                    remainTimeText, bootTimeCheck, processRestartCheck, startButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
