/*
 * Holds typed references to a FrameLayout root and two of its children, a TextView and a
 * FrameLayout. bind looks up guide_confirm and then showcase_button under the given root, and
 * throws NullPointerException naming the first id it cannot find; otherwise it wraps the root and
 * both children in a new instance.
 */
package com.pl.getaway.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ViewShowCaseViewCustomButtonBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView guideConfirm;

  @NonNull
  public final FrameLayout showcaseButton;

  public ViewShowCaseViewCustomButtonBinding(@NonNull FrameLayout rootView,
      @NonNull TextView guideConfirm, @NonNull FrameLayout showcaseButton) {
    this.rootView = rootView;
    this.guideConfirm = guideConfirm;
    this.showcaseButton = showcaseButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShowCaseViewCustomButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guide_confirm;
      TextView guideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (guideConfirm == null) {
        break missingId;
      }

      id = R.id.showcase_button;
      FrameLayout showcaseButton = ViewBindings.findChildViewById(rootView, id);
      if (showcaseButton == null) {
        break missingId;
      }

      // rootView must be a FrameLayout. The cast runs only after both lookups succeed, so a root
      // of the wrong type that has the right children fails here with ClassCastException.
      return new ViewShowCaseViewCustomButtonBinding((FrameLayout) rootView, guideConfirm,
          showcaseButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
