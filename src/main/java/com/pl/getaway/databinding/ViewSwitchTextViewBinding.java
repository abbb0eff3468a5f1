/*
 * Keeps a generic View as a view binding's root, exposed through getRoot.
 */
package com.pl.getaway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSwitchTextViewBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    // No copy or lookup; the caller gets the same View object stored in rootView.
    return rootView;
  }
}
