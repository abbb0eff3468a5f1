/*
 * Wraps the card_open_switch_hint layout: a RelativeLayout root holding three ReplaceNameTextView
 * text views, a close ImageView and a LinearLayout. inflate creates the tree and passes it to
 * bind. bind finds the five children by ID and builds the holder, and getRoot returns the
 * RelativeLayout.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.ReplaceNameTextView;

public final class CardOpenSwitchHintBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ReplaceNameTextView tipsHint;

  @NonNull
  public final ImageView tipsHintClose;

  @NonNull
  public final LinearLayout tipsHintLayout;

  @NonNull
  public final ReplaceNameTextView tipsHintPrefix;

  @NonNull
  public final ReplaceNameTextView tipsHintSuffix;

  /**
   * getRoot returns rootView as a RelativeLayout, a narrower type than the View the interface
   * declares.
   */
  public CardOpenSwitchHintBinding(@NonNull RelativeLayout rootView,
      @NonNull ReplaceNameTextView tipsHint, @NonNull ImageView tipsHintClose,
      @NonNull LinearLayout tipsHintLayout, @NonNull ReplaceNameTextView tipsHintPrefix,
      @NonNull ReplaceNameTextView tipsHintSuffix) {
    this.rootView = rootView;
    this.tipsHint = tipsHint;
    this.tipsHintClose = tipsHintClose;
    this.tipsHintLayout = tipsHintLayout;
    this.tipsHintPrefix = tipsHintPrefix;
    this.tipsHintSuffix = tipsHintSuffix;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOpenSwitchHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the method can return the card root itself. Attaching afterwards with
    // addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.card_open_switch_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOpenSwitchHintBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.tips_hint;
      ReplaceNameTextView tipsHint = ViewBindings.findChildViewById(rootView, id);
      if (tipsHint == null) {
        break missingId;
      }

      id = R.id.tips_hint_close;
      ImageView tipsHintClose = ViewBindings.findChildViewById(rootView, id);
      if (tipsHintClose == null) {
        break missingId;
      }

      // tips_hint_layout is looked up like the other children. findChildViewById searches below
      // rootView, so it never matches the root itself.
      id = R.id.tips_hint_layout;
      LinearLayout tipsHintLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsHintLayout == null) {
        break missingId;
      }

      id = R.id.tips_hint_prefix;
      ReplaceNameTextView tipsHintPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tipsHintPrefix == null) {
        break missingId;
      }

      id = R.id.tips_hint_suffix;
      ReplaceNameTextView tipsHintSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tipsHintSuffix == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all the lookups, so a wrong root type shows
      // up as ClassCastException only when every child was found.
      return new CardOpenSwitchHintBinding((RelativeLayout) rootView, tipsHint, tipsHintClose,
          tipsHintLayout, tipsHintPrefix, tipsHintSuffix);
    }
    // id still holds the ID of the failed lookup. For example, it names tips_hint_prefix when the
    // first three children were found but the prefix was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
