/*
 * Binds the card_other_uninstall_setting_locked_boot layout to typed fields: two SwitchTextView
 * toggles and a text view under a LinearLayout root that also serves as contentLayout. inflate
 * builds the view unattached, adds it to parent when asked and passes it to bind. bind resolves
 * each child in turn or throws, naming the first missing id.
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

public final class UninstallLockedBootBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final SwitchTextView lockedBootSwitch;

  @NonNull
  public final SwitchTextView lockedBootMillisSwitch;

  @NonNull
  public final AppCompatTextView lockedBootMillisText;

  public UninstallLockedBootBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull SwitchTextView lockedBootSwitch,
      @NonNull SwitchTextView lockedBootMillisSwitch,
      @NonNull AppCompatTextView lockedBootMillisText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.lockedBootSwitch = lockedBootSwitch;
    this.lockedBootMillisSwitch = lockedBootMillisSwitch;
    this.lockedBootMillisText = lockedBootMillisText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UninstallLockedBootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so parent only supplies LayoutParams; a true
    // flag then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.card_other_uninstall_setting_locked_boot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UninstallLockedBootBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.locked_boot;
      SwitchTextView lockedBootSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockedBootSwitch == null) {
        break missingId;
      }

      // The millis switch and its text view are required in addition to the main switch; any one
      // of them being absent stops the binding.
      id = R.id.locked_boot_millis;
      SwitchTextView lockedBootMillisSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockedBootMillisSwitch == null) {
        break missingId;
      }

      id = R.id.locked_boot_millis_tv;
      AppCompatTextView lockedBootMillisText = ViewBindings.findChildViewById(rootView, id);
      if (lockedBootMillisText == null) {
        break missingId;
      }

      return new UninstallLockedBootBinding((LinearLayout) rootView, contentLayout, lockedBootSwitch,
          lockedBootMillisSwitch, lockedBootMillisText);
    }
    // id is always assigned here, because the block assigns it before each break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
