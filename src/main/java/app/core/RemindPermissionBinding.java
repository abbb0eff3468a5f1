/*
 * Binds a permission-reminder card layout to typed view fields. inflate builds the view tree from
 * a layout resource and passes it to bind. bind looks up four child views by id and returns a
 * binding holding them all, or throws naming the first id it could not find. The root LinearLayout
 * is stored twice, as rootView and as containerLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public final class RemindPermissionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final SwitchTextView remindWhenAccessClosed;

  @NonNull
  public final AppCompatTextView remindWhenAccessClosedSetting;

  @NonNull
  public final SwitchTextView remindWhenVpnClosed;

  @NonNull
  public final AppCompatTextView remindWhenVpnClosedSetting;

  public RemindPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull SwitchTextView remindWhenAccessClosed,
      @NonNull AppCompatTextView remindWhenAccessClosedSetting,
      @NonNull SwitchTextView remindWhenVpnClosed,
      @NonNull AppCompatTextView remindWhenVpnClosedSetting) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.remindWhenAccessClosed = remindWhenAccessClosed;
    this.remindWhenAccessClosedSetting = remindWhenAccessClosedSetting;
    this.remindWhenVpnClosed = remindWhenVpnClosed;
    this.remindWhenVpnClosedSetting = remindWhenVpnClosedSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemindPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout params; the view is added
    // below only when the caller asks for it.
    View root = inflater.inflate(R.layout.card_other_uninstall_setting_force_open_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemindPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: id is assigned before each lookup, so a break leaves id holding the missing
    // view's id for the error message after the block.
    missingId: {
      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout containerLayout = (LinearLayout) rootView;
      id = R.id.remind_when_access_closed;
      SwitchTextView remindWhenAccessClosed = ViewBindings.findChildViewById(rootView, id);
      if (remindWhenAccessClosed == null) {
        break missingId;
      }

      id = R.id.remind_when_access_closed_setting;
      AppCompatTextView remindWhenAccessClosedSetting = ViewBindings.findChildViewById(rootView, id);
      if (remindWhenAccessClosedSetting == null) {
        break missingId;
      }

      id = R.id.remind_when_vpn_closed;
      SwitchTextView remindWhenVpnClosed = ViewBindings.findChildViewById(rootView, id);
      if (remindWhenVpnClosed == null) {
        break missingId;
      }

      id = R.id.remind_when_vpn_closed_setting;
      AppCompatTextView remindWhenVpnClosedSetting = ViewBindings.findChildViewById(rootView, id);
      if (remindWhenVpnClosedSetting == null) {
        break missingId;
      }

      // Reached only when all four lookups found their views.
      return new RemindPermissionBinding((LinearLayout) rootView, containerLayout,
          remindWhenAccessClosed, remindWhenAccessClosedSetting, remindWhenVpnClosed,
          remindWhenVpnClosedSetting);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
