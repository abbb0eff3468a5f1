/*
 * Holds typed references to the views of the card_page_uninstall_global_setting layout: a
 * LinearLayout root, five SwitchTextViews and one AppCompatTextView. inflate builds the layout and
 * passes it to bind. bind looks each view up by id and either returns a filled binding or throws,
 * naming the first id it could not find.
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

public final class UninstallGlobalSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView keepAntiUninstallStatus;

  @NonNull
  public final SwitchTextView globalCloseConditionMode;

  @NonNull
  public final AppCompatTextView globalCloseConditionModeName;

  @NonNull
  public final SwitchTextView globalMode;

  @NonNull
  public final SwitchTextView settingAllTime;

  @NonNull
  public final SwitchTextView presetAntiUninstallItems;

  /**
   * Takes views that are already found; bind is the usual way to get them, since it checks each
   * one first.
   */
  public UninstallGlobalSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView keepAntiUninstallStatus,
      @NonNull SwitchTextView globalCloseConditionMode,
      @NonNull AppCompatTextView globalCloseConditionModeName, @NonNull SwitchTextView globalMode,
      @NonNull SwitchTextView settingAllTime, @NonNull SwitchTextView presetAntiUninstallItems) {
    this.rootView = rootView;
    this.keepAntiUninstallStatus = keepAntiUninstallStatus;
    this.globalCloseConditionMode = globalCloseConditionMode;
    this.globalCloseConditionModeName = globalCloseConditionModeName;
    this.globalMode = globalMode;
    this.settingAllTime = settingAllTime;
    this.presetAntiUninstallItems = presetAntiUninstallItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UninstallGlobalSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and added by hand, so the returned root is the layout's own
    // view, not the parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.card_page_uninstall_global_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UninstallGlobalSettingBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // The labeled block lets each failed lookup jump straight to the error below, while success
    // returns from inside it.
    missingId: {
      id = R.id.keep_anti_uninstall_status_rl;
      // findChildViewById searches below rootView, so rootView's own id is not matched.
      SwitchTextView keepAntiUninstallStatus = ViewBindings.findChildViewById(rootView, id);
      if (keepAntiUninstallStatus == null) {
        break missingId;
      }

      id = R.id.page_uninstall_global_close_condition_mode;
      SwitchTextView globalCloseConditionMode = ViewBindings.findChildViewById(rootView, id);
      if (globalCloseConditionMode == null) {
        break missingId;
      }

      id = R.id.page_uninstall_global_close_condition_mode_name;
      AppCompatTextView globalCloseConditionModeName = ViewBindings.findChildViewById(rootView, id);
      if (globalCloseConditionModeName == null) {
        break missingId;
      }

      id = R.id.page_uninstall_global_mode;
      SwitchTextView globalMode = ViewBindings.findChildViewById(rootView, id);
      if (globalMode == null) {
        break missingId;
      }

      id = R.id.page_uninstall_setting_all_time;
      SwitchTextView settingAllTime = ViewBindings.findChildViewById(rootView, id);
      if (settingAllTime == null) {
        break missingId;
      }

      id = R.id.preset_antiuninstall_items;
      SwitchTextView presetAntiUninstallItems = ViewBindings.findChildViewById(rootView, id);
      if (presetAntiUninstallItems == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails here with a ClassCastException.
      return new UninstallGlobalSettingBinding((LinearLayout) rootView, keepAntiUninstallStatus,
          globalCloseConditionMode, globalCloseConditionModeName, globalMode, settingAllTime,
          presetAntiUninstallItems);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
