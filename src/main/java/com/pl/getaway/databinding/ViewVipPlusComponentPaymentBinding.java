/*
 * Binding that only exposes a LinearLayout root through getRoot; the public, non-final rootView
 * field must be set first.
 */
package com.pl.getaway.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewVipPlusComponentPaymentBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
