/*
 * Binds the card_punish_app_monitor_individual layout to typed fields. inflate builds the view
 * tree and hands its root to bind. bind casts the root to LinearLayout and finds the one required
 * SwitchTextView child, then returns a binding that holds both, or throws if that child is absent.
 */
package app.core;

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

public final class AppMonitorIndividualBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final SwitchTextView individualSwitch;

  public AppMonitorIndividualBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull SwitchTextView individualSwitch) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.individualSwitch = individualSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppMonitorIndividualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies LayoutParams; the view is attached by
    // hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.card_punish_app_monitor_individual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppMonitorIndividualBinding bind(@NonNull View rootView) {
    // Reports the resource name of the child view when it is missing.
    int id;
    missingId: {
      // The root itself serves as contentLayout, so both fields hold the same LinearLayout; a root
      // of any other type fails this cast with ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.running_punish_black_individual;
      SwitchTextView individualSwitch = ViewBindings.findChildViewById(rootView, id);
      if (individualSwitch == null) {
        break missingId;
      }

      return new AppMonitorIndividualBinding((LinearLayout) rootView, contentLayout, individualSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
