/*
 * View binding for the card_open_condition_app_setting layout. inflate builds the view tree
 * unattached, adds it to the parent only when asked, and then passes the root to bind. bind finds
 * the two SwitchTextView children by id and wraps them together with the LinearLayout root. When
 * either child is absent it throws a NullPointerException naming that id, so a caller gets either
 * a fully filled binding or an exception.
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

public final class OpenConditionAppSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView inAppMonitorSwitch;

  @NonNull
  public final SwitchTextView inWhiteListSwitch;

  public OpenConditionAppSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView inAppMonitorSwitch, @NonNull SwitchTextView inWhiteListSwitch) {
    this.rootView = rootView;
    this.inAppMonitorSwitch = inAppMonitorSwitch;
    this.inWhiteListSwitch = inWhiteListSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenConditionAppSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs; it is
    // added by hand afterwards. If attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.card_open_condition_app_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenConditionAppSettingBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // The in-app monitor switch is looked up first, so if both children are missing the message
      // names only this id.
      id = R.id.open_condition_switch_in_app_monitor;
      SwitchTextView inAppMonitorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (inAppMonitorSwitch == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_white_list;
      SwitchTextView inWhiteListSwitch = ViewBindings.findChildViewById(rootView, id);
      if (inWhiteListSwitch == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException.
      return new OpenConditionAppSettingBinding((LinearLayout) rootView, inAppMonitorSwitch,
          inWhiteListSwitch);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
