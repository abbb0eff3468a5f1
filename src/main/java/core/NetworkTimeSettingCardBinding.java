package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout network_time_setting_card.xml.
 */
public final class NetworkTimeSettingCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView serverTimeRl;

    @NonNull
    public final SwitchTextView summerTimeRl;

    @NonNull
    public final SwitchTextView timeZoneRl;

    @NonNull
    public final TextView timeZone;

    @NonNull
    public final TextView syncServerTimeRl;

    @NonNull
    public final LinearLayout syncServerTime;

    @NonNull
    public final TextView timeText;

    public NetworkTimeSettingCardBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView serverTimeRl, @NonNull SwitchTextView summerTimeRl,
            @NonNull SwitchTextView timeZoneRl, @NonNull TextView timeZone,
            @NonNull TextView syncServerTimeRl, @NonNull LinearLayout syncServerTime,
            @NonNull TextView timeText) {
        this.rootView = rootView;
        this.serverTimeRl = serverTimeRl;
        this.summerTimeRl = summerTimeRl;
        this.timeZoneRl = timeZoneRl;
        this.timeZone = timeZone;
        this.syncServerTimeRl = syncServerTimeRl;
        this.syncServerTime = syncServerTime;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NetworkTimeSettingCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NetworkTimeSettingCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.network_time_setting_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NetworkTimeSettingCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.server_time_rl;
            SwitchTextView serverTimeRl = ViewBindings.findChildViewById(rootView, id);
            if (serverTimeRl == null) {
                break missingId;
            }

            id = R.id.summer_time_rl;
            SwitchTextView summerTimeRl = ViewBindings.findChildViewById(rootView, id);
            if (summerTimeRl == null) {
                break missingId;
            }

            id = R.id.time_zone_rl;
            SwitchTextView timeZoneRl = ViewBindings.findChildViewById(rootView, id);
            if (timeZoneRl == null) {
                break missingId;
            }

            id = R.id.time_zone;
            TextView timeZone = ViewBindings.findChildViewById(rootView, id);
            if (timeZone == null) {
                break missingId;
            }

            id = R.id.sync_server_time_rl;
            TextView syncServerTimeRl = ViewBindings.findChildViewById(rootView, id);
            if (syncServerTimeRl == null) {
                break missingId;
            }

            id = R.id.sync_server_time;
            LinearLayout syncServerTime = ViewBindings.findChildViewById(rootView, id);
            if (syncServerTime == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            return new NetworkTimeSettingCardBinding((LinearLayout) rootView, serverTimeRl,
                    summerTimeRl, timeZoneRl, timeZone, syncServerTimeRl, syncServerTime, timeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
