/*
 * Binds a card whose LinearLayout root also serves as its container, plus one SwitchTextView
 * child. inflate creates the tree and delegates to bind, which throws with the id's name if the
 * switch is absent.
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

public final class CardAppMonitorEffectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SwitchTextView punishBlackListGuide;

  public CardAppMonitorEffectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull SwitchTextView punishBlackListGuide) {
    this.rootView = rootView;
    this.container = container;
    this.punishBlackListGuide = punishBlackListGuide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardAppMonitorEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params without
    // attaching. attachToParent set to true then needs a non-null parent.
    View root = inflater.inflate(R.layout.card_app_monitor_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAppMonitorEffectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, not a looked-up child, so it is never null-checked.
      // container and rootView end up as one object, and a root that is not a LinearLayout fails
      // here with ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.punish_black_list_guide;
      SwitchTextView punishBlackListGuide = ViewBindings.findChildViewById(rootView, id);
      if (punishBlackListGuide == null) {
        break missingId;
      }

      return new CardAppMonitorEffectBinding((LinearLayout) rootView, container,
          punishBlackListGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
