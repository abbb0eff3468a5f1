/*
 * Wraps the card_open_condition_screen_setting layout: seven SwitchTextView toggles under a
 * LinearLayout root. inflate inflates the layout and forwards it to bind. bind locates each toggle
 * under the root and feeds them to the constructor in parameter order, and getRoot returns the
 * root so it can be placed in a screen. Field, parameter and lookup order line up one to one, so
 * adding a toggle means changing all three places as well as the layout.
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

public final class CardOpenConditionScreenSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView openConditionScreenOnOverLockDirect;

  @NonNull
  public final SwitchTextView openConditionScreenOnPauseInAlarm;

  @NonNull
  public final SwitchTextView openConditionScreenOnPauseInCall;

  @NonNull
  public final SwitchTextView openConditionScreenOnPauseInQqCall;

  @NonNull
  public final SwitchTextView openConditionScreenOnPauseInWechatCall;

  @NonNull
  public final SwitchTextView openConditionSwitchInMonitorScreenOn;

  @NonNull
  public final SwitchTextView openConditionSwitchInPunishScreenOn;

  /**
   * Parameter order must match the argument order in bind. All seven share the type
   * SwitchTextView, so a swap would still compile but would wire the wrong switch to a field.
   */
  public CardOpenConditionScreenSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView openConditionScreenOnOverLockDirect,
      @NonNull SwitchTextView openConditionScreenOnPauseInAlarm,
      @NonNull SwitchTextView openConditionScreenOnPauseInCall,
      @NonNull SwitchTextView openConditionScreenOnPauseInQqCall,
      @NonNull SwitchTextView openConditionScreenOnPauseInWechatCall,
      @NonNull SwitchTextView openConditionSwitchInMonitorScreenOn,
      @NonNull SwitchTextView openConditionSwitchInPunishScreenOn) {
    this.rootView = rootView;
    this.openConditionScreenOnOverLockDirect = openConditionScreenOnOverLockDirect;
    this.openConditionScreenOnPauseInAlarm = openConditionScreenOnPauseInAlarm;
    this.openConditionScreenOnPauseInCall = openConditionScreenOnPauseInCall;
    this.openConditionScreenOnPauseInQqCall = openConditionScreenOnPauseInQqCall;
    this.openConditionScreenOnPauseInWechatCall = openConditionScreenOnPauseInWechatCall;
    this.openConditionSwitchInMonitorScreenOn = openConditionSwitchInMonitorScreenOn;
    this.openConditionSwitchInPunishScreenOn = openConditionSwitchInPunishScreenOn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOpenConditionScreenSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the card root. parent only provides
    // layout params, and may be null when the caller attaches the view itself.
    View root = inflater.inflate(R.layout.card_open_condition_screen_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOpenConditionScreenSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // The labeled block sends every failed lookup to one error path. Reaching the return means all
    // seven toggles were found; leaving by break means id names the one that was not.
    missingId: {
      id = R.id.open_condition_screen_on_over_lock_direct;
      // findChildViewById looks among rootView's descendants. A root that is not a ViewGroup
      // yields null here, so the first ID is reported missing.
      SwitchTextView openConditionScreenOnOverLockDirect = ViewBindings.findChildViewById(rootView, id);
      if (openConditionScreenOnOverLockDirect == null) {
        break missingId;
      }

      id = R.id.open_condition_screen_on_pause_in_alarm;
      SwitchTextView openConditionScreenOnPauseInAlarm = ViewBindings.findChildViewById(rootView, id);
      if (openConditionScreenOnPauseInAlarm == null) {
        break missingId;
      }

      id = R.id.open_condition_screen_on_pause_in_call;
      SwitchTextView openConditionScreenOnPauseInCall = ViewBindings.findChildViewById(rootView, id);
      if (openConditionScreenOnPauseInCall == null) {
        break missingId;
      }

      id = R.id.open_condition_screen_on_pause_in_qq_call;
      SwitchTextView openConditionScreenOnPauseInQqCall = ViewBindings.findChildViewById(rootView, id);
      if (openConditionScreenOnPauseInQqCall == null) {
        break missingId;
      }

      id = R.id.open_condition_screen_on_pause_in_wechat_call;
      SwitchTextView openConditionScreenOnPauseInWechatCall = ViewBindings.findChildViewById(rootView, id);
      if (openConditionScreenOnPauseInWechatCall == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_monitor_screen_on;
      SwitchTextView openConditionSwitchInMonitorScreenOn = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSwitchInMonitorScreenOn == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_punish_screen_on;
      SwitchTextView openConditionSwitchInPunishScreenOn = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSwitchInPunishScreenOn == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout. A different root type throws
      // ClassCastException, and only after all seven lookups have succeeded.
      return new CardOpenConditionScreenSettingBinding((LinearLayout) rootView,
          openConditionScreenOnOverLockDirect, openConditionScreenOnPauseInAlarm,
          openConditionScreenOnPauseInCall, openConditionScreenOnPauseInQqCall,
          openConditionScreenOnPauseInWechatCall, openConditionSwitchInMonitorScreenOn,
          openConditionSwitchInPunishScreenOn);
    }
    // getResourceName resolves id against the root's resources. For example, it yields the
    // qualified name of open_condition_screen_on_pause_in_call when that switch is the first one
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
