/*
 * Wraps the card_open_condition_app_setting layout, whose LinearLayout root holds two
 * SwitchTextView toggles. inflate builds the view tree and hands it to bind. bind finds both
 * toggles by ID and passes them, with the root, to the constructor. Callers that already have the
 * view tree can call bind directly. The holder keeps only final references, so it reflects
 * whichever views existed when bind ran.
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

public final class CardOpenConditionAppSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView openConditionSwitchInAppMonitor;

  @NonNull
  public final SwitchTextView openConditionSwitchInWhiteList;

  public CardOpenConditionAppSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView openConditionSwitchInAppMonitor,
      @NonNull SwitchTextView openConditionSwitchInWhiteList) {
    this.rootView = rootView;
    this.openConditionSwitchInAppMonitor = openConditionSwitchInAppMonitor;
    this.openConditionSwitchInWhiteList = openConditionSwitchInWhiteList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOpenConditionAppSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the card root itself rather than
    // the parent, while parent still resolves the root's layout params. Attaching is then done by
    // hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.card_open_condition_app_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOpenConditionAppSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.open_condition_switch_in_app_monitor;
      SwitchTextView openConditionSwitchInAppMonitor = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSwitchInAppMonitor == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_white_list;
      SwitchTextView openConditionSwitchInWhiteList = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSwitchInWhiteList == null) {
        break missingId;
      }

      return new CardOpenConditionAppSettingBinding((LinearLayout) rootView,
          openConditionSwitchInAppMonitor, openConditionSwitchInWhiteList);
    }
    // id still holds the ID whose lookup failed, so getResourceName turns it into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
