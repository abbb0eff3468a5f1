/*
 * Wraps the card_self_control_delay_punish_setting layout. inflate builds the view tree and hands
 * its root to bind. bind finds four required SwitchTextView children by ID and stores them, with
 * the root, in final fields. bind stops at the first child it cannot find and throws a
 * NullPointerException naming that ID, so a binding it returns holds every view.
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

public final class CardSelfControlDelayPunishSettingBinding implements ViewBinding {
  /**
   * When the binding comes from bind, rootLayout and layout point at the same LinearLayout, since
   * each is the cast rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SwitchTextView waitOneMinDelayPunishRl;

  @NonNull
  public final SwitchTextView waitOneMinManuallyRestRl;

  @NonNull
  public final SwitchTextView waitOneMinPauseAppMonitorRl;

  @NonNull
  public final SwitchTextView waitOneMinSkipPunishRl;

  public CardSelfControlDelayPunishSettingBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout layout, @NonNull SwitchTextView waitOneMinDelayPunishRl,
      @NonNull SwitchTextView waitOneMinManuallyRestRl,
      @NonNull SwitchTextView waitOneMinPauseAppMonitorRl,
      @NonNull SwitchTextView waitOneMinSkipPunishRl) {
    this.rootLayout = rootLayout;
    this.layout = layout;
    this.waitOneMinDelayPunishRl = waitOneMinDelayPunishRl;
    this.waitOneMinManuallyRestRl = waitOneMinManuallyRestRl;
    this.waitOneMinPauseAppMonitorRl = waitOneMinPauseAppMonitorRl;
    this.waitOneMinSkipPunishRl = waitOneMinSkipPunishRl;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CardSelfControlDelayPunishSettingBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException before any lookup if rootView is not a LinearLayout.
    LinearLayout layout = (LinearLayout) rootView;

    // id is set before each lookup, so after a break it names the missing view. For example, if
    // wait_one_min_manually_rest_rl is absent, id stays at that value and the two later lookups
    // never run.
    int id;
    missingId: {
      id = R.id.wait_one_min_delay_punish_rl;
      SwitchTextView waitOneMinDelayPunishRl = ViewBindings.findChildViewById(rootView, id);
      if (waitOneMinDelayPunishRl == null) {
        break missingId;
      }

      id = R.id.wait_one_min_manually_rest_rl;
      SwitchTextView waitOneMinManuallyRestRl = ViewBindings.findChildViewById(rootView, id);
      if (waitOneMinManuallyRestRl == null) {
        break missingId;
      }

      id = R.id.wait_one_min_pause_app_monitor_rl;
      SwitchTextView waitOneMinPauseAppMonitorRl = ViewBindings.findChildViewById(rootView, id);
      if (waitOneMinPauseAppMonitorRl == null) {
        break missingId;
      }

      id = R.id.wait_one_min_skip_punish_rl;
      SwitchTextView waitOneMinSkipPunishRl = ViewBindings.findChildViewById(rootView, id);
      if (waitOneMinSkipPunishRl == null) {
        break missingId;
      }

      return new CardSelfControlDelayPunishSettingBinding((LinearLayout) rootView, layout,
          waitOneMinDelayPunishRl, waitOneMinManuallyRestRl, waitOneMinPauseAppMonitorRl,
          waitOneMinSkipPunishRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardSelfControlDelayPunishSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflating with attachToRoot false lets parent supply layout params while still returning the
    // inflated root, not parent, which is what bind needs. When attachToRoot is true, parent must
    // be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.card_self_control_delay_punish_setting, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }
}
