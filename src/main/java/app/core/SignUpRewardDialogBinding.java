/*
 * Binding for the dialog_sign_up_reward layout. inflate loads the layout and passes its root to
 * bind. bind looks up the close icon, the coupon and points sections, and the subtitle and title
 * text by id, in that order. It throws on the first one that is absent, otherwise returns one
 * object with typed references to the RelativeLayout root and every child.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;

public final class SignUpRewardDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout couponLayout;

  /**
   * A scroll container for the coupons; couponLayout is a separate view found by its own id.
   */
  @NonNull
  public final ScrollView couponsContainer;

  /**
   * Text view for points, found by id; its section container is pointsLayout.
   */
  @NonNull
  public final TextView points;

  @NonNull
  public final LinearLayout pointsLayout;

  @NonNull
  public final TextView_AutoFit subtitle;

  /**
   * Looked up with the title id from the cn.leancloud R class, not the app's own R class.
   */
  @NonNull
  public final TextView_AutoFit title;

  public SignUpRewardDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView close,
      @NonNull LinearLayout couponLayout, @NonNull ScrollView couponsContainer,
      @NonNull TextView points, @NonNull LinearLayout pointsLayout,
      @NonNull TextView_AutoFit subtitle, @NonNull TextView_AutoFit title) {
    this.rootView = rootView;
    this.close = close;
    this.couponLayout = couponLayout;
    this.couponsContainer = couponsContainer;
    this.points = points;
    this.pointsLayout = pointsLayout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpRewardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and attachToParent is false, so nothing is attached and no parent layout
    // params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpRewardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the parent only supplies layout params. The addView below
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_sign_up_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpRewardDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup. A break therefore leaves the id of the first missing
    // view for the exception message, in the order close, coupon_layout, coupons_container,
    // points, points_layout, subtitle, title.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.coupon_layout;
      LinearLayout couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.coupons_container;
      ScrollView couponsContainer = ViewBindings.findChildViewById(rootView, id);
      if (couponsContainer == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.points_layout;
      LinearLayout pointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointsLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView_AutoFit subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // This id comes from the cn.leancloud R class; a layout using only the app's title id would
      // fail here.
      id = cn.leancloud.R.id.title;
      TextView_AutoFit title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven children were found; the root cast happens here.
      return new SignUpRewardDialogBinding((RelativeLayout) rootView, close, couponLayout,
          couponsContainer, points, pointsLayout, subtitle, title);
    }
    // The resource name of the missing id is appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
