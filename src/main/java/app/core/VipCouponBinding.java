/*
 * Binds the coupon layout view_vip_component_coupon to typed fields: a LinearLayout root that
 * holds a discount TextView and an auto-fitting name view. inflate creates the layout and hands it
 * to bind. bind looks up both children by id and throws at once if either one is absent.
 */
package app.core;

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
import com.pl.getaway.view.TextView_AutoFit;

public final class VipCouponBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView couponDiscount;

  @NonNull
  public final TextView_AutoFit couponName;

  public VipCouponBinding(@NonNull LinearLayout rootView, @NonNull TextView couponDiscount,
      @NonNull TextView_AutoFit couponName) {
    this.rootView = rootView;
    this.couponDiscount = couponDiscount;
    this.couponName = couponName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand, so passing true for
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_vip_component_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipCouponBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets either failed lookup jump straight to the error path. At that point
    // id holds the id that was not found.
    missingId: {
      id = R.id.coupon_discount;
      TextView couponDiscount = ViewBindings.findChildViewById(rootView, id);
      if (couponDiscount == null) {
        break missingId;
      }

      id = R.id.coupon_name;
      TextView_AutoFit couponName = ViewBindings.findChildViewById(rootView, id);
      if (couponName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type fails here with
      // ClassCastException.
      return new VipCouponBinding((LinearLayout) rootView, couponDiscount, couponName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by its resource name; if only the name view is absent, this is the
    // coupon_name id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
