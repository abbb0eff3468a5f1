/*
 * Binds the card_self_control_reverse_setting layout: two AppCompatTextView children, five
 * SwitchTextView children, and the root LinearLayout stored as both rootLayout and layout. inflate
 * builds the tree and passes its root to bind. bind resolves the children in field order and
 * throws a NullPointerException naming the first ID it cannot find. Unlike a plain root-first
 * order, bind casts the root only after the first four lookups succeed.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public final class CardSelfControlReverseSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatTextView closeReserveDisableSetting;

  @NonNull
  public final SwitchTextView closeReserveDisableSettingRl;

  @NonNull
  public final AppCompatTextView closeReserveEnableSetting;

  @NonNull
  public final SwitchTextView closeReserveEnableSettingRl;

  /**
   * When created by bind, this is set from the same cast rootView as rootLayout.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SwitchTextView reserveDisableSettingRl;

  @NonNull
  public final SwitchTextView reserveEnableSettingRecordRl;

  @NonNull
  public final SwitchTextView reserveEnableSettingRl;

  /**
   * Parameter order must match the call in bind, where layout comes sixth, between
   * closeReserveEnableSettingRl and reserveDisableSettingRl.
   */
  public CardSelfControlReverseSettingBinding(@NonNull LinearLayout rootLayout,
      @NonNull AppCompatTextView closeReserveDisableSetting,
      @NonNull SwitchTextView closeReserveDisableSettingRl,
      @NonNull AppCompatTextView closeReserveEnableSetting,
      @NonNull SwitchTextView closeReserveEnableSettingRl, @NonNull LinearLayout layout,
      @NonNull SwitchTextView reserveDisableSettingRl,
      @NonNull SwitchTextView reserveEnableSettingRecordRl,
      @NonNull SwitchTextView reserveEnableSettingRl) {
    this.rootLayout = rootLayout;
    this.closeReserveDisableSetting = closeReserveDisableSetting;
    this.closeReserveDisableSettingRl = closeReserveDisableSettingRl;
    this.closeReserveEnableSetting = closeReserveEnableSetting;
    this.closeReserveEnableSettingRl = closeReserveEnableSettingRl;
    this.layout = layout;
    this.reserveDisableSettingRl = reserveDisableSettingRl;
    this.reserveEnableSettingRecordRl = reserveEnableSettingRecordRl;
    this.reserveEnableSettingRl = reserveEnableSettingRl;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CardSelfControlReverseSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so on a break it names the missing view. For example, a
    // missing reserve_disable_setting_rl leaves id at that ID after the cast has already run, and
    // the two reserve_enable lookups are skipped.
    missingId: {
      id = R.id.close_reserve_disable_setting;
      AppCompatTextView closeReserveDisableSetting = ViewBindings.findChildViewById(rootView, id);
      if (closeReserveDisableSetting == null) {
        break missingId;
      }

      id = R.id.close_reserve_disable_setting_rl;
      SwitchTextView closeReserveDisableSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (closeReserveDisableSettingRl == null) {
        break missingId;
      }

      id = R.id.close_reserve_enable_setting;
      AppCompatTextView closeReserveEnableSetting = ViewBindings.findChildViewById(rootView, id);
      if (closeReserveEnableSetting == null) {
        break missingId;
      }

      id = R.id.close_reserve_enable_setting_rl;
      SwitchTextView closeReserveEnableSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (closeReserveEnableSettingRl == null) {
        break missingId;
      }

      // The cast happens only here, after the four close_reserve lookups have succeeded. If one of
      // them failed, the NullPointerException is thrown instead and no cast is attempted.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.reserve_disable_setting_rl;
      SwitchTextView reserveDisableSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (reserveDisableSettingRl == null) {
        break missingId;
      }

      id = R.id.reserve_enable_setting_record_rl;
      SwitchTextView reserveEnableSettingRecordRl = ViewBindings.findChildViewById(rootView, id);
      if (reserveEnableSettingRecordRl == null) {
        break missingId;
      }

      id = R.id.reserve_enable_setting_rl;
      SwitchTextView reserveEnableSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (reserveEnableSettingRl == null) {
        break missingId;
      }

      // rootView is cast again here for rootLayout; it is the same object as layout.
      return new CardSelfControlReverseSettingBinding((LinearLayout) rootView,
          closeReserveDisableSetting, closeReserveDisableSettingRl, closeReserveEnableSetting,
          closeReserveEnableSettingRl, layout, reserveDisableSettingRl,
          reserveEnableSettingRecordRl, reserveEnableSettingRl);
    }
    // This line is reachable only through a break, so getResourceName receives the first
    // unresolved ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardSelfControlReverseSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflating without attaching keeps the inflated root as the return value for bind.
    // attachToRoot then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.card_self_control_reverse_setting, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }
}
