/*
 * Binds the card_self_control_global_prevent_modify_setting layout to typed fields: two
 * AppCompatTextView children, three SwitchTextView children, and the root LinearLayout held twice.
 * inflate creates the tree and calls bind. bind looks each child up in field order and throws a
 * NullPointerException naming the first one it cannot find.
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

public final class CardSelfControlGlobalPreventModifySettingBinding implements ViewBinding {
  /**
   * When built by bind, rootLayout and layout hold the same instance; getRoot returns rootLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final AppCompatTextView delaySetting;

  @NonNull
  public final SwitchTextView delaySettingRl;

  @NonNull
  public final AppCompatTextView reserveSetting;

  @NonNull
  public final SwitchTextView reserveSettingRl;

  @NonNull
  public final SwitchTextView waitOneMinSettingRl;

  /**
   * The constructor only stores its arguments and checks nothing, so the non-null guarantee comes
   * from bind.
   */
  public CardSelfControlGlobalPreventModifySettingBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout layout, @NonNull AppCompatTextView delaySetting,
      @NonNull SwitchTextView delaySettingRl, @NonNull AppCompatTextView reserveSetting,
      @NonNull SwitchTextView reserveSettingRl, @NonNull SwitchTextView waitOneMinSettingRl) {
    this.rootLayout = rootLayout;
    this.layout = layout;
    this.delaySetting = delaySetting;
    this.delaySettingRl = delaySettingRl;
    this.reserveSetting = reserveSetting;
    this.reserveSettingRl = reserveSettingRl;
    this.waitOneMinSettingRl = waitOneMinSettingRl;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CardSelfControlGlobalPreventModifySettingBinding bind(@NonNull View rootView) {
    // A rootView that is not a LinearLayout fails here with ClassCastException, before any child
    // is searched.
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID just tried.
    // For instance, a missing reserve_setting leaves id at R.id.reserve_setting and skips the last
    // two lookups.
    missingId: {
      id = R.id.delay_setting;
      AppCompatTextView delaySetting = ViewBindings.findChildViewById(rootView, id);
      if (delaySetting == null) {
        break missingId;
      }

      id = R.id.delay_setting_rl;
      SwitchTextView delaySettingRl = ViewBindings.findChildViewById(rootView, id);
      if (delaySettingRl == null) {
        break missingId;
      }

      id = R.id.reserve_setting;
      AppCompatTextView reserveSetting = ViewBindings.findChildViewById(rootView, id);
      if (reserveSetting == null) {
        break missingId;
      }

      id = R.id.reserve_setting_rl;
      SwitchTextView reserveSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (reserveSettingRl == null) {
        break missingId;
      }

      id = R.id.wait_one_min_setting_rl;
      SwitchTextView waitOneMinSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (waitOneMinSettingRl == null) {
        break missingId;
      }

      return new CardSelfControlGlobalPreventModifySettingBinding((LinearLayout) rootView, layout,
          delaySetting, delaySettingRl, reserveSetting, reserveSettingRl, waitOneMinSettingRl);
    }
    // getResourceName turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardSelfControlGlobalPreventModifySettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing false and then calling addView keeps the returned view as the inflated root, since
    // inflate with true would return parent instead. parent must be non-null when attachToRoot is
    // true.
    View root = inflater.inflate(R.layout.card_self_control_global_prevent_modify_setting, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }
}
