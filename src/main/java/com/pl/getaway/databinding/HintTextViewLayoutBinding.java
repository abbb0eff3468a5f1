/*
 * Wraps a LinearLayout as a view binding's root and hands it out through getRoot.
 */
package com.pl.getaway.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HintTextViewLayoutBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the field's value at call time, so reassigning rootView changes what later calls
    // return.
    return rootView;
  }
}
