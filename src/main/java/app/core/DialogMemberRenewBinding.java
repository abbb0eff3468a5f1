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

/**
 * View binding of the layout dialog_member_renew.xml.
 */
public final class DialogMemberRenewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView priceView;

    @NonNull
    public final TextView countdownView;

    @NonNull
    public final TextView foreverCountdownView;

    @NonNull
    public final TextView upgradeButton;

    public DialogMemberRenewBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
            @NonNull TextView titleView, @NonNull TextView subtitleView,
            @NonNull TextView priceView, @NonNull TextView countdownView,
            @NonNull TextView foreverCountdownView, @NonNull TextView upgradeButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.priceView = priceView;
        this.countdownView = countdownView;
        this.foreverCountdownView = foreverCountdownView;
        this.upgradeButton = upgradeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMemberRenewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMemberRenewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_member_renew, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMemberRenewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.subtitle_view;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.price_view;
            TextView priceView = ViewBindings.findChildViewById(rootView, id);
            if (priceView == null) {
                break missingId;
            }

            id = R.id.countdown_view;
            TextView countdownView = ViewBindings.findChildViewById(rootView, id);
            if (countdownView == null) {
                break missingId;
            }

            id = R.id.forever_countdown_view;
            TextView foreverCountdownView = ViewBindings.findChildViewById(rootView, id);
            if (foreverCountdownView == null) {
                break missingId;
            }

            id = R.id.upgrade_button;
            TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
            if (upgradeButton == null) {
                break missingId;
            }

            return new DialogMemberRenewBinding((LinearLayout) rootView, closeButton, titleView,
                    subtitleView, priceView, countdownView, foreverCountdownView, upgradeButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
