/*
 * Exposes a LinearLayout root through getRoot and has no child references; the caller must assign
 * rootView before use.
 */
package com.pl.getaway.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewVipPlusComponentShowcaseBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
