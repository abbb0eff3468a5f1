/*
 * Wraps the card_other_uninstall_setting_force_open_permission layout: two SwitchTextView
 * reminders, each paired with an AppCompatTextView, under a LinearLayout root. inflate builds the
 * tree and forwards it to bind, which fills the holder, and getRoot returns the root. The layout
 * field is the same object as rootView, so either can be used for the top container.
 */
package com.pl.getaway.databinding;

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

public final class CardOtherUninstallSettingForceOpenPermissionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Points at the root itself, not at a child; bind assigns the same cast view to both layout and
   * rootView.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SwitchTextView remindWhenAccessClosed;

  @NonNull
  public final AppCompatTextView remindWhenAccessClosedSetting;

  @NonNull
  public final SwitchTextView remindWhenVpnClosed;

  @NonNull
  public final AppCompatTextView remindWhenVpnClosedSetting;

  public CardOtherUninstallSettingForceOpenPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull SwitchTextView remindWhenAccessClosed,
      @NonNull AppCompatTextView remindWhenAccessClosedSetting,
      @NonNull SwitchTextView remindWhenVpnClosed,
      @NonNull AppCompatTextView remindWhenVpnClosedSetting) {
    this.rootView = rootView;
    this.layout = layout;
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
  public static CardOtherUninstallSettingForceOpenPermissionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the card root. When parent is given, it only informs the layout
    // params until the addView below.
    View root = inflater.inflate(R.layout.card_other_uninstall_setting_force_open_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOtherUninstallSettingForceOpenPermissionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing-child check.
      LinearLayout layout = (LinearLayout) rootView;

      // Lookups run in this order: access switch, access text, VPN switch, VPN text. The first
      // absent one is the one reported.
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

      // rootView is cast a second time for the first argument. Both casts yield the same object,
      // so layout == rootView in the result.
      return new CardOtherUninstallSettingForceOpenPermissionBinding((LinearLayout) rootView, layout,
          remindWhenAccessClosed, remindWhenAccessClosedSetting, remindWhenVpnClosed,
          remindWhenVpnClosedSetting);
    }
    // getResourceName maps the unresolved id to its qualified resource name, which forms the whole
    // detail of the thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
