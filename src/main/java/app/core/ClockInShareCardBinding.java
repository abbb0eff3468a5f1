/*
 * Holds typed references to the ten views of a clock-in and share card whose root is a
 * RelativeLayout. Only bind() builds it. It looks each required child up by id in a fixed order
 * and, once all are found, passes them with the root to the constructor. The first lookup that
 * fails stops the search and is reported by resource name. There is no inflate method here, so
 * callers inflate the layout themselves and pass its root to bind().
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ClockInShareCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView clockInIcon;

  @NonNull
  public final TextView clockInTitle;

  @NonNull
  public final TextView diffClockInTitle;

  @NonNull
  public final TextView diffShareTitle;

  @NonNull
  public final LinearLayout doneMask;

  @NonNull
  public final FrameLayout getPointsLayout;

  @NonNull
  public final TextView getPointsText;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final TextView shareTitle;

  public ClockInShareCardBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView clockInIcon, @NonNull TextView clockInTitle,
      @NonNull TextView diffClockInTitle, @NonNull TextView diffShareTitle,
      @NonNull LinearLayout doneMask, @NonNull FrameLayout getPointsLayout,
      @NonNull TextView getPointsText, @NonNull AppCompatImageView shareIcon,
      @NonNull ImageView shareImage, @NonNull TextView shareTitle) {
    this.rootView = rootView;
    this.clockInIcon = clockInIcon;
    this.clockInTitle = clockInTitle;
    this.diffClockInTitle = diffClockInTitle;
    this.diffShareTitle = diffShareTitle;
    this.doneMask = doneMask;
    this.getPointsLayout = getPointsLayout;
    this.getPointsText = getPointsText;
    this.shareIcon = shareIcon;
    this.shareImage = shareImage;
    this.shareTitle = shareTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClockInShareCardBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup. So when a break leaves this block, id names
    // exactly the view that was not found, and later views are never searched.
    missingId: {
      id = R.id.clock_in_ic;
      // ViewBindings.findChildViewById searches beneath the root, meaning its children and their
      // descendants, and never matches the root itself.
      AppCompatImageView clockInIcon = ViewBindings.findChildViewById(rootView, id);
      if (clockInIcon == null) {
        break missingId;
      }

      id = R.id.clock_in_title;
      TextView clockInTitle = ViewBindings.findChildViewById(rootView, id);
      if (clockInTitle == null) {
        break missingId;
      }

      id = R.id.diff_clock_in_title;
      TextView diffClockInTitle = ViewBindings.findChildViewById(rootView, id);
      if (diffClockInTitle == null) {
        break missingId;
      }

      id = R.id.diff_share_title;
      TextView diffShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (diffShareTitle == null) {
        break missingId;
      }

      id = R.id.done_mask;
      LinearLayout doneMask = ViewBindings.findChildViewById(rootView, id);
      if (doneMask == null) {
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

      id = R.id.share_ic;
      AppCompatImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.share_img;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      return new ClockInShareCardBinding((RelativeLayout) rootView, clockInIcon, clockInTitle,
          diffClockInTitle, diffShareTitle, doneMask, getPointsLayout, getPointsText, shareIcon,
          shareImage, shareTitle);
    }
    // getResourceName gives the full package:type/entry name. For example, an absent share title
    // yields a message ending in ":id/share_title" after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
