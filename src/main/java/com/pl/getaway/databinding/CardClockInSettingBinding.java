/*
 * Binds a card with four auto-action SwitchTextView toggles inside a LinearLayout root that is
 * exposed again as container. inflate builds the tree and hands it to bind. bind finds the four
 * switches by id in order and builds the binding once all are present.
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

public final class CardClockInSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView autoMonitorSwitch;

  @NonNull
  public final SwitchTextView autoPomoSwitch;

  @NonNull
  public final SwitchTextView autoSleepSwitch;

  @NonNull
  public final SwitchTextView autoWakeUpSwitch;

  @NonNull
  public final LinearLayout container;

  public CardClockInSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView autoMonitorSwitch, @NonNull SwitchTextView autoPomoSwitch,
      @NonNull SwitchTextView autoSleepSwitch, @NonNull SwitchTextView autoWakeUpSwitch,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.autoMonitorSwitch = autoMonitorSwitch;
    this.autoPomoSwitch = autoPomoSwitch;
    this.autoSleepSwitch = autoSleepSwitch;
    this.autoWakeUpSwitch = autoWakeUpSwitch;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardClockInSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the card root, not the parent.
    View root = inflater.inflate(R.layout.card_clock_in_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardClockInSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run monitor, pomo, sleep, then wake-up, and the first null stops the block. With
      // both pomo and sleep absent, only auto_clock_in_pomo is reported.
      id = R.id.auto_clock_in_monitor;
      SwitchTextView autoMonitorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoMonitorSwitch == null) {
        break missingId;
      }

      id = R.id.auto_clock_in_pomo;
      SwitchTextView autoPomoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoPomoSwitch == null) {
        break missingId;
      }

      id = R.id.auto_clock_in_sleep;
      SwitchTextView autoSleepSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoSleepSwitch == null) {
        break missingId;
      }

      id = R.id.auto_clock_in_wake_up;
      SwitchTextView autoWakeUpSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoWakeUpSwitch == null) {
        break missingId;
      }

      // The root is cast to container after all lookups, so a missing switch is reported before a
      // root that is not a LinearLayout would throw ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      return new CardClockInSettingBinding((LinearLayout) rootView, autoMonitorSwitch, autoPomoSwitch,
          autoSleepSwitch, autoWakeUpSwitch, container);
    }
    // Only the id of the failing lookup reaches this point, and it is shown as a resource name in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
