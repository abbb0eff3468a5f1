package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout item_coupon.xml.
 */
public final class ItemCouponBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout expireTipView;

    @NonNull
    public final ImageView expireTipIcon;

    @NonNull
    public final TextView useButton;

    @NonNull
    public final TextView couponMoney;

    @NonNull
    public final TextView couponType;

    @NonNull
    public final TextView couponName;

    @NonNull
    public final TextView lastTime;

    @NonNull
    public final TextView couponCanUseBundle;

    @NonNull
    public final TextView giveToFriend;

    @NonNull
    public final TextView goToUse;

    @NonNull
    public final RadioButton select;

    public ItemCouponBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout expireTipView,
            @NonNull ImageView expireTipIcon, @NonNull TextView useButton,
            @NonNull TextView couponMoney, @NonNull TextView couponType,
            @NonNull TextView couponName, @NonNull TextView lastTime,
            @NonNull TextView couponCanUseBundle, @NonNull TextView giveToFriend,
            @NonNull TextView goToUse, @NonNull RadioButton select) {
        this.rootView = rootView;
        this.expireTipView = expireTipView;
        this.expireTipIcon = expireTipIcon;
        this.useButton = useButton;
        this.couponMoney = couponMoney;
        this.couponType = couponType;
        this.couponName = couponName;
        this.lastTime = lastTime;
        this.couponCanUseBundle = couponCanUseBundle;
        this.giveToFriend = giveToFriend;
        this.goToUse = goToUse;
        this.select = select;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_coupon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCouponBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.expire_tip_view;
            LinearLayout expireTipView = ViewBindings.findChildViewById(rootView, id);
            if (expireTipView == null) {
                break missingId;
            }

            id = R.id.expire_tip_icon;
            ImageView expireTipIcon = ViewBindings.findChildViewById(rootView, id);
            if (expireTipIcon == null) {
                break missingId;
            }

            id = R.id.use_button;
            TextView useButton = ViewBindings.findChildViewById(rootView, id);
            if (useButton == null) {
                break missingId;
            }

            id = R.id.coupon_money;
            TextView couponMoney = ViewBindings.findChildViewById(rootView, id);
            if (couponMoney == null) {
                break missingId;
            }

            id = R.id.coupon_type;
            TextView couponType = ViewBindings.findChildViewById(rootView, id);
            if (couponType == null) {
                break missingId;
            }

            id = R.id.coupon_name;
            TextView couponName = ViewBindings.findChildViewById(rootView, id);
            if (couponName == null) {
                break missingId;
            }

            id = R.id.last_time;
            TextView lastTime = ViewBindings.findChildViewById(rootView, id);
            if (lastTime == null) {
                break missingId;
            }

            id = R.id.coupon_can_use_bundle;
            TextView couponCanUseBundle = ViewBindings.findChildViewById(rootView, id);
            if (couponCanUseBundle == null) {
                break missingId;
            }

            id = R.id.give_to_friend;
            TextView giveToFriend = ViewBindings.findChildViewById(rootView, id);
            if (giveToFriend == null) {
                break missingId;
            }

            id = R.id.go_to_use;
            TextView goToUse = ViewBindings.findChildViewById(rootView, id);
            if (goToUse == null) {
                break missingId;
            }

            id = R.id.select;
            RadioButton select = ViewBindings.findChildViewById(rootView, id);
            if (select == null) {
                break missingId;
            }

            return new ItemCouponBinding((LinearLayout) rootView, expireTipView, expireTipIcon,
                    useButton, couponMoney, couponType, couponName, lastTime, couponCanUseBundle,
                    giveToFriend, goToUse, select);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
