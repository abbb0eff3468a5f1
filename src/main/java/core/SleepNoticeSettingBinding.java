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
 * View binding of the layout sleep_notice_setting.xml.
 */
public final class SleepNoticeSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView sleepNotifyRl;

    @NonNull
    public final SwitchTextView sleepNotifyToStartRl;

    public SleepNoticeSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView sleepNotifyRl, @NonNull SwitchTextView sleepNotifyToStartRl) {
        this.rootView = rootView;
        this.sleepNotifyRl = sleepNotifyRl;
        this.sleepNotifyToStartRl = sleepNotifyToStartRl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SleepNoticeSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SleepNoticeSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sleep_notice_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SleepNoticeSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.sleep_notify_Rl;
            SwitchTextView sleepNotifyRl = ViewBindings.findChildViewById(rootView, id);
            if (sleepNotifyRl == null) {
                break missingId;
            }

            id = R.id.sleep_notify_to_start_Rl;
            SwitchTextView sleepNotifyToStartRl = ViewBindings.findChildViewById(rootView, id);
            if (sleepNotifyToStartRl == null) {
                break missingId;
            }

            return new SleepNoticeSettingBinding((LinearLayout) rootView, sleepNotifyRl,
                    sleepNotifyToStartRl);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
