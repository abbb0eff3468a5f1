package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import rorbin.q.radarview.RadarView;

/**
 * View binding of the layout user_card_simple_mode.xml.
 */
public final class UserCardSimpleModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout userInfoLayout;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView nickNameText;

    @NonNull
    public final TextView userIdText;

    @NonNull
    public final TextView pointsText;

    @NonNull
    public final TextView lockedPointsText;

    @NonNull
    public final TextView autoLockButton;

    @NonNull
    public final TextView pointHistoryButton;

    @NonNull
    public final LinearLayout signInButton;

    @NonNull
    public final TextView signInLabel;

    @NonNull
    public final TextView signInPointsText;

    @NonNull
    public final TextView marketHeader;

    @NonNull
    public final RadarView radarView;

    @NonNull
    public final TextView marketFooter;

    public UserCardSimpleModeBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout userInfoLayout, @NonNull ImageView avatarImage,
            @NonNull TextView nickNameText, @NonNull TextView userIdText,
            @NonNull TextView pointsText, @NonNull TextView lockedPointsText,
            @NonNull TextView autoLockButton, @NonNull TextView pointHistoryButton,
            @NonNull LinearLayout signInButton, @NonNull TextView signInLabel,
            @NonNull TextView signInPointsText, @NonNull TextView marketHeader,
            @NonNull RadarView radarView, @NonNull TextView marketFooter) {
        this.rootView = rootView;
        this.userInfoLayout = userInfoLayout;
        this.avatarImage = avatarImage;
        this.nickNameText = nickNameText;
        this.userIdText = userIdText;
        this.pointsText = pointsText;
        this.lockedPointsText = lockedPointsText;
        this.autoLockButton = autoLockButton;
        this.pointHistoryButton = pointHistoryButton;
        this.signInButton = signInButton;
        this.signInLabel = signInLabel;
        this.signInPointsText = signInPointsText;
        this.marketHeader = marketHeader;
        this.radarView = radarView;
        this.marketFooter = marketFooter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserCardSimpleModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserCardSimpleModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_card_simple_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserCardSimpleModeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.user_info_layout;
            LinearLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInfoLayout == null) {
                break missingId;
            }

            id = R.id.avatar_image;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.nick_name_text;
            TextView nickNameText = ViewBindings.findChildViewById(rootView, id);
            if (nickNameText == null) {
                break missingId;
            }

            id = R.id.user_id_text;
            TextView userIdText = ViewBindings.findChildViewById(rootView, id);
            if (userIdText == null) {
                break missingId;
            }

            id = R.id.points_text;
            TextView pointsText = ViewBindings.findChildViewById(rootView, id);
            if (pointsText == null) {
                break missingId;
            }

            id = R.id.locked_points_text;
            TextView lockedPointsText = ViewBindings.findChildViewById(rootView, id);
            if (lockedPointsText == null) {
                break missingId;
            }

            id = R.id.auto_lock_button;
            TextView autoLockButton = ViewBindings.findChildViewById(rootView, id);
            if (autoLockButton == null) {
                break missingId;
            }

            id = R.id.point_history_button;
            TextView pointHistoryButton = ViewBindings.findChildViewById(rootView, id);
            if (pointHistoryButton == null) {
                break missingId;
            }

            id = R.id.sign_in_button;
            LinearLayout signInButton = ViewBindings.findChildViewById(rootView, id);
            if (signInButton == null) {
                break missingId;
            }

            id = R.id.sign_in_label;
            TextView signInLabel = ViewBindings.findChildViewById(rootView, id);
            if (signInLabel == null) {
                break missingId;
            }

            id = R.id.sign_in_points_text;
            TextView signInPointsText = ViewBindings.findChildViewById(rootView, id);
            if (signInPointsText == null) {
                break missingId;
            }

            id = R.id.market_header;
            TextView marketHeader = ViewBindings.findChildViewById(rootView, id);
            if (marketHeader == null) {
                break missingId;
            }

            id = R.id.radar_view;
            RadarView radarView = ViewBindings.findChildViewById(rootView, id);
            if (radarView == null) {
                break missingId;
            }

            id = R.id.market_footer;
            TextView marketFooter = ViewBindings.findChildViewById(rootView, id);
            if (marketFooter == null) {
                break missingId;
            }

            return new UserCardSimpleModeBinding((LinearLayout) rootView, userInfoLayout,
                    avatarImage, nickNameText, userIdText, pointsText, lockedPointsText,
                    autoLockButton, pointHistoryButton, signInButton, signInLabel, signInPointsText,
                    marketHeader, radarView, marketFooter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
