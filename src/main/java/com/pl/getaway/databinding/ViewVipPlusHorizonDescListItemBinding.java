/*
 * Exposes a VipPlusHorizonDescItemView root via getRoot and has no children or bind method; the
 * caller sets the public rootView first.
 */
package com.pl.getaway.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pl.getaway.view.VipPlusHorizonDescItemView;

public final class ViewVipPlusHorizonDescListItemBinding implements ViewBinding {
  @NonNull
  public VipPlusHorizonDescItemView rootView;

  @Override
  @NonNull
  public VipPlusHorizonDescItemView getRoot() {
    return rootView;
  }
}
