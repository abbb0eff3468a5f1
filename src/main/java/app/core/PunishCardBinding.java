package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout punish_card.xml.
 */
public final class PunishCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView closeScreenWhenPressRecentTask;

    @NonNull
    public final SwitchTextView closeScreenWhenPressHome;

    @NonNull
    public final SwitchTextView closeScreenWhenPressLongBack;

    public PunishCardBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView closeScreenWhenPressRecentTask,
            @NonNull SwitchTextView closeScreenWhenPressHome,
            @NonNull SwitchTextView closeScreenWhenPressLongBack) {
        this.rootView = rootView;
        this.closeScreenWhenPressRecentTask = closeScreenWhenPressRecentTask;
        this.closeScreenWhenPressHome = closeScreenWhenPressHome;
        this.closeScreenWhenPressLongBack = closeScreenWhenPressLongBack;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PunishCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PunishCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.punish_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PunishCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.close_screen_when_press_recent_task;
            SwitchTextView closeScreenWhenPressRecentTask =
                    ViewBindings.findChildViewById(rootView, id);
            if (closeScreenWhenPressRecentTask == null) {
                break missingId;
            }

            id = R.id.close_screen_when_press_home;
            SwitchTextView closeScreenWhenPressHome = ViewBindings.findChildViewById(rootView, id);
            if (closeScreenWhenPressHome == null) {
                break missingId;
            }

            id = R.id.close_screen_when_press_long_back;
            SwitchTextView closeScreenWhenPressLongBack =
                    ViewBindings.findChildViewById(rootView, id);
            if (closeScreenWhenPressLongBack == null) {
                break missingId;
            }

            return new PunishCardBinding((LinearLayout) rootView, closeScreenWhenPressRecentTask,
                    closeScreenWhenPressHome, closeScreenWhenPressLongBack);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
