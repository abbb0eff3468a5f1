/*
 * Holds typed references to the views of the point history layout: the root LinearLayout, a
 * RecyclerView and a Toolbar. Both inflate overloads build the view tree and pass it to bind,
 * which casts the root and looks up each required child by id. If a child is missing, bind throws
 * NullPointerException naming that id.
 */
package app.core;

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

/**
 * The binding for {@code activity_point_history.xml}.
 */
public final class PointHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * bind sets this to the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final RecyclerView pointHistoryList;

  @NonNull
  public final Toolbar toolbar;

  public PointHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull RecyclerView pointHistoryList,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.pointHistoryList = pointHistoryList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent for layout parameters. Adding the view
    // by hand keeps root as the returned view rather than the parent. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_point_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointHistoryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found; for
    // example, a missing toolbar reports R.id.toolbar. A root that is not a LinearLayout fails the
    // cast with ClassCastException.
    missingId: {
      LinearLayout containerLayout = (LinearLayout) rootView;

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

      return new PointHistoryBinding((LinearLayout) rootView, containerLayout, pointHistoryList,
          toolbar);
    }
    // getResourceName returns the full package:type/entry form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
