/*
 * Binds a settings card whose root LinearLayout holds two SwitchTextView toggles. inflate() builds
 * the layout unattached, adds it to the parent if asked, then hands the root to bind(). bind()
 * finds both switches by id and throws, naming the resource, if either is absent.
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

public final class OtherUninstallSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, since bind() casts the one root view for both fields.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final SwitchTextView forbiddenWasteTimeInGetaway;

  @NonNull
  public final SwitchTextView tryStartWhiteListWhenFailed;

  public OtherUninstallSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout,
      @NonNull SwitchTextView forbiddenWasteTimeInGetaway,
      @NonNull SwitchTextView tryStartWhiteListWhenFailed) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.forbiddenWasteTimeInGetaway = forbiddenWasteTimeInGetaway;
    this.tryStartWhiteListWhenFailed = tryStartWhiteListWhenFailed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherUninstallSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // without attaching; attaching happens just below instead.
    View root = inflater.inflate(R.layout.card_other_uninstall_setting_from_getaway, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is then called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherUninstallSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout containerLayout = (LinearLayout) rootView;

      // id is set before each lookup so the throw below names the view not found. The second
      // switch is looked up only if the first exists.
      id = R.id.forbidden_waste_time_in_getaway;
      SwitchTextView forbiddenWasteTimeInGetaway = ViewBindings.findChildViewById(rootView, id);
      if (forbiddenWasteTimeInGetaway == null) {
        break missingId;
      }

      id = R.id.try_start_white_list_when_failed;
      SwitchTextView tryStartWhiteListWhenFailed = ViewBindings.findChildViewById(rootView, id);
      if (tryStartWhiteListWhenFailed == null) {
        break missingId;
      }

      return new OtherUninstallSettingBinding((LinearLayout) rootView, containerLayout,
          forbiddenWasteTimeInGetaway, tryStartWhiteListWhenFailed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
