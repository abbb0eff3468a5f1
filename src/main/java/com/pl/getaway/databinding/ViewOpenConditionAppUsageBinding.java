/*
 * Binds the ten required child views of an OpenConditionAppUsageView to final fields so callers
 * can read and update them directly. bind takes an already built root and searches it for each
 * child by ID in a fixed order. Only after every child is found does it cast the root to
 * OpenConditionAppUsageView and store everything through the constructor. There is no inflate
 * here, so the root must exist before bind is called, and getRoot returns that same object typed
 * as the custom view.
 */
package com.pl.getaway.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.opencondition.OpenConditionAppUsageView;

public final class ViewOpenConditionAppUsageBinding implements ViewBinding {
  @NonNull
  public final OpenConditionAppUsageView rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView currentAppUsage;

  /**
   * Uses the same ID and type as openConditionAutoFinishWhenOver in ViewOpenConditionInputBinding.
   * IDs are resolved within each root, so the two layouts can share it.
   */
  @NonNull
  public final AppCompatCheckBox openConditionAutoFinishWhenOver;

  @NonNull
  public final TextView requireAppLimit;

  @NonNull
  public final AppCompatCheckBox showFloatView;

  @NonNull
  public final TextView startAppNow;

  @NonNull
  public final DividerCard usageHint;

  @NonNull
  public final CardView useLengthCard;

  @NonNull
  public final TextView useLengthTv;

  public ViewOpenConditionAppUsageBinding(@NonNull OpenConditionAppUsageView rootView,
      @NonNull ImageView appIcon, @NonNull TextView appName, @NonNull TextView currentAppUsage,
      @NonNull AppCompatCheckBox openConditionAutoFinishWhenOver,
      @NonNull TextView requireAppLimit, @NonNull AppCompatCheckBox showFloatView,
      @NonNull TextView startAppNow, @NonNull DividerCard usageHint, @NonNull CardView useLengthCard,
      @NonNull TextView useLengthTv) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.currentAppUsage = currentAppUsage;
    this.openConditionAutoFinishWhenOver = openConditionAutoFinishWhenOver;
    this.requireAppLimit = requireAppLimit;
    this.showFloatView = showFloatView;
    this.startAppNow = startAppNow;
    this.usageHint = usageHint;
    this.useLengthCard = useLengthCard;
    this.useLengthTv = useLengthTv;
  }

  /**
   * Narrows the return type from View to OpenConditionAppUsageView through a covariant override,
   * so callers need no cast.
   */
  @Override
  @NonNull
  public OpenConditionAppUsageView getRoot() {
    return rootView;
  }

  /**
   * Each lookup result is assigned to a typed local. A view with the right ID but an unrelated
   * class therefore fails with ClassCastException, not with the missing-view exception.
   */
  @NonNull
  public static ViewOpenConditionAppUsageBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.current_app_usage;
      TextView currentAppUsage = ViewBindings.findChildViewById(rootView, id);
      if (currentAppUsage == null) {
        break missingId;
      }

      id = R.id.open_condition_auto_finish_when_over;
      AppCompatCheckBox openConditionAutoFinishWhenOver = ViewBindings.findChildViewById(rootView, id);
      if (openConditionAutoFinishWhenOver == null) {
        break missingId;
      }

      id = R.id.require_app_limit;
      TextView requireAppLimit = ViewBindings.findChildViewById(rootView, id);
      if (requireAppLimit == null) {
        break missingId;
      }

      id = R.id.show_float_view;
      AppCompatCheckBox showFloatView = ViewBindings.findChildViewById(rootView, id);
      if (showFloatView == null) {
        break missingId;
      }

      id = R.id.start_app_now;
      TextView startAppNow = ViewBindings.findChildViewById(rootView, id);
      if (startAppNow == null) {
        break missingId;
      }

      id = R.id.usage_hint;
      DividerCard usageHint = ViewBindings.findChildViewById(rootView, id);
      if (usageHint == null) {
        break missingId;
      }

      id = R.id.use_length_card;
      CardView useLengthCard = ViewBindings.findChildViewById(rootView, id);
      if (useLengthCard == null) {
        break missingId;
      }

      id = R.id.use_length_tv;
      TextView useLengthTv = ViewBindings.findChildViewById(rootView, id);
      if (useLengthTv == null) {
        break missingId;
      }

      // The root is cast only once all ten children are found. A root of another class that holds
      // every ID throws ClassCastException here, while a missing child is reported first even when
      // the root is also the wrong class.
      return new ViewOpenConditionAppUsageBinding((OpenConditionAppUsageView) rootView, appIcon,
          appName, currentAppUsage, openConditionAutoFinishWhenOver, requireAppLimit, showFloatView,
          startAppNow, usageHint, useLengthCard, useLengthTv);
    }
    // Example: if app_icon through require_app_limit are present but show_float_view is absent, id
    // still equals R.id.show_float_view. The message names that resource, and the four lookups
    // after it are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
