/*
 * Binds the card_self_control_setting layout, exposing three SwitchTextView children and one
 * CloseConditionSwitchTextView along with the root LinearLayout. inflate builds the tree and calls
 * bind. bind checks the four children in order and returns a binding only when all are found;
 * otherwise it throws a NullPointerException that names the first missing ID.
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
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

public final class CardSelfControlSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SwitchTextView globalPreventModifySettingRl;

  @NonNull
  public final SwitchTextView modifyInPunishRl;

  /**
   * Unlike the other three, this child is assigned as CloseConditionSwitchTextView, so the view
   * found at modify_mode_setting_rl must be of that type or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CloseConditionSwitchTextView modifyModeSettingRl;

  @NonNull
  public final SwitchTextView situationStrickCompareSettingRl;

  public CardSelfControlSettingBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout layout, @NonNull SwitchTextView globalPreventModifySettingRl,
      @NonNull SwitchTextView modifyInPunishRl,
      @NonNull CloseConditionSwitchTextView modifyModeSettingRl,
      @NonNull SwitchTextView situationStrickCompareSettingRl) {
    this.rootLayout = rootLayout;
    this.layout = layout;
    this.globalPreventModifySettingRl = globalPreventModifySettingRl;
    this.modifyInPunishRl = modifyInPunishRl;
    this.modifyModeSettingRl = modifyModeSettingRl;
    this.situationStrickCompareSettingRl = situationStrickCompareSettingRl;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CardSelfControlSettingBinding bind(@NonNull View rootView) {
    // Casting first means a root that is not a LinearLayout fails with ClassCastException before
    // any child lookup.
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    // On a break, id holds the ID that was just tried. If modify_in_punish_rl is missing, the
    // message names it and neither modify_mode_setting_rl nor situation_strick_compare_setting_rl
    // is searched.
    missingId: {
      id = R.id.global_prevent_modify_setting_rl;
      SwitchTextView globalPreventModifySettingRl = ViewBindings.findChildViewById(rootView, id);
      if (globalPreventModifySettingRl == null) {
        break missingId;
      }

      id = R.id.modify_in_punish_rl;
      SwitchTextView modifyInPunishRl = ViewBindings.findChildViewById(rootView, id);
      if (modifyInPunishRl == null) {
        break missingId;
      }

      id = R.id.modify_mode_setting_rl;
      CloseConditionSwitchTextView modifyModeSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (modifyModeSettingRl == null) {
        break missingId;
      }

      id = R.id.situation_strick_compare_setting_rl;
      SwitchTextView situationStrickCompareSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (situationStrickCompareSettingRl == null) {
        break missingId;
      }

      return new CardSelfControlSettingBinding((LinearLayout) rootView, layout,
          globalPreventModifySettingRl, modifyInPunishRl, modifyModeSettingRl,
          situationStrickCompareSettingRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardSelfControlSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The inflated root, not parent, must reach bind, so inflation never attaches. When
    // attachToRoot is true, addView does the attaching and parent must be non-null.
    View root = inflater.inflate(R.layout.card_self_control_setting, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }
}
