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

/**
 * View binding of the layout card_sign_in_notice_setting.xml.
 */
public final class CardSignInNoticeSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout clickLayout;

    @NonNull
    public final TextView noticeTimeText;

    public CardSignInNoticeSettingBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout clickLayout, @NonNull TextView noticeTimeText) {
        this.rootView = rootView;
        this.clickLayout = clickLayout;
        this.noticeTimeText = noticeTimeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardSignInNoticeSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardSignInNoticeSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_sign_in_notice_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardSignInNoticeSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.click_layout;
            LinearLayout clickLayout = ViewBindings.findChildViewById(rootView, id);
            if (clickLayout == null) {
                break missingId;
            }

            id = R.id.notice_time_text;
            TextView noticeTimeText = ViewBindings.findChildViewById(rootView, id);
            if (noticeTimeText == null) {
                break missingId;
            }

            return new CardSignInNoticeSettingBinding((LinearLayout) rootView, clickLayout,
                    noticeTimeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
