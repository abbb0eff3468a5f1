/*
 * Exposes a FrameLayout through ViewBinding; rootView has no initializer, so getRoot returns null
 * until a caller assigns it.
 */
package com.pl.getaway.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewOpenConditionConfirmFloatBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
