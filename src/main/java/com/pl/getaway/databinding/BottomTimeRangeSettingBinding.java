/*
 * Exposes a LinearLayout through ViewBinding; getRoot returns whatever the public, non-final
 * rootView field currently holds.
 */
package com.pl.getaway.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomTimeRangeSettingBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
