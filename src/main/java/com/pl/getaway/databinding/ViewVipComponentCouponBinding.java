/*
 * Holds typed references to a coupon component whose root is a LinearLayout containing a discount
 * TextView and a TextView_AutoFit name. inflate builds the layout and optionally attaches it. bind
 * looks up coupon_discount and then coupon_name, and throws NullPointerException naming the first
 * missing id; otherwise it wraps both views with the root.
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

public final class ViewVipComponentCouponBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView couponDiscount;

  @NonNull
  public final TextView_AutoFit couponName;

  public ViewVipComponentCouponBinding(@NonNull LinearLayout rootView,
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
   * parent may be null only when attachToParent is false; when it is true, parent must be non-null
   * because addView is called on it.
   */
  @NonNull
  public static ViewVipComponentCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout parameters for
    // the root. Adding the root separately means the inflated root, not parent, is the view that
    // gets bound.
    View root = inflater.inflate(R.layout.view_vip_component_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVipComponentCouponBinding bind(@NonNull View rootView) {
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

      // The root must be a LinearLayout or this cast throws ClassCastException, which happens only
      // after both children were found.
      return new ViewVipComponentCouponBinding((LinearLayout) rootView, couponDiscount, couponName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
