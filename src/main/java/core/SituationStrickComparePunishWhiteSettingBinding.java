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
 * View binding of the layout situation_strick_compare_punish_white_setting.xml.
 */
public final class SituationStrickComparePunishWhiteSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView checkAllowAddWhiteList;

    public SituationStrickComparePunishWhiteSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView checkAllowAddWhiteList) {
        this.rootView = rootView;
        this.checkAllowAddWhiteList = checkAllowAddWhiteList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SituationStrickComparePunishWhiteSettingBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SituationStrickComparePunishWhiteSettingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.situation_strick_compare_punish_white_setting, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SituationStrickComparePunishWhiteSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.check_allow_add_white_list;
            SwitchTextView checkAllowAddWhiteList = ViewBindings.findChildViewById(rootView, id);
            if (checkAllowAddWhiteList == null) {
                break missingId;
            }

            return new SituationStrickComparePunishWhiteSettingBinding((LinearLayout) rootView,
                    checkAllowAddWhiteList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
