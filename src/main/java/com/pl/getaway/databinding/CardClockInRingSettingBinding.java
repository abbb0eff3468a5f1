/*
 * Binds a card with a single SwitchTextView under a LinearLayout root that is also handed out as
 * container. inflate creates the tree, attaches it if asked, then bind finds the switch and throws
 * with its id's name when it is absent.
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

public final class CardClockInRingSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SwitchTextView noticeRingSwitch;

  public CardClockInRingSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull SwitchTextView noticeRingSwitch) {
    this.rootView = rootView;
    this.container = container;
    this.noticeRingSwitch = noticeRingSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardClockInRingSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_clock_in_ring_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardClockInRingSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container needs no lookup: it is the root cast to LinearLayout, so rootView and container
      // refer to one object.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.notice_clock_in_ring;
      SwitchTextView noticeRingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noticeRingSwitch == null) {
        break missingId;
      }

      // Reached only after the one required child is found; a break skips to the error path below.
      return new CardClockInRingSettingBinding((LinearLayout) rootView, container, noticeRingSwitch);
    }
    // Here id can only be notice_clock_in_ring, the sole id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
