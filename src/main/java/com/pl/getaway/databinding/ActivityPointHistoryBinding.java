/*
 * Gives typed access to the activity_point_history layout's toolbar and list, plus its root under
 * two field names. Inflating builds the tree and passes its root to bind, which casts the root,
 * looks up the two children by id and throws naming the first missing one.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ActivityPointHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Not a separate child: bind assigns the root itself here, so layoutCopy and rootView refer to
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutCopy;

  @NonNull
  public final RecyclerView pointHistoryList;

  @NonNull
  public final Toolbar toolbar;

  public ActivityPointHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutCopy, @NonNull RecyclerView pointHistoryList,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layoutCopy = layoutCopy;
    this.pointHistoryList = pointHistoryList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_point_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointHistoryBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException even when both children exist.
    LinearLayout layoutCopy = (LinearLayout) rootView;

    int id;
    missingId: {
      // id is set before each search so that after a break it names the view that was not found.
      id = R.id.point_history_list;
      RecyclerView pointHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (pointHistoryList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityPointHistoryBinding((LinearLayout) rootView, layoutCopy, pointHistoryList,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
