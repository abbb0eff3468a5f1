/*
 * Binds a card with four notification SwitchTextView toggles and one AppCompatTextView for a sleep
 * time, under a LinearLayout root that is also exposed as container. inflate builds the tree,
 * attaches it if asked, and calls bind. bind looks up all five children by id and fails on the
 * first one absent.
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

public final class CardClockInNoticeSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SwitchTextView noticeMonitorSwitch;

  @NonNull
  public final SwitchTextView noticePomoSwitch;

  @NonNull
  public final SwitchTextView noticeSleepSwitch;

  @NonNull
  public final AppCompatTextView noticeSleepTime;

  @NonNull
  public final SwitchTextView noticeWakeUpSwitch;

  public CardClockInNoticeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull SwitchTextView noticeMonitorSwitch,
      @NonNull SwitchTextView noticePomoSwitch, @NonNull SwitchTextView noticeSleepSwitch,
      @NonNull AppCompatTextView noticeSleepTime, @NonNull SwitchTextView noticeWakeUpSwitch) {
    this.rootView = rootView;
    this.container = container;
    this.noticeMonitorSwitch = noticeMonitorSwitch;
    this.noticePomoSwitch = noticePomoSwitch;
    this.noticeSleepSwitch = noticeSleepSwitch;
    this.noticeSleepTime = noticeSleepTime;
    this.noticeWakeUpSwitch = noticeWakeUpSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardClockInNoticeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the card root itself; a non-null parent still
    // shapes its layout params.
    View root = inflater.inflate(R.layout.card_clock_in_notice_setting, parent, false);
    // addView is called directly on parent, so attachToParent set to true with a null parent
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardClockInNoticeSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as container: the same object is passed as both rootView and container,
      // and this cast runs before every lookup.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.notice_clock_in_monitor;
      SwitchTextView noticeMonitorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noticeMonitorSwitch == null) {
        break missingId;
      }

      id = R.id.notice_clock_in_pomo;
      SwitchTextView noticePomoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noticePomoSwitch == null) {
        break missingId;
      }

      id = R.id.notice_clock_in_sleep;
      SwitchTextView noticeSleepSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noticeSleepSwitch == null) {
        break missingId;
      }

      // The text view is checked after the monitor, pomo and sleep switches and before the wake-up
      // switch, so it is only looked up once those three are found.
      id = R.id.notice_clock_in_sleep_time;
      AppCompatTextView noticeSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (noticeSleepTime == null) {
        break missingId;
      }

      id = R.id.notice_clock_in_wake_up;
      SwitchTextView noticeWakeUpSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noticeWakeUpSwitch == null) {
        break missingId;
      }

      return new CardClockInNoticeSettingBinding((LinearLayout) rootView, container,
          noticeMonitorSwitch, noticePomoSwitch, noticeSleepSwitch, noticeSleepTime,
          noticeWakeUpSwitch);
    }
    // getResourceName turns the id left from the failed step into a readable name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
