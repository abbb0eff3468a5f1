/*
 * View binding for a coupon row whose root is a LinearLayout holding a discount TextView and an
 * auto-fitting name view. inflate creates the layout, optionally attaches it, and delegates to
 * bind. bind looks up the two children by id and fails fast, reporting the missing id's resource
 * name.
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

public final class CouponItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView couponDiscount;

  @NonNull
  public final TextView_AutoFit couponName;

  public CouponItemBinding(@NonNull LinearLayout rootView, @NonNull TextView couponDiscount,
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
  public static CouponItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the binding root is the inflated view. When
    // attachToParent is true the view is added manually, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_vip_plus_component_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out leaves it naming the first view not found.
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

      // The cast requires the root passed to bind to be a LinearLayout.
      return new CouponItemBinding((LinearLayout) rootView, couponDiscount, couponName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
