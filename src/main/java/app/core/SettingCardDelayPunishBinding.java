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
 * View binding of the layout setting_card_delay_punish.xml.
 */
public final class SettingCardDelayPunishBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView delayPunishView;

    @NonNull
    public final SwitchTextView skipPunishView;

    @NonNull
    public final SwitchTextView pauseMonitorView;

    @NonNull
    public final SwitchTextView manuallyRestView;

    public SettingCardDelayPunishBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView delayPunishView, @NonNull SwitchTextView skipPunishView,
            @NonNull SwitchTextView pauseMonitorView, @NonNull SwitchTextView manuallyRestView) {
        this.rootView = rootView;
        this.delayPunishView = delayPunishView;
        this.skipPunishView = skipPunishView;
        this.pauseMonitorView = pauseMonitorView;
        this.manuallyRestView = manuallyRestView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingCardDelayPunishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingCardDelayPunishBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_card_delay_punish, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingCardDelayPunishBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.wait_one_min_delay_punish_rl;
            SwitchTextView delayPunishView = ViewBindings.findChildViewById(rootView, id);
            if (delayPunishView == null) {
                break missingId;
            }

            id = R.id.wait_one_min_skip_punish_rl;
            SwitchTextView skipPunishView = ViewBindings.findChildViewById(rootView, id);
            if (skipPunishView == null) {
                break missingId;
            }

            id = R.id.wait_one_min_pause_app_monitor_rl;
            SwitchTextView pauseMonitorView = ViewBindings.findChildViewById(rootView, id);
            if (pauseMonitorView == null) {
                break missingId;
            }

            id = R.id.wait_one_min_manually_rest_rl;
            SwitchTextView manuallyRestView = ViewBindings.findChildViewById(rootView, id);
            if (manuallyRestView == null) {
                break missingId;
            }

            return new SettingCardDelayPunishBinding((LinearLayout) rootView, delayPunishView,
                    skipPunishView, pauseMonitorView, manuallyRestView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
