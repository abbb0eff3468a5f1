/*
 * Binds the card_self_control_network_time_setting layout, exposing two AppCompatTextView children
 * and four SwitchTextView children alongside the root LinearLayout. inflate produces the view tree
 * and passes its root to bind. bind checks all six children in a fixed order and builds the
 * binding only when every one is found; otherwise it throws a NullPointerException naming the
 * first absent ID.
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

public final class CardSelfControlNetworkTimeSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * layout is the root cast to LinearLayout, so it is the same object as rootLayout when the
   * binding comes from bind.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final AppCompatTextView currentTime;

  @NonNull
  public final SwitchTextView serverTimeRl;

  @NonNull
  public final SwitchTextView summerTimeRl;

  @NonNull
  public final SwitchTextView syncServerTimeRl;

  @NonNull
  public final AppCompatTextView timeZone;

  @NonNull
  public final SwitchTextView timeZoneRl;

  /**
   * Arguments are stored as given; callers of this public constructor take on the non-null
   * contract that bind otherwise enforces.
   */
  public CardSelfControlNetworkTimeSettingBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout layout, @NonNull AppCompatTextView currentTime,
      @NonNull SwitchTextView serverTimeRl, @NonNull SwitchTextView summerTimeRl,
      @NonNull SwitchTextView syncServerTimeRl, @NonNull AppCompatTextView timeZone,
      @NonNull SwitchTextView timeZoneRl) {
    this.rootLayout = rootLayout;
    this.layout = layout;
    this.currentTime = currentTime;
    this.serverTimeRl = serverTimeRl;
    this.summerTimeRl = summerTimeRl;
    this.syncServerTimeRl = syncServerTimeRl;
    this.timeZone = timeZone;
    this.timeZoneRl = timeZoneRl;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CardSelfControlNetworkTimeSettingBinding bind(@NonNull View rootView) {
    LinearLayout layout = (LinearLayout) rootView;

    // Lookups run in this order: current_time, server_time_rl, summer_time_rl,
    // sync_server_time_rl, time_zone, time_zone_rl. If summer_time_rl is absent, id is left at
    // R.id.summer_time_rl and the final three are never searched.
    int id;
    missingId: {
      id = R.id.current_time;
      AppCompatTextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.server_time_rl;
      SwitchTextView serverTimeRl = ViewBindings.findChildViewById(rootView, id);
      if (serverTimeRl == null) {
        break missingId;
      }

      id = R.id.summer_time_rl;
      SwitchTextView summerTimeRl = ViewBindings.findChildViewById(rootView, id);
      if (summerTimeRl == null) {
        break missingId;
      }

      id = R.id.sync_server_time_rl;
      SwitchTextView syncServerTimeRl = ViewBindings.findChildViewById(rootView, id);
      if (syncServerTimeRl == null) {
        break missingId;
      }

      id = R.id.time_zone;
      AppCompatTextView timeZone = ViewBindings.findChildViewById(rootView, id);
      if (timeZone == null) {
        break missingId;
      }

      id = R.id.time_zone_rl;
      SwitchTextView timeZoneRl = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneRl == null) {
        break missingId;
      }

      return new CardSelfControlNetworkTimeSettingBinding((LinearLayout) rootView, layout,
          currentTime, serverTimeRl, summerTimeRl, syncServerTimeRl, timeZone, timeZoneRl);
    }
    // Reaching this line means the block was left by a break, so id is the missing view's ID
    // rather than any found one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardSelfControlNetworkTimeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The inflated root is returned even when attachToRoot is true, because attaching is done by
    // addView afterwards; that path requires parent to be non-null.
    View root = inflater.inflate(R.layout.card_self_control_network_time_setting, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }
}
