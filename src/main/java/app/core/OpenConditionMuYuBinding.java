/*
 * Wraps an inflated OpenConditionMuYuView layout with typed references to its message TextView and
 * its MuYuView. bind looks up each child by resource id and, on the first one absent, throws a
 * NullPointerException naming that id's resource name.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.muyu.MuYuView;
import com.pl.getaway.view.opencondition.OpenConditionMuYuView;

public final class OpenConditionMuYuBinding implements ViewBinding {
  @NonNull
  public final OpenConditionMuYuView rootView;

  @NonNull
  public final TextView muYuMsg;

  @NonNull
  public final MuYuView muYuView;

  public OpenConditionMuYuBinding(@NonNull OpenConditionMuYuView rootView,
      @NonNull TextView muYuMsg, @NonNull MuYuView muYuView) {
    this.rootView = rootView;
    this.muYuMsg = muYuMsg;
    this.muYuView = muYuView;
  }

  @Override
  @NonNull
  public OpenConditionMuYuView getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenConditionMuYuBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives both lookups one failure path; id keeps the last id tried, so the
    // message names the view that was not found.
    missingId: {
      id = R.id.mu_yu_msg;
      TextView muYuMsg = ViewBindings.findChildViewById(rootView, id);
      if (muYuMsg == null) {
        break missingId;
      }

      id = R.id.mu_yu_view;
      MuYuView muYuView = ViewBindings.findChildViewById(rootView, id);
      if (muYuView == null) {
        break missingId;
      }

      // The root itself is cast, so binding a view of another type fails with ClassCastException
      // rather than with the missing-id error.
      return new OpenConditionMuYuBinding((OpenConditionMuYuView) rootView, muYuMsg, muYuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
