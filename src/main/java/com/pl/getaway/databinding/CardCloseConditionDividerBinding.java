/*
 * Binds a divider card with a title TextView and three image views under a LinearLayout root that
 * is also exposed as container. inflate creates the tree, attaches it if asked, then calls bind.
 * bind finds the four children by id and builds the binding, or throws with the name of the first
 * missing id.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class CardCloseConditionDividerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView closeConditionIcon;

  @NonNull
  public final ImageView dividerIcon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView dividerTitle;

  @NonNull
  public final AppCompatImageView hintIcon;

  public CardCloseConditionDividerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView closeConditionIcon, @NonNull ImageView dividerIcon,
      @NonNull LinearLayout container, @NonNull TextView dividerTitle,
      @NonNull AppCompatImageView hintIcon) {
    this.rootView = rootView;
    this.closeConditionIcon = closeConditionIcon;
    this.dividerIcon = dividerIcon;
    this.container = container;
    this.dividerTitle = dividerTitle;
    this.hintIcon = hintIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardCloseConditionDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the divider root; a non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.card_close_condition_divider, parent, false);
    // Requires a non-null parent when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardCloseConditionDividerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_condition_iv;
      AppCompatImageView closeConditionIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeConditionIcon == null) {
        break missingId;
      }

      id = R.id.divider_iv;
      ImageView dividerIcon = ViewBindings.findChildViewById(rootView, id);
      if (dividerIcon == null) {
        break missingId;
      }

      // The container cast sits between lookups. A missing close_condition_iv or divider_iv is
      // reported before a wrong root type, but a wrong root type throws before divider_title or
      // hint_iv are checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.divider_title;
      TextView dividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerTitle == null) {
        break missingId;
      }

      // hint_iv is the last check, so passing it means all four children were found.
      id = R.id.hint_iv;
      AppCompatImageView hintIcon = ViewBindings.findChildViewById(rootView, id);
      if (hintIcon == null) {
        break missingId;
      }

      return new CardCloseConditionDividerBinding((LinearLayout) rootView, closeConditionIcon,
          dividerIcon, container, dividerTitle, hintIcon);
    }
    // Only a failed lookup reaches here, with id holding that step's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
