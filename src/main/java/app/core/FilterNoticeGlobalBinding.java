/*
 * Binds the card_filter_notice_global_setting layout to typed fields: three SwitchTextView toggles
 * and three AppCompatTextView labels under a LinearLayout root. inflate creates the view tree
 * unattached, adds it to the parent if asked, then calls bind. bind looks up each child by id in a
 * fixed order and either builds the binding or throws, naming the first id that is absent.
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

public final class FilterNoticeGlobalBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final SwitchTextView filterNoticeGlobalMode;

  @NonNull
  public final AppCompatTextView filterNoticeGlobalModeName;

  @NonNull
  public final SwitchTextView filterNoticeInAppMonitor;

  @NonNull
  public final AppCompatTextView filterNoticeInAppMonitorName;

  @NonNull
  public final AppCompatTextView filterNoticeWhitelistInPunishName;

  @NonNull
  public final SwitchTextView filterNoticeWhitelistInPunish;

  public FilterNoticeGlobalBinding(@NonNull LinearLayout root,
      @NonNull SwitchTextView filterNoticeGlobalMode,
      @NonNull AppCompatTextView filterNoticeGlobalModeName,
      @NonNull SwitchTextView filterNoticeInAppMonitor,
      @NonNull AppCompatTextView filterNoticeInAppMonitorName,
      @NonNull AppCompatTextView filterNoticeWhitelistInPunishName,
      @NonNull SwitchTextView filterNoticeWhitelistInPunish) {
    this.root = root;
    this.filterNoticeGlobalMode = filterNoticeGlobalMode;
    this.filterNoticeGlobalModeName = filterNoticeGlobalModeName;
    this.filterNoticeInAppMonitor = filterNoticeInAppMonitor;
    this.filterNoticeInAppMonitorName = filterNoticeInAppMonitorName;
    this.filterNoticeWhitelistInPunishName = filterNoticeWhitelistInPunishName;
    this.filterNoticeWhitelistInPunish = filterNoticeWhitelistInPunish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FilterNoticeGlobalBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Leaving this labelled block early skips the constructor call; id still holds the last id
    // tried, and the code after the block turns it into a resource name.
    missingId: {
      // Each lookup overwrites id before searching, so when a later view is missing, the reported
      // name is that later id and not an earlier one.
      id = R.id.filter_notice_forbidden_global_mode;
      SwitchTextView filterNoticeGlobalMode = ViewBindings.findChildViewById(rootView, id);
      if (filterNoticeGlobalMode == null) {
        break missingId;
      }

      id = R.id.filter_notice_forbidden_global_mode_name;
      AppCompatTextView filterNoticeGlobalModeName = ViewBindings.findChildViewById(rootView, id);
      if (filterNoticeGlobalModeName == null) {
        break missingId;
      }

      id = R.id.filter_notice_forbidden_in_app_monitor;
      SwitchTextView filterNoticeInAppMonitor = ViewBindings.findChildViewById(rootView, id);
      if (filterNoticeInAppMonitor == null) {
        break missingId;
      }

      id = R.id.filter_notice_forbidden_in_app_monitor_name;
      AppCompatTextView filterNoticeInAppMonitorName = ViewBindings.findChildViewById(rootView, id);
      if (filterNoticeInAppMonitorName == null) {
        break missingId;
      }

      // Here the label is looked up before its switch, unlike the two earlier pairs, so a layout
      // that lacks both reports the label id.
      id = R.id.filter_notice_forbidden_whitelist_in_punish_name;
      AppCompatTextView filterNoticeWhitelistInPunishName = ViewBindings.findChildViewById(rootView, id);
      if (filterNoticeWhitelistInPunishName == null) {
        break missingId;
      }

      id = R.id.filter_notice_whitelist_in_punish;
      SwitchTextView filterNoticeWhitelistInPunish = ViewBindings.findChildViewById(rootView, id);
      if (filterNoticeWhitelistInPunish == null) {
        break missingId;
      }

      // Only the root is cast, to LinearLayout; the children keep the types that findChildViewById
      // inferred from the variables they were assigned to.
      return new FilterNoticeGlobalBinding((LinearLayout) rootView, filterNoticeGlobalMode,
          filterNoticeGlobalModeName, filterNoticeInAppMonitor, filterNoticeInAppMonitorName,
          filterNoticeWhitelistInPunishName, filterNoticeWhitelistInPunish);
    }
    // getResourceName turns the numeric id into its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FilterNoticeGlobalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build LayoutParams for that parent
    // without adding the view; addView below then attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.card_filter_notice_global_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
