/*
 * Binds a card holding four SwitchTextView toggles under a LinearLayout root that is also exposed
 * as the container field. inflate creates the tree, adds it to the parent if asked, and calls
 * bind. bind finds the switches by id in a fixed order and builds the binding only when all four
 * are present.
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

public final class CardClockInCycleNoticeSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SwitchTextView cycleMonitorSwitch;

  @NonNull
  public final SwitchTextView cyclePomoSwitch;

  @NonNull
  public final SwitchTextView cycleSleepSwitch;

  @NonNull
  public final SwitchTextView cycleWakeUpSwitch;

  public CardClockInCycleNoticeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull SwitchTextView cycleMonitorSwitch,
      @NonNull SwitchTextView cyclePomoSwitch, @NonNull SwitchTextView cycleSleepSwitch,
      @NonNull SwitchTextView cycleWakeUpSwitch) {
    this.rootView = rootView;
    this.container = container;
    this.cycleMonitorSwitch = cycleMonitorSwitch;
    this.cyclePomoSwitch = cyclePomoSwitch;
    this.cycleSleepSwitch = cycleSleepSwitch;
    this.cycleWakeUpSwitch = cycleWakeUpSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardClockInCycleNoticeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the card's own root; a non-null parent
    // only provides layout params.
    View root = inflater.inflate(R.layout.card_clock_in_cycle_notice_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardClockInCycleNoticeSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing-id check.
      LinearLayout container = (LinearLayout) rootView;

      // Each step overwrites id before searching, so after a break id names the failed view. For
      // example, if only the sleep switch is missing, the monitor and pomo lookups succeed and the
      // message names notice_clock_in_cycle_sleep.
      id = R.id.notice_clock_in_cycle_monitor;
      SwitchTextView cycleMonitorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cycleMonitorSwitch == null) {
        break missingId;
      }

      id = R.id.notice_clock_in_cycle_pomo;
      SwitchTextView cyclePomoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cyclePomoSwitch == null) {
        break missingId;
      }

      id = R.id.notice_clock_in_cycle_sleep;
      SwitchTextView cycleSleepSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cycleSleepSwitch == null) {
        break missingId;
      }

      id = R.id.notice_clock_in_cycle_wake_up;
      SwitchTextView cycleWakeUpSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cycleWakeUpSwitch == null) {
        break missingId;
      }

      return new CardClockInCycleNoticeSettingBinding((LinearLayout) rootView, container,
          cycleMonitorSwitch, cyclePomoSwitch, cycleSleepSwitch, cycleWakeUpSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
