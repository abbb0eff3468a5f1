/*
 * Wraps the card_other_our_apps layout, exposing its RecyclerView list and a TextView under a
 * LinearLayout root. inflate creates the tree and calls bind, which finds both children and
 * constructs the holder.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class CardOtherOurAppsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView appList;

  @NonNull
  public final TextView showDiff;

  public CardOtherOurAppsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView appList,
      @NonNull TextView showDiff) {
    this.rootView = rootView;
    this.appList = appList;
    this.showDiff = showDiff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOtherOurAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the card root is returned. A caller that asks to attach must supply a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.card_other_our_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOtherOurAppsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.app_list;
      // appList is found but not configured here; the caller must set any adapter or layout
      // manager on it.
      RecyclerView appList = ViewBindings.findChildViewById(rootView, id);
      if (appList == null) {
        break missingId;
      }

      id = R.id.show_diff;
      TextView showDiff = ViewBindings.findChildViewById(rootView, id);
      if (showDiff == null) {
        break missingId;
      }

      return new CardOtherOurAppsBinding((LinearLayout) rootView, appList, showDiff);
    }
    // If app_list is missing, the message names it even when show_diff is missing too, because
    // lookups stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
