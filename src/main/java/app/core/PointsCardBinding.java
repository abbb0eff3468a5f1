/*
 * Binds a points card layout with a RelativeLayout root to typed fields. bind looks up six
 * required children by id, five from the app's R class and the title from cn.leancloud.R, and
 * throws naming the first one absent. There is no inflate method, so the caller must supply an
 * already inflated view.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;

public final class PointsCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final FrameLayout getPointsLayout;

  @NonNull
  public final TextView getPointsText;

  @NonNull
  public final TextView pointsText;

  @NonNull
  public final FrameLayout pointsLayout;

  @NonNull
  public final TextView_AutoFit titleView;

  public PointsCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView descText,
      @NonNull FrameLayout getPointsLayout, @NonNull TextView getPointsText,
      @NonNull TextView pointsText, @NonNull FrameLayout pointsLayout,
      @NonNull TextView_AutoFit titleView) {
    this.rootView = rootView;
    this.descText = descText;
    this.getPointsLayout = getPointsLayout;
    this.getPointsText = getPointsText;
    this.pointsText = pointsText;
    this.pointsLayout = pointsLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // A break out of this block means a lookup failed; id then holds that lookup's id for the
    // message after the block.
    missingId: {
      id = R.id.desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.get_points_layout;
      FrameLayout getPointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (getPointsLayout == null) {
        break missingId;
      }

      id = R.id.get_points_text;
      TextView getPointsText = ViewBindings.findChildViewById(rootView, id);
      if (getPointsText == null) {
        break missingId;
      }

      id = R.id.points;
      TextView pointsText = ViewBindings.findChildViewById(rootView, id);
      if (pointsText == null) {
        break missingId;
      }

      id = R.id.points_layout;
      FrameLayout pointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointsLayout == null) {
        break missingId;
      }

      // The title id comes from the library's R class, so the layout's title view must carry that
      // id, and it is bound as TextView_AutoFit rather than a plain TextView.
      id = cn.leancloud.R.id.title;
      TextView_AutoFit titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException even though all
      // the children were found.
      return new PointsCardBinding((RelativeLayout) rootView, descText, getPointsLayout,
          getPointsText, pointsText, pointsLayout, titleView);
    }
    // A missing view is reported as a NullPointerException carrying the resource name; for
    // example, the full name of points_layout when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
