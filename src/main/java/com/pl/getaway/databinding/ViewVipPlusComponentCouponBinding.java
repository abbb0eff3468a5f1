/*
 * Holds typed references to a plus-tier coupon component: a LinearLayout root with a discount
 * TextView and a TextView_AutoFit name, inflated from view_vip_plus_component_coupon. inflate
 * creates the views and attaches them to parent only on request. bind finds coupon_discount and
 * then coupon_name, and throws NullPointerException naming the first id it cannot find.
 */
package com.pl.getaway.databinding;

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

public final class ViewVipPlusComponentCouponBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView couponDiscount;

  @NonNull
  public final TextView_AutoFit couponName;

  public ViewVipPlusComponentCouponBinding(@NonNull LinearLayout rootView,
      @NonNull TextView couponDiscount, @NonNull TextView_AutoFit couponName) {
    this.rootView = rootView;
    this.couponDiscount = couponDiscount;
    this.couponName = couponName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; with
   * false, a null parent is accepted.
   */
  @NonNull
  public static ViewVipPlusComponentCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the root itself, rather than parent, is returned and
    // handed to bind, while a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.view_vip_plus_component_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVipPlusComponentCouponBinding bind(@NonNull View rootView) {
    int id;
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

      // Runs only after both lookups succeed; a root that is not a LinearLayout makes this cast
      // throw ClassCastException.
      return new ViewVipPlusComponentCouponBinding((LinearLayout) rootView, couponDiscount,
          couponName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
