/*
 * Wraps a coupon summary card: it finds three text views and the layout that starts coupon
 * creation inside a given root, and keeps them with that root. There is only a bind method and no
 * inflate, so the caller supplies a tree that is already inflated. That tree's root must be a
 * CardView, or the cast throws ClassCastException.
 */
package app.core;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class CouponsBinding implements ViewBinding {
    @NonNull
    public final CardView rootCard;

    @NonNull
    public final TextView activityText;

    @NonNull
    public final TextView memberText;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final LinearLayout createCouponLayout;

    public CouponsBinding(@NonNull CardView rootCard,
                           @NonNull TextView activityText,
                           @NonNull TextView memberText,
                           @NonNull TextView totalText,
                           @NonNull LinearLayout createCouponLayout) {
        this.rootCard = rootCard;
        this.activityText = activityText;
        this.memberText = memberText;
        this.totalText = totalText;
        this.createCouponLayout = createCouponLayout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static CouponsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup that returns null breaks out with id left at the ID that failed. For
        // example, a layout without coupons_member stops at the second check, even if later views
        // are also missing.
        missingId: {
            id = R.id.coupons_activity;
            TextView activityText = ViewBindings.findChildViewById(rootView, id);
            if (activityText == null) {
                break missingId;
            }

            id = R.id.coupons_member;
            TextView memberText = ViewBindings.findChildViewById(rootView, id);
            if (memberText == null) {
                break missingId;
            }

            id = R.id.coupons_total;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }

            id = R.id.create_new_coupon;
            LinearLayout createCouponLayout = ViewBindings.findChildViewById(rootView, id);
            if (createCouponLayout == null) {
                break missingId;
            }

            // The root itself is never looked up; it is cast directly, so only the four children
            // are checked for presence.
            return new CouponsBinding((CardView) rootView, activityText, memberText, totalText, createCouponLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
