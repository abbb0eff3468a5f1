package core;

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
 * View binding of the layout situation_strick_compare_sleep_setting.xml.
 */
public final class SituationStrickCompareSleepSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView checkPunishWhenSleep;

    @NonNull
    public final SwitchTextView checkAppMonitorWhenSleep;

    @NonNull
    public final SwitchTextView checkSleepWhenSleep;

    public SituationStrickCompareSleepSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView checkPunishWhenSleep,
            @NonNull SwitchTextView checkAppMonitorWhenSleep,
            @NonNull SwitchTextView checkSleepWhenSleep) {
        this.rootView = rootView;
        this.checkPunishWhenSleep = checkPunishWhenSleep;
        this.checkAppMonitorWhenSleep = checkAppMonitorWhenSleep;
        this.checkSleepWhenSleep = checkSleepWhenSleep;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SituationStrickCompareSleepSettingBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SituationStrickCompareSleepSettingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.situation_strick_compare_sleep_setting, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SituationStrickCompareSleepSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.check_punish_when_sleep;
            SwitchTextView checkPunishWhenSleep = ViewBindings.findChildViewById(rootView, id);
            if (checkPunishWhenSleep == null) {
                break missingId;
            }

            id = R.id.check_app_monitor_when_sleep;
            SwitchTextView checkAppMonitorWhenSleep = ViewBindings.findChildViewById(rootView, id);
            if (checkAppMonitorWhenSleep == null) {
                break missingId;
            }

            id = R.id.check_sleep_when_sleep;
            SwitchTextView checkSleepWhenSleep = ViewBindings.findChildViewById(rootView, id);
            if (checkSleepWhenSleep == null) {
                break missingId;
            }

            return new SituationStrickCompareSleepSettingBinding((LinearLayout) rootView,
                    checkPunishWhenSleep, checkAppMonitorWhenSleep, checkSleepWhenSleep);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
