/*
 * Wraps the card_open_condition_screen_default_setting layout, which pairs two SwitchTextView
 * toggles with TextView_AutoFit labels under a LinearLayout root. inflate creates the tree and
 * delegates to bind. bind resolves the four children in a fixed order and builds the holder, and
 * getRoot exposes the root. Construction stops as soon as any one child is absent, so a holder
 * returned by bind has all four references set.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.TextView_AutoFit;

public final class CardOpenConditionScreenDefaultSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView openConditionSwitchInMonitorScreenOnDefault;

  @NonNull
  public final TextView_AutoFit openConditionSwitchInMonitorScreenOnDefaultTv;

  @NonNull
  public final SwitchTextView openConditionSwitchInPunishScreenOnDefault;

  @NonNull
  public final TextView_AutoFit openConditionSwitchInPunishScreenOnDefaultTv;

  /**
   * Stores the references exactly as given; bind passes views that were all found under the same
   * root.
   */
  public CardOpenConditionScreenDefaultSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView openConditionSwitchInMonitorScreenOnDefault,
      @NonNull TextView_AutoFit openConditionSwitchInMonitorScreenOnDefaultTv,
      @NonNull SwitchTextView openConditionSwitchInPunishScreenOnDefault,
      @NonNull TextView_AutoFit openConditionSwitchInPunishScreenOnDefaultTv) {
    this.rootView = rootView;
    this.openConditionSwitchInMonitorScreenOnDefault = openConditionSwitchInMonitorScreenOnDefault;
    this.openConditionSwitchInMonitorScreenOnDefaultTv = openConditionSwitchInMonitorScreenOnDefaultTv;
    this.openConditionSwitchInPunishScreenOnDefault = openConditionSwitchInPunishScreenOnDefault;
    this.openConditionSwitchInPunishScreenOnDefaultTv = openConditionSwitchInPunishScreenOnDefaultTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOpenConditionScreenDefaultSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that inflate returns the card root, not the parent.
    // Passing parent still lets the root's layout parameters be resolved against it.
    View root = inflater.inflate(R.layout.card_open_condition_screen_default_setting, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOpenConditionScreenDefaultSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // Lookups run in the order below and stop at the first miss. For example, if both labels are
    // missing, the message names open_condition_switch_in_monitor_screen_on_default_tv, because it
    // is checked before the punish label.
    missingId: {
      id = R.id.open_condition_switch_in_monitor_screen_on_default;
      SwitchTextView openConditionSwitchInMonitorScreenOnDefault = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSwitchInMonitorScreenOnDefault == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_monitor_screen_on_default_tv;
      // The declared type drives the generic return of findChildViewById. A view with this ID but
      // a different class therefore fails here with ClassCastException, not with the missing-view
      // message.
      TextView_AutoFit openConditionSwitchInMonitorScreenOnDefaultTv = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSwitchInMonitorScreenOnDefaultTv == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_punish_screen_on_default;
      SwitchTextView openConditionSwitchInPunishScreenOnDefault = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSwitchInPunishScreenOnDefault == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_punish_screen_on_default_tv;
      TextView_AutoFit openConditionSwitchInPunishScreenOnDefaultTv = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSwitchInPunishScreenOnDefaultTv == null) {
        break missingId;
      }

      return new CardOpenConditionScreenDefaultSettingBinding((LinearLayout) rootView,
          openConditionSwitchInMonitorScreenOnDefault, openConditionSwitchInMonitorScreenOnDefaultTv,
          openConditionSwitchInPunishScreenOnDefault, openConditionSwitchInPunishScreenOnDefaultTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
