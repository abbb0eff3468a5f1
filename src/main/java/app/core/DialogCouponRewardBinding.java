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
 * View binding of the layout dialog_coupon_reward.xml.
 */
public final class DialogCouponRewardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView timeView;

    @NonNull
    public final ItemCouponBinding couponItem;

    public DialogCouponRewardBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
            @NonNull TextView timeView, @NonNull ItemCouponBinding couponItem) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.timeView = timeView;
        this.couponItem = couponItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCouponRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCouponRewardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_coupon_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCouponRewardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.time_view;
            TextView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            id = R.id.coupon_item;
            View couponItem = ViewBindings.findChildViewById(rootView, id);
            if (couponItem == null) {
                break missingId;
            }
            ItemCouponBinding binding_couponItem = ItemCouponBinding.bind(couponItem);

            return new DialogCouponRewardBinding((LinearLayout) rootView, closeButton, timeView,
                    binding_couponItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
