/*
 * Binding with only a LinearLayout root and no lookup logic; getRoot returns whatever the caller
 * last stored in the public rootView field.
 */
package com.pl.getaway.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ZzzzzJunkGetawayComPlGetawayGetawayPluginAaxlpvi229ActivityVrpfoc2Binding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
