package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout self_discipline_notice_setting.xml.
 */
public final class SelfDisciplineNoticeSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat noticeSwitch;

    public SelfDisciplineNoticeSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchCompat noticeSwitch) {
        this.rootView = rootView;
        this.noticeSwitch = noticeSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelfDisciplineNoticeSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelfDisciplineNoticeSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.self_discipline_notice_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelfDisciplineNoticeSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.notice_switch;
            SwitchCompat noticeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (noticeSwitch == null) {
                break missingId;
            }

            return new SelfDisciplineNoticeSettingBinding((LinearLayout) rootView, noticeSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
