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
 * View binding of the layout sign_up_hint.xml.
 */
public final class SignUpHintBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout memberLayout;

    @NonNull
    public final LinearLayout couponLayout;

    @NonNull
    public final LinearLayout payLayout;

    @NonNull
    public final TextView actionButton;

    public SignUpHintBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
            @NonNull LinearLayout container, @NonNull LinearLayout memberLayout,
            @NonNull LinearLayout couponLayout, @NonNull LinearLayout payLayout,
            @NonNull TextView actionButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.container = container;
        this.memberLayout = memberLayout;
        this.couponLayout = couponLayout;
        this.payLayout = payLayout;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SignUpHintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignUpHintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sign_up_hint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignUpHintBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.member_layout;
            LinearLayout memberLayout = ViewBindings.findChildViewById(rootView, id);
            if (memberLayout == null) {
                break missingId;
            }

            id = R.id.coupon_layout;
            LinearLayout couponLayout = ViewBindings.findChildViewById(rootView, id);
            if (couponLayout == null) {
                break missingId;
            }

            id = R.id.pay_layout;
            LinearLayout payLayout = ViewBindings.findChildViewById(rootView, id);
            if (payLayout == null) {
                break missingId;
            }

            id = R.id.action_button;
            TextView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            return new SignUpHintBinding((LinearLayout) rootView, closeButton, container,
                    memberLayout, couponLayout, payLayout, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
