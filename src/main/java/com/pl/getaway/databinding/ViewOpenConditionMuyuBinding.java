/*
 * Binds the two required children of an OpenConditionMuYuView: a TextView muYuMsg and a MuYuView
 * muYuView. bind looks up mu_yu_msg first and then mu_yu_view, throwing an exception with the name
 * of the first absent ID. Only after both are found does it cast the root. getRoot returns that
 * typed root.
 */
package com.pl.getaway.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.muyu.MuYuView;
import com.pl.getaway.view.opencondition.OpenConditionMuYuView;

public final class ViewOpenConditionMuyuBinding implements ViewBinding {
  @NonNull
  public final OpenConditionMuYuView rootView;

  @NonNull
  public final TextView muYuMsg;

  @NonNull
  public final MuYuView muYuView;

  public ViewOpenConditionMuyuBinding(@NonNull OpenConditionMuYuView rootView,
      @NonNull TextView muYuMsg, @NonNull MuYuView muYuView) {
    this.rootView = rootView;
    this.muYuMsg = muYuMsg;
    this.muYuView = muYuView;
  }

  @Override
  @NonNull
  public OpenConditionMuYuView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOpenConditionMuyuBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.mu_yu_msg;
      TextView muYuMsg = ViewBindings.findChildViewById(rootView, id);
      if (muYuMsg == null) {
        break missingId;
      }

      id = R.id.mu_yu_view;
      // The view under mu_yu_view must be a MuYuView instance; any other view type fails with
      // ClassCastException on this assignment.
      MuYuView muYuView = ViewBindings.findChildViewById(rootView, id);
      if (muYuView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not an OpenConditionMuYuView throws
      // ClassCastException at this cast.
      return new ViewOpenConditionMuyuBinding((OpenConditionMuYuView) rootView, muYuMsg, muYuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
