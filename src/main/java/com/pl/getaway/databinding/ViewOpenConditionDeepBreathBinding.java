/*
 * Binds the three required children of an OpenConditionDeepBreathView: a LinearLayout, a TextView
 * and a LottieAnimationView from the Lottie animation library. bind receives the existing root,
 * finds each child by ID, and builds the binding only when all three exist. Otherwise it throws an
 * exception with the name of the first absent ID. getRoot returns the root typed as
 * OpenConditionDeepBreathView.
 */
package com.pl.getaway.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.opencondition.OpenConditionDeepBreathView;

public final class ViewOpenConditionDeepBreathBinding implements ViewBinding {
  @NonNull
  public final OpenConditionDeepBreathView rootView;

  @NonNull
  public final LinearLayout deepBreathLayout;

  @NonNull
  public final TextView deepBreathMsg;

  @NonNull
  public final LottieAnimationView deepBreathView;

  public ViewOpenConditionDeepBreathBinding(@NonNull OpenConditionDeepBreathView rootView,
      @NonNull LinearLayout deepBreathLayout, @NonNull TextView deepBreathMsg,
      @NonNull LottieAnimationView deepBreathView) {
    this.rootView = rootView;
    this.deepBreathLayout = deepBreathLayout;
    this.deepBreathMsg = deepBreathMsg;
    this.deepBreathView = deepBreathView;
  }

  @Override
  @NonNull
  public OpenConditionDeepBreathView getRoot() {
    return rootView;
  }

  /**
   * Lookup order is deep_breath_layout, deep_breath_msg, deep_breath_view. With only the first
   * present, the exception names deep_breath_msg and the Lottie view is never searched.
   */
  @NonNull
  public static ViewOpenConditionDeepBreathBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.deep_breath_layout;
      LinearLayout deepBreathLayout = ViewBindings.findChildViewById(rootView, id);
      if (deepBreathLayout == null) {
        break missingId;
      }

      id = R.id.deep_breath_msg;
      TextView deepBreathMsg = ViewBindings.findChildViewById(rootView, id);
      if (deepBreathMsg == null) {
        break missingId;
      }

      id = R.id.deep_breath_view;
      LottieAnimationView deepBreathView = ViewBindings.findChildViewById(rootView, id);
      if (deepBreathView == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root of another class fails here
      // with ClassCastException.
      return new ViewOpenConditionDeepBreathBinding((OpenConditionDeepBreathView) rootView,
          deepBreathLayout, deepBreathMsg, deepBreathView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
