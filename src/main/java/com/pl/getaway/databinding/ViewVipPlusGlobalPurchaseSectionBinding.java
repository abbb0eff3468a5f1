/*
 * Exposes a VipFragPlusGlobalPurchaseSectionView root through getRoot, with no child lookups; the
 * public rootView field must be assigned before getRoot is called.
 */
package com.pl.getaway.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pl.getaway.component.Activity.vip.VipFragPlusGlobalPurchaseSectionView;

public final class ViewVipPlusGlobalPurchaseSectionBinding implements ViewBinding {
  @NonNull
  public VipFragPlusGlobalPurchaseSectionView rootView;

  @Override
  @NonNull
  public VipFragPlusGlobalPurchaseSectionView getRoot() {
    return rootView;
  }
}
