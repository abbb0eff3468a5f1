/*
 * View binding for a card layout with three text views. Both inflate overloads inflate without
 * attaching and add the root to the parent only on request. bind then finds each required child by
 * ID and wraps them as final fields. A missing child makes bind throw, and the error carries that
 * child's resource name.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ItemLimitRowBinding implements ViewBinding {
  @NonNull public final CardView rootView;

  @NonNull public final TextView limitContinuousAppDesc;

  @NonNull public final TextView limitTotalAppDesc;

  @NonNull public final TextView nonMointorAppDesc;

  public ItemLimitRowBinding(@NonNull CardView rootView,
      @NonNull TextView limitContinuousAppDesc, @NonNull TextView limitTotalAppDesc,
      @NonNull TextView nonMointorAppDesc) {
    this.rootView = rootView;
    this.limitContinuousAppDesc = limitContinuousAppDesc;
    this.limitTotalAppDesc = limitTotalAppDesc;
    this.nonMointorAppDesc = nonMointorAppDesc;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLimitRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLimitRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here because addView below does the attaching. A true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_advice_solution_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLimitRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so breaking out of this labelled block leaves id
    // naming the first missing view for the error below.
    missingId: {
      id = R.id.limit_continuous_app_desc;
      TextView limitContinuousAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (limitContinuousAppDesc == null) {
        break missingId;
      }

      id = R.id.limit_total_app_desc;
      TextView limitTotalAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (limitTotalAppDesc == null) {
        break missingId;
      }

      id = R.id.non_mointor_app_desc;
      TextView nonMointorAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (nonMointorAppDesc == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView.
      return new ItemLimitRowBinding((CardView) rootView, limitContinuousAppDesc, limitTotalAppDesc,
          nonMointorAppDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
